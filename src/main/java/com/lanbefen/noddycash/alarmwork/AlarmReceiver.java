/*
 * On each alarm broadcast, starts ServiceGetNotification at most once per three-hour window. It
 * does so only when the current time is past the stored notification time and a connection is
 * available, and it first moves the stored time to three hours from now.
 */
package com.lanbefen.noddycash.alarmwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.utils.MyPrefs;

import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final Date now = new Date(System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.HOUR, 3);
        Date threeHoursLater = calendar.getTime();

        // Example: with 12:00 stored, an alarm at 12:05 starts the service and stores 15:05, so
        // alarms before 15:05 do nothing.
        if (now.after(new Date(new MyPrefs(context).getNotificationTime())) && ConnectionCheck.isConnectionAvailable(context)) {
            new MyPrefs(context).setNotificationTime(threeHoursLater.getTime());
            Intent serviceIntent=new Intent(context, ServiceGetNotification.class);
            context.startService(serviceIntent);
        }
    }
}
