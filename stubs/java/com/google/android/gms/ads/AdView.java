/*
 * Stand-in for Google Play services' com.google.android.gms.ads.AdView (play-services-ads): a
 * banner ad view. The app only declares a field of this type and never creates or loads one
 * (there is no ad network here either), so the class has no members.
 */
package com.google.android.gms.ads;

public final class AdView {

    private AdView() {
    }
}
