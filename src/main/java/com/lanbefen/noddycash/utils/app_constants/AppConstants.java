package com.lanbefen.noddycash.utils.app_constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id is resolved fresh on each call and only the generated fallback is stored.
 */
public class AppConstants {

    private static final String DEVICE_PREFS = "NoddyDevice";
    private static final String DEVICE_ID = "deviceId";

    /**
     * The IMEI when the phone gives it, else ANDROID_ID, else an id made once and kept in
     * preferences, so the value is never null and stays the same on this device.
     */
    public static String getImeiNum(Context context) {
        Context appContext = context.getApplicationContext();
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                id = manager.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = appContext.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
            id = preferences.getString(DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // commit writes before returning, so the id is stored before it is handed out, and
                // later calls read it back instead of making another.
                preferences.edit().putString(DEVICE_ID, id).commit();
            }
        }
        return id;
    }

    public static String trimAmount(String amount) {
        // Null becomes an empty string, so callers can compare the result without a null check.
        return amount == null ? "" : amount.trim();
    }
}
