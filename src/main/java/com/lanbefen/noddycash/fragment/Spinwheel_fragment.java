/*
 * Runs a three-reel slot-machine screen that pays a small reward into the wallet balance. When the
 * view is created, it asks the server whether this device may spin; a "1" answer shows the Start
 * button and stores the returned money as the balance. Start begins a 100 ms timer that redraws
 * all nine reel cells with random values; Stop halts it, adds the three middle-row values and
 * posts that sum to the server. A successful post hides the button, raises the stored and
 * displayed balance and shows a result dialog.
 */
package com.lanbefen.noddycash.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own click listener, and only the Start/Stop button is registered with it.
 */
public class Spinwheel_fragment extends Fragment implements View.OnClickListener {

    TextView rupeeAmount;
    /**
     * Set by setActionText once the menu is prepared; the network callbacks treat a non-null value
     * as the sign that rupeeAmount points at the action-bar text view.
     */
    MenuItem item;

    ImageView iv_machinemiddle,iv_noddy;

    MyPrefs myPrefs;
    /**
     * Nine reel cells in three columns of three; only the middle row (the ones ending in 2) is
     * read to compute the reward.
     */
    TextView tv_slotleft1,tv_slotleft2,tv_slotleft3,tv_slotcentre1,tv_slotcentre2,tv_slotcentre3,tv_slotright1,tv_slotright2,tv_slotright3;
    Button bt_start;
    Dialog dialog;
    /**
     * animationDrawable is the progress animation shown during network calls;
     * frameanimation_middle is the machine's middle-part animation that runs while the reels spin.
     */
    AnimationDrawable animationDrawable,frameanimation_middle;
    Handler handler;

    /**
     * A fresh Timer is created on each Start, because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    Timer timer;

    RestInterface restInterface_allowspin, restInterface_insertmoney;
    /**
     * Kept as fields so onStop can cancel whichever request is still running.
     */
    Call<ResponseCode> call_allowspin, call_insertmoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the host activity already added, so only menu_home's items
        // show while this fragment is visible.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Refreshes the action-bar balance from the stored value each time the menu is prepared.
        setActionText(myPrefs.getWalletBalance(), menu);
        final MenuItem notificationItem = menu.findItem(R.id.notification_icon);
        // An item with a custom action view does not reach onOptionsItemSelected on its own, so
        // the view's click is forwarded by hand.
        MenuItemCompat.getActionView(notificationItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notificationItem);
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String balance, Menu mMenu) {
        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        // Cached so the network callbacks can update the balance text later without the menu
        // object.
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);

        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the balance swaps this screen for the wallet screen in the same
                // container.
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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.notification_icon:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up in onViewCreated, which runs after
        // this returns.
        return inflater.inflate(R.layout.fragment_spinwheel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because noddyanimation may start a request whose callbacks use
        // myPrefs, bt_start and the REST clients set up there.
        initViews(view);
        noddyanimation(view);
    }

    private void initViews(View view) {
        handler=new Handler();
        myPrefs = new MyPrefs(getActivity());


        restInterface_allowspin = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_insertmoney = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        iv_machinemiddle = (ImageView) view.findViewById(R.id.imageview_machine_middle_part);

        tv_slotleft1 = (TextView) view.findViewById(R.id.textview_slotleft1);
        tv_slotleft2 = (TextView) view.findViewById(R.id.textview_slotleft2);
        tv_slotleft3 = (TextView) view.findViewById(R.id.textview_slotleft3);

        tv_slotcentre1 = (TextView) view.findViewById(R.id.textview_slotcentre1);
        tv_slotcentre2 = (TextView) view.findViewById(R.id.textview_slotcentre2);
        tv_slotcentre3 = (TextView) view.findViewById(R.id.textview_slotcentre3);

        tv_slotright1 = (TextView) view.findViewById(R.id.textview_slotright1);
        tv_slotright2 = (TextView) view.findViewById(R.id.textview_slotright2);
        tv_slotright3 = (TextView) view.findViewById(R.id.textview_slotright3);

        bt_start=(Button)view.findViewById(R.id.button_start);
        bt_start.setOnClickListener(this);

        // The middle part's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        frameanimation_middle=(AnimationDrawable)iv_machinemiddle.getBackground();
    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        animationDrawable = (AnimationDrawable) iv_noddy.getBackground();

        // The allow-spin check runs only with a connection; otherwise the shared alert dialog is
        // shown and the Start button keeps the visibility the layout gives it.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestGetAllowSpin();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
      if(v==bt_start){
          // The button text doubles as the spin state: "start" in any case means idle, anything
          // else means spinning.
          if(bt_start.getText().toString().equalsIgnoreCase("start")){
              bt_start.setText("Stop");
              startSpinTimer();
              frameanimation_middle.start();
          }else {
              bt_start.setText("Start");
              if(timer!=null){
                  timer.cancel();
              }
              if (frameanimation_middle.isRunning()) {
                  frameanimation_middle.stop();
              }

              // Takes the middle row as the result; each cell holds one entry from its reel's
              // array, so parsing always succeeds.
              float slotleft=Float.parseFloat(tv_slotleft2.getText().toString());
              float slotcentre=Float.parseFloat(tv_slotcentre2.getText().toString());
              float slotright=Float.parseFloat(tv_slotright2.getText().toString());
              // The sum lies between 0.52 and 1.00; for example 0.05 + 0.27 + 0.40 gives 0.72,
              // sent as "0.72" after two-decimal formatting absorbs float error.
              float rewardMoney=slotleft+slotcentre+slotright;
              // Fixed locale so the amount is parsed back with Float.parseFloat
              String money=String.format(Locale.US,"%.2f",rewardMoney);

              requestInsertmoney(money);
          }
        }
    }

    /**
     * The reels draw from separate ranges, so left gives 0.00 to 0.20, centre 0.21 to 0.30 and
     * right 0.31 to 0.50.
     */
    String[] leftReelValues = {"0.00", "0.01", "0.02", "0.03", "0.04", "0.05", "0.06", "0.07", "0.08", "0.09","0.10","0.11","0.12","0.13","0.14","0.15","0.16","0.17","0.18","0.19","0.20"};
    String[] centreReelValues = {"0.21", "0.22", "0.23", "0.24", "0.25", "0.26", "0.27", "0.28", "0.29", "0.30"};
    String[] rightReelValues = {"0.31", "0.32", "0.33", "0.34", "0.35", "0.36", "0.37", "0.38", "0.39", "0.40","0.41","0.42","0.43","0.44","0.45","0.46","0.47","0.48","0.49","0.50"};

    private void requestGetAllowSpin() {

        // Shows the progress animation while the request is in flight; both callbacks hide it
        // again.
        if (animationDrawable != null) {
            iv_noddy.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }


        JsonObject jsonObject = new JsonObject();
        // The server decides eligibility per device, identified by the value from
        // AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        call_allowspin = restInterface_allowspin.getallowspin(jsonObject);
        call_allowspin.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // Response code "1" means a spin is allowed; any other code hides Start,
                    // records the refusal in prefs and shows the sorry dialog.
                    if (responseCode.getResponseCode().equals("1")) {
                       // The server's remaining money replaces the locally stored balance.
                       myPrefs.setWalletBalance(responseCode.getRemainingMoney());
                       bt_start.setVisibility(View.VISIBLE);
                        myPrefs.setAllowSpinwheel(true);

                        if(item!=null){
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance());
                        }

                    } else {
                        bt_start.setVisibility(View.GONE);
                        myPrefs.setAllowSpinwheel(false);
                        dialogSpin("nosmile","Sorry","Please Avail Atleast One Offer To Use Spin Wheel Again.");
                    }
                } else {
                    Toast.makeText(getActivity(), "Error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // The timeout check reads the printed stack trace, so a timeout anywhere in the
                // cause chain counts.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else if (isResumed()) {
                    Toast.makeText(getActivity(), "Error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestInsertmoney(final String money) {

        if (animationDrawable != null) {
            iv_noddy.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        // The reward post carries the device id, the stored unique id, the two-decimal amount
        // string and a fixed source tag.
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        jsonObject.addProperty("Money", money);
        jsonObject.addProperty("moneySource", "spinwheel");
        call_insertmoney = restInterface_insertmoney.insertMoney(jsonObject);
        call_insertmoney.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                float newBalance = 0;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    if (responseCode.getResponseCode().equals("1")) {
                        // Hiding the button allows one paid spin per allow-spin approval; Start
                        // returns only when a new allow-spin check succeeds on a later visit.
                        bt_start.setVisibility(View.GONE);

                        // The new balance is computed locally rather than taken from the server;
                        // for example a stored "2.0" plus "0.72" gives 2.72, which is then shown
                        // and stored.
                        newBalance=Float.parseFloat(myPrefs.getWalletBalance()) + Float.parseFloat(money);
                        if(item!=null){
                            rupeeAmount.setText("\u20B9 " + String.valueOf(newBalance));
                        }

                        myPrefs.setWalletBalance(String.valueOf(newBalance));
                        dialogSpin("smile", "Congratulation", money);

                    } else {
                        // A non-"1" code brings the button back so the user can spin and submit
                        // again.
                        bt_start.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is an error.Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                // After a failed post the button is shown again with its text already reset to
                // "Start", so the user can spin once more.
                bt_start.setVisibility(View.VISIBLE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void startSpinTimer() {

        int delay = 100;
        int period = 100;

        timer = new Timer();

        // The task runs on the Timer's background thread, so every view update is posted to the UI
        // thread; with a 100 ms delay and period the reels change about ten times a second.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            @SuppressLint("NewApi")
            public void run() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setvaluesslotleft();
                        setvaluesslotcentre();
                        setvaluesslotright();
                    }
                });
            }
        }, delay, period);
    }

    private void setvaluesslotleft() {

        // Each cell draws its own index, so cells in one column can repeat values; nextInt(length)
        // keeps the index in range.
        tv_slotleft1.setText(leftReelValues[new Random().nextInt(leftReelValues.length)]);
        tv_slotleft2.setText(leftReelValues[new Random().nextInt(leftReelValues.length)]);
        tv_slotleft3.setText(leftReelValues[new Random().nextInt(leftReelValues.length)]);
    }

    private void setvaluesslotcentre() {

        tv_slotcentre1.setText(centreReelValues[new Random().nextInt(centreReelValues.length)]);
        tv_slotcentre2.setText(centreReelValues[new Random().nextInt(centreReelValues.length)]);
        tv_slotcentre3.setText(centreReelValues[new Random().nextInt(centreReelValues.length)]);
    }

    private void setvaluesslotright() {

        tv_slotright1.setText(rightReelValues[new Random().nextInt(rightReelValues.length)]);
        tv_slotright2.setText(rightReelValues[new Random().nextInt(rightReelValues.length)]);
        tv_slotright3.setText(rightReelValues[new Random().nextInt(rightReelValues.length)]);
    }

    /**
     * Only image decides the content: "nosmile" shows fixed sorry texts and ignores srycon and
     * desc, while any other value shows the congratulation text with desc as the amount.
     */
    private void dialogSpin(String image,String srycon,String desc) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spinwheel);
        dialog.setCancelable(true);
        // Back can close the dialog, but a touch outside cannot; the OK button also dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_emotion = (ImageView) dialog.findViewById(R.id.imageview_emotions);
        TextView tv_srycon = (TextView) dialog.findViewById(R.id.textview_srycon);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.textview_desc);
        TextView tv_desc2 = (TextView) dialog.findViewById(R.id.textview_desc2);

        if(image.equals("nosmile")){
            iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
            tv_srycon.setText("Sorry");
            tv_desc.setText("Please Avail Atleast One Offer To");
            tv_desc2.setVisibility(View.VISIBLE);
            tv_desc2.setText("Use Spin Wheel Again");
        }else{
            iv_emotion.setBackgroundResource(R.mipmap.ic_smile);
            tv_srycon.setText("Congratulation");
            tv_desc.setText("You got Rs "+desc+" to spin the wheel. Complete an Offer daily to Spin and Earn. ");
            tv_desc2.setVisibility(View.GONE);
        }

        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer here keeps its task from calling getActivity after the fragment
        // leaves the foreground.
        if(timer!=null){
            timer.cancel();
        }
        if (frameanimation_middle.isRunning()) {
            frameanimation_middle.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the pending requests when the fragment stops keeps them from running on; the
        // fields are cleared so a repeat onStop does nothing.
        if (call_allowspin != null) {
            call_allowspin.cancel();
            call_allowspin = null;
        }
        if (call_insertmoney != null) {
            call_insertmoney.cancel();
            call_insertmoney = null;
        }

    }
}
