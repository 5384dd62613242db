/*
 * Sends a free-text support message over REST and, on success, replaces the input with the sent
 * message and then a delayed thank-you panel. The toolbar shows the wallet balance and an
 * unread-notification count, whose areas switch the main container to other fragments. The send
 * button is visible only while the field has text. A click hides the keyboard, shows the progress
 * GIF and calls requestSendMail, whose callback hides the GIF again. After a successful send, the
 * showTeamThanks runnable is posted with a 900 ms delay; onStop removes it and cancels the pending
 * call.
 */
package com.lanbefen.noddycash.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoPendingOffers;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SupportFragment extends Fragment implements View.OnClickListener {
    ImageButton bt_chat;
    LinearLayout ll_edittext;
    RelativeLayout rl_user, rl_teamthanks;
    EditText et_support;
    /**
     * Created only after a successful send, so onStop checks it for null before removing the
     * runnable.
     */
    Handler handler;
    TextView tv_user, rupeeAmount;
    ImageView iv_noddy;
    RestInterface restInterface_sendmail, restInterfaceuninstall;
    /**
     * Kept so onStop can cancel a send that is still in flight.
     */
    Call<ResponseCode> call;
    Call<PojoPendingOffers> calluninstall;
    MyPrefs myPrefs;
    MenuItem item, item_notification;
    TextView notification;
    /**
     * Refilled from the database each time the menu is prepared; its size is the badge count.
     */
    ArrayList<NotificationItem> listNotification;
    private NoddyCash_Database noddyCashDatabase;

    /**
     * Makes the thank-you panel visible through runOnUiThread; onStop removes it from the handler,
     * so it does not run after the fragment stops.
     */
    Runnable showTeamThanks = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_teamthanks.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    public SupportFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the toolbar with only the items from menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Needs myPrefs, listNotification and the database, all created in initViews, which runs
        // from onViewCreated.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Runs each time the menu is prepared. It reads unread messages from the database and shows
     * their count on the badge, hiding the badge at zero; with three unread messages the badge
     * reads "3". It then binds the wallet text and the click handlers of both areas.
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
        // Hides the badge at once, then swaps mainContainer to NotificationFragment. No back-stack
        // entry is added, so Back does not return here.
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Swaps mainContainer to WalletFragment, also without a back-stack entry.
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });
        if (mMenu != null) {
            rupeeAmount.setText("₹ " + balance);
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, because the text listener uses et_support and bt_chat, which
        // it binds.
        initViews(view);
        noddyanimation(view);
        settextListenerOnEdit();

    }

    private void initViews(View view) {
        restInterfaceuninstall = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        myPrefs = new MyPrefs(getActivity());
        listNotification = new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        restInterface_sendmail = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        ll_edittext = (LinearLayout) view.findViewById(R.id.linear_edittext);
        rl_user = (RelativeLayout) view.findViewById(R.id.relative_user);
        et_support = (EditText) view.findViewById(R.id.edittext_support);
        rl_teamthanks = (RelativeLayout) view.findViewById(R.id.relative_teamthanks);
        tv_user = (TextView) view.findViewById(R.id.text_user);
        bt_chat = (ImageButton) view.findViewById(R.id.button_chat);
        bt_chat.setOnClickListener(this);
    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogresssupport);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {

        }
    }

    private void settextListenerOnEdit() {
        et_support.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing the first character shows the send button, and deleting the last one hides it
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if (et_support.getText().length() > 0) {
                    bt_chat.setVisibility(View.VISIBLE);

                } else {
                    bt_chat.setVisibility(View.GONE);
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        // A click with an empty field does nothing.
        if (et_support.getText().length() > 0) {
            hideSoftKeyboard(getActivity());
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                iv_noddy.setVisibility(View.VISIBLE);
                requestSendMail(et_support.getText().toString());

            } else {
                ConnectionCheck.alertDialog(getActivity());

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        if (handler != null) {
            handler.removeCallbacks(showTeamThanks);
            handler = null;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Skipped entirely on API 16 (JELLY_BEAN). Elsewhere it needs a focused view for the window
     * token, so with nothing focused the keyboard is left as it is.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focused = activity.getCurrentFocus();
            if (focused != null) {
                inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    /**
     * Posts deviceId and mainMsg as a JSON body and keeps the call in the field for onStop.
     */
    private void requestSendMail(final String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        json.addProperty("mainMsg", msg);
        call = restInterface_sendmail.sendmailRequest(json);
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    ResponseCode pojo = response.body();
                    // Only a response code of "1" is success; any other code keeps the input
                    // visible so the user can try again.
                    if (pojo.getResponseCode().equals("1")) {
                        // The bubble shows msg, the text sent, even if the field was edited while
                        // waiting.
                        tv_user.setText(msg);
                        rl_user.setVisibility(View.VISIBLE);
                        rl_user.setVisibility(View.VISIBLE);
                        // Hiding the input after success leaves no field for a second message on
                        // this view.
                        ll_edittext.setVisibility(View.GONE);
                        handler = new Handler();
                        // The thank-you panel follows the user's bubble after 900 ms.
                        handler.postDelayed(showTeamThanks, 900);
                    } else {
                        Toast.makeText(getActivity(), "Your message was not sent.Try again", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-success HTTP status also leaves the input visible, with a generic
                    // error toast.
                    Toast.makeText(getActivity(), "There is error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // A timeout asks for the connection; another failure, unless the call was cancelled
                // as the screen went, says the message was not sent.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else if (isResumed()) {
                    Toast.makeText(getActivity(), "Your message was not sent.Try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
