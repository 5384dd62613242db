package com.lanbefen.noddycash.gcm_work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the messages pushed through GCM (action com.google.android.c2dm.intent.RECEIVE) and
 * shows each one through NotificationAlert. The server's text comes in the "message" data field.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            // Null when the extra is absent, which the emptiness check below also rejects.
            String message = intent.getStringExtra("message");
            // Other GCM deliveries (deleted-messages notices, for example) carry no text.
            if (!TextUtils.isEmpty(message)) {
                NotificationAlert.sendNotification(context, message);
            }
        }
    }
}
