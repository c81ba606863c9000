// Stand-in for the ad service's SDK (not rebuilt): there is no ad server here. See README.md.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
