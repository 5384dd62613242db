/*
 * Runs phone-number verification with a one-time code. The user confirms or types a number, a
 * six-digit code is generated on the device, and the code goes out through a backend SMS endpoint.
 * The code is then accepted either typed by hand or read from an incoming SMS. MyPrefs is the
 * shared state: it holds the number, a send counter, a "message sent" flag and the stored code,
 * and the code is saved there only when the send call reports success. A 60-second countdown
 * decides which controls are visible. On a match, the launch key sends the user to a phone-update
 * call or a full registration call, and success opens MainActivity.
 */
package com.lanbefen.noddycash.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class SMSVerification extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progressBarTimer, pb_verify;
    EditText et_mobilenumber, et_verificationcode;
    TextView tv_mobilenumber, tv_smscodeagain, tv_timer;
    ImageButton bt_edit;
    Button bt_sendsms, bt_enterverificationcode, bt_verify, bt_changenumber;
    LinearLayout ll_verify, ll_autoverify;
    Call<ResponseCode> call;
    MyPrefs myPrefs;
    RestInterface restInterface_verification, restInterface_loginupdatephone;
    Call<ResponseCode> call_verification, call_loginupdatephone;
    /**
     * Code generated for the latest send. Verification never compares against this field; it
     * compares against the copy sendIt's callback stores in prefs, and that callback reads this
     * field when the response arrives.
     */
    String otpvalue = "";
    CountDownTimer countDownTimer;
    RestInterface restSend;
    OTPListenerreceiver otpListenerreceiver;
    /**
     * The "key" intent extra. "login" routes a verified code to requestUpdatePhone; "register" or
     * "splash" make the change-number button return to RegistrationActivity. It is dereferenced
     * with equals, so the launching intent is expected to supply it.
     */
    String loginfrom;
    Dialog dialogwarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsverification_activity);
        restSend = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        loginfrom = getIntent().getStringExtra("key");
        myPrefs = new MyPrefs(this);
        progressBarTimer = (ProgressBar) findViewById(R.id.progressbar);
        pb_verify = (ProgressBar) findViewById(R.id.progressBar_smsverif);
        ll_autoverify = (LinearLayout) findViewById(R.id.linearlayout_autoverify);
        ll_verify = (LinearLayout) findViewById(R.id.linearlayout_verify);
        tv_mobilenumber = (TextView) findViewById(R.id.textview_mobilenumber);
        et_mobilenumber = (EditText) findViewById(R.id.edittext_mobilenumber);
        et_verificationcode = (EditText) findViewById(R.id.edittext_verificationcode);
        bt_edit = (ImageButton) findViewById(R.id.imagebutton_edit);
        bt_sendsms = (Button) findViewById(R.id.button_sendsms);
        bt_verify = (Button) findViewById(R.id.button_verify);
        bt_changenumber = (Button) findViewById(R.id.button_changenumber);
        tv_timer = (TextView) findViewById(R.id.textview_timer);
        bt_enterverificationcode = (Button) findViewById(R.id.button_enterverificationcode);
        tv_smscodeagain = (TextView) findViewById(R.id.textview_smscodeagain);
        tv_smscodeagain.setOnClickListener(this);
        bt_edit.setOnClickListener(this);
        bt_sendsms.setOnClickListener(this);
        bt_enterverificationcode.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        bt_changenumber.setOnClickListener(this);


        // With no stored number the editable field is shown; otherwise the stored number is shown
        // read-only with an edit button.
        if (myPrefs.getUserMobilenumber().equals("")) {
            tv_mobilenumber.setVisibility(View.GONE);
            bt_edit.setVisibility(View.GONE);
            et_mobilenumber.setVisibility(View.VISIBLE);
        } else {
            tv_mobilenumber.setVisibility(View.VISIBLE);
            bt_edit.setVisibility(View.VISIBLE);
            et_mobilenumber.setVisibility(View.GONE);
            tv_mobilenumber.setText(myPrefs.getUserMobilenumber());
            System.out.println("hjhjhjjjhh number  "  + myPrefs.getUserMobilenumber());
            // The "message sent" flag lives in prefs, so reopening the screen after a send
            // restores the waiting state. The timer restarts from a full 60 seconds rather than
            // resuming.
            if (myPrefs.isLoginMessageSend()){
                bt_edit.setVisibility(View.GONE);
                bt_sendsms.setVisibility(View.GONE);
                bt_enterverificationcode.setVisibility(View.GONE);
                ll_autoverify.setVisibility(View.VISIBLE);
                startTimer();
            }

        }

        restInterface_verification = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_loginupdatephone = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);


        // Registered at runtime, so SMS broadcasts are only heard while this activity exists;
        // onDestroy unregisters it.
        otpListenerreceiver = new OTPListenerreceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(otpListenerreceiver, filter);




        progressBarTimer.setProgressDrawable(getResources().getDrawable(R.drawable.background_progressbar));
        // Stores the current time as "MM/dd/yyyy HH:mm:ss" on every onCreate, including
        // recreations.
        setlastNotificationTimeAdded();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering keeps a second unregister from being attempted.
        // Cancelling the timer stops onTick from touching views after destroy.
        if (otpListenerreceiver != null) {
            unregisterReceiver(otpListenerreceiver);
            otpListenerreceiver = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The separate ifs are not else-ifs, but any one view
        // matches at most one branch.
        if (v == bt_sendsms) {

            // The counter persists across launches and is incremented only inside sendIt, which
            // runs after the connection check. Counts 0, 1 and 2 pass, so three sends are allowed
            // and the fourth shows the limit dialog. Nothing here resets the count.
            if(myPrefs.getNumberOfMsgSend()<3) {
                if (tv_mobilenumber.getVisibility() == View.VISIBLE) {
                    // The displayed number is written back to prefs before sending, so sendIt and
                    // the later verification calls read the same value.
                    myPrefs.setUserMobilenumber(tv_mobilenumber.getText().toString());
                    System.out.println("hjhjhjjjhh number setmobile1 " + tv_mobilenumber.getText().toString());
                    System.out.println("hjhjhjjjhh number setmobile2 " + myPrefs.getUserMobilenumber());
                    if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                        bt_edit.setVisibility(View.GONE);
                        bt_enterverificationcode.setVisibility(View.GONE);
                        bt_sendsms.setVisibility(View.GONE);
                        ll_autoverify.setVisibility(View.VISIBLE);
                        Toast.makeText(SMSVerification.this,"Sending",Toast.LENGTH_SHORT).show();
                        // Order matters here. The code is generated before sendIt because its
                        // callback copies otpvalue into prefs. The sent flag is set before the
                        // result is known, and the timer then drives the waiting UI.
                        otpvalue = generateOTP();
                        myPrefs.setLoginMessageSend(true);
                        sendIt(myPrefs.getUserMobilenumber(),"Welcome to SAMPLE PAY,Your Confirmation Code is " + otpvalue +" For Any Query Contact us at : support@sample-pay.example");
                        startTimer();
                    } else {
                        ConnectionCheck.alertDialog(SMSVerification.this);
                    }

                } else {
                    if (TextUtils.isEmpty(et_mobilenumber.getText())) {
                        Toast.makeText(SMSVerification.this, "This field should not be left blank.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the length is checked: fewer than 10 characters is rejected, and
                        // nothing else about the content is validated.
                        if (et_mobilenumber.length() < 10) {
                            Toast.makeText(SMSVerification.this, "Fill correct mobile number.", Toast.LENGTH_SHORT).show();

                        } else {
                            myPrefs.setUserMobilenumber(et_mobilenumber.getText().toString());
                            if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                                hideSoftKeyboard(SMSVerification.this);
                                bt_sendsms.setVisibility(View.GONE);
                                bt_enterverificationcode.setVisibility(View.GONE);
                                ll_autoverify.setVisibility(View.VISIBLE);
                                tv_mobilenumber.setVisibility(View.VISIBLE);
                                tv_mobilenumber.setText(et_mobilenumber.getText().toString());
                                et_mobilenumber.setVisibility(View.GONE);
                                Toast.makeText(SMSVerification.this,"Sending",Toast.LENGTH_SHORT).show();
                                otpvalue = generateOTP();
                                myPrefs.setLoginMessageSend(true);
                                sendIt(myPrefs.getUserMobilenumber(),"Welcome to SAMPLE PAY,Your Confirmation Code is " + otpvalue +" For Any Query Contact us at : support@sample-pay.example");
                                startTimer();
                            } else {
                                ConnectionCheck.alertDialog(SMSVerification.this);
                            }
                        }
                    }
                }
            }else{
                dialogMaxClickOnSend();
            }
        }


        // Cancelling stops further ticks, so the timer text, progress and the 45-second button
        // reveal no longer update once manual entry is chosen.
        if (v == bt_enterverificationcode) {
            ll_autoverify.setVisibility(View.GONE);
            ll_verify.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        if (v == bt_verify) {
            hideSoftKeyboard(SMSVerification.this);
            // An empty stored OTP means no code was sent successfully
            if (!TextUtils.isEmpty(myPrefs.getOtp()) && et_verificationcode.getText().toString().equals(myPrefs.getOtp())) {
                if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                    // Same routing as the SMS receiver uses: "login" updates the phone for an
                    // existing account, and any other key registers.
                    if (loginfrom.equals("login")) {
                        requestUpdatePhone();
                    } else {
                        requestForVerification();
                    }
                } else {
                    ConnectionCheck.alertDialog(SMSVerification.this);
                }
            } else {
                Toast.makeText(SMSVerification.this, "Please enter Correct OTP", Toast.LENGTH_SHORT).show();
            }
        }

        // Returns to the send state. A resend still goes through the three-send limit.
        if (v == tv_smscodeagain) {
            ll_verify.setVisibility(View.GONE);
            bt_sendsms.setVisibility(View.VISIBLE);
            bt_edit.setVisibility(View.VISIBLE);
        }

        if (v == bt_edit) {
            tv_mobilenumber.setVisibility(View.GONE);
            bt_edit.setVisibility(View.GONE);
            et_mobilenumber.setVisibility(View.VISIBLE);
        }

        if (v == bt_changenumber) {
            // Clearing the flag keeps a later onCreate from restoring the waiting state. A key
            // other than the three handled values leaves the user on this screen.
            myPrefs.setLoginMessageSend(false);
            if (loginfrom.equals("login")) {
                Intent intent = new Intent(SMSVerification.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else if (loginfrom.equals("register") || loginfrom.equals("splash")) {
                Intent intent = new Intent(SMSVerification.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Posts the registration profile from prefs with Verify "1". Response code "1" stores the
     * unique id and referral code, marks the app installed, opens MainActivity and finishes. Code
     * "2" means the number is already registered, and anything else is a generic error. Every path
     * re-enables the button and hides the progress bar.
     */
    private void requestForVerification() {
        pb_verify.setVisibility(View.VISIBLE);
        bt_verify.setEnabled(false);
        // The app version sent to the server is this fixed string, not read from the package.
        String version = "3.1";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(SMSVerification.this));
        jsonObject.addProperty("userName", myPrefs.getUserName());
        jsonObject.addProperty("Email", myPrefs.getUserEmailid());
        jsonObject.addProperty("phoneNo", myPrefs.getUserMobilenumber());
        jsonObject.addProperty("Gender", myPrefs.getUserGender());
        jsonObject.addProperty("Verify", "1");
        jsonObject.addProperty("refCode", myPrefs.getRefferedBy());
        jsonObject.addProperty("registerSource", myPrefs.getRegisteredFrom());
        jsonObject.addProperty("fbImageUrlId", myPrefs.getFbprofilepicid());
        jsonObject.addProperty("googleImageUrlId", myPrefs.getGoogleProfilePicUrl());
        jsonObject.addProperty("appVersion", version);
        call_verification = restInterface_verification.getverificationstatus(jsonObject);
        call_verification.enqueue(new retrofit.Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    pb_verify.setVisibility(View.GONE);
                    bt_verify.setEnabled(true);
                    ResponseCode responseMain = response.body();
                    if (responseMain.getResponseCode().equals("1")) {

                        Toast.makeText(SMSVerification.this, "Registered Succesfully", Toast.LENGTH_SHORT).show();
                        myPrefs.setUniqueId(responseMain.getUniqueId());
                        myPrefs.setMyReferenceCode(responseMain.getRefCode());
                        myPrefs.setInstalledAppStatus(true);
                        Intent intent = new Intent(SMSVerification.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (responseMain.getResponseCode().equals("2")) {
                        Toast.makeText(SMSVerification.this, "This number is already registered, Try Registering another number.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerification.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    bt_verify.setEnabled(true);
                    pb_verify.setVisibility(View.GONE);
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pb_verify.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // A timeout is detected by searching the printed stack trace for the exception's
                // name, so a SocketTimeoutException wrapped as a cause also matches.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(SMSVerification.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reuses a shared dialog layout, hides its progress bar and puts in the limit message. Back
     * dismisses it, touching outside does not, and the cancel button dismisses it.
     */
    private void dialogMaxClickOnSend(){
        dialogwarning = new Dialog(SMSVerification.this);
        dialogwarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogwarning.setContentView(R.layout.dialog_openapponstore);
        dialogwarning.setCancelable(true);
        dialogwarning.setCanceledOnTouchOutside(false);
        dialogwarning.show();

        // The window is sized after show() to full width and content height. Its transparent
        // background lets the layout's own shape show.
        Window window = dialogwarning.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final  TextView tvDesc = (TextView) dialogwarning.findViewById(R.id.textview_desc);
        final  ProgressBar progressBar = (ProgressBar) dialogwarning.findViewById(R.id.progressbar_dd);
        Button cancel = (Button) dialogwarning.findViewById(R.id.button_cancel);
        tvDesc.setText("You have reached maximum number of attempts.Please come back tommorow and try again.");
        progressBar.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogwarning.dismiss();
            }
        });
    }

    /**
     * Sends only the device id and the stored phone. Response "1" marks the app installed, opens
     * MainActivity and finishes; "0" and other codes show different error toasts. The progress bar
     * and button are reset before any branching, on every response.
     */
    private void requestUpdatePhone() {
        pb_verify.setVisibility(View.VISIBLE);
        bt_verify.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(this));
        jsonObject.addProperty("phone", myPrefs.getUserMobilenumber());
        call_loginupdatephone = restInterface_loginupdatephone.loginupdatephone(jsonObject);
        call_loginupdatephone.enqueue(new retrofit.Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                pb_verify.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    if (responseCode.getResponseCode().equals("1")) {
                        myPrefs.setInstalledAppStatus(true);
                        Intent intent = new Intent(SMSVerification.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (responseCode.getResponseCode().equals("0")) {
                        Toast.makeText(SMSVerification.this, "Error! please try again later.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerification.this, "There is error! please try again later.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pb_verify.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(SMSVerification.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The counter is incremented before the request, so a send that later fails still counts
     * toward the limit. The stored code becomes otpvalue only when the server answers "1"; any
     * other answer or a failure clears it. Because both verification paths reject an empty stored
     * code, a failed send makes every entered code fail.
     */
    private void sendIt(String to, String message) {
        myPrefs.setNumberOfMsgSend(myPrefs.getNumberOfMsgSend()+1);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(this));
        jsonObject.addProperty("phone", to);
        jsonObject.addProperty("message", message);
        call = restSend.sendSms(jsonObject);
        call.enqueue(new retrofit.Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    System.out.println("smsend smsend smsend   " + response.body().getResponseCode());
                    if (response.body().getResponseCode().equals("1")) {
                        myPrefs.setOtp(otpvalue);
                    } else {
                        myPrefs.setOtp("");
                    }

                } else {
                    myPrefs.setOtp("");
                }
            }

            @Override
            public void onFailure(Throwable t) {

                myPrefs.setOtp("");

            }
        });
    }

    /**
     * Cancels any running timer first, so repeated sends never leave two timers updating the same
     * views. Runs 60 seconds with 1-second ticks.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, without zero padding: 59000 ms gives "0:59" and 5000 ms
                // gives "0:5".
                tv_timer.setText("0:" + String.valueOf(millisUntilFinished / 1000));
                // Fills as time passes: 59 seconds left gives 2, and 1 second left gives 60.
                progressBarTimer.setProgress(61 - (int) ((millisUntilFinished / 1000)));
                // About 15 seconds in, with 45 whole seconds left, the manual-entry and
                // change-number buttons appear.
                if (String.valueOf((millisUntilFinished / 1000)).equals("45")) {
                    bt_enterverificationcode.setVisibility(View.VISIBLE);
                    bt_changenumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, the screen switches from auto-detection to manual code
                // entry.
                tv_timer.setText("00:00");
                ll_verify.setVisibility(View.VISIBLE);
                ll_autoverify.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Does nothing when no view has focus, and is skipped entirely on API level 16.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    // Six random digits
    private String generateOTP() {
        return String.valueOf(generateRandom(6));
    }

    /**
     * The first digit is 1 to 9, so there is never a leading zero and the parsed value keeps
     * exactly length digits; length 6 gives a value from 100000 to 999999. Length 0 fails on the
     * first array write. Lengths above 18 can exceed the long range and make parseLong throw.
     */
    public static long generateRandom(int length) {
        Random random = new SecureRandom();
        char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    /**
     * AsyncTask that posts a form-encoded send request straight to an HTTP SMS endpoint. The
     * network work runs in doInBackground, and onPostExecute sets or clears the stored code on the
     * main thread.
     */
    private class SmsApi extends AsyncTask<String, String, String> {
        private String userName;
        private String hashkey;
        private String text;
        private String senderName;
        private String phoneNumbers;

        public SmsApi(String userName, String hashkey, String text, String senderName, String phoneNumbers) {
            this.userName = userName;
            this.hashkey = hashkey;
            this.text = text;
            this.senderName = senderName;
            this.phoneNumbers = phoneNumbers;
        }

        @Override
        protected String doInBackground(String... params) {
            String reply = "";
            try {
                String user = "username=" + this.userName;
                String hash = "&hash=" + this.hashkey;
                String message = "&message=" + this.text;
                String sender = "&sender=" + this.senderName;
                String numbers = "&numbers=" + this.phoneNumbers;

                HttpURLConnection conn = (HttpURLConnection) new URL("http://api.textlocal.in/send/?").openConnection();
                // Parameters are joined in this order; the leading "username=" has no ampersand
                // because it comes first.
                String data = user + hash + numbers + message + sender;
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Length", Integer.toString(data.length()));
                conn.getOutputStream().write(data.getBytes("UTF-8"));
                final BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                reader.close();

                reply = stringBuffer.toString();
                return reply;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves the reply empty, which onPostExecute treats as failure and
            // clears the stored code.
            return reply;
        }

        @Override
        protected void onPostExecute(String reply) {
            super.onPostExecute(reply);
            // Success is recognised by a plain substring match on the JSON text, not by parsing
            // the reply.
            if (reply.contains("\"status\":\"success\"")) {
                myPrefs.setOtp(otpvalue);
            } else {
                myPrefs.setOtp("");
            }
        }
    }


    /**
     * Inner, non-static class, so it can read loginfrom and call the outer activity's request
     * methods directly.
     */
    public class OTPListenerreceiver extends BroadcastReceiver {
        private MyPrefs myPrefs;
        RestInterface restInterface_verification;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                myPrefs = new MyPrefs(context);
                restInterface_verification = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
                try {
                    if (bundle != null) {
                        // Each PDU is decoded into its own message. A part only triggers
                        // verification if its sender contains "NLOGIN" and its body contains the
                        // non-empty stored code. A missing "pdus" extra throws inside the try, the
                        // empty catch drops it, and the broadcast is ignored.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        final SmsMessage[] msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            String msg_from = msgs[i].getOriginatingAddress();
                            String msgBody = msgs[i].getMessageBody();
                            if (msg_from.contains("NLOGIN")) {
                                if (!TextUtils.isEmpty(myPrefs.getOtp()) && msgBody.contains(myPrefs.getOtp())) {
                                    if (ConnectionCheck.isConnectionAvailable(context)) {
                                        // Uses the same routing as the manual verify button, so an
                                        // auto-read code and a typed code lead to the same server
                                        // call.
                                        if (loginfrom.equals("login")) {
                                            requestUpdatePhone();
                                        } else {
                                            requestForVerification();
                                        }
                                    } else {
                                        ConnectionCheck.alertDialog(context);
                                    }


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Formats with the device's default time zone and locale, zero-padded, on a 24-hour clock.
     */
    private void setlastNotificationTimeAdded(){
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = new Date();
        myPrefs.setLastnotificationAddedTime(dateFormat.format(date));
    }

}
