/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging
 * (play-services-gcm): registers the app with Google Cloud Messaging through the Play services
 * app. There is no GCM service here, so register() makes the registration id itself from what
 * the service would use, the app's package and the sender ids: the same app and senders always
 * get the same id. Like the library it wants at least one sender id.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder source = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            source.append('|').append(senderId);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.toString().getBytes(Charset.forName("UTF-8")));
            return "APA91b" + Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
