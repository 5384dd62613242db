/*
 * Turns a push message string into a saved notification record and a system notification. The
 * message is checked for the Tittle, Subtittle and Message markers; when all are present and in
 * order, their parts become the title, text and subtext, otherwise the whole string becomes the
 * text under the app name. Either way the item is stored in the app database with its receive
 * time, and a tap opens Splash carrying the original message.
 */
package com.lanbefen.noddycash.gcm_work;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.Splash;
import com.lanbefen.noddycash.storage.NoddyCash_Database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Stores and posts a notification from a push message string. A tap opens Splash with the raw
 * message in the "msg" extra.
 */
public class NotificationAlert {
    /**
     * Static and stateless; msg must not be null, since contains is called on it first.
     */
    public static void sendNotification(Context context, String msg) {


        // Receive time as text with a 12-hour clock and AM/PM marker, formatted with Locale.US so
        // it does not follow the device language.
        String received = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a", Locale.US).format(new Date());
        // A structured message must hold the markers in the order Tittle, Subtittle, Message. For
        // example, "TittleHiSubtittleNewMessageOffer" gives title "Hi", text "New" and subtext
        // "Offer". If a marker is missing or out of order, the message is shown as plain text.
        if (msg.contains("Tittle") && msg.indexOf("Tittle") < msg.indexOf("Subtittle") && msg.indexOf("Subtittle") < msg.indexOf("Message")) {
            // The offsets 6, 9 and 7 are the lengths of Tittle, Subtittle and Message, so each
            // part starts just after its marker; the first occurrence of each marker is used.
            String title = msg.substring(msg.indexOf("Tittle") + 6, msg.indexOf("Subtittle"));
            String subtitle = msg.substring(msg.indexOf("Subtittle") + 9, msg.indexOf("Message"));
            String message = msg.substring(msg.indexOf("Message") + 7);
            // Only the title and the last part are stored; the middle part appears only in the
            // notification.
            new NoddyCash_Database(context).addNotification(new NotificationItem(title, message, "", "", received));
            Intent resultIntent;
            resultIntent = new Intent(context, Splash.class);
            // The raw string, markers included, is passed on rather than the parsed parts.
            resultIntent.putExtra("msg", msg);

            // Keeps the lower 28 bits of the clock, so the int is never negative. Different
            // request codes keep PendingIntents apart, since extras alone do not, so each tap
            // carries its own msg.
            int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mNotifyBuilder;


            // The accent colour is applied only from Lollipop on; older devices get the same
            // notification without it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mNotifyBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setSubText(message)
                        .setSmallIcon((R.mipmap.splash));
            } else {
                mNotifyBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setSubText(message)
                        .setSmallIcon(R.mipmap.splash)
                        //LOLLIPOP
                        .setColor(context.getApplicationContext().getResources().getColor(R.color.accent_colour));
            }

            mNotifyBuilder.setContentIntent(resultPendingIntent);
            // Lights, vibration and sound come from the system defaults, combined as bit flags.
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);
            mNotifyBuilder.setContentText(subtitle);
            // Tapping dismisses the notification.
            mNotifyBuilder.setAutoCancel(true);
            // Random id from 1000 to 9998, so a new notification normally adds to the shade; two
            // messages drawing the same id replace each other.
            int notifyID = new Random().nextInt(8999) + 1000;

            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        } else {
            // Messages without all markers in order show the whole string under a fixed app title.
            new NoddyCash_Database(context).addNotification(new NotificationItem("Noddy Cash", msg, "", "", received));
            Intent resultIntent;
            resultIntent = new Intent(context, Splash.class);
            resultIntent.putExtra("msg", msg);

            // Same request code scheme as the structured branch, for the same reason.
            int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mNotifyBuilder;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mNotifyBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle("Noddy Cash")
                        .setContentText(msg)
                        .setSmallIcon((R.mipmap.splash));
            } else {
                mNotifyBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle("Noddy Cash")
                        .setContentText(msg)
                        .setSmallIcon(R.mipmap.splash)
                        //LOLLIPOP
                        .setColor(context.getApplicationContext().getResources().getColor(R.color.accent_colour));
            }

            mNotifyBuilder.setContentIntent(resultPendingIntent);
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);
            mNotifyBuilder.setContentText(msg);
            mNotifyBuilder.setAutoCancel(true);
            int notifyID = new Random().nextInt(8999) + 1000;

            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        }
    }
}
