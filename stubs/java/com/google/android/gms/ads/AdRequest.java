/*
 * Stand-in for Google Play services' com.google.android.gms.ads.AdRequest (play-services-ads):
 * the ad request handed to InterstitialAd.loadAd. The app only builds an empty request through
 * AdRequest.Builder, so the request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
