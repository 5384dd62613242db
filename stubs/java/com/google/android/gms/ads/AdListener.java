/*
 * Stand-in for Google Play services' com.google.android.gms.ads.AdListener (play-services-ads):
 * the callbacks of an ad. InterstitialAd calls onAdFailedToLoad when a load fails and onAdClosed
 * when a shown ad is closed; the default bodies do nothing, as in the library.
 */
package com.google.android.gms.ads;

/**
 * The library's class also has onAdLoaded, onAdOpened and onAdLeftApplication; this stub has none
 * of them.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
