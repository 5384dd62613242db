/*
 * Shows a screen where the user moves wallet balance, 50 or 100 rupees, to a wallet tied to a
 * mobile number. When the view is created, it sets up the views and preference storage, fetches
 * the balance from the server, saves it in MyPrefs and chooses one of three panels: the form, a
 * not-enough-balance notice, or a success message. Submitting the form checks the input and the
 * stored profile flag, asks for confirmation, then posts the transfer and maps the server's
 * response code to a panel, a dialog or a toast. The options menu shows the stored balance and an
 * unread-notification count, and three share buttons send a referral message.
 */
package com.lanbefen.noddycash.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoOperator;
import com.lanbefen.noddycash.Pojo.PojoWalletinfo;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.fragment.NotificationFragment;
import com.lanbefen.noddycash.fragment.ProfileFragment;
import com.lanbefen.noddycash.fragment.WalletFragment;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Listens for clicks on the submit button and the three share icons through one onClick, which
 * tells them apart by comparing the clicked view against the stored references.
 */
public class PaytmTransferFragment extends Fragment implements View.OnClickListener
{
    /**
     * The form panel, the not-enough-balance panel and the success panel; updateUI and the success
     * handler each leave exactly one of the three visible.
     */
    private ScrollView llRedeem;
    private LinearLayout notEnoughBalance;
    private LinearLayout successfullrecharge;
    /**
     * Header balance text, found in setActionText; network callbacks only write to it once the
     * menu item exists.
     */
    private TextView rupeeAmount;
    FloatingActionButton fab;
    /**
     * Three separate service instances, all built the same way against the same base URL, one per
     * request type.
     */
    RestInterface restInterface_getoperator, restInterface_walletBallance,restInterface_redeemrequest;
    String currentdatetimeString;
    private MyPrefs myPrefs;
    ArrayList<PojoOperator> listOperator;
    private RadioGroup radioGroupAmount;
    private RadioButton radio50, radio100;
    private EditText redeemNumber;
    private Button redeemButton;
    ImageView iv_noddy;
    private ImageView iv_shareapps,iv_whatsapp,iv_facebook;
    /**
     * The pending calls are kept as fields so onStop can cancel any that are still running.
     */
    Call<List<PojoOperator>> callOparator;
    Call<ResponseCode> callRedeemrequest;
    private TextView selectAmount,tv_requestconfirm;
    SimpleDateFormat format;
    Call<PojoWalletinfo> callWalletBallance;
    private NoddyCash_Database noddyCashDatabase;
    private AppBarLayout appBarLayout;

    /**
     * Set in setActionText; while item is still null no menu has been prepared yet, and the
     * callbacks skip updating the header.
     */
    MenuItem item, item_notification;
    TextView notification;
    ArrayList<NotificationItem> listNotification;
    ArrayList<String> numbers, time;
    Dialog dialog,dialogWarning;

    /**
     * Calls setHasOptionsMenu(true) so that onCreateOptionsMenu and onPrepareOptionsMenu are
     * called for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items other screens may have added, so only the home menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Runs each time the menu is prepared, so the badge and balance are read again from the
        // database and preferences.
        setActionText(myPrefs.getWalletBalance(),menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Binds both action views of the menu: it counts unread messages from the database for the
     * badge, and it shows the stored balance with a rupee sign. For example, three unread rows
     * make the badge visible with the text "3", and zero rows hide it.
     */
    private void setActionText(String balance,Menu mMenu) {

        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        listNotification.clear();
        // Replaces the list with the database result, so the badge count is the number of unread
        // rows returned.
        listNotification = noddyCashDatabase.getUnreadmessages();
        if (listNotification.size() > 0 ) {
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));
            }
        } else {
            if (item_notification != null)
            notification.setVisibility(View.GONE);
        }

        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hides the badge at once on tap, then swaps the main container to the
                // notification screen.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });

        // Keeps the wallet item in the field so the network callbacks can tell whether the header
        // text view exists.
        item = mMenu.findItem(R.id.wallet_balance);
        View v_wallet = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v_wallet.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v_wallet.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });

        if (mMenu != null) {
            rupeeAmount.setText("\u20B9 " + balance);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.panimationstyle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initComponents creates myPrefs and the service instances, and
        // noddyanimation sets iv_noddy. requestForWalletBalance needs all of these.
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        noddyanimation(view);

        // The balance is fetched only when a connection is present; otherwise the helper shows its
        // alert and the panels stay as updateUI set them from the stored balance.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForWalletBalance();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Paytm Transfer");
    }

    /**
     * Finds the views, creates the helpers and wires up the listeners, then calls updateUI so the
     * panels match the balance already stored before any network reply arrives.
     */
    private void initComponents(View view) {

        myPrefs=new MyPrefs(getActivity());
        listOperator=new ArrayList<>();
        numbers = new ArrayList<>();
        time = new ArrayList<>();
        format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        listNotification = new ArrayList<>();
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        // The floating button belongs to the host activity's layout, not this fragment's view;
        // updateUI hides it.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);

        restInterface_walletBallance = ServiceGenerator.createService(
                RestInterface.class, RestInterface.BASE_URL);

        restInterface_getoperator = ServiceGenerator.createService(
                RestInterface.class, RestInterface.BASE_URL);

        restInterface_redeemrequest = ServiceGenerator.createService(
                RestInterface.class, RestInterface.BASE_URL);

        llRedeem = (ScrollView) view.findViewById(R.id.ll_redeem);
        notEnoughBalance = (LinearLayout) view.findViewById(R.id.notEnoughBalance);
        successfullrecharge = (LinearLayout) view.findViewById(R.id.linearlayout_successfullrecharge);
        radioGroupAmount = (RadioGroup) view.findViewById(R.id.radioGroup_amount);
        radio50 = (RadioButton) view.findViewById(R.id.radiofifty);
        radio100 = (RadioButton) view.findViewById(R.id.radiohundred);
        redeemNumber = (EditText) view.findViewById(R.id.redeemMobileNum);
        redeemButton = (Button) view.findViewById(R.id.redeemButton);
        selectAmount = (TextView) view.findViewById(R.id.select_ammount);
        tv_requestconfirm = (TextView) view.findViewById(R.id.textview_paytmrequest);

        iv_facebook = (ImageView)view.findViewById(R.id.facebook);
        iv_whatsapp = (ImageView)view.findViewById(R.id.whatsapp);
        iv_shareapps = (ImageView)view.findViewById(R.id.shareapps);

        radioGroupAmount.setOnCheckedChangeListener(radioGroupCheckedListnerAmount);
        // Leaves the number field editable with black text whatever its state in the layout.
        redeemNumber.setEnabled(true);
        redeemNumber.setTextColor(Color.BLACK);

        redeemButton.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_whatsapp.setOnClickListener(this);
        iv_shareapps.setOnClickListener(this);

        updateUI(myPrefs.getWalletBalance());

    }

    /**
     * Loads a raw animated resource into the progress image through a Glide drawable target. Any
     * exception is caught here, so a load problem does not stop the view setup.
     */
    private void noddyanimation(View view) {
        iv_noddy = (ImageView)view.findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        }
        catch (Exception e){}
    }

    /**
     * Sends the device id and stored unique id, showing the progress image until a reply or
     * failure arrives.
     */
    private void requestForWalletBalance() {
        iv_noddy.setVisibility(View.VISIBLE);
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());


        callWalletBallance = restInterface_walletBallance.getwalletinfo(jsonObject);
        callWalletBallance.enqueue(new Callback<PojoWalletinfo>() {
            @Override
            public void onResponse(Response<PojoWalletinfo> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoWalletinfo pojo = response.body();
                    // Code "1" means success. The remaining money becomes the stored balance, the
                    // header is refreshed if present, the verification flag is stored, the panels
                    // are reselected and the server's datetime is kept in currentdatetimeString.
                    if (pojo.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());

                        if (item != null)
                            rupeeAmount.setText("\u20B9 " + (myPrefs.getWalletBalance()));

                        myPrefs.setCompleteProfileVerification(pojo.getVerify());
                        updateUI(myPrefs.getWalletBalance());
                        currentdatetimeString = pojo.getDatetimee();
                    } else {
                        // For any other code the verification flag is still stored, so a later
                        // submit sees the latest profile state.
                        myPrefs.setCompleteProfileVerification(pojo.getVerify());
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                t.printStackTrace(printWriter);
                // Only timeouts are reported to the user
                if (writer.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Chooses the visible panel from the balance stored in preferences, using 50 as the threshold
     * because that is the smallest amount the form offers. For example, a stored "49.5" parses to
     * 49.5, which is below 50, so the not-enough panel shows, while "50.0" shows the form.
     */
    private void updateUI(String walletBalance) {

        fab.setVisibility(View.GONE);
        if (Float.parseFloat(myPrefs.getWalletBalance()) < 50.0f) {

            llRedeem.setVisibility(View.GONE);
            successfullrecharge.setVisibility(View.GONE);
            notEnoughBalance.setVisibility(View.VISIBLE);

        } else {

            successfullrecharge.setVisibility(View.GONE);
            notEnoughBalance.setVisibility(View.GONE);
            llRedeem.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {

        // Submitting needs a live connection; without one only the connection alert is shown and
        // nothing is checked.
        if (v == redeemButton) {
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                verifyBeforeRecharge();
            } else {
                ConnectionCheck.alertDialog(getActivity());
            }

        }

        // The messaging and social options share only if the target package is found by
        // appInstalledOrNot. The generic share option opens a chooser with no package check.
        if (v == iv_whatsapp) {
            if (appInstalledOrNot("com.whatsapp"))
                onClickWhatsApp("Free Mobile Recharge from Noddy Cash.Try Noddy Cash and Get free recharge everyday.Download and Get \u20B9 "+myPrefs.getRefreeAmount()+" as a joining bonus.To get bonus use my Referral Code "+myPrefs.getMyReferenceCode()+".Install now  http://share.example/download/");
            else
                Toast.makeText(getActivity(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
        }
        if (v == iv_facebook) {
            if (appInstalledOrNot("com.facebook.katana"))
                onClickFacebook("Free Mobile Recharge from Noddy Cash.Try Noddy Cash and Get free recharge everyday.Download and Get \u20B9 "+myPrefs.getRefreeAmount()+" as a joining bonus.To get bonus use my Referral Code "+myPrefs.getMyReferenceCode()+".Install now  http://share.example/download/");
            else
                Toast.makeText(getActivity(), "Facebook not installed", Toast.LENGTH_SHORT).show();
        }
        if (v == iv_shareapps) {
            shareTextUrl("Free Mobile Recharge from Noddy Cash.Try Noddy Cash and Get free recharge everyday.Download and Get \u20B9 "+myPrefs.getRefreeAmount()+" as a joining bonus.To get bonus use my Referral Code "+myPrefs.getMyReferenceCode()+".Install now  http://share.example/download/");
        }
    }

    /**
     * The number must be non-empty and at least 10 characters, measured before trimming, and an
     * amount must have been picked. That amount must not be above the stored balance, and the
     * profile flag must be "1". For example, amount "100" with balance "80.0" gives 100 > 80, so
     * only the balance toast is shown.
     */
    private void verifyBeforeRecharge() {

        if (!redeemNumber.getText().toString().equals("") && redeemNumber.getText().toString().length() >= 10
                && !selectAmount.getText().toString().trim().contains("Select Amount")) {
            if (Float.parseFloat(selectAmount.getText().toString().trim()) > Float.parseFloat(myPrefs.getWalletBalance()))
                Toast.makeText(getActivity(), "You don't have enough balance.", Toast.LENGTH_LONG).show();
            else if (myPrefs.getCompleteProfileVerification() != null) {
                if (myPrefs.getCompleteProfileVerification().equals("1")) {
                    // The amount text is parsed as an integer; the radio listener only ever writes
                    // "50" or "100".
                    verifyPopUp(redeemNumber.getText().toString().trim(),Integer.parseInt(selectAmount.getText().toString().trim()));
                } else {
                    completeProfileDialog();
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please fill details correctly", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * amount is the chosen amount in rupees, shown in the message and passed on as a string for
     * the request.
     */
    private void verifyPopUp(final String num, final int amount) {
        // Builds a two-button dialog that repeats the number and amount before anything is sent.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.KamalDialogTheme);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder
                .setMessage("Please ensure that below mobile number is registered with Paytm wallet. As money will not be refunded." + "\nMobile Number: " + num+"\nAmount: "+amount)
                .setCancelable(true)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Only Confirm sends the request. Change just cancels the dialog, leaving
                        // the form filled in so it can be edited.
                        requestForRecharge(num,String.valueOf(amount));
                    }
                })
                .setNegativeButton("Change", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // On KitKat and lower the dialog window gets a transparent background; newer versions keep
        // the theme's window.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }

    /**
     * Explains that the profile must be completed first; Ok replaces the main container with the
     * profile screen. It is also shown when the transfer reply returns code "5".
     */
    private void completeProfileDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.KamalDialogTheme);
        builder.setTitle("Noddy Cash");
        builder.setMessage("Please update your profile. Once you update your profile, you will be allowed to proceed further to transfer to Paytm Wallet.");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new ProfileFragment(), "Profile");
                ft.commit();
            }
        });

        AlertDialog alertDialog = builder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    private void requestForRecharge(final String num,final String amount) {
        // The value sent as "Number" is derived from the amount by AppConstants.trimAmount;
        // "amount" itself stays the plain value ("50" or "100") and is reused below for the local
        // balance deduction and the confirmation text.
        String requestAmount = AppConstants.trimAmount(amount);
        iv_noddy.setVisibility(View.VISIBLE);
        // The button stays disabled while the request is pending so it cannot be sent twice; both
        // callbacks enable it again.
        redeemButton.setEnabled(false);
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("PhoneNo", num);
        jsonObject.addProperty("Number", requestAmount);
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());


        callRedeemrequest = restInterface_redeemrequest.paytmTransfer(jsonObject);
        callRedeemrequest.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // Response codes: "1" success, "0" daily limit reached, "2" not enough money,
                    // "3" warning dialog, "4" error toast, "5" profile incomplete. Any other code
                    // changes nothing on screen.
                    if (responseCode.getResponseCode().equals("1")) {

                        // Deducts the amount locally instead of fetching the balance again, and
                        // stores the result as a float string. For example, "120.0" minus "50"
                        // stores "70.0".
                        myPrefs.setWalletBalance(String.valueOf(Float.parseFloat(myPrefs.getWalletBalance()) - Float.parseFloat(amount)));

                        if (item != null)
                            rupeeAmount.setText("\u20B9 " + (myPrefs.getWalletBalance()));

                        // Hides the app bar and shows only the success panel, whose text repeats
                        // the amount and number that were sent.
                        appBarLayout.setVisibility(View.GONE);
                        tv_requestconfirm.setText("Your request for Paytm transfer of Rs. " + amount + " on " + num + " has been submitted successfully.");
                        successfullrecharge.setVisibility(View.VISIBLE);
                        llRedeem.setVisibility(View.GONE);
                        notEnoughBalance.setVisibility(View.GONE);

                    } else if (responseCode.getResponseCode().equals("0")) {
                        // The dialog's OK button fetches the balance again, so the panels and
                        // header catch up with the server after a refused transfer.
                        dialogMaxRecharge("nosmile","You have reached the maximum transfer limit for one day i.e. Rs.100 . Please try redeeming tomorrow now.");
                    } else if (responseCode.getResponseCode().equals("2")) {
                        dialogMaxRecharge("nosmile","You don't have enough money in your wallet to transfer in Paytm wallet.");
                    } else if (responseCode.getResponseCode().equals("3")) {
                        dialogMaxRecharge("warning","We have observed unethical activity from your end which violates our privacy policy . We have tracked all your details and if this activity is repeated again ,your detail will be submitted to Delhi Cyber Crime Branch.");
                    } else if (responseCode.getResponseCode().equals("4")) {
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }else if (responseCode.getResponseCode().equals("5")) {
                        completeProfileDialog();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                t.printStackTrace(printWriter);
                // Only timeouts are reported to the user
                if (writer.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Maps the two radio ids to the amount text that verifyBeforeRecharge later parses; any other
     * id leaves the text unchanged.
     */
    RadioGroup.OnCheckedChangeListener radioGroupCheckedListnerAmount = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radiofifty:
                    selectAmount.setText("50");
                    break;
                case R.id.radiohundred:
                    selectAmount.setText("100");
                    break;
            }
        }
    };

    /**
     * Shows a custom layout dialog whose face and heading depend on the key. "nosmile" gives a sad
     * face with "Sorry", "warning" gives the sad face with "warning", and any other key gives a
     * smile with "Congratulation". The description always goes into the first text, and the second
     * text is always hidden.
     */
    private void dialogMaxRecharge(String image,String desc) {

        // Stored in a field so the OK listener below can dismiss this instance.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spinwheel);
        dialog.setCancelable(true);
        // Back can close the dialog, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Width and background are set after show() so that they apply to the window that is
        // actually shown.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_emotion = (ImageView) dialog.findViewById(R.id.imageview_emotions);
        TextView tv_srycon = (TextView) dialog.findViewById(R.id.textview_srycon);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.textview_desc);
        TextView tv_desc2 = (TextView) dialog.findViewById(R.id.textview_desc2);
        if (image.equals("nosmile")) {
            iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
            tv_srycon.setText("Sorry");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        }else if (image.equals("warning")) {
            iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
            tv_srycon.setText("warning");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        } else {
            iv_emotion.setBackgroundResource(R.mipmap.ic_smile);
            tv_srycon.setText("Congratulation");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        }

        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK fetches the balance again when connected, or shows the connection alert, and
                // closes the dialog either way.
                if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                    requestForWalletBalance();
                } else {
                    ConnectionCheck.alertDialog(getActivity());
                }

                dialog.dismiss();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels each request still in flight and clears its reference, so a later onStop does not
     * cancel the same call again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (callWalletBallance != null) {
            callWalletBallance.cancel();
            callWalletBallance = null;
        }
        if (callOparator != null) {
            callOparator.cancel();
            callOparator = null;
        }
        if (callRedeemrequest != null) {
            callRedeemrequest.cancel();
            callRedeemrequest = null;
        }

    }


    /**
     * Lookup failure means the app is not installed.
     */
    public boolean appInstalledOrNot(String packageName) {
        // The lookup asks for the package's activities but only its existence matters; the result
        // is discarded.
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Checks the package again itself, so a missing app gives a toast here too. The intent is
     * pinned to that package but still shown through a chooser titled "Share with".
     */
    public void onClickWhatsApp(String texttoshare) {

        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Starts the send directly with no chooser and no package check of its own; onClick checks
     * that the package is present before calling it.
     */
    private void onClickFacebook(String texttoshare) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Download the app");
        shareIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);
        startActivity(shareIntent);
    }

    /**
     * Sends the text to any app that accepts plain text, through a chooser. The document flag asks
     * for the target to open as its own recent-tasks entry.
     */
    private void shareTextUrl(String text) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Download the app");
        share.putExtra(Intent.EXTRA_TEXT, text);

        // The subject and text extras are the only data attached; no package is set, so every
        // matching app can appear in the chooser.
        startActivity(Intent.createChooser(share, "Share link!"));
    }
}
