/*
 * Receives broadcasts and forwards each one to the Google Analytics campaign receiver. For an
 * INSTALL_REFERRER broadcast, it also stores the referrer extra in private shared preferences
 * under Utils.RENRANIA_REF, where UpdateServices later reads it.
 */
package com.renrania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerReceiver extends BroadcastReceiver
{
    private SharedPreferences pref;
    private String rawReferrer;
    public static final String tag = "ADTRACK-ReferrerReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(tag,"On Receive");
        // Pass the intent to other receivers
        // e.g. for Google Analytics campaign tracking
        pref     = context.getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE);
        // Forwarding happens before the null check, so the analytics receiver gets every intent,
        // even a null one.
        new CampaignTrackingReceiver().onReceive(context, intent);
        if (intent != null )
        {
            try
            {
                // A null action makes equals throw here, and that exception is caught below and
                // only logged.
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    rawReferrer = intent.getStringExtra("referrer");
                    Log.i(tag,"rawReferrer : " + rawReferrer);
                    // A missing extra leaves any previously stored referrer unchanged.
                    if (rawReferrer != null) {
                        // commit writes synchronously, so the value is saved before onReceive
                        // returns.
                        pref.edit().putString(Utils.RENRANIA_REF,rawReferrer).commit();
                    }
                }
            }
            catch(Exception e)
            {
                Log.i(tag,"Exception : " + e.getLocalizedMessage());
            }
        }
    }
}
