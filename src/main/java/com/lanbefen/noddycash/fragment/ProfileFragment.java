/*
 * Shows the user's profile as a card: the face lists the stored fields and the back is an edit
 * form, and FlipAnimation turns the card between them. When the view is created, the fragment
 * wires its views, starts the loading animation, fills email suggestions from device accounts and
 * requests the profile from the server. A successful reply is written to MyPrefs, and
 * updateprofileUi then redraws the face from MyPrefs alone. Edit copies MyPrefs into the form,
 * where country, state, city and operator are chosen from server lists shown in dialogs, with
 * countryid and stateid controlling which list may be fetched. Save validates the form, posts it
 * and, on success, stores the same values in MyPrefs and flips back; onStop cancels any pending
 * calls.
 */
package com.lanbefen.noddycash.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.renrania.Renrania;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoCityinfo;
import com.lanbefen.noddycash.Pojo.PojoCountryInfo;
import com.lanbefen.noddycash.Pojo.PojoOperator;
import com.lanbefen.noddycash.Pojo.PojoStateinfo;
import com.lanbefen.noddycash.Pojo.Pojoprofile;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterCity;
import com.lanbefen.noddycash.adapters.AdapterCountry;
import com.lanbefen.noddycash.adapters.AdapterOperator;
import com.lanbefen.noddycash.adapters.AdapterState;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.EmailValidatorUtil;
import com.lanbefen.noddycash.utils.FlipAnimation;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.UserAvatar;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as the single View.OnClickListener for the edit and save buttons and the five picker
 * fields, so onClick tells them apart by identity; the menu, text and editor listeners are
 * separate anonymous classes.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Read-only labels on the card face, filled by updateprofileUi either with a stored value or
     * with a placeholder word and an error icon.
     */
    private TextView nameTv, emailTv, mobileTv, dobTv, countryTv, stateTv, cityTv, operatorTv, genderTv;
    /**
     * Edit-form fields. The date, country, state, city and operator fields open a picker when
     * clicked and are filled from the picker's choice.
     */
    private EditText userName, userPhoneNum, userDob,userCountry,userState,userCity,userOperator;
    private AutoCompleteTextView userEmail;
    private TextInputLayout userNameTiL, userEmailTiL, userNumTiL, userDobTiL,userCountryTiL,userStateTiL,userCityTiL,userOperatorTiL;
    /**
     * Account names that match the email pattern, appended by getEmailAccounts and offered as
     * suggestions in userEmail.
     */
    private ArrayList<String> emails = new ArrayList<>();
    private RadioGroup genderGroup;
    private Button editProfileBt, saveProfileBt;
    private UserAvatar userAvatar;
    /**
     * rootLayout is the view the flip animation runs on; cardFace and cardBack are its two sides,
     * and flipCard reads cardFace's visibility to pick the direction.
     */
    private View rootLayout, cardFace, cardBack;
    private NoddyCash_Database noddyCashDatabase;
    /**
     * Loading indicator that each request shows before it is sent and hides in both callbacks.
     */
    ImageView iv_noddy;
    /**
     * Six services built the same way from ServiceGenerator with RestInterface.BASE_URL, one per
     * kind of call.
     */
    RestInterface restInterface_getprofileinfo,restInterface_updateprofile,restInterface_getcountry,restInterface_getstate
            ,restInterface_getcity,restInterface_getoperator;
    MyPrefs myPrefs;
    TextView rupeeAmount;
    /**
     * Menu items whose custom action views hold the wallet balance and the unread-notification
     * badge; they are looked up again each time the menu is prepared.
     */
    MenuItem item,item_notification;
    TextView notification;
    ArrayList<PojoCountryInfo> listCountryinfo;
    ArrayList<PojoStateinfo> listStateinfo;
    ArrayList<PojoCityinfo> listCityinfo;
    ArrayList<PojoOperator> listOperator;
    ArrayList<NotificationItem> listNotification;
    /**
     * The pending calls are kept in fields so that onStop can cancel them. A new request replaces
     * the field, so only the latest call of each kind is cancelled.
     */
    Call<Pojoprofile> call_getprofile,call_updateprofile;
    Call<List<PojoCountryInfo>> call_getcountry;
    Call<List<PojoStateinfo>> call_getstate;
    Call<List<PojoCityinfo>> call_getcity;
    Call<List<PojoOperator>> call_getoperator;

    /**
     * Indexed by the zero-based month from DatePicker, so month 0 gives "January" and month 11
     * gives "December".
     */
    String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October","November", "December"};
    /**
     * A value of 0 means nothing has been picked. The dialogs set these ids to the list position
     * plus one. A state can be fetched only when countryid is non-zero, and a city only when both
     * ids are non-zero.
     */
    int countryid=0,stateid=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be invoked.
        setHasOptionsMenu(true);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so menu_home is the only set shown
        // while this fragment is on screen.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads myPrefs, which initComponents assigns, and setActionText also uses
        // listNotification and noddyCashDatabase from there; all three stay null until the view
        // has been created.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Rebuilds both action views each time the menu is prepared. The badge shows the number of
     * unread rows returned by the database, or is hidden when there are none. Tapping either view
     * replaces mainContainer with the notification or the wallet screen.
     */
    private void setActionText(String balance, Menu mMenu) {

        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        // The list is replaced by a fresh result rather than merged, so the badge count matches
        // the database at this moment; for example, three unread rows show "3".
        listNotification.clear();
        listNotification=noddyCashDatabase.getUnreadmessages();
        if(listNotification.size()>0){
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));
            }
        }
        else {
            if (item_notification != null) {
                notification.setVisibility(View.GONE);
            }
        }
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden at once on tap; it is recomputed from the database the next
                // time the menu is prepared.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                // Uses replace with no back-stack entry added here, so the profile screen is
                // removed from mainContainer.
                ft.replace(R.id.mainContainer,new NotificationFragment(),"Notification");
                ft.commit();

            }
        });

        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer,new WalletFragment(),"Wallet");
                ft.commit();
            }
        });
        // The balance is shown after a rupee sign and a space; a stored balance of "250" appears
        // as "₹ 250".
        if (mMenu != null) {
            rupeeAmount.setText("₹ " + balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initComponents assigns myPrefs, the services and userEmail, and
        // noddyanimation assigns iv_noddy, which getProfileFromServer shows. Both therefore have
        // to run before the two calls that follow.
        initComponents(view);
        noddyanimation(view);
        getEmailAccounts();
        getProfileFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is reset and the host activity's floating button is
        // hidden again after returning from another screen.
        getActivity().setTitle("Profile");
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
    }

    /**
     * Keeps only the device accounts whose names match Patterns.EMAIL_ADDRESS, so an account named
     * with a plain username is skipped. The matches become the drop-down suggestions for
     * userEmail.
     */
    private void getEmailAccounts() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emails.add(account.name);
            }
        }
        // The array is sized from the list's length so toArray fills it in place.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                emails.toArray(new String[emails.toArray().length]));
        userEmail.setAdapter(adapter);
    }

    /**
     * Creates the helpers, the empty lists and the database, looks up every view, then attaches
     * the listeners. The error-enabled flags are set before any validation can call setError on
     * these layouts.
     */
    private void initComponents(View view) {
        myPrefs = new MyPrefs(getActivity());
        restInterface_getprofileinfo = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_updateprofile = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getcountry = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getstate = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getcity = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getoperator = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        // These lists start empty. Each request method clears and refills its own list, and the
        // matching dialog's adapter reads it.
        listCountryinfo = new ArrayList<>();
        listStateinfo = new ArrayList<>();
        listCityinfo = new ArrayList<>();
        listOperator = new ArrayList<>();
        listNotification = new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        rootLayout = view.findViewById(R.id.mainLayout);
        cardFace = view.findViewById(R.id.ll_profile);
        cardBack = view.findViewById(R.id.ll_edit_profile);
        userAvatar = (UserAvatar) view.findViewById(R.id.userPic);
        nameTv = (TextView) view.findViewById(R.id.userNameTv);
        emailTv = (TextView) view.findViewById(R.id.userEmailTv);
        mobileTv = (TextView) view.findViewById(R.id.userPhoneTv);
        dobTv = (TextView) view.findViewById(R.id.userDob);
        countryTv = (TextView) view.findViewById(R.id.userCountry);
        stateTv = (TextView) view.findViewById(R.id.userState);
        cityTv = (TextView) view.findViewById(R.id.userCity);
        operatorTv = (TextView) view.findViewById(R.id.userOperator);
        genderTv = (TextView) view.findViewById(R.id.userGender);
        userName = (EditText) view.findViewById(R.id.userNameP);
        userPhoneNum = (EditText) view.findViewById(R.id.userNumberP);
        userEmail = (AutoCompleteTextView) view.findViewById(R.id.userEmailP);
        userDob = (EditText) view.findViewById(R.id.userDobP);
        userCountry = (EditText) view.findViewById(R.id.userCountryP);
        userState = (EditText) view.findViewById(R.id.userStateP);
        userCity = (EditText) view.findViewById(R.id.userCityP);
        userOperator = (EditText) view.findViewById(R.id.userOperatorP);
        userNameTiL = (TextInputLayout) view.findViewById(R.id.userNameTilP);
        userEmailTiL = (TextInputLayout) view.findViewById(R.id.userEmailTilP);
        userNumTiL = (TextInputLayout) view.findViewById(R.id.userNumTilP);
        userDobTiL = (TextInputLayout) view.findViewById(R.id.userDobTilP);
        userCountryTiL = (TextInputLayout) view.findViewById(R.id.userCountryTilP);
        userStateTiL = (TextInputLayout) view.findViewById(R.id.userStateTilP);
        userCityTiL = (TextInputLayout) view.findViewById(R.id.userCityTilP);
        userOperatorTiL = (TextInputLayout) view.findViewById(R.id.userOperatorTilP);
        editProfileBt = (Button) view.findViewById(R.id.editProfileBt);
        saveProfileBt = (Button) view.findViewById(R.id.saveChangesBt);
        // Turning the error state on lets the TextInputLayouts show the messages that the watchers
        // and updateProfile set.
        userNameTiL.setErrorEnabled(true);
        userEmailTiL.setErrorEnabled(true);
        userNumTiL.setErrorEnabled(true);
        userDobTiL.setErrorEnabled(true);
        userCountryTiL.setErrorEnabled(true);
        userStateTiL.setErrorEnabled(true);
        userCityTiL.setErrorEnabled(true);
        userOperatorTiL.setErrorEnabled(true);
        genderGroup = (RadioGroup) view.findViewById(R.id.gRgP);
        // The text watchers are attached here, before setEditTextValues first fills the form.
        // Filling the fields therefore runs the watchers; a stored two-letter name, for example,
        // would show the length error as soon as Edit is pressed.
        setAllViewsMethods();
        editProfileBt.setOnClickListener(this);
        saveProfileBt.setOnClickListener(this);
        userDob.setOnClickListener(this);
        userCountry.setOnClickListener(this);
        userState.setOnClickListener(this);
        userCity.setOnClickListener(this);
        userOperator.setOnClickListener(this);
    }

    /**
     * Loads the raw GIF resource into iv_noddy through Glide. Any exception raised while starting
     * the load is swallowed, leaving the view without the animation.
     */
    private void noddyanimation(View view) {
        iv_noddy=(ImageView)view.findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        }
        catch (Exception e){

        }
    }
    /**
     * When a connection is available, posts the device id and shows the indicator until a callback
     * hides it. When offline, it shows the connection dialog and redraws the face from the values
     * already cached in MyPrefs.
     */
    private void getProfileFromServer() {
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            iv_noddy.setVisibility(View.VISIBLE);
            JsonObject jsonObject=new JsonObject();
            // The only key sent is deviceId, taken from AppConstants.getImeiNum; the server picks
            // the profile from it.
            jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
            call_getprofile=restInterface_getprofileinfo.getprofileinfo(jsonObject);
            call_getprofile.enqueue(new Callback<Pojoprofile>() {
                @Override
                public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
                    iv_noddy.setVisibility(View.GONE);
                    // isSuccess covers HTTP 2xx replies. Within those, only response code "1"
                    // updates MyPrefs and the screen; any other code leaves both as they were and
                    // shows no message.
                    if(response.isSuccess()){
                        Pojoprofile pojoprofile=response.body();
                        if(pojoprofile.getResponseCode().equals("1")){
                            myPrefs.setUserName(pojoprofile.getUserName());
                            myPrefs.setUserEmailid(pojoprofile.getEmail());
                            myPrefs.setUserMobilenumber(pojoprofile.getPhoneNo());
                            myPrefs.setUserDob(pojoprofile.getDob());
                            myPrefs.setUserCountry(pojoprofile.getCountry());
                            myPrefs.setUserState(pojoprofile.getState());
                            myPrefs.setUserCity(pojoprofile.getCity());
                            myPrefs.setUserOperator(pojoprofile.getOperator());
                            myPrefs.setUserGender(pojoprofile.getGender());
                            // The redraw reads everything back from MyPrefs, so it has to follow
                            // the setters above.
                            updateprofileUi();
                        }
                    }
                    else{
                        Toast.makeText(getActivity(), "There is some error.Please try again later", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    iv_noddy.setVisibility(View.GONE);
                    // The stack trace is turned into text and searched for SocketTimeoutException.
                    // Only a timeout produces a toast; any other failure just hides the indicator.
                    StringWriter sw = new StringWriter();
                    t.printStackTrace(new PrintWriter(sw));
                    if(sw.toString().contains("SocketTimeoutException")){
                        Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            ConnectionCheck.alertDialog(getActivity());
            updateprofileUi();
        }

    }
    /**
     * For each field, an empty string in MyPrefs shows a placeholder word with an error icon on
     * the right; otherwise the stored value is shown with only its left icon. Gender also picks
     * the avatar: "Male", in any case, gets the male image, and every other non-empty value is
     * shown as "Female".
     */
    private void updateprofileUi(){
        Drawable leftIcon,errorIcon;
        // A single error drawable is reused as the right-hand icon on every field that is still
        // empty.
        errorIcon=getContext().getResources().getDrawable(R.mipmap.ic_error);
        // With no gender stored, the error icon is set on genderTv, which has no left icon.
        if(myPrefs.getUserGender().equals("")){
            genderTv.setCompoundDrawablesWithIntrinsicBounds(null,null,errorIcon,null);
            genderTv.setText("Gender");
        }
        else {
            genderTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            if(myPrefs.getUserGender().equalsIgnoreCase("Male")){
                userAvatar.setImageResource(R.mipmap.ic_user_male_light);
                genderTv.setText("Male");
            }
            else {
                genderTv.setText("Female");
                userAvatar.setImageResource(R.mipmap.ic_user_female);
            }

        }
        if(myPrefs.getUserName().equals("")){
            nameTv.setText("Name");
        }
        else {
            nameTv.setText(myPrefs.getUserName());
        }
        if(myPrefs.getUserEmailid().equals("")){

            emailTv.setText("Email");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_email);
            emailTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);

        }
        else {

            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_email);
            emailTv.setText(myPrefs.getUserEmailid());
            emailTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserMobilenumber().equals("")){
            mobileTv.setText("Mobile");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_ph_num);
            mobileTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);

        }
        else {
            mobileTv.setText(myPrefs.getUserMobilenumber());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_ph_num);
            mobileTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserDob().equals("")){
            dobTv.setText("Dob");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_dob);
            dobTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);
        }
        else {
            dobTv.setText(myPrefs.getUserDob());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_dob);
            dobTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserCountry().equals("")){
            countryTv.setText("Country");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_country);
            countryTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);
        }
        else {
            countryTv.setText(myPrefs.getUserCountry());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_country);
            countryTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserState().equals("")){
            stateTv.setText("State");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_state);
            stateTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);
        }
        else {
            stateTv.setText(myPrefs.getUserState());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_state);
            stateTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserCity().equals("")){
            cityTv.setText("City");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_city);
            cityTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);
        }
        else {
            cityTv.setText(myPrefs.getUserCity());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_city);
            cityTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
        if(myPrefs.getUserOperator().equals("")){
            operatorTv.setText("Operator");
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_operator);
            operatorTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,errorIcon,null);
        }
        else {
            operatorTv.setText(myPrefs.getUserOperator());
            leftIcon=  getContext().getResources().getDrawable(R.mipmap.ic_operator);
            operatorTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon,null,null,null);
        }
    }
    /**
     * Creates a Renrania instance and calls triggerConversion with the activity. Its only caller
     * is the success path of requestUpdateprofile.
     */
    private void requestConversionMobiruk(){
        Renrania renrania=new Renrania();
        renrania.triggerConversion(getActivity());
    }
    /**
     * Attaches the keyboard handling and the live checks for name, email and phone. The checks
     * only set or clear the error shown under a field; the blocking validation is done in
     * updateProfile.
     */
    private void setAllViewsMethods() {
        userPhoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action, hides the soft keyboard and clears focus from the
                // three text fields. Any exception is swallowed, for example when getCurrentFocus
                // returns null because no view has focus. Returning false leaves the default
                // editor-action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        userPhoneNum.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        userEmail.clearFocus();
                        userName.clearFocus();
                        userPhoneNum.clearFocus();
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        userName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // One or two characters show the length error, and three or more clear it. An
                // empty field changes nothing, so an error already shown stays. For example, "Al"
                // shows the error and "Ali" removes it.
                if (userName.getText().length() > 0) {
                    if (userName.getText().length() < 3) {
                        userNameTiL.setError("Username must be at least 3 characters.");
                    }

                }
                if (userName.getText().length() > 2) {
                    userNameTiL.setError(null);
                }

            }
        });
        userEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only clears the error once the address is valid; the
                // invalid-address error itself is set in updateProfile.
                if (EmailValidatorUtil.validate(userEmail.getText().toString())) {
                    userEmailTiL.setError(null);
                }

            }
        });
        userPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One to nine characters show the error, and exactly ten clear it. More than ten
                // leaves the error as it was; coming from ten, that means no error is shown.
                if (userPhoneNum.getText().length() > 0) {
                    if (userPhoneNum.getText().length() < 10) {
                        userNumTiL.setError("Invalid mobile number");
                    }
                }
                if (userPhoneNum.getText().length() == 10) {
                    userNumTiL.setError(null);
                }

            }
        });
    }

    /**
     * Maps the checked radio button to "Male" or "Female". It returns null when neither is
     * checked, and updateProfile stops on that null.
     */
    private String getUserGender() {
        String gender = null;
        if (genderGroup.getCheckedRadioButtonId() == R.id.maleP) {
            gender = "Male";
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.femaleP) {
            gender = "Female";
        }
        return gender;
    }

    /**
     * With the face hidden (the edit side showing), the animation is reversed so that the same
     * call turns the card back to the face.
     */
    private void flipCard() {
        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);
    }

    @Override
    public void onClick(View v) {

        // The checks are independent ifs, but a click comes from one view only, so exactly one
        // branch runs.
        if(v==userDob){
           setUserDob();
        }
        if(v==userCountry){
            if(ConnectionCheck.isConnectionAvailable(getActivity())){
                requestCountry();
            }
            else {
                ConnectionCheck.alertDialog(getActivity());
            }
        }
        if(v==userState){
            // countryid changes only when a country is chosen in the dialog. A country that was
            // merely filled in from MyPrefs therefore still has to be picked again before states
            // can be listed.
            if(countryid!=0){
                if(ConnectionCheck.isConnectionAvailable(getActivity())){
                    requestState();
                }
                else {
                    ConnectionCheck.alertDialog(getActivity());
                }
            }
            else {
                Toast.makeText(getActivity(),"Select Country",Toast.LENGTH_SHORT).show();
            }

        }
        if(v==userCity){
            if(countryid==0){
                Toast.makeText(getActivity(),"Select Country",Toast.LENGTH_SHORT).show();
            }
            else {
                // A city list needs a state id, and stateid is reset to 0 whenever a new country
                // is chosen, so the state has to be picked again after the country changes.
                if(stateid==0){
                    Toast.makeText(getActivity(),"Select State",Toast.LENGTH_SHORT).show();
                }
                else {
                    if(ConnectionCheck.isConnectionAvailable(getActivity())){
                        requestCity();
                    }
                    else {
                        ConnectionCheck.alertDialog(getActivity());
                    }
                }
            }

        }
        if(v==userOperator){
            if(ConnectionCheck.isConnectionAvailable(getActivity())){
                requestOperator();
            }
            else {
            ConnectionCheck.alertDialog(getActivity());
            }
        }
        // Flips to the edit side, then fills the form, which also runs the text watchers on the
        // stored values.
        if(v==editProfileBt){
        flipCard();
        setEditTextValues();
        }
        if(v==saveProfileBt){
            updateProfile();
        }
    }

    /**
     * Name, email and mobile are shown for input only while their stored value is empty. The
     * hidden fields are still filled below, so updateProfile's checks pass on them and their
     * stored values are sent back unchanged. The layouts of the other fields are not touched here.
     */
    private void setEditTextValues() {
        if (myPrefs.getUserName().equals("")) {
            userNameTiL.setVisibility(View.VISIBLE);
        } else {
            userNameTiL.setVisibility(View.GONE);
        }
        if (myPrefs.getUserEmailid().equals("")) {
            userEmailTiL.setVisibility(View.VISIBLE);
        } else {
            userEmailTiL.setVisibility(View.GONE);
        }
        if (myPrefs.getUserMobilenumber().equals("")) {
            userNumTiL.setVisibility(View.VISIBLE);
        } else {
            userNumTiL.setVisibility(View.GONE);
        }
        userName.setText(myPrefs.getUserName());
        userEmail.setText(myPrefs.getUserEmailid());
        userPhoneNum.setText(myPrefs.getUserMobilenumber());
        userDob.setText(myPrefs.getUserDob());
        userCountry.setText(myPrefs.getUserCountry());
        userState.setText(myPrefs.getUserState());
        userCity.setText(myPrefs.getUserCity());
        userOperator.setText(myPrefs.getUserOperator());
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, setting that field's
     * error and showing a toast. A name of "Al", for example, stops at the second check whatever
     * the other fields hold. When every field passes and the device is online, it disables Save
     * and shows the indicator before sending, and the callbacks undo both.
     */
    private void updateProfile() {
        if (TextUtils.isEmpty(userName.getText())) {
            userNameTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter user name.", Toast.LENGTH_SHORT).show();
        } else if (userName.getText().length() < 3) {
            userNameTiL.setError("Username must be at least 3 characters.");
            Toast.makeText(getActivity(), "Username must be at least 3 characters.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEmail.getText())) {
            userEmailTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter Email.", Toast.LENGTH_SHORT).show();
        } else if (!EmailValidatorUtil.validate(userEmail.getText().toString())) {
            userEmailTiL.setError("Fill correct Email address.");
            Toast.makeText(getActivity(), "Fill correct Email address.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userPhoneNum.getText())) {
            userNumTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your mobile number.", Toast.LENGTH_SHORT).show();
        } else if (userPhoneNum.length() < 10) {
            userNumTiL.setError("Fill correct mobile number.");
            Toast.makeText(getActivity(), "Fill correct mobile number.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(userDob.getText())) {
            userDobTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your Date of Birth.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(userCountry.getText())) {
            userCountryTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your Country.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(userState.getText())) {
            userStateTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your State.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(userCity.getText())) {
            userCityTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your City.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(userOperator.getText())) {
            userOperatorTiL.setError("This field should not be left blank.");
            Toast.makeText(getActivity(), "Enter your Operator.", Toast.LENGTH_SHORT).show();
        }

        else if (getUserGender() ==  null) {
            Toast.makeText(getActivity(), "First select your gender!", Toast.LENGTH_LONG).show();
        } else {
            if(ConnectionCheck.isConnectionAvailable(getActivity())){
                saveProfileBt.setEnabled(false);
                iv_noddy.setVisibility(View.VISIBLE);
                requestUpdateprofile();
            }
            else {
                ConnectionCheck.alertDialog(getActivity());
            }

        }
    }
    /**
     * Clears the list before sending, so repeated taps do not append a second copy of the
     * countries. On success, it adds the reply and opens the country dialog over that list.
     */
    private void requestCountry(){
        iv_noddy.setVisibility(View.VISIBLE);
        listCountryinfo.clear();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        call_getcountry=restInterface_getcountry.getcountry(jsonObject);
        call_getcountry.enqueue(new Callback<List<PojoCountryInfo>>() {
            @Override
            public void onResponse(Response<List<PojoCountryInfo>> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()){
                    List<PojoCountryInfo> list=response.body();
                    // The dialog's positions follow the order of this list, and that order later
                    // becomes countryid.
                    listCountryinfo.addAll(list);
                    setvalueDialogCountry("Select Country","country");
                }
                else {
                    Toast.makeText(getActivity(),"Error.Please try again.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends countryid as a string along with the device id. The dialog that opens on success sets
     * stateid.
     */
    private void requestState(){
        iv_noddy.setVisibility(View.VISIBLE);
        listStateinfo.clear();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("countryId",String.valueOf(countryid));
        call_getstate=restInterface_getstate.getstate(jsonObject);
        call_getstate.enqueue(new Callback<List<PojoStateinfo>>() {
            @Override
            public void onResponse(Response<List<PojoStateinfo>> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()){
                    List<PojoStateinfo> list=response.body();
                    listStateinfo.addAll(list);
                    setvalueDialogState("Select State","state");
                }
                else {
                    Toast.makeText(getActivity(),"Error.Please try again.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends stateid as a string. The city dialog sets only the city text and keeps no id.
     */
    private void requestCity(){
        iv_noddy.setVisibility(View.VISIBLE);
        listCityinfo.clear();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("stateId",String.valueOf(stateid));
        call_getcity=restInterface_getcity.getCity(jsonObject);
        call_getcity.enqueue(new Callback<List<PojoCityinfo>>() {
            @Override
            public void onResponse(Response<List<PojoCityinfo>> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()){
                  List<PojoCityinfo> list=response.body();
                   listCityinfo.addAll(list);
                    setvalueDialogCity("Select City","city");
                }
                else {
                    Toast.makeText(getActivity(),"Error.Please try again.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The operator list depends on no earlier choice, so it can be fetched at any time while
     * online.
     */
    private void requestOperator(){
        iv_noddy.setVisibility(View.VISIBLE);
        listOperator.clear();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        call_getoperator=restInterface_getoperator.getOperator(jsonObject);
        call_getoperator.enqueue(new Callback<List<PojoOperator>>() {
            @Override
            public void onResponse(Response<List<PojoOperator>> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()){
                    List<PojoOperator> list=response.body();
                    listOperator.addAll(list);
                    setvalueDialogOperator("Select Operator","operator");
                }
                else {
                    Toast.makeText(getActivity(),"Error.Please try again.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends every form value along with the gender from the radio group. On response code "1", it
     * stores the form values, not the reply's, in MyPrefs, calls requestConversionMobiruk, flips
     * back to the face and redraws it from MyPrefs.
     */
    private void requestUpdateprofile(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("Name",userName.getText().toString());
        jsonObject.addProperty("Email",userEmail.getText().toString());
        jsonObject.addProperty("PhoneNo",userPhoneNum.getText().toString());
        jsonObject.addProperty("Dob",userDob.getText().toString());
        jsonObject.addProperty("Gender",getUserGender());
        jsonObject.addProperty("Country",userCountry.getText().toString());
        jsonObject.addProperty("State",userState.getText().toString());
        jsonObject.addProperty("City",userCity.getText().toString());
        jsonObject.addProperty("Operator",userOperator.getText().toString());
        call_updateprofile=restInterface_updateprofile.updateprofile(jsonObject);
        call_updateprofile.enqueue(new Callback<Pojoprofile>() {
            @Override
            public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
                // Save is re-enabled and the indicator hidden before any check, so a non-2xx reply
                // or any failure still restores the button.
                saveProfileBt.setEnabled(true);
                iv_noddy.setVisibility(View.GONE);
                if(response.isSuccess()){
                    Pojoprofile pojoprofile=response.body();
                    if(pojoprofile.getResponseCode().equals("1")){
                        // These values are read from the form while the callback runs, so any edit
                        // made after pressing Save is what gets stored.
                        myPrefs.setUserName(userName.getText().toString());
                        myPrefs.setUserEmailid(userEmail.getText().toString());
                        myPrefs.setUserMobilenumber(userPhoneNum.getText().toString());
                        myPrefs.setUserDob(userDob.getText().toString());
                        myPrefs.setUserCountry(userCountry.getText().toString());
                        myPrefs.setUserState(userState.getText().toString());
                        myPrefs.setUserCity(userCity.getText().toString());
                        myPrefs.setUserOperator(userOperator.getText().toString());
                        myPrefs.setUserGender(getUserGender());
                        requestConversionMobiruk();
                        flipCard();
                        updateprofileUi();
                    }
                    else {
                        Toast.makeText(getActivity(),"Error.Please try again",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                saveProfileBt.setEnabled(true);
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens a date picker that starts at, and cannot go past, the date eighteen years before
     * today. The choice is written as day, month name and year; for example, day 5, month 2, year
     * 2000 becomes "5 March 2000".
     */
    private void setUserDob() {

        Date today = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(today);
        // latest selectable date: 18 years before today
        calender.add(Calendar.YEAR, -18);

        // maxDate is in epoch milliseconds because setMaxDate expects that unit; the year, month
        // and day below are the picker's starting date.
        long maxDate = calender.getTime().getTime();
        int mYear = calender.get(Calendar.YEAR);
        int mMonth = calender.get(Calendar.MONTH);
        int mDay = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                userDob.setText(dayOfMonth + " " + months[monthOfYear] + " " + year);

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();
    }

    /**
     * Shows the fetched countries in a themed list dialog. Choosing a country clears the state and
     * city text, their lists and both ids, then sets the country name and sets countryid to the
     * row position plus one, so the first row gives 1.
     */
    private void setvalueDialogCountry(String tittle , final String fromWhich){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme)
                .setTitle(tittle)
                .setAdapter(new AdapterCountry(getActivity(), listCountryinfo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listStateinfo.clear();
                        listCityinfo.clear();
                        // Both ids are reset before countryid is set again, so a state picked
                        // under the previous country cannot be used for fetching cities.
                        countryid=0;
                        stateid=0;
                        userState.setText("");
                        userCity.setText("");
                        userCountry.setText(listCountryinfo.get(which).getCountryName());
                        countryid= which+1;
                    }
                });
        Dialog dialog=builder.create();
        // On KitKat and earlier, the dialog window gets a transparent background; newer versions
        // keep the theme's background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Choosing a row sets the state name and clears the city. stateid becomes the row position
     * plus one, so the third row gives 3. This happens when fromWhich matches "state", the value
     * requestState passes.
     */
    private void setvalueDialogState(String tittle , final String fromWhich){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme)
                .setTitle(tittle)
                .setAdapter(new AdapterState(getActivity(), listStateinfo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(fromWhich=="state"){
                            userState.setText(listStateinfo.get(which).getStateName());
                            // A city picked for the state before belongs to that state only.
                            userCity.setText("");
                            stateid= which+1;
                        }

                    }
                });
        Dialog dialog=builder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
    /**
     * Sets only the city name from the chosen row; no city id is kept.
     */
    private void setvalueDialogCity(String tittle , final String fromWhich){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme)
                .setTitle(tittle)
                .setAdapter(new AdapterCity(getActivity(), listCityinfo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userCity.setText(listCityinfo.get(which).getCityName());
                    }
                });
        Dialog dialog=builder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
    /**
     * Sets only the operator name from the chosen row; no operator id is kept.
     */
    private void setvalueDialogOperator(String tittle , final String fromWhich){
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme)
                .setTitle(tittle)
                .setAdapter(new AdapterOperator(getActivity(), listOperator), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userOperator.setText(listOperator.get(which).getOperatorName());
                    }
                });
        Dialog dialog=builder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels each pending call and clears its field, so a later stop skips calls that were
     * already cancelled and a new request starts from an empty field.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(call_getprofile!=null){
            call_getprofile.cancel();
            call_getprofile=null;
        }
        if(call_updateprofile!=null){
            call_updateprofile.cancel();
            call_updateprofile=null;
        }
        if(call_getcountry!=null){
            call_getcountry.cancel();
            call_getcountry=null;
        }
        if(call_getstate!=null){
            call_getstate.cancel();
            call_getstate=null;
        }
        if(call_getcity!=null){
            call_getcity.cancel();
            call_getcity=null;
        }
        if(call_getoperator!=null){
            call_getoperator.cancel();
            call_getoperator=null;
        }
    }
}
