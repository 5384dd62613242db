/*
 * Shows the device's pending offers in a list fetched from a REST endpoint, with pull-to-refresh
 * repeating the same request. onViewCreated sets up preferences, the local database and the views,
 * then starts the request only when a connection is available. The callback rebuilds the list,
 * saves the wallet balance and hides the animated loading image. The options menu shows an
 * unread-notification count read from the database and the saved wallet balance, and each opens
 * another fragment in the main container. The call in flight is kept in a field so onDestroyView
 * can cancel it.
 */
package com.lanbefen.noddycash.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoPendingOfferdetail;
import com.lanbefen.noddycash.Pojo.PojoPendingOffers;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.PendingOffersAdapter;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.ScrollingListView;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own refresh listener, so the swipe layout calls onRefresh below once it is wired up
 * in noddyanimation.
 */
public class PendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RestInterface restInterface_getpendingoffers;
    /**
     * Backs the adapter; it is cleared and refilled with copies of the server's items on each
     * response whose code is "1".
     */
    private ArrayList<PojoPendingOfferdetail> listofPendingOffers;

    ImageView iv_noddy;
    private NoddyCash_Database noddyCashDatabase;

    ListView lv_pendingOffers;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * item and rupeeAmount are set in setActionText; the response callback checks item before
     * writing rupeeAmount, so a reply that arrives before the menu is prepared only updates the
     * preferences.
     */
    MenuItem item_notification,item;
    TextView notification, rupeeAmount;
    ArrayList<NotificationItem> listNotification;
    MyPrefs myPrefs;
    /**
     * Holds the most recently enqueued call; each requestForPending overwrites it, so only the
     * latest call is cancelled in onDestroyView.
     */
    Call<PojoPendingOffers> callpendingOffers;

    public PendingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so menu_home's
        // items appear once.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Needs myPrefs, which is created in initViews during onViewCreated.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String balance, Menu mMenu) {
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        // listNotification must already exist here (initViews creates it). The badge shows the
        // size of the unread list from the database: three unread messages show "3", none hides
        // the badge.
        listNotification.clear();
        listNotification = noddyCashDatabase.getUnreadmessages();
        if (listNotification.size() > 0) {
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));
            }
        } else {
            if (item_notification != null)
                notification.setVisibility(View.GONE);
        }
        // The tap hides the badge at once and swaps NotificationFragment into mainContainer; no
        // back stack entry is added, so Back does not return to this fragment.
        ll_notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });
        //Wallet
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
        // The balance gets a rupee sign and a space, so a stored "250" shows as "₹ 250".
        if (mMenu != null) rupeeAmount.setText("\u20B9 "+balance);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pending, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Creates listofPendingOffers, the swipe layout and the REST interface, all of which the
        // callback in requestForPending uses, so it must run before that request.
        noddyanimation(view);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            // The loading image is shown before the call; each response branch and the failure
            // path hide it again.
            iv_noddy.setVisibility(View.VISIBLE);
            requestForPending();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void initViews(View view) {
        // Runs before noddyanimation, so the database and notification list exist before the menu
        // is prepared.
        myPrefs = new MyPrefs(getActivity());
        listNotification = new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
    }

    private void noddyanimation(View view) {
        myPrefs = new MyPrefs(getActivity());
        listofPendingOffers = new ArrayList<>();
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            // Plays the raw animation in iv_noddy; any exception is ignored, so loading goes on
            // with an empty image.
            Glide.with(this)
                    .load(R.raw.noddysplashgifftransparent)
                    .into(imageViewTarget);
        } catch (Exception e) {
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The service is built again each time the view is created, using RestInterface's base
        // URL.
        restInterface_getpendingoffers = ServiceGenerator.createService(RestInterface.class,RestInterface.BASE_URL);

        lv_pendingOffers = (ListView) view.findViewById(R.id.listview_pendingOffers);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    private void requestForPending() {
        final JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with one property, deviceId, taken from
        // AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callpendingOffers = restInterface_getpendingoffers.getpendingoffers(jsonObject);
        callpendingOffers.enqueue(new Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {
                // The refresh indicator stops on every response, whether or not it succeeded.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    PojoPendingOffers pojoPendingOffers = response.body();
                    // Only a responseCode of "1" counts as success here; any other value shows an
                    // error toast and leaves the current list as it was.
                    if (pojoPendingOffers.getResponseCode().equals("1")) {
                        listofPendingOffers.clear();
                        // The remaining money is saved first, then read back for display, so the
                        // menu and the preferences show the same value.
                        myPrefs.setWalletBalance(pojoPendingOffers.getRemainingMoney());
                        if (item != null)
                            rupeeAmount.setText("\u20B9 "+myPrefs.getWalletBalance());
                        lv_pendingOffers.setVisibility(View.VISIBLE);
                        List<PojoPendingOfferdetail> list = pojoPendingOffers.getOfferDetails();
                        // With an empty offer list, the emptied list is shown, the spinner is
                        // hidden and a toast says there is nothing pending.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each server item is copied field by field into a new object,
                                // keeping seven fields: name, image URL, payout, total days,
                                // completed days, days left and the pending text.
                                PojoPendingOfferdetail pendingOffer = new PojoPendingOfferdetail();
                                pendingOffer.setAppname(list.get(i).getAppname());
                                pendingOffer.setImageurl(list.get(i).getImageurl());
                                pendingOffer.setPayout(list.get(i).getPayout());
                                pendingOffer.setTotaldays(list.get(i).getTotaldays());
                                pendingOffer.setDayscompleted(list.get(i).getDayscompleted());
                                pendingOffer.setDaysleft(list.get(i).getDaysleft());
                                pendingOffer.setPendingabout(list.get(i).getPendingabout());
                                listofPendingOffers.add(pendingOffer);
                            }
                            // A new adapter is set on each success instead of notifying the old
                            // one.
                            lv_pendingOffers.setAdapter(new PendingOffersAdapter(getActivity(), listofPendingOffers));
                            // Called only after the adapter is set, because it works on the list's
                            // items.
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_pendingOffers);
                            iv_noddy.setVisibility(View.GONE);
                        } else {
                            lv_pendingOffers.setAdapter(new PendingOffersAdapter(getActivity(), listofPendingOffers));
                            iv_noddy.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Pending Offer", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        iv_noddy.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the HTTP status is not a success; unlike the branches above,
                    // the list view's visibility is left unchanged.
                    iv_noddy.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "There is error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure path also stops the refresh indicator and hides the loading image,
                // so neither keeps spinning.
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // The timeout is found by searching the printed stack trace for the exception's
                // name; every other failure ends silently with no message.
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the same request as the first load. Without a connection, the pull
        // indicator is stopped, a dialog is shown and no call is made.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForPending();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling once the view is gone stops the callback from touching views and
        // getActivity() after the fragment leaves the screen; a pause alone lets the call finish.
        // Nulling the field lets a later requestForPending() store a fresh call.
        if (callpendingOffers != null) {
            callpendingOffers.cancel();
            callpendingOffers = null;
        }
    }
}
