/*
 * Shared helpers for the tracking classes: preference key names, hex encryption of the SDK key,
 * the app label and OS version text, a connectivity check, and IP-based location lookup.
 * getDetails asks one geolocation service and falls back to a second when the first fails or
 * answers with a non-200 status. It maps each service's field names onto a Details object. Errors
 * in these helpers are logged and turned into null or empty results rather than thrown.
 */
package com.renrania;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private Context ctx;
    private Encryption encryption;
    private static final String tag = "ADTRACK-Utils";
    /**
     * These preference keys are shared with ReferrerReceiver and UpdateServices, so changing a
     * value orphans data already saved under the old name.
     */
    public static final String RENRANIA_REF = "REFVALUE";
    public static final String RENRANIA_SHARED_PREF = "mobiads";
    public static final String RENRANIA_CREDITED = "credited";
    public static final String RENRANIA_KEY = "YOUR_SDK_KEY";

    public Utils(Context context) {
        ctx = context;
        encryption = new Encryption();
    }

    /**
     * Encrypts value with the Encryption instance and hex-encodes the bytes, returning null if
     * either step throws.
     */
    public String encryptData(String value) {

        String encrypted_key = null;
        try {
            encrypted_key = Encryption.bytesToHex(encryption.encrypt(value));
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.i(tag, "Utils : encryptData exception :" + exception.getLocalizedMessage());
        }
        return encrypted_key;
    }

    public String decryptData(String value) {

        String decryptedData = null;
        try {
            // Turns the decrypted bytes into text with the platform default charset, returning
            // null on any exception.
            decryptedData = new String(encryption.decrypt(value));
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.i(tag, "Utils : decryptedData exception :" + exception.getLocalizedMessage());
        }
        return decryptedData;
    }

    public String getApplicationName() {
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label given as plain text in the manifest has no resource id.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : ctx.getString(stringId);
    }

    public String getAndroidVersion() {

        String android = Build.VERSION.RELEASE;
        // Example: SDK_INT 23 with RELEASE "6.0" gives "Android SDK: 23 (6.0)".
        int version = Build.VERSION.SDK_INT;
        return "Android SDK: " + version + " (" + android + ")";
    }

    public Details getDetails() {
        Details details = null;
        // httpGet returns null on an exception and "ERROR" on a non-200 status, and both cases
        // switch to the fallback service.
        String jsonString = httpGet("http://ip-api.com/json");
        try {
            if (jsonString == null || jsonString.equals("ERROR")) {
                // The fallback service names its fields ip and region, where the first service
                // uses query and regionName.
                jsonString = httpGet("http://www.telize.com/geoip");
                if (jsonString != null) {
                    // A fallback reply of "ERROR" is not JSON, so parsing throws, the catch logs
                    // it, and the method returns null.
                    JSONObject json = new JSONObject(jsonString);
                    if (json != null) {
                        details = new Details();
                        // A missing field makes getString throw after details is created but
                        // before any setter runs, so the method returns a Details with nothing
                        // set.
                        String country = json.getString("country");
                        String ip = json.getString("ip");
                        String state = json.getString("region");
                        String city = json.getString("city");
                        if(city != null) {
                            details.setCity(city);
                        }
                        if(country != null) {
                            details.setCountry(country);
                        }
                        if(ip != null) {
                            details.setIp(ip);
                        }
                        if(state != null) {
                            details.setState(state);
                        }
                    }
                }
            } else {
                JSONObject json = new JSONObject(jsonString);
                if (json != null) {
                    details = new Details();
                    String country = json.getString("country");
                    String ip = json.getString("query");
                    String state = json.getString("regionName");
                    String city = json.getString("city");
                    if(city != null) {
                        details.setCity(city);
                    }
                    if(country != null) {
                        details.setCountry(country);
                    }
                    if(ip != null) {
                        details.setIp(ip);
                    }
                    if(state != null) {
                        details.setState(state);
                    }
                }
            }
        } catch (JSONException e) {
            Log.i(tag, "JSONException:" + e.getLocalizedMessage());
        }
        return details;
    }

    /**
     * Performs one GET with a fresh client. It returns the body on status 200, "ERROR" on any
     * other status, and null when an exception is thrown.
     */
    public String httpGet(String url) {
        String strResult = null;
        HttpClient httpclient = null;
        try {
            HttpGet request = new HttpGet(url);
            httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                strResult = EntityUtils.toString(entity);
            } else {
                strResult = "ERROR";
            }
        } catch (ClientProtocolException ex) {
            Log.i(tag, " ClientProtocolException :" + ex.getLocalizedMessage());
        } catch (IOException ex) {
            Log.i(tag, " IOException :" + ex.getLocalizedMessage());
        } catch (Exception e) {
            Log.i(tag, " Exception :" + e.getLocalizedMessage());
        } finally {
            if (httpclient != null) {
                // Shutting down in finally releases the client's connections whether the request
                // succeeded, failed, or threw.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline; a network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
