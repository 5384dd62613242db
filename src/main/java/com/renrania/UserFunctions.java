/*
 * Builds the report request. updateDB packs its twelve arguments as name–value pairs under fixed
 * field names and passes them, with the backend URL, to JSONParser.getJSONFromUrl. It returns that
 * result unchanged, and UpdateServices checks it for null.
 */
package com.renrania;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
    private JSONParser jsonParser;
    /**
     * Plain HTTP endpoint that receives every updateDB request.
     */
    private static final String registerURL = "http://sdk-backend.example/webservice/update_sdk.php";

    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    public JSONObject updateDB(String refValue, String name,
                               String imei, String ip, String brand, String model,
                               String androidID, String os, String country,
                               String state, String city,String key) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // These field names must match what the backend reads. Values may be null, for example ip
        // and location when the device was offline.
        params.add(new BasicNameValuePair("refvalue", refValue));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("ip", ip));
        params.add(new BasicNameValuePair("brand", brand));
        params.add(new BasicNameValuePair("model", model));
        params.add(new BasicNameValuePair("androidID", androidID));
        params.add(new BasicNameValuePair("os", os));
        params.add(new BasicNameValuePair("country", country));
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("key", key));
        return jsonParser.getJSONFromUrl(registerURL, params);
    }
}
