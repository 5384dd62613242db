/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult
 * (play-services-basement): the status codes of Play services. The app compares against
 * SUCCESS only, which is also the only status this stand-in ever reports.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
