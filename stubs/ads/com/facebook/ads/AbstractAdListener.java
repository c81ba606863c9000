// Stand-in for the ad service's SDK (not rebuilt): there is no ad server here. See README.md.
package com.facebook.ads;

/** Listener whose callbacks do nothing unless a subclass overrides them. */
public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
