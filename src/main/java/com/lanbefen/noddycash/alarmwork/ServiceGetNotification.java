/*
 * Runs on the IntentService worker thread for each start intent. When a connection is available
 * and the stored root-status flag is false, it posts the device id and the saved date of the last
 * stored push. Retrofit delivers the reply later through enqueue. For each push in a successful
 * reply, the callback shows it through NotificationAlert and adds it to NoddyCash_Database, then
 * saves the last push's date as the next request's date.
 */
package com.lanbefen.noddycash.alarmwork;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoNotificationFromServer;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Polls the server for pending pushes and shows and stores each one as a notification.
 */
public class ServiceGetNotification extends IntentService {
    MyPrefs myPrefs;
    Call<PojoNotificationFromServer> callGetNotification;
    RestInterface restInterfaceGetNotification;
    String packagename;

    public ServiceGetNotification(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor; the name only labels the
     * worker thread.
     */
    public ServiceGetNotification() {
        super("ServiceGetNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        packagename = intent.getStringExtra("package");
        myPrefs = new MyPrefs(context);
        restInterfaceGetNotification = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(context)) {
            if (!myPrefs.isDeviceRootStatus()) {
                requestNotification(context);
            }
        }
    }

    private void requestNotification(final Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        jsonObject.addProperty("date",myPrefs.getLastnotificationAddedTime());
        // The date sent is the one saved after the last accepted batch, so each request carries
        // the previous batch's final date.
        callGetNotification = restInterfaceGetNotification.getNotification(jsonObject);
        // enqueue returns at once, so onHandleIntent can finish and the service stop before this
        // callback runs.
        callGetNotification.enqueue(new Callback<PojoNotificationFromServer>() {
            @Override
            public void onResponse(Response<PojoNotificationFromServer> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        PojoNotificationFromServer notifications=response.body();
                        // Only response code "1" with at least one push is handled; any other
                        // reply leaves the saved date unchanged.
                        if(notifications.getResponseCode().equals("1")&&notifications.getPushDetails().size()>0){
                            for (int i=0;i<notifications.getPushDetails().size();i++){
                                NotificationAlert.sendNotification(getApplicationContext(),notifications.getPushDetails().get(i).getTitle(),notifications.getPushDetails().get(i).getMessage(),notifications.getPushDetails().get(i).getImage(),notifications.getPushDetails().get(i).getPushtype());
                                new NoddyCash_Database(context).addNotification(new NotificationItem(notifications.getPushDetails().get(i).getTitle(), notifications.getPushDetails().get(i).getMessage(), notifications.getPushDetails().get(i).getImage(), notifications.getPushDetails().get(i).getPushtype(), notifications.getPushDetails().get(i).getDate()));
                            }
                            // The saved date is that of the last push in list order, so the
                            // server's ordering decides which date is sent next time.
                            myPrefs.setLastnotificationAddedTime(notifications.getPushDetails().get(notifications.getPushDetails().size()-1).getDate());
                        }
                    }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
