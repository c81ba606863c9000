// Stand-in for the ad service's SDK (not rebuilt): there is no ad server here, so no ad ever
// loads: isAdLoaded stays false and the screens save at once. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractAdListener listener;
    private boolean loaded;

    /**
     * The context is ignored in this stub, whereas the real SDK uses it to load and show ads.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** No server answers, so the load fails; the listener hears of it on the main thread. */
    public void loadAd() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError("no ad server for " + placementId));
                }
            }
        });
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** The ad closes at once: the listener set by then hears that it was dismissed. */
    public void show() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
