/*
 * Two static helpers for network state. One reports whether the active network is connected; the
 * other shows a dismissible dialog saying there is no internet connection.
 */
package com.lanbefen.noddycash.retrofitwork;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class ConnectionCheck {

    public static boolean isConnectionAvailable(Context context) {
        // A null context, a missing service or no active network all count as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnected reports that a network link is up, not that a given server can be reached.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertDialog(Context context) {
        // Skipped for a null context or a finishing activity, where showing a dialog window can
        // fail.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        // Back or a tap outside dismisses the dialog too, as well as the Ok button.
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
