// Stand-in for the ad service's SDK (not rebuilt): there is no ad server here. See README.md.
package com.facebook.ads;

/** An ad unit, as handed to the listener's callbacks. */
public interface Ad {
}
