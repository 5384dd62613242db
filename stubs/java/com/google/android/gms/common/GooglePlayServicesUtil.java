/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil
 * (play-services-basement): checks that the Play services app is installed and usable. Here Play
 * services is taken as present and up to date, so the check always answers SUCCESS, no status is
 * an error the user could fix, and there is no error dialog to offer (null, as the library
 * returns for a status that is not user-recoverable).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
