/*
 * Runs the launch screen: it stores the server address, schedules a repeating broadcast to
 * AlarmReceiver, resets a daily message counter, then either shows a pushed message or goes
 * through runtime permissions, a network check and a root check before asking the server whether
 * this device is registered. The server's answer, together with flags in MyPrefs, picks the next
 * screen: registration, login, SMS verification or the main screen, possibly after an update
 * prompt or a suspected-user notice. The root check always comes before the registration call,
 * whichever path leads there: a delayed runnable, the reload button or the notification dialog's
 * button. Before opening the main screen it may report stored package names to the server, keeping
 * any that could not be sent in MyPrefs for a later launch.
 */
package com.lanbefen.noddycash.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoAlredyRegister;
import com.lanbefen.noddycash.Pojo.PojoPendingOffers;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.alarmwork.AlarmReceiver;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.okhttp.OkHttpClient;
import com.stericson.RootTools.RootTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class Splash extends AppCompatActivity implements View.OnClickListener {
    ProgressBar pbWelcome;
    Handler handler;
    MyPrefs myPrefs;
    Button bt_reload;
    String imagespre;
    ImageView iv_noddy;
    RestInterface restInterfaceAlreadyRegister;
    private RestInterface restInterfaceuninstall;
    Call<PojoPendingOffers> calluninstall;
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code go to
     * the superclass.
     */
    final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS=1;
    /**
     * Held in fields so their click listeners dismiss the same dialog instance that was shown.
     */
    Dialog dialog,dialogSuspected;
    /**
     * Comma-terminated list of package names whose report could not be sent; filled both by the
     * offline branch of infoserveraboutUninstalled and by failing request callbacks, and each of
     * them writes it back to MyPrefs.
     */
    String notremovedUninstalledfromserver="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        pbWelcome = (ProgressBar) findViewById(R.id.progressBar_wel);
        myPrefs = new MyPrefs(this);
        imagespre = getResources().getString(R.string.preimages);
        // Rebuilds the server address from string resources and stores it in MyPrefs on every
        // launch.
        setServerUrl();
        // Polls the server for messages now that its address is stored; AlarmReceiver keeps the
        // three-hour spacing between fetches.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR, PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
        noddyanimation();
        bt_reload = (Button) findViewById(R.id.button_reload);
        // This interface comes from ServiceGenerator, while the registration check uses this
        // class's own createService with its 10-second timeouts.
        restInterfaceuninstall = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        bt_reload.setOnClickListener(this);
        restInterfaceAlreadyRegister = createService(RestInterface.class, RestInterface.BASE_URL);

        // Created on the main thread with no arguments, so the runnables posted to it run on the
        // main looper.
        handler = new Handler();
        Calendar sCalendar = Calendar.getInstance();
        // The counter resets whenever the stored weekday name differs from today's; a stored
        // Monday and a launch on Tuesday set it to 0. Only the name is compared, so the next
        // launch exactly seven days later keeps the count, and a change of default locale gives a
        // different name and resets it.
        String dayLongName = sCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        if (!dayLongName.equals(myPrefs.getDayOfWeek())) {
            myPrefs.setNumberOfMsgSend(0);
            myPrefs.setDayOfWeek(dayLongName);
        }
        // A launch carrying a msg extra shows that message first; the root and registration checks
        // wait until its button is tapped, and no permission request is made on this path.
        if (getIntent().getStringExtra("msg") != null) {
            pbWelcome.setVisibility(View.GONE);
            dialogNotification(getIntent().getStringExtra("msg"));

        } else {
            // From API 23 permissions are granted at run time, so permissionCheck decides when to
            // continue; older versions go straight to the network check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionCheck();
            } else {
                if (ConnectionCheck.isConnectionAvailable(this)) {
                    // Waits one second before the root check. onPause removes only mRun, so this
                    // runnable still fires if the screen is paused during the wait.
                    handler.postDelayed(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @SuppressWarnings("MissingPermission")
                        @Override
                        public void run() {
                            // The Handler already runs this on the main thread, so runOnUiThread
                            // executes the body at once.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (RootTools.isRootAvailable()) {
                                        rootedDeviceAlert();
                                    } else {
                                        checkAlreadyRegister();
                                    }

                                }
                            });

                        }

                    }, 1000);
                } else {
                    // Without a network the progress bar is hidden and the reload button shown, so
                    // onClick can start the checks again.
                    pbWelcome.setVisibility(View.GONE);
                    bt_reload.setVisibility(View.VISIBLE);
                    ConnectionCheck.alertDialog(this);
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void permissionCheck() {
        // All three permissions must be granted before the flow continues; any missing ones are
        // requested together in one call.
        int readphoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int accounts = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
        int sms = checkSelfPermission(Manifest.permission.RECEIVE_SMS);

        List<String> permissions = new ArrayList<String>();

        if (readphoneState!= PackageManager.PERMISSION_GRANTED) {
            permissions.add( Manifest.permission.READ_PHONE_STATE);
        }
        if (accounts!= PackageManager.PERMISSION_GRANTED) {
            permissions.add( Manifest.permission.GET_ACCOUNTS);
        }
        if (sms!= PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
        }

        // When a request is made, the flow resumes only in onRequestPermissionsResult; otherwise
        // it continues after two seconds through mRun.
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }else {
            if (ConnectionCheck.isConnectionAvailable(this)) {
                handler.postDelayed(mRun, 2000);
            } else {
                pbWelcome.setVisibility(View.GONE);
                bt_reload.setVisibility(View.VISIBLE);
                ConnectionCheck.alertDialog(this);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // The flow continues only when the last result in the array is a grant and all
                // three permissions are granted at that point, so mRun is posted at most once per
                // result. If that last one is denied, or the results array is empty, nothing is
                // posted and the splash stays with its progress bar.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        int readphoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        int accounts = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
                        int sms = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
                        if(readphoneState== PackageManager.PERMISSION_GRANTED && accounts== PackageManager.PERMISSION_GRANTED && sms== PackageManager.PERMISSION_GRANTED){
                            if (i == permissions.length - 1) {
                                if (ConnectionCheck.isConnectionAvailable(this)) {
                                    handler.postDelayed(mRun, 2000);
                                } else {
                                    pbWelcome.setVisibility(View.GONE);
                                    bt_reload.setVisibility(View.VISIBLE);
                                    ConnectionCheck.alertDialog(this);
                                }
                            }
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Joins seven pieces in order: the preimages prefix, three string resources, an encoded slash,
     * two more resources and a final encoded slash; URL decoding then turns each "%2F" into "/",
     * along with any other percent escapes or plus signs the resources hold.
     */
    private void setServerUrl() {
        String icon = getResources().getString(R.string.a2);
        String hassofferimages = getResources().getString(R.string.hash);
        String regexImages = getResources().getString(R.string.regex);
        String locationimage = getResources().getString(R.string.svcx);
        String vv = "";
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                vv = vv + imagespre;
            } else if (i == 1) {
                vv = vv + icon;
            } else if (i == 2) {
                vv = vv + hassofferimages;
            } else if (i == 3) {
                vv = vv + "%2F";
            } else if (i == 4) {
                vv = vv + regexImages;
            } else if (i == 5) {
                vv = vv + locationimage;
            } else {
                vv = vv + "%2F";
            }

        }
        // If decoding throws, null is stored as the server address; Java requires every platform
        // to support UTF-8, so the catch is not expected to run.
        String main = null;
        try {
            main = URLDecoder.decode(vv, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myPrefs.setServerUrl(main);

    }

    /**
     * Only looks up the icon view; no animation is started here.
     */
    private void noddyanimation() {
        iv_noddy = (ImageView) findViewById(R.id.icon);

    }

    /**
     * Refreshes operator names and shows the progress bar with reload hidden before the request,
     * then sends the device identifier from AppConstants and handles the answer asynchronously.
     */
    private void checkAlreadyRegister() {
        setOperatorsName();
        pbWelcome.setVisibility(View.VISIBLE);
        bt_reload.setVisibility(View.GONE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(this));

        Call<PojoAlredyRegister> call = restInterfaceAlreadyRegister.getalreadyregister(jsonObject);
        call.enqueue(new retrofit.Callback<PojoAlredyRegister>() {
            @Override
            public void onResponse(Response<PojoAlredyRegister> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    PojoAlredyRegister registration = response.body();
                    // Response code "1" means a known device whose profile is copied into MyPrefs
                    // before the next screen is chosen; "0" routes to registration or
                    // verification; any other code only shows a toast and leaves reload hidden.
                    if (registration.getResponseCode().equals("1")) {
                        pbWelcome.setVisibility(View.GONE);
                        myPrefs.setUserEmailid(registration.getEmail());
                        myPrefs.setUserGender(registration.getGender());
                        myPrefs.setMyReferenceCode(registration.getRefCode());
                        myPrefs.setRegisteredFrom(registration.getRegisterSource());
                        myPrefs.setUniqueId(registration.getUniqueId());
                        myPrefs.setUserName(registration.getUserName());
                        myPrefs.setFbprofilepicid(registration.getFbImageUrlId());
                        myPrefs.setGoogleProfilePicUrl(registration.getGoogleImageUrlId());
                        // The installed version is fixed here as "3.1" and must equal the server's
                        // version code exactly; any other value, for example "3.2", opens the
                        // update prompt.
                        String versionName = "3.1";
                        // An empty or "0" suspect flag lets the user through; any other value
                        // shows the suspected-user dialog and stops there.
                        if (registration.getSuspectUser().equals("0") || registration.getSuspectUser().equals("")) {
                            if (versionName.equals(registration.getVersionCode())) {
                                allowUsertoOpen(registration.getPhoneNo());
                            } else {
                                updateAvailable(registration.getPhoneNo(), registration.getStatus());
                            }
                        } else {
                            suspectedUserDialog();
                        }
                    } else if (registration.getResponseCode().equals("0")) {
                        pbWelcome.setVisibility(View.GONE);
                        // The order matters: a registered flag wins over a sent login message, and
                        // SMSVerification receives a different key in each case, with "login"
                        // coming from allowUsertoOpen.
                        if (myPrefs.isRegistered()) {
                            Intent next = new Intent(Splash.this, SMSVerification.class);
                            next.putExtra("key", "splash");
                            startActivity(next);
                            finish();
                        } else if (myPrefs.isLoginMessageSend()) {
                            Intent intent = new Intent(Splash.this, SMSVerification.class);
                            intent.putExtra("key", "register");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent next = new Intent(Splash.this, RegistrationActivity.class);
                            startActivity(next);
                            finish();
                        }


                    } else {
                        pbWelcome.setVisibility(View.GONE);
                        Toast.makeText(Splash.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An unsuccessful HTTP status also leaves reload hidden, unlike a network
                    // failure below.
                    pbWelcome.setVisibility(View.GONE);
                    Toast.makeText(Splash.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Any failure restores the reload button, but only a failure whose stack trace
                // text names SocketTimeoutException, such as one past the timeouts set in
                // defaultClient, shows a toast.
                pbWelcome.setVisibility(View.GONE);
                bt_reload.setVisibility(View.VISIBLE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Splash.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a Retrofit client with the Gson converter and defaultClient's timeouts; a new client
     * is built on each call.
     */
    public static <S> S createService(Class<S> serviceclass, String baseurl) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(defaultClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceclass);
    }

    /**
     * Connect, read and write each time out after 10 seconds, which turns a stalled call into the
     * SocketTimeoutException that onFailure looks for.
     */
    static OkHttpClient defaultClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        return client;
    }

    @Override
    public void onClick(View v) {
        // The reload button repeats the network and root checks at once, without the launch delay
        // or the permission check.
        if (v == bt_reload) {
            if (ConnectionCheck.isConnectionAvailable(this)) {
                if (RootTools.isRootAvailable()) {
                    rootedDeviceAlert();
                } else {
                    checkAlreadyRegister();
                }
            } else {
                pbWelcome.setVisibility(View.GONE);
                bt_reload.setVisibility(View.VISIBLE);
                ConnectionCheck.alertDialog(this);
            }
        }
    }

    /**
     * Shared by both permission paths so onPause can cancel a pending run with removeCallbacks.
     */
    Runnable mRun = new Runnable() {
        @SuppressLint("MissingPermission")
        @SuppressWarnings("MissingPermission")
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (RootTools.isRootAvailable()) {
                        rootedDeviceAlert();
                    } else {
                        checkAlreadyRegister();

                    }
                }
            });

        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending mRun when the screen leaves the foreground; onResume does not post it
        // again.
        if (handler != null)
            handler.removeCallbacks(mRun);

    }

    private void dialogNotification(String msg) {

        // Back dismisses this dialog without continuing, since only the got-it button starts the
        // root and registration checks; touches outside are ignored.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialognotification);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_tittle = (TextView) dialog.findViewById(R.id.textview_tittlenotification);
        TextView tv_message = (TextView) dialog.findViewById(R.id.textview_messagenotification);
        // A message holding "Tittle", then "Subtittle", then "Message" before the body is split.
        // For example, "TittleHelloSubtittleXMessageWorld" gives the title "Hello" and the body
        // "World", using offsets 6 and 7, which are the marker lengths. Any other is shown whole.
        if (msg.contains("Tittle") && msg.indexOf("Tittle") < msg.indexOf("Subtittle") && msg.indexOf("Subtittle") < msg.indexOf("Message")) {
            tv_tittle.setText(msg.substring(msg.indexOf("Tittle") + 6, msg.indexOf("Subtittle")));
            tv_message.setText(msg.substring(msg.indexOf("Message") + 7));
        } else {
            tv_tittle.setText("Noddy Cash");
            tv_message.setText(msg);
        }
        TextView tv_gotit = (TextView) dialog.findViewById(R.id.textview_gotit);
        tv_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(RootTools.isRootAvailable()){
                    rootedDeviceAlert();
                }else {
                    checkAlreadyRegister();
                }



            }
        });


    }

    private void infoserveraboutUninstalled() {
        // The stored list ends with a comma and String.split drops trailing empty strings, so
        // "a,b," yields two names; allowUsertoOpen calls this only when the list is not empty.
        String[] packages = myPrefs.getListofAppUninstalled().split(",");
        for (int i = 0; i < packages.length; i++) {
            // Connectivity is checked per package, so the alert may be shown once for each name
            // that cannot be sent.
            if (ConnectionCheck.isConnectionAvailable(this))
                requestUninstalledToServer(Splash.this, packages[i].trim());
            else {
                ConnectionCheck.alertDialog(Splash.this);
                notremovedUninstalledfromserver = notremovedUninstalledfromserver + packages[i].trim() + ",";
            }
        }

        // This list collects packages whose report could not be made or failed, each followed by
        // a comma, so they can be sent again on a later launch; each failure stores it again.
        myPrefs.setListofAppUninstalled(notremovedUninstalledfromserver);
        // The requests run asynchronously, so the main screen opens without waiting for their
        // answers.
        pbWelcome.setVisibility(View.GONE);
        Intent intent = new Intent(Splash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reports one package name with the device identifier. A successful response, whatever its
     * code, changes nothing, so that name stays off the stored list.
     */
    private void requestUninstalledToServer(Context context, final String packagename) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        jsonObject.addProperty("packagename", packagename.trim());
        calluninstall = restInterfaceuninstall.sendunistalledapp(jsonObject);
        calluninstall.enqueue(new retrofit.Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    PojoPendingOffers uninstallResponse = response.body();
                    if (uninstallResponse.getResponseCode().equals("1")) {
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Splash.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                // Failed package names are appended with a trailing comma, so the list keeps the
                // same comma-separated format that infoserveraboutUninstalled splits.
                if (notremovedUninstalledfromserver.equals(""))
                    notremovedUninstalledfromserver = packagename.trim() + ",";
                else
                    notremovedUninstalledfromserver = notremovedUninstalledfromserver + packagename.trim() + ",";
                myPrefs.setListofAppUninstalled(notremovedUninstalledfromserver);
            }
        });

    }

    /**
     * Only the cancel button closes the activity; back dismisses the dialog alone and leaves the
     * splash with its progress bar hidden.
     */
    private void suspectedUserDialog() {
        pbWelcome.setVisibility(View.GONE);
        dialogSuspected = new Dialog(this);
        dialogSuspected.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuspected.setContentView(R.layout.dialog_suspected);
        dialogSuspected.setCancelable(true);
        dialogSuspected.setCanceledOnTouchOutside(false);
        dialogSuspected.show();
        Window window = dialogSuspected.getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button cancel = (Button) dialogSuspected.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuspected.dismiss();
                finish();
            }
        });

    }

    /**
     * The installed-app flag selects the main path and stores the phone number, sending pending
     * uninstall reports first when there are any; otherwise a sent login message leads to SMS
     * verification with the key "login", and with neither flag the login screen opens.
     */
    private void allowUsertoOpen(String phoneNo) {
        if (myPrefs.isInstalledAppStatus()) {
            myPrefs.setUserMobilenumber(phoneNo);
            if (myPrefs.getListofAppUninstalled().equals("")) {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                infoserveraboutUninstalled();
            }
        } else if (myPrefs.isLoginMessageSend()) {
            Intent intent = new Intent(Splash.this, SMSVerification.class);
            intent.putExtra("key", "login");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Splash.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void updateAvailable(final String phoneNo, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay));
        builder.setTitle("Noddy cash ");
        builder.setMessage("A newer version of Noddy Cash is available.Would you like to update?");
        // The dialog cannot be dismissed with back, so a button must be chosen; Update opens the
        // store listing and leaves this activity in place.
        builder.setCancelable(false);
        // Only the exact text "Mandatory" removes the decline button; any other status, including
        // empty, offers "No, Thanks", which continues as if the version matched.
        if (status.equals("Mandatory")) {
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.noddycash"));
                    startActivity(storePage);
                }
            });
        } else {
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.noddycash"));
                    startActivity(storePage);


                }
            });
            builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    allowUsertoOpen(phoneNo);
                }
            });
        }

        builder.show();
    }


    private void rootedDeviceAlert() {
        // The root flag is stored before the dialog shows, so it is kept even if the user leaves
        // without tapping Ok.
        myPrefs.setDeviceRootStatus(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light));
        builder.setTitle("Noddy cash ");
        builder.setMessage("Sorry! Noddy Cash is not compatible with the Rooted Devices");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                finish();
            }
        });
        builder.show();
    }

    @SuppressLint("MissingPermission")
    private void setOperatorsName() {
        // From API 22 each active subscription's carrier name is read and stored only when there
        // are exactly one or two, so zero or three or more leave earlier values unchanged; older
        // versions store the current network operator name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> listOfOperators = subscriptionManager.getActiveSubscriptionInfoList();
                if (listOfOperators != null && listOfOperators.size() == 1) {
                    myPrefs.setOperatorsName1(String.valueOf(listOfOperators.get(0).getCarrierName()));
                } else if (listOfOperators != null && listOfOperators.size() == 2) {
                    myPrefs.setOperatorsName1(String.valueOf(listOfOperators.get(0).getCarrierName()));
                    myPrefs.setOperatorsName2(String.valueOf(listOfOperators.get(1).getCarrierName()));
                }
            } catch (Exception e) {

            }
        } else {
            try {
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                if (carrierName != null) {
                    myPrefs.setOperatorsName1(carrierName);
                }
            } catch (Exception e) {

            }
        }


    }

}
