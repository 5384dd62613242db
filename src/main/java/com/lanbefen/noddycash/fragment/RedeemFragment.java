/*
 * Shows the user's wallet balance and lets them spend it on a mobile recharge of 20, 50 or 100,
 * for their own number or another one. When the view is created, the cached balance picks which
 * panel shows. A wallet call then refreshes the balance, the profile-verification flag and the
 * server clock held in currentdatetimeString. The redeem button runs verifyBeforeRecharge, which
 * checks the form, the balance, verification and a four-hour cooldown per number kept as JSON in
 * preferences, then asks for confirmation before requestForRecharge posts the request. A
 * successful recharge lowers the stored balance locally and records the number with the end of its
 * cooldown. The options menu shows an unread-notification badge and the balance, and onDestroyView
 * cancels any of the three calls still pending.
 */
package com.lanbefen.noddycash.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoOperator;
import com.lanbefen.noddycash.Pojo.PojoRechargedNumberDetails;
import com.lanbefen.noddycash.Pojo.PojoWalletinfo;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterOperator;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RedeemFragment extends Fragment implements View.OnClickListener {

    Dialog dialog, dialogWarning;
    /**
     * item_notification and item are set when the menu is prepared; the network callbacks test
     * item for null to know whether rupeeAmount exists yet before writing the new balance into it.
     */
    MenuItem item_notification, item;
    ImageView iv_noddy;
    RestInterface restInterface_getoperator, restInterface_walletBallance, restInterface_redeemrequest;
    ArrayList<NotificationItem> listNotification;
    /**
     * Fallback list used by setTimeAfter4HrsInPref only when preferences hold no saved recharge
     * list, so it becomes the first stored entry.
     */
    ArrayList<PojoRechargedNumberDetails> listOfRechargedNumbers;
    /**
     * numbers and time are parallel lists rebuilt from preferences on each redeem attempt: index i
     * in both belongs to the same saved recharge, so they must be added to and removed from
     * together.
     */
    ArrayList<String> numbers;
    ArrayList<String> time;
    /**
     * One pattern serves both formatting the device time and parsing the server time, so the
     * server must send the same 17-digit layout or parsing fails.
     */
    SimpleDateFormat format;
    String currentdatetimeString;
    TextView notification, rupeeAmount;
    /**
     * The three pending calls are kept in fields only so onDestroyView can cancel whichever is
     * still in flight.
     */
    Call<List<PojoOperator>> callOparator;
    Call<ResponseCode> callRedeemrequest;
    Call<PojoWalletinfo> callWalletBallance;
    Button bt_offerwall, bt_rateus;
    private ScrollView llRedeem;
    private LinearLayout notEnoughBalance, successfullrecharge;
    private RadioGroup radioGroup, radioGroupAmount;
    private RadioButton selfRadio, othersRadio, radio20, radio50, radio100;
    private EditText redeemNumber;
    private TextView walletBalance, selectOperator, selectAmount;
    private Button redeemButton;
    ArrayList<PojoOperator> listOperator;
    private MyPrefs myPrefs;
    private NoddyCash_Database noddyCashDatabase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment would never receive onCreateOptionsMenu or
        // onPrepareOptionsMenu, and the badge and balance would not be shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other screens added, so the menu holds only this fragment's
        // menu_home items.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads myPrefs and, inside setActionText, the database and listNotification; all three
        // are created in initComponents, so this relies on the view having been set up first.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }


    private void setActionText(String balance, Menu mMenu) {
        // Both menu items use custom action views; the text views are looked up inside them and
        // kept in fields so later callbacks can update them.
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        // The list is refilled from the database each time the menu is prepared, so the badge
        // count follows the current unread messages, e.g. 3 unread shows "3" and 0 hides the
        // badge.
        listNotification.clear();
        listNotification = noddyCashDatabase.getUnreadmessages();
        if (listNotification.size() > 0) {
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));
            }
        } else {
            if (item_notification != null) {
                notification.setVisibility(View.GONE);
            }
        }

        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden at once on tap, before the notification screen replaces this
                // one in mainContainer.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });


        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        // Tapping the balance swaps WalletFragment into the same container the notification tap
        // uses.
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });

        if (mMenu != null) {
            // Shows the balance passed in, which onPrepareOptionsMenu takes from preferences, so
            // it is the last stored value rather than a fresh server reading.
            rupeeAmount.setText("₹ " + balance);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        // Setup must come before the wallet call, because that call shows iv_noddy and its
        // callback writes to views found in initComponents.
        noddyanimation(view);
        // Without a connection only an alert is shown; the screen keeps the cached balance and the
        // device-time clock.
        if (ConnectionCheck.isConnectionAvailable(getActivity()))
            requestForWalletBalance();
        else ConnectionCheck.alertDialog(getActivity());

    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is restored when returning from another screen.
        getActivity().setTitle("Redeem");
    }

    private void initComponents(View view) {
        myPrefs = new MyPrefs(getActivity());
        listOperator = new ArrayList<>();
        listOfRechargedNumbers = new ArrayList<>();
        numbers = new ArrayList<>();
        time = new ArrayList<>();
        format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The device clock stands in for the server time until the wallet call brings it.
        currentdatetimeString = format.format(new Date());
        listNotification = new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());

        // Three services are built from the same base URL, one per request type, each paired with
        // its own call field.
        restInterface_walletBallance = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getoperator = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_redeemrequest = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        bt_offerwall = (Button) view.findViewById(R.id.button_offerwall);
        bt_rateus = (Button) view.findViewById(R.id.button_rateus);
        walletBalance = (TextView) view.findViewById(R.id.walletBalance);
        llRedeem = (ScrollView) view.findViewById(R.id.ll_redeem);
        notEnoughBalance = (LinearLayout) view.findViewById(R.id.notEnoughBalance);
        successfullrecharge = (LinearLayout) view.findViewById(R.id.linearlayout_successfullrecharge);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioGroupAmount = (RadioGroup) view.findViewById(R.id.radioGroup_amount);
        selfRadio = (RadioButton) view.findViewById(R.id.radioSelf);
        othersRadio = (RadioButton) view.findViewById(R.id.radioOthers);
        radio20 = (RadioButton) view.findViewById(R.id.radiotwenty);
        radio50 = (RadioButton) view.findViewById(R.id.radiofifty);
        radio100 = (RadioButton) view.findViewById(R.id.radiohundred);
        redeemNumber = (EditText) view.findViewById(R.id.redeemMobileNum);
        redeemButton = (Button) view.findViewById(R.id.redeemButton);
        selectOperator = (TextView) view.findViewById(R.id.select_operator);
        selectAmount = (TextView) view.findViewById(R.id.select_ammount);


        // The listeners are attached before the number is prefilled; the number field starts
        // locked to the user's own number, matching the Self option.
        radioGroup.setOnCheckedChangeListener(radioGroupCheckedListner);
        radioGroupAmount.setOnCheckedChangeListener(radioGroupCheckedListnerAmount);
        redeemNumber.setText(myPrefs.getUserMobilenumber());
        redeemNumber.setEnabled(false);
        redeemNumber.setTextColor(Color.BLACK);
        redeemButton.setOnClickListener(this);
        selectOperator.setOnClickListener(this);
        bt_offerwall.setOnClickListener(this);
        bt_rateus.setOnClickListener(this);

        // Chooses the panel from the cached balance straight away, so the screen is usable before
        // the wallet call answers.
        updateUI(myPrefs.getWalletBalance());
    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        try {
            // Loads a raw GIF into iv_noddy as the progress indicator that each request shows and
            // hides; any exception from the load is caught and dropped, so view setup goes on.
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this)
                    .load(R.raw.noddysplashgifftransparent)
                    .into(imageViewTarget);
        } catch (Exception ignored) {
        }

    }

    /**
     * Posts the device id and uniqueId and, on response code "1", updates everything that depends
     * on the balance: preferences, the menu amount, the wallet text, the verification flag, the
     * panel choice and the server clock.
     */
    private void requestForWalletBalance() {
        iv_noddy.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        callWalletBallance = restInterface_walletBallance.getwalletinfo(jsonObject);
        callWalletBallance.enqueue(new Callback<PojoWalletinfo>() {
            @Override
            public void onResponse(Response<PojoWalletinfo> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoWalletinfo pojo = response.body();
                    // Any code other than "1" still stores the verification flag, so
                    // verifyBeforeRecharge sees the server's latest value even when the balance
                    // could not be read.
                    if (pojo.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());
                        if (item != null) {
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }
                        walletBalance.setText(Html.fromHtml("You have <b> ₹ </b>" + pojo.getRemainingMoney() + " in your wallet."));

                        myPrefs.setCompleteProfileVerification(pojo.getVerify());
                        // Runs after setWalletBalance, because updateUI reads the balance from
                        // preferences rather than from the response.
                        updateUI(myPrefs.getWalletBalance());
                        // Here the server time replaces the device time set in initComponents.
                        // Both the cooldown check and setTimeAfter4HrsInPref read it.
                        currentdatetimeString = pojo.getDatetimee();
                        System.out.println("serverdatetime  " + pojo.getDatetimee());
                    } else {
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
                // The stack trace is rendered to text and searched, so only timeouts produce a
                // message; other failures just hide the progress image.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateUI(String walletBalance) {
        // The threshold of 20 equals the smallest amount option, e.g. a stored "19.5" shows the
        // not-enough-balance panel and "20" shows the redeem form; the success panel is hidden in
        // both cases.
        if (Float.parseFloat(myPrefs.getWalletBalance()) < 20) {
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
        // Handles the fragment's own clicks by comparing the view with the stored widgets; only
        // one condition can match a given view.
        if (v == selectOperator) {
            if (ConnectionCheck.isConnectionAvailable(getActivity()))
                requestOperator();
            else ConnectionCheck.alertDialog(getActivity());

        }
        if (v == redeemButton) {
            // The connection is checked before any validation, so a missing network shows the
            // alert even when the form is incomplete.
            if (ConnectionCheck.isConnectionAvailable(getActivity()))
                verifyBeforeRecharge();
            else ConnectionCheck.alertDialog(getActivity());
        }

        if (v == bt_offerwall) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer, new HomeFragment(), "Noddy Cash ");
            ft.commit();
        }
        if (v == bt_rateus) {
            Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.noddycash"));
            startActivity(storePage);
        }
    }

    /**
     * Fetches the operator list afresh on each tap and then shows it as a pick list.
     */
    private void requestOperator() {
        iv_noddy.setVisibility(View.VISIBLE);
        // The list is cleared before the request, so repeated taps do not add the operators twice.
        listOperator.clear();
        // The selector stays disabled while the request runs, so a second tap cannot start another
        // call; both callbacks enable it again.
        selectOperator.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));

        callOparator = restInterface_getoperator.getOperator(jsonObject);
        callOparator.enqueue(new Callback<List<PojoOperator>>() {
            @Override
            public void onResponse(Response<List<PojoOperator>> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                selectOperator.setEnabled(true);
                if (response.isSuccess()) {
                    List<PojoOperator> list = response.body();
                    // The adapter built in setvalueDialogOperator reads this same list, so it must
                    // be filled before the dialog is created.
                    listOperator.addAll(list);
                    setvalueDialogOperator("Select Operator", "operator");
                } else {
                    Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                selectOperator.setEnabled(true);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The chosen row's operator name is written into selectOperator, which replaces the "Select
     * Operator" text that verifyBeforeRecharge checks for.
     */
    private void setvalueDialogOperator(String tittle, String fromWhich) {
        AlertDialog.Builder
                builder = new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme);
        builder.setTitle(tittle)
                .setAdapter(new AdapterOperator(getActivity(), listOperator), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        selectOperator.setText(listOperator.get(which).getOperatorName());
                    }

                });
        Dialog dialog = builder.create();
        // On KitKat and older the dialog window gets a transparent background; newer versions keep
        // the theme's own background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Checks run in order: filled form, enough balance, verified profile, then the per-number
     * cooldown; only a request that passes all of them reaches verifyPopUp.
     */
    private void verifyBeforeRecharge() {
        // A number shorter than 10 characters, or operator and amount texts still holding their
        // placeholders, rejects the form before anything is parsed as a number.
        if (redeemNumber.getText().toString().equals("") || redeemNumber.getText().toString().length() < 10 || selectOperator.getText().toString().trim().contains("Select Operator") || selectAmount.getText().toString().trim().contains("Select Amount")) {
            Toast.makeText(getActivity(), "Please fill details correctly", Toast.LENGTH_LONG).show();
        } else {
            // The amount text is now one of "20", "50" or "100", e.g. 50 against a stored "30.0"
            // gives the balance message.
            if (Float.parseFloat(selectAmount.getText().toString().trim()) > Float.parseFloat(myPrefs.getWalletBalance())) {
                Toast.makeText(getActivity(), "You don't have enough balance.", Toast.LENGTH_LONG).show();
            } else {
                if (myPrefs.getCompleteProfileVerification() != null) {
                    // Only the value "1" lets the recharge go ahead; any other value sends the
                    // user to complete the profile.
                    if (myPrefs.getCompleteProfileVerification().equals("1")) {
                        time.clear();
                        numbers.clear();
                        Gson gson1 = new Gson();
                        Type listType = new TypeToken<ArrayList<PojoRechargedNumberDetails>>() {
                        }.getType();
                        // The saved list is JSON in preferences; each entry has a number and the
                        // end of its cooldown as epoch milliseconds in a string.
                        ArrayList<PojoRechargedNumberDetails> savedRecharges = gson1.fromJson(myPrefs.getRechargeNumbers(), listType);
                        if (savedRecharges != null) {
                            for (int i = 0; i < savedRecharges.size(); i++) {
                                numbers.add(savedRecharges.get(i).getNumber());
                                time.add(savedRecharges.get(i).getDateInLong());
                            }
                            // Only a number recharged before goes through the cooldown check;
                            // indexOf finds the first saved entry for it.
                            if (numbers.contains(redeemNumber.getText().toString().trim())) {
                                Date date = null;
                                try {
                                    // currentdatetimeString is the server clock from the last
                                    // successful wallet call, in the 17-digit yyyyMMddHHmmssSSS
                                    // form. The cooldown is measured against server time; the
                                    // device clock counts only while no wallet call has answered.
                                    date = format.parse(currentdatetimeString);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Example: a recharge at 10:00 server time stored an end of 14:00;
                                // at 12:30 the current time is still before it and the warning is
                                // shown, while at 14:05 the entry is removed and the confirmation
                                // follows.
                                if (date.before(new Date(Long.parseLong(time.get(numbers.indexOf(redeemNumber.getText()
                                        .toString().trim())))))) {
                                    //make a dialog to ask to type diff mobile number
                                    warningDialog();
                                } else {
                                    //remove number from array and proceed transaction
                                    savedRecharges.remove(numbers.indexOf(redeemNumber.getText().toString().trim()));
                                    // The entry and its time are removed by the index taken from
                                    // numbers before numbers itself loses the value; after that
                                    // indexOf would no longer find it.
                                    time.remove(numbers.indexOf(redeemNumber.getText().toString().trim()));
                                    numbers.remove(redeemNumber.getText().toString().trim());
                                    Gson gson = new Gson();
                                    String json = gson.toJson(savedRecharges);
                                    // The expired entry leaves preferences before the user
                                    // confirms, so a later success can add a fresh entry without
                                    // finding the old one first.
                                    myPrefs.setRechargeNumbers(json);
                                    verifyPopUp(redeemNumber.getText().toString().trim(), Integer.parseInt(selectAmount.getText().toString().trim()), selectOperator.getText().toString());
                                }
                            } else {
                                //proceed for transaction
                                verifyPopUp(redeemNumber.getText().toString().trim(), Integer.parseInt(selectAmount.getText().toString().trim()), selectOperator.getText().toString());
                            }
                        } else {
                            //proceed for transaction
                            verifyPopUp(redeemNumber.getText().toString().trim(), Integer.parseInt(selectAmount.getText().toString().trim()), selectOperator.getText().toString());
                        }
                    } else {
                        // Opens a dialog that leads to the profile screen instead of recharging.
                        completeProfileDialog();
                    }
                }

            }
        }
    }

    /**
     * Shows number, amount and operator for one last check; only Confirm goes on to the network
     * call, with the amount passed on as text.
     */
    private void verifyPopUp(final String num, final int amnt, final String opertor) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme);
        alertDialogBuilder.setTitle("Redeem ?");
        alertDialogBuilder
                .setMessage("Mobile Number: " + num + "\nAmount: " + amnt + "\nOperator: " + opertor)
                .setCancelable(true)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    // The dialog is dismissed before the request starts; the redeem button is then
                    // disabled until the request answers.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestForRecharge(num,
                                String.valueOf(amnt),
                                opertor);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Offers one button, which replaces this screen with ProfileFragment in mainContainer.
     */
    private void completeProfileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.KamalDialogTheme);
        builder.setTitle("Noddy Cash");
        builder.setMessage("Please update your profile. Once you update your profile, you will be allowed to proceed further for Recharge.");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        final int which) {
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

    /**
     * Self puts back and locks the user's stored number; Others clears and unlocks the field for a
     * number to be typed in.
     */
    RadioGroup.OnCheckedChangeListener radioGroupCheckedListner = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioSelf:
                    redeemNumber.setEnabled(false);
                    redeemNumber.setText(myPrefs.getUserMobilenumber().trim());
                    redeemNumber.setTextColor(Color.BLACK);
                    break;
                case R.id.radioOthers:
                    redeemNumber.setEnabled(true);
                    redeemNumber.setText("");
                    break;
            }
        }
    };

    /**
     * Writes the chosen amount as plain digits into selectAmount, replacing the placeholder that
     * the form check looks for and giving text that both Float and Integer can parse.
     */
    RadioGroup.OnCheckedChangeListener radioGroupCheckedListnerAmount = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radiotwenty:
                    selectAmount.setText("20");
                    break;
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
     * Sends the recharge with the target number, operator name, amount, the user's own number, the
     * device id and uniqueId, and a fixed service type of Mobile.
     */
    private void requestForRecharge(final String num, final String amount, String opertor) {
        iv_noddy.setVisibility(View.VISIBLE);
        // The button stays disabled while the request is pending, so repeated taps cannot send the
        // recharge twice; both callbacks enable it again.
        redeemButton.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        jsonObject.addProperty("serType", "Mobile");
        jsonObject.addProperty("operatorName", opertor);
        jsonObject.addProperty("rechargePhoneNo", num);
        jsonObject.addProperty("userphoneNo", myPrefs.getUserMobilenumber());
        jsonObject.addProperty("txnAmount", amount);

        callRedeemrequest = restInterface_redeemrequest.rechargerequest(jsonObject);
        callRedeemrequest.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    if (responseCode.getResponseCode().equals("1")) {
                        // The new balance is worked out on the device rather than read again from
                        // the server, e.g. "50.0" minus "20" stores "30.0".
                        myPrefs.setWalletBalance(String.valueOf
                                (Float.parseFloat(myPrefs.getWalletBalance())
                                        - Float.parseFloat(amount)));
                        if (item != null) {
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }
                        walletBalance.setText(Html.fromHtml("You have <b> ₹ </b>" + myPrefs.getWalletBalance() + " in your wallet."));
                        // Shows the success panel in place of the form and the low-balance panel,
                        // and then starts the cooldown for this number.
                        successfullrecharge.setVisibility(View.VISIBLE);
                        llRedeem.setVisibility(View.GONE);
                        notEnoughBalance.setVisibility(View.GONE);
                        setTimeAfter4HrsInPref(num);
                    } else if (responseCode.getResponseCode().equals("0")) {
                        // Response codes "0" and "3" each open the shared message dialog with
                        // their own picture key and text; any other code only shows a toast.
                        dialogMaxRecharge("nosmile", "You have reach the maximux recharge limit for One Day i.e Rs. 100.You can recharge tommorrow.");
                    } else if (responseCode.getResponseCode().equals("3")) {
                        dialogMaxRecharge("warning", "We have observed unethical activity from your end which violates our privacy policy . We have tracked all your details and if this activity is repeated again ,your detail will be submitted to Delhi Cyber Crime Branch.");
                    } else {
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The image key chooses icon and heading: "nosmile" and "warning" use the sad icon, anything
     * else the smiling icon with a congratulation heading.
     */
    private void dialogMaxRecharge(String image, String desc) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spinwheel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Width and background are set after show(), once the dialog window exists, so the custom
        // layout fills the screen width over a transparent window.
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
        } else if (image.equals("warning")) {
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
                // OK asks for the wallet balance again so the screen reflects the server's state
                // after a refused recharge, then closes the dialog.
                if (ConnectionCheck.isConnectionAvailable(getActivity()))
                    requestForWalletBalance();
                else ConnectionCheck.alertDialog(getActivity());

                dialog.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pending calls are cancelled here so their callbacks do not touch views or the activity after
     * the view is gone; a call still loading when the app is left answers for the return.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
     * Stores the end of the four-hour cooldown for a recharged number, both as a single value in
     * preferences and as an entry appended to the saved list.
     */
    private void setTimeAfter4HrsInPref(String num) {
        Date currentDatefromServer = null;
        try {
            // The server time stored by requestForWalletBalance, or the device time from
            // initComponents when that call has not answered during this view's lifetime.
            currentDatefromServer = format.parse(currentdatetimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDatefromServer);
        // Example: a recharge at 10:00:00.000 server time gives a cooldown end of 14:00:00.000,
        // stored as epoch milliseconds.
        calendar.add(Calendar.HOUR, 4);
        Date nextfourhour = calendar.getTime();
        myPrefs.setDateAndTime(nextfourhour.getTime());
        Gson gson1 = new Gson();
        Type listType = new TypeToken<ArrayList<PojoRechargedNumberDetails>>() {
        }.getType();
        ArrayList<PojoRechargedNumberDetails> savedRecharges = gson1.fromJson(myPrefs.getRechargeNumbers(), listType);
        // An existing list is extended with the new entry; when the stored JSON yields null, the
        // entry goes into listOfRechargedNumbers and that list is saved instead.
        if (savedRecharges != null) {
            PojoRechargedNumberDetails pojo = new PojoRechargedNumberDetails();
            pojo.setNumber(num);
            pojo.setDateInLong(String.valueOf(nextfourhour.getTime()));
            savedRecharges.add(pojo);
            Gson gson = new Gson();
            String json = gson.toJson(savedRecharges);
            myPrefs.setRechargeNumbers(json);
        } else {
            PojoRechargedNumberDetails pojo = new PojoRechargedNumberDetails();
            pojo.setNumber(num);
            pojo.setDateInLong(String.valueOf(nextfourhour.getTime()));
            listOfRechargedNumbers.add(pojo);
            Gson gson = new Gson();
            String json = gson.toJson(listOfRechargedNumbers);
            myPrefs.setRechargeNumbers(json);
        }
    }

    /**
     * Shown when the number is still inside its cooldown; its only button closes the dialog and
     * leaves the form as it was, so the user can enter another number.
     */
    private void warningDialog() {
        dialogWarning = new Dialog(getActivity());
        dialogWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWarning.setContentView(R.layout.dialogsamenumber);
        dialogWarning.setCancelable(true);
        dialogWarning.setCanceledOnTouchOutside(false);
        dialogWarning.show();
        Window window = dialogWarning.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel = (Button) dialogWarning.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWarning.dismiss();
            }
        });

    }

}
