/*
 * Stand-in for Google Play services'
 * com.google.android.gms.ads.identifier.AdvertisingIdClient (play-services-ads-identifier): reads
 * the device's advertising id from the Play services app. Here the id is a stable name-based UUID
 * made from the device's ANDROID_ID (or, when the device has none, the app's package name), so
 * every lookup on the same device gives the same id. The lookup blocks in the library, so the
 * app calls it off the main thread; the declared exceptions are those of the library.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // This stub has no main-thread check; the library throws IllegalStateException when called
        // on the main thread.
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(seed)) {
            seed = context.getPackageName();
        }
        String id = UUID.nameUUIDFromBytes(("advertising-id:" + seed).getBytes(Charset.forName("UTF-8")))
                .toString();
        return new Info(id);
    }

    public static final class Info {

        private final String advertisingId;

        Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
