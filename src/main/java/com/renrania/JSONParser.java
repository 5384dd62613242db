package com.renrania;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts form parameters to a URL and reads the JSON object that the server answers.
 */
public class JSONParser {

    private static final String tag = "ADTRACK-JSONParser";

    /**
     * Sends params as an url-encoded form (UTF-8) in a POST to url. Returns the reply parsed as a
     * JSON object, or null when the request fails, the status is not 200 or the reply is not a
     * JSON object.
     */
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        JSONObject json = null;
        HttpClient httpClient = null;
        try {
            // The client is made inside try, so if construction fails the finally block sees null
            // and skips the shutdown.
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            // The body is read before the status check, so the entity is consumed on every path
            // before the connection manager shuts down.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                json = new JSONObject(body);
            } else {
                Log.i(tag, "HTTP status " + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.i(tag, "getJSONFromUrl exception : " + e.getLocalizedMessage());
        } finally {
            if (httpClient != null) {
                // Each call owns its client, so shutting it down here frees the connection whether
                // the request worked or not.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return json;
    }
}
