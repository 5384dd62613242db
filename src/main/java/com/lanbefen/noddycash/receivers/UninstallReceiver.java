package com.lanbefen.noddycash.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbefen.noddycash.utils.MyPrefs;

/**
 * Forwards package removals to ServiceSendUninstalInfo, but only for packages found in the pending
 * list in prefs. The removal that is part of an update (EXTRA_REPLACING) is not an uninstall.
 */
public class UninstallReceiver extends BroadcastReceiver {

    public UninstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            try {
                String packageName = intent.getData().toString();
                if(!new MyPrefs(context).getListOfPackagePendingType().equals("")) {
                    // The stored list puts a comma before each name, so only a whole name matches.
                    if ((new MyPrefs(context).getListOfPackagePendingType() + ",").contains("," + packageName.replaceAll("package:", "") + ",")) {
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
