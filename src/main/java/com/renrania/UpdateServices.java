/*
 * Gathers device and app details on a background worker thread for each intent: app label, Android
 * ID, model, brand, OS version, device ID and, when online, IP and location from Utils.getDetails.
 * It reports them with the stored referrer through UserFunctions. The report is sent only when the
 * referrer contains a hyphen. A server reply whose success field equals "1" sets the credited flag
 * in shared preferences. The fields carry values from onHandleIntent into update, so update must
 * run after they are filled.
 */
package com.renrania;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServices extends IntentService {

    private static final String tag = "ADTRACK-UpdateServices";
    private String name;
    private String country;
    private String state;
    private String city;
    private String imei;
    private String ip;
    private String model;
    private String brand;
    private String androidId;
    private String os;
    private String refvalue;
    private String  encrypted_key;
    private Details details;
    private TelephonyInfo telephonyInfo;
    private SharedPreferences pref;
    private Utils utils;


    public UpdateServices() {
        super("UpdateServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        utils = new Utils(getApplicationContext());
        Log.i(tag, "on start command");
        pref = getSharedPreferences(Utils.RENRANIA_SHARED_PREF, Context.MODE_PRIVATE);
        // The default "AdTrack" has no hyphen, so when no referrer is stored the check at the end
        // skips the report.
        refvalue = pref.getString(Utils.RENRANIA_REF, "AdTrack");
        name = utils.getApplicationName();
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        brand = Build.BRAND;
        os = utils.getAndroidVersion();
        // When offline, details is not refreshed, so ip and location keep whatever the fields
        // already held, which is null on a fresh instance.
        if (utils.isOnline()) {
            details = utils.getDetails();
        }
        if (details != null) {
            ip = details.getIp();
            country = details.getCountry();
            state = details.getState();
            city = details.getCity();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may return null or an empty string, and the Android ID is then used in its
        // place.
        imei = telephonyManager.getDeviceId();
        if (imei == null || imei.isEmpty()) {
            imei = androidId;
        }
        Log.i(tag, "refvalue: " + refvalue);
        Log.i(tag,"country: "+country);
        Log.i(tag,"state: "+state);
        Log.i(tag,"city: "+city);
        Log.i(tag,"imei: "+imei);
        Log.i(tag,"android: "+androidId);
        // Example: "abc-123" splits into two parts and is reported, while "AdTrack" gives one part
        // and is not.
        if(refvalue.split("-").length > 1)
        {
            update();
        }
    }

    private void update()
    {
        Log.i(tag,"update ");

        UserFunctions userFunction = new UserFunctions();
        // The key argument is the hex-encoded encryption of Utils.RENRANIA_KEY, or null if
        // encryption throws.
        JSONObject json = userFunction.updateDB(refvalue,
                name,imei,ip,brand,model,androidId,os,country,state,city,
                utils.encryptData(Utils.RENRANIA_KEY));
        if (json != null) {
            try {
                // getString throws JSONException when the reply lacks a success field; that is
                // logged and the credited flag stays unset.
                if (json.getString("success").equalsIgnoreCase("1")) {
                    pref.edit().putBoolean(Utils.RENRANIA_CREDITED, true).commit();
                } else {
                    Log.i(tag, "success: " + json.getString("success"));
                }
            } catch (JSONException e) {
                Log.i(tag, "update JSON Exception : " + e.getLocalizedMessage());
            }
        }
        else {
            Log.i(tag," json obj is null");
        }
    }
}
