/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.CampaignTrackingReceiver
 * (play-services-analytics): the receiver that hands the Play Store's INSTALL_REFERRER broadcast
 * to Google Analytics. There is no Analytics here, so it receives the broadcast and does nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
