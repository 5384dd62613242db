/*
 * Stand-in for Google Play services' com.google.android.gms.ads.InterstitialAd
 * (play-services-ads): a full-screen ad. The real one fetches its ad from Google's ad network
 * through the Play services app; there is no ad network here, so every load fails: the listener
 * set at that time gets onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) on the main looper, as the
 * library delivers it. An ad is loaded only after a load succeeded, so isLoaded() stays false
 * and show() does nothing. Were an ad loaded, show() would use it up and report it closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** AdRequest.ERROR_CODE_NETWORK_ERROR in the library. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        // The context is where the real ad would be shown; nothing is shown here.
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loaded = false;
        // The answer comes later on the main thread: the listener that is set by then hears it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
