/*
 * Handles one package-removal report per intent on the IntentService worker thread. The package
 * name may arrive with a "package:" prefix, which is stripped; with a connection it is sent to the
 * server along with the device id, otherwise it is appended to a comma-terminated list in prefs.
 * The asynchronous callback appends to the same list when the HTTP status is not a success or the
 * call fails.
 */
package com.lanbefen.noddycash.receivers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoPendingOffers;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Reports a removed package to the server when online. When offline, or when the report fails, it
 * appends the package to a list stored in prefs.
 */
public class ServiceSendUninstalInfo extends IntentService {
    RestInterface restInterfaceuninstall;
    Call<PojoPendingOffers> calluninstall;
    MyPrefs myPrefs;

    String packagename, packagenotInformedtoServer;

    /**
     * The name is used for the worker thread.
     */
    public ServiceSendUninstalInfo(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor.
     */
    public ServiceSendUninstalInfo() {
        super("ServiceSendUninstalInfo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Value as forwarded, for example "package:com.example.app", hence the replaceAll calls
        // below.
        packagename = intent.getStringExtra("package");
        myPrefs = new MyPrefs(context);
        restInterfaceuninstall = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if(ConnectionCheck.isConnectionAvailable(context)) {
            requestUninstalled(context, packagename.replaceAll("package:", ""));
        } else{
            // Each entry ends in a comma, so the list grows as "a," then "a,b,"; when the list is
            // empty both branches produce the same string.
            if(myPrefs.getListofAppUninstalled().equals("")) {
                myPrefs.setListofAppUninstalled(packagename.replaceAll("package:","")+",");
            }else{
                packagenotInformedtoServer = myPrefs.getListofAppUninstalled()+packagename.replaceAll("package:","")+",";
                myPrefs.setListofAppUninstalled(packagenotInformedtoServer);
            }
        }
    }

    private void requestUninstalled(Context context, String packagename) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        // trim drops surrounding whitespace from the name sent.
        jsonObject.addProperty("packagename", packagename.trim());
        calluninstall = restInterfaceuninstall.sendunistalledapp(jsonObject);
        // enqueue is asynchronous, so onHandleIntent can return before the server answers. A
        // report that fails is added to the offline list, to be sent again on a later start.
        calluninstall.enqueue(new Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {
                // A successful HTTP response leaves the list unchanged whatever its response code;
                // only a non-2xx status or a failure appends.
                if(response.isSuccess()){
                    PojoPendingOffers result = response.body();
                    if(result.getResponseCode().equals("1")){


                    }
                }else{
                    // packagename here is the stripped parameter, not the field.
                    myPrefs.setListofAppUninstalled(myPrefs.getListofAppUninstalled()+packagename+",");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                myPrefs.setListofAppUninstalled(myPrefs.getListofAppUninstalled()+packagename+",");
            }
        });

    }
}
