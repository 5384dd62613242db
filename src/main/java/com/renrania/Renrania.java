package com.renrania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Entry point of the install-attribution helper. triggerConversion reports this install as a
 * conversion: UpdateServices sends the stored install referrer with the device details to the
 * attribution backend, and marks the install as credited once the backend accepts it. An install
 * that is already credited is not reported again.
 */
public class Renrania {

    private static final String tag = "ADTRACK-Renrania";

    public void triggerConversion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE);
        // The flag is set only once the backend accepts the conversion, so until then every call
        // starts the service again.
        if (pref.getBoolean(Utils.RENRANIA_CREDITED, false)) {
            Log.i(tag, "conversion already credited");
            return;
        }
        // startService returns at once, and the report runs in the service.
        context.startService(new Intent(context, UpdateServices.class));
    }
}
