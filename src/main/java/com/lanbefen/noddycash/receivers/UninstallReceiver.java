package com.lanbefen.noddycash.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbefen.noddycash.utils.MyPrefs;

/**
 * Forwards package removals to ServiceSendUninstalInfo, but only for packages found in the pending
 * list in prefs.
 */
public class UninstallReceiver extends BroadcastReceiver {

    public UninstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            try {
                String packageName = intent.getData().toString();
                if(!new MyPrefs(context).getListOfPackagePendingType().equals("")) {
                    // This is a substring test on the stored text, so "com.a" also matches a list
                    // holding "com.ab".
                    if (new MyPrefs(context).getListOfPackagePendingType().contains(packageName.replaceAll("package:", ""))) {
                        Intent serviceIntent = new Intent(context,ServiceSendUninstalInfo.class);
                        serviceIntent.putExtra("package",packageName);
                        context.startService(serviceIntent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
