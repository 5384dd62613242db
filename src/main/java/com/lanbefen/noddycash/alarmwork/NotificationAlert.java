/*
 * Builds a notification that opens MainActivity with the push type in the extra "key1". With an
 * empty image URL it posts at once in big-text style. Otherwise it waits for Picasso to load the
 * image and posts from the callback, with the picture in big-picture style on Jelly Bean and
 * later. The static fields hold pending image targets and a build count across calls.
 */
package com.lanbefen.noddycash.alarmwork;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class NotificationAlert {

    // Picasso holds a Target only weakly: each one is kept here until Picasso calls it back.
    private static final Set<Target> targets = new HashSet<Target>();
    // Counts the notifications built, so two built within the same millisecond differ too.
    private static int sent;

    @SuppressLint("NewApi")
    public static void sendNotification(final Context context,String title, final String message, String imageurl,String pushType) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("key1",pushType);
        // Keeps the low 28 bits of the clock plus the count built as the request code, so each
        // notification gets its own PendingIntent and extras are not shared.
        int requestCode = (int) ((System.currentTimeMillis() + sent++) & 0xfffffff);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so only the first tap delivers
        // it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mNotifyBuilder;
        // Below Lollipop no accent colour is set; from Lollipop the notification is tinted with
        // the primary colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mNotifyBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message).setSmallIcon(R.mipmap.splash);
        } else {
            mNotifyBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
            .setSmallIcon(R.mipmap.splash).setColor(context.getApplicationContext().getResources().getColor(R.color.primary_colour));
        }
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        // Turns on the system default lights, vibration and sound together.
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
        mNotifyBuilder.setDefaults(defaults);
        mNotifyBuilder.setContentText(message);
        mNotifyBuilder.setAutoCancel(true);
        // equals is called on imageurl, so it must not be null.
        if(imageurl.equals("")){
            NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
            bigtext.bigText(message);
            mNotifyBuilder.setStyle(bigtext);
            // IDs are random in 1000 to 9998, and a notification given an ID already on screen
            // replaces that one.
            int notifyID = 1000 + new Random().nextInt(8999);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        }else {
            Target target = new Target() {
                @SuppressLint("NewApi")
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The builder and manager captured from the enclosing call are still used here
                    // after sendNotification has returned.
                    targets.remove(this);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                        notiStyle.bigPicture(bitmap);
                        notiStyle.setSummaryText(message);
                        mNotifyBuilder.setStyle(notiStyle);
                    }
                    int notifyID = 1000 + new Random().nextInt(8999);
                    mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // If the image fails to load, no notification is posted at all, not even a
                    // text one.
                    targets.remove(this);
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            targets.add(target);
            Picasso.with(context).load(imageurl).into(target);
        }
    }
}
