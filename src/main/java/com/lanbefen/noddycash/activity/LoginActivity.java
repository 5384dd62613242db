/*
 * Collects a mobile number and a policy checkbox, checks them, and posts the number with a device
 * id to a login endpoint. onClick runs the checks and the connectivity test before requestlogin
 * sends the call. The response opens either the main screen or SMS verification, then finishes
 * this one. The pending call is kept in a field so onDestroy can cancel it, and an animated image
 * shows while it runs.
 */
package com.lanbefen.noddycash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoAlredyRegister;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout tilmobilenumber;
    EditText etmobilenumber;
    CheckBox cb_login;
    Button bt_login;
    RestInterface restInterfaceLogin;
    ImageView iv_noddy;
    Call<PojoAlredyRegister> call;
    MyPrefs myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initViews();
        noddyanimation();
    }

    private void initViews() {
        myPrefs=new MyPrefs(this);
        restInterfaceLogin= ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        tilmobilenumber=(TextInputLayout)findViewById(R.id.mobileWrapperLogin);
        etmobilenumber=(EditText)findViewById(R.id.edittext_mobilenumberLogin);
        cb_login=(CheckBox)findViewById(R.id.checkbox_loginpolicy);
        bt_login=(Button)findViewById(R.id.button_login);
        bt_login.setOnClickListener(this);
    }

    private void noddyanimation() {

        // iv_noddy is assigned here and not in initViews, so requestlogin depends on onCreate
        // having run this method; a failed animation load is swallowed.
        iv_noddy=(ImageView)findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this)
                    .load(R.raw.noddysplashgifftransparent)
                    .into(imageViewTarget);
        }
        catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: blank field, fewer than 10 characters
        // (98765 gives the mobile number error), unchecked policy box, then no connection. The
        // length counts raw characters, including spaces that requestlogin later trims.
        if(TextUtils.isEmpty(etmobilenumber.getText()))
            tilmobilenumber.setError("This field should not be left blank.");

        else if(etmobilenumber.length()<10){
            tilmobilenumber.setError("Fill correct mobile number.");
        }
        else if(!cb_login.isChecked())
            Toast.makeText(this,"Accept the Noddy Cash Policy",Toast.LENGTH_SHORT).show();

        else if(ConnectionCheck.isConnectionAvailable(this))
            requestlogin();
        else
            ConnectionCheck.alertDialog(this);
    }

    private void requestlogin() {

        iv_noddy.setVisibility(View.VISIBLE);
        JsonObject jsonObject=new JsonObject();
        // The body has just two properties, deviceId from AppConstants.getImeiNum and the trimmed
        // phone number.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(this));
        jsonObject.addProperty("phone",etmobilenumber.getText().toString().trim());

        call= restInterfaceLogin.loginuser(jsonObject);
        call.enqueue(new Callback<PojoAlredyRegister>() {
            @Override
            public void onResponse(Response<PojoAlredyRegister> response, Retrofit retrofit) {
                if(response.isSuccess()){
                    iv_noddy.setVisibility(View.GONE);

                    PojoAlredyRegister pojo=response.body();
                    // Code 1 marks the app as installed in MyPrefs and opens the main screen; code
                    // 0 saves the number and opens SMS verification with key login; any other code
                    // stays here with a toast. Both success paths finish this activity, so Back
                    // does not return to it.
                    if(pojo.getResponseCode().equals("1")){
                        myPrefs.setInstalledAppStatus(true);
                        Intent intent= new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(pojo.getResponseCode().equals("0")){
                        myPrefs.setUserMobilenumber(etmobilenumber.getText().toString().trim());
                        Intent intent=new Intent(LoginActivity.this,SMSVerification.class);
                        intent.putExtra("key","login");
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(LoginActivity.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    iv_noddy.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            // A call cancelled when the screen is destroyed ends here too, and says nothing.
            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // Timeouts are found by searching the printed stack trace text for the exception's
                // name; other failures show the generic toast only while the activity is not
                // destroyed.
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(LoginActivity.this,"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
                else if(!isDestroyed()){
                    Toast.makeText(LoginActivity.this,"Error.Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The pending login call is not cancelled here, so a response that comes while the screen is
     * only stopped still starts the next screen; it is cancelled at destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call stays null until the first login attempt, hence the check.
        if(call!=null)
            call.cancel();
    }
}
