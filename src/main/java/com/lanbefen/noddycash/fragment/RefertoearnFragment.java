/*
 * Shows the user's referral code and reward terms, fetched from a server by device id, and lets
 * the user copy the code or share an invitation text. After the view is created, initViews sets up
 * preferences, the local database and the REST service. If a connection is available,
 * requestRefervalue posts the device id, and its callback stores the code, wallet balance and
 * referee amount in MyPrefs before filling the screen. The options menu reads those stored values
 * to draw the wallet balance and the unread notification count. The pending call is kept so
 * onDestroyView can cancel it.
 */
package com.lanbefen.noddycash.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoReferalvalues;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RefertoearnFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in initViews and read by the menu code, the response callback and the share texts,
     * so it holds whatever the last successful response stored.
     */
    MyPrefs myPrefs;
    LinearLayout ll_shareoptions, ll_whatsapp, ll_facebook, ll_friends;
    RestInterface restInterface_refervalues;
    /**
     * The pending referral request; onDestroyView cancels it and sets this back to null.
     */
    Call<PojoReferalvalues> call;
    TextView tv_code, tv_referpolicy, tv_howtoEarn, rupeeAmount, notification;
    /**
     * Both are set by setActionText; item being non-null tells the response callback that
     * rupeeAmount has already been found in the menu.
     */
    MenuItem item_notification, item;
    ImageView iv_noddy;
    /**
     * Replaced with the database's unread messages each time the menu is prepared; its size
     * becomes the badge count.
     */
    ArrayList<NotificationItem> listNotification;
    private NoddyCash_Database noddyCashDatabase;
    /**
     * Kept as fields so each dialog's own button listener can dismiss it.
     */
    Dialog dialog, dialogHelp;

    public RefertoearnFragment() {
        // Required empty public constructor
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu callbacks below would not run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items another fragment or the activity put there, so inflating
        // menu_home does not leave duplicate icons.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu invalidation, so the badge and balance are rebuilt each time from the
        // database and MyPrefs.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Finds the custom action views of the notification and wallet items, sets the badge and
     * balance texts, and wires both to replace the main content. With three unread messages the
     * badge reads "3"; with none it is hidden.
     */
    private void setActionText(String balance, Menu mMenu) {
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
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
                // The badge is hidden at once rather than waiting for the next menu preparation;
                // the transaction is not added to the back stack, so Back does not return to this
                // screen.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });
        // The wallet item's TextView is kept in rupeeAmount so the response callback can refresh
        // it without rebuilding the menu.
        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });
        if (mMenu != null) {
            // A stored balance of "50" is shown as "₹ 50".
            rupeeAmount.setText("\u20B9 " + balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_refertoearn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first: it creates the REST service and finds the views that the
        // request callback writes to.
        initViews(view);
        noddyanimation(view);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            // The animated image serves as the loading indicator, and both callbacks hide it
            // again.
            iv_noddy.setVisibility(View.VISIBLE);
            requestRefervalue();
        } else {

            // No request is made offline, so the code and policy views keep their layout defaults.
            ConnectionCheck.alertDialog(getActivity());

        }
    }

    /**
     * Builds the helpers and finds the views; all clickable views share this fragment's onClick,
     * which tells them apart by identity.
     */
    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        listNotification = new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        // The service is built against BASE_URL, so the referral values come from
        // that endpoint rather than the default one.
        restInterface_refervalues = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        tv_code = (TextView) view.findViewById(R.id.text_referalcode);
        tv_referpolicy = (TextView) view.findViewById(R.id.text_refepolicy);
        ll_shareoptions = (LinearLayout) view.findViewById(R.id.linearlayout_whtsfballshare);
        ll_whatsapp = (LinearLayout) view.findViewById(R.id.linear_whatsapp);
        ll_facebook = (LinearLayout) view.findViewById(R.id.linear_facebook);
        ll_friends = (LinearLayout) view.findViewById(R.id.linear_friends);
        tv_howtoEarn = (TextView) view.findViewById(R.id.textviewhowearn);
        ll_shareoptions.setOnClickListener(this);
        ll_whatsapp.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_howtoEarn.setOnClickListener(this);
    }

    /**
     * The ImageView is found outside the try so it is set even if the Glide load throws; any
     * exception from the load is caught and ignored.
     */
    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is restored whenever this fragment comes back to the front.
        getActivity().setTitle("Refer to Earn");
    }

    /**
     * Each branch compares the clicked view against a field; the three share branches build the
     * same message from MyPrefs.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_whatsapp) {
            // With a referee amount of "10" and code "AB12" the text contains "Download and Get ₹
            // 10 as a joining bonus.To get bonus use my Referral Code AB12.Install now ...".
            if (appInstalledOrNot("com.whatsapp")) {
                onClickWhatsApp("Free Mobile Recharge from Noddy Cash." +
                        "Try Noddy Cash and Get free recharge everyday." +
                        "Download and Get \u20B9 " + myPrefs.getRefreeAmount() + " as a joining bonus." +
                        "To get bonus use my Referral Code " + myPrefs.getMyReferenceCode() +
                        ".Install now  " + "http://recharge-app.example/download/");

            } else {
                Toast.makeText(getActivity(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == ll_facebook) {
            // The package is checked before onClickFacebook, which starts its intent directly and
            // does not catch a missing app itself.
            if (appInstalledOrNot("com.facebook.katana")) {
                onClickFacebook("Free Mobile Recharge from Noddy Cash." +
                        "Try Noddy Cash and Get free recharge everyday." +
                        "Download and Get \u20B9 " + myPrefs.getRefreeAmount() + " as a joining bonus." +
                        "To get bonus use my Referral Code " + myPrefs.getMyReferenceCode() +
                        ".Install now  " + "http://recharge-app.example/download/");
            } else {
                Toast.makeText(getActivity(), "Facebook not installed", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == ll_friends) {
            // No package check here: the system chooser lists every app that accepts plain text.
            shareTextUrl("Free Mobile Recharge from Noddy Cash." +
                    "Try Noddy Cash and Get free recharge everyday." +
                    "Download and Get \u20B9 " + myPrefs.getRefreeAmount() + " as a joining bonus." +
                    "To get bonus use my Referral Code " + myPrefs.getMyReferenceCode() +
                    ".Install now  " + "http://recharge-app.example/download/");
        }
        if (v == tv_code) {
            // Copies whatever tv_code shows at that moment, which is the masked placeholder when
            // no code was issued.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Referral code Copied", tv_code.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Referral code Copied", Toast.LENGTH_SHORT).show();
        }
        if (v == tv_howtoEarn) {
            dialogHowToEarn();
        }
    }

    /**
     * Posts a JSON body holding only the deviceId and handles the result asynchronously. A
     * successful HTTP response is split by its responseCode: "1" means a code exists, "0" means
     * none yet, and anything else is treated as an error.
     */
    private void requestRefervalue() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        call = restInterface_refervalues.getrefvalues(jsonObject);
        call.enqueue(new Callback<PojoReferalvalues>() {
            @Override
            public void onResponse(Response<PojoReferalvalues> response, Retrofit retrofit) {
                // Hidden for every HTTP result, whichever branch follows.
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoReferalvalues pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        // Stored before any view is filled, so the share texts and tv_code below
                        // read the new values back from MyPrefs.
                        myPrefs.setMyReferenceCode(pojo.getRefCode());
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());
                        // rupeeAmount exists only once the menu has been prepared; otherwise the
                        // next menu preparation shows the stored balance.
                        if (item != null) {
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance());
                        }
                        ll_shareoptions.setVisibility(View.VISIBLE);
                        myPrefs.setRefreeAmount(pojo.getRefreeAmount());
                        // A policy of "0" means no offer count is required. Otherwise, with policy
                        // "2", amount "20" and referee amount "10", the text reads "Get ₹ 20 for a
                        // friend that downloads our app and avails 2 of our offers.Your friend
                        // will also get ₹ 10 as joining bonus.", and Html.fromHtml renders the <b>
                        // parts in bold.
                        if (!pojo.getRefPolicy().equals("0")) {
                            tv_referpolicy.setText(Html.fromHtml("Get <b>" + "\u20B9 " + pojo.getRefAmount()
                                    + " </b> for a friend that downloads our app and avails <b>" + pojo.getRefPolicy() + "</b> of our offers.Your friend will also get " +
                                    " <b>" + "\u20B9 " + pojo.getRefreeAmount() + "</b> as joining bonus. "));
                        } else {
                            tv_referpolicy.setText(Html.fromHtml("Get <b>" + " \u20B9 " + pojo.getRefAmount() + "</b> for a friend that downloads our app." +
                                    "Your friend will also get " +
                                    " <b>" + "\u20B9 " + pojo.getRefreeAmount() + "</b> as joining bonus. "));
                        }
                        tv_code.setText(myPrefs.getMyReferenceCode());
                    } else if (pojo.getResponseCode().equals("0")) {
                        // No code yet: the code is masked, the share row is hidden and a dialog
                        // repeats the reason.
                        tv_referpolicy.setText("Complete your first offer to generate your referral code.");
                        tv_code.setText("*******");
                        ll_shareoptions.setVisibility(View.GONE);
                        dialogSpin();
                    } else {
                        // Any responseCode other than "1" or "0" lands here.
                        tv_referpolicy.setText("There is error.Please try again");
                        ll_shareoptions.setVisibility(View.GONE);
                        tv_code.setText("*******");
                        Toast.makeText(getActivity(), "Error .Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the HTTP status is not a success, so no body is read.
                    tv_referpolicy.setText("There is error.Please try again");
                    tv_code.setText("*******");
                    ll_shareoptions.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "There is error .Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure and cancellation both land here; onDestroyView cancels the call,
                // so this path can run after the fragment has left its activity, and then nothing
                // is left to show.
                if (!isAdded()) {
                    return;
                }
                // Same screen state as a server error, but the toast points to the connection.
                iv_noddy.setVisibility(View.GONE);
                ll_shareoptions.setVisibility(View.GONE);
                tv_referpolicy.setText("There is error.Please try again");
                tv_code.setText("*******");
                Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Limits the share to one package. getPackageInfo throws NameNotFoundException when that
     * package is absent, which skips the rest of the try block, so no intent starts.
     */
    public void onClickWhatsApp(String texttoshare) {
        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(android.content.Intent.EXTRA_TEXT, texttoshare);
            // The chooser wraps an intent already bound to one package.
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends the text straight to the given package with no chooser; the caller checks that the
     * package is installed first.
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

    private void shareTextUrl(String text) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // This flag clears the receiving activity from the task when the task is later reset, for
        // example when it is relaunched from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.

        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download the app");
        share.putExtra(android.content.Intent.EXTRA_TEXT, text);

        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Builds the "no code yet" dialog from dialog_spinwheel. The Back key can dismiss it, a touch
     * outside cannot, and the OK button dismisses it explicitly.
     */
    private void dialogSpin() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spinwheel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized after show(), at full width and content height, over a transparent
        // background.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iv_emotion = (ImageView) dialog.findViewById(R.id.imageview_emotions);
        TextView tv_srycon = (TextView) dialog.findViewById(R.id.textview_srycon);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.textview_desc);
        TextView tv_desc2 = (TextView) dialog.findViewById(R.id.textview_desc2);
        iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
        // The greeting puts the stored user name on its own line under "Hey".
        tv_srycon.setText("Hey\n"+myPrefs.getUserName());
        tv_desc.setText("Complete your first offer to generate your referral code.");
        // This layout's second description line is not needed for this message, so it is hidden.
        tv_desc2.setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling once the view is gone keeps the callback from updating views of a fragment
        // that is no longer shown, while a stop alone lets the call finish; the field is cleared
        // so the call is not cancelled twice.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * The GET_ACTIVITIES flag only affects what the returned info contains; whether the package is
     * installed depends only on whether the lookup throws.
     */
    public boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Opens a help dialog with a WebView that loads a fixed help page with JavaScript enabled.
     * MyBrowser hides the progress bar once a page finishes, and the back image dismisses the
     * dialog.
     */
    private void dialogHowToEarn() {
        dialogHelp = new Dialog(getActivity());
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelp.setContentView(R.layout.dialoghelp);
        dialogHelp.setCancelable(true);
        dialogHelp.setCanceledOnTouchOutside(false);
        dialogHelp.show();
        Window window = dialogHelp.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView back = (ImageView) dialogHelp.findViewById(R.id.imageview_back);
        ProgressBar pbHelp = (ProgressBar) dialogHelp.findViewById(R.id.progressbar_help);
        WebView webView = (WebView) dialogHelp.findViewById(R.id.webviewurl);
        // The client receives the progress bar so it can hide it when loading finishes.
        webView.setWebViewClient(new MyBrowser(pbHelp));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://www.recharge-app.example/help.html");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelp.dismiss();

            }
        });
    }

    /**
     * A span whose click does nothing; it only paints its text in a fixed color.
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View textView) {
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The color is parsed from a hex string each time the span is drawn.
            textPaint.setColor(Color.parseColor("#1e854a"));
        }
    }

    /**
     * Keeps navigation inside the WebView and hides the progress bar it was given once a page
     * finishes loading.
     */
    private class MyBrowser extends WebViewClient {
        ProgressBar pbHelp;

        public MyBrowser(ProgressBar pbHelp) {
            this.pbHelp = pbHelp;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load followed links itself, inside the dialog,
            // instead of handing them to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including links followed later, but only the first
            // call has a visible effect.
            pbHelp.setVisibility(View.GONE);
        }
    }
}
