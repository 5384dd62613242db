/*
 * Runs a sign-up form that refills itself from MyPrefs, checks the input on each button tap and
 * writes the values back only when every check passes. onCreate binds the views and restores
 * earlier input. onClick clears old errors, trims the fields and tests them in sequence.
 * getUserGender turns the checked radio button into "Male", "Female" or null, the same strings
 * onCreate compares when refilling the form.
 */
package com.lanbefen.noddycash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.utils.EmailValidatorUtil;
import com.lanbefen.noddycash.utils.MyPrefs;

/**
 * Collects the sign-up details that SMSVerification sends once the number is verified, stores
 * them in MyPrefs and moves on to SMSVerification with key "register".
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The source sent as "registerSource" for accounts made with this form (the Facebook and
     * Google image ids stay empty).
     */
    private static final String REGISTER_SOURCE = "app";

    TextInputLayout til_name, til_email, til_mobilenumber;
    EditText et_name, et_email, et_mobilenumber, et_referral;
    RadioGroup rg_gender;
    Button bt_register;
    /**
     * Created first in onCreate, since the refill below reads from it.
     */
    MyPrefs myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        myPrefs = new MyPrefs(this);
        til_name = (TextInputLayout) findViewById(R.id.nameWrapperRegister);
        til_email = (TextInputLayout) findViewById(R.id.emailWrapperRegister);
        til_mobilenumber = (TextInputLayout) findViewById(R.id.mobileWrapperRegister);
        et_name = (EditText) findViewById(R.id.edittext_nameRegister);
        et_email = (EditText) findViewById(R.id.edittext_emailRegister);
        et_mobilenumber = (EditText) findViewById(R.id.edittext_mobilenumberRegister);
        et_referral = (EditText) findViewById(R.id.edittext_referralRegister);
        rg_gender = (RadioGroup) findViewById(R.id.radiogroup_genderRegister);
        bt_register = (Button) findViewById(R.id.button_register);
        bt_register.setOnClickListener(this);

        // Coming back through "change number", the details typed before are shown again.
        et_name.setText(myPrefs.getUserName());
        et_email.setText(myPrefs.getUserEmailid());
        et_mobilenumber.setText(myPrefs.getUserMobilenumber());
        // equals is called on the stored value, so this needs getUserGender to return a non-null
        // string; any value other than these two leaves both buttons unchecked.
        if (myPrefs.getUserGender().equals("Male")) {
            rg_gender.check(R.id.radio_maleRegister);
        } else if (myPrefs.getUserGender().equals("Female")) {
            rg_gender.check(R.id.radio_femaleRegister);
        }
        // With the "not" marker stored, the referral box stays empty instead of showing that word.
        if (!myPrefs.getRefferedBy().equals("not")) {
            et_referral.setText(myPrefs.getRefferedBy());
        }
    }

    /**
     * Checks run in order and only the first failing one reports, as on the login and profile
     * screens.
     */
    @Override
    public void onClick(View v) {
        // Errors from an earlier tap are cleared first, so only the current first failure is
        // shown.
        til_name.setError(null);
        til_email.setError(null);
        til_mobilenumber.setError(null);
        // Trimmed values are both checked and saved, so "  Ann " passes as 3 characters and is
        // stored as "Ann".
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobilenumber = et_mobilenumber.getText().toString().trim();
        String referral = et_referral.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            til_name.setError("This field should not be left blank.");
        } else if (name.length() < 3) {
            til_name.setError("Username must be at least 3 characters.");
        } else if (TextUtils.isEmpty(email)) {
            til_email.setError("This field should not be left blank.");
        } else if (!EmailValidatorUtil.validate(email)) {
            til_email.setError("Fill correct Email address.");
        } else if (TextUtils.isEmpty(mobilenumber)) {
            til_mobilenumber.setError("This field should not be left blank.");
        } else if (mobilenumber.length() < 10) {
            til_mobilenumber.setError("Fill correct mobile number.");
        } else if (getUserGender() == null) {
            Toast.makeText(this, "First select your gender!", Toast.LENGTH_SHORT).show();
        } else {
            // Nothing is written until all checks pass, so a failed tap leaves the stored details
            // unchanged.
            myPrefs.setUserName(name);
            myPrefs.setUserEmailid(email);
            myPrefs.setUserGender(getUserGender());
            myPrefs.setUserMobilenumber(mobilenumber);
            // "not" is what MyPrefs reads when no referrer was given.
            myPrefs.setRefferedBy(TextUtils.isEmpty(referral) ? "not" : referral);
            myPrefs.setRegisteredFrom(REGISTER_SOURCE);
            // Writing empty ids overwrites any image ids stored earlier for this account.
            myPrefs.setFbprofilepicid("");
            myPrefs.setGoogleProfilePicUrl("");
            myPrefs.setIsRegistered(true);

            Intent intent = new Intent(RegistrationActivity.this, SMSVerification.class);
            intent.putExtra("key", "register");
            startActivity(intent);
            // Finishing removes this form from the stack, so Back from SMSVerification does not
            // return to it; reopening it creates a new instance that refills from MyPrefs.
            finish();
        }
    }

    /**
     * Returns null when no gender is checked.
     */
    private String getUserGender() {
        // With nothing checked, getCheckedRadioButtonId returns -1, which matches neither id and
        // falls through to null.
        if (rg_gender.getCheckedRadioButtonId() == R.id.radio_maleRegister) {
            return "Male";
        } else if (rg_gender.getCheckedRadioButtonId() == R.id.radio_femaleRegister) {
            return "Female";
        }
        return null;
    }
}
