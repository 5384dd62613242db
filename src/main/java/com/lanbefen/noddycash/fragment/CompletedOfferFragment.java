/*
 * Shows the offers this device has completed, fetched in one asynchronous request when the view is
 * created, and fills the action bar with the wallet balance and an unread-notification badge.
 * onViewCreated runs initViews, which sets up preferences, the REST client, the lists and the
 * local database, then noddyanimation, which loads the loading image, and then requestForCompleted
 * if a connection is available. The request's callback hides the loading image and either binds
 * the offers to AdapterCompleted or shows the no-offers text. onPrepareOptionsMenu calls
 * setActionText, which relies on myPrefs, listNotification and noddyCashDatabase from initViews,
 * and whose taps swap mainContainer for NotificationFragment or WalletFragment. onDestroyView
 * cancels a request that is still pending.
 */
package com.lanbefen.noddycash.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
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
import com.lanbefen.noddycash.Pojo.PojoCompletedOffers;
import com.lanbefen.noddycash.Pojo.PojoOfferDetails;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterCompleted;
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

public class CompletedOfferFragment extends Fragment {

    ListView lv_completeOffers;
    private RestInterface restInterface_getCompletedOffers;
    /**
     * Fresh copies of the server's offers that the adapter is built on; cleared before each fill.
     */
    private ArrayList<PojoOfferDetails> listofCompleteOffers;
    TextView tv_nooffercompleted;
    ImageView iv_noddy;
    /**
     * Unread notifications read from the local database; its size is the number shown on the
     * badge.
     */
    ArrayList<NotificationItem> listNotification;
    /**
     * The pending request, kept so onDestroyView can cancel it.
     */
    Call<PojoCompletedOffers> callCompleteOffers;
    MenuItem item, item_notification;
    TextView rupeeAmount, notification;
    MyPrefs myPrefs;
    private NoddyCash_Database noddyCashDatabase;


    public CompletedOfferFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls this fragment's menu callbacks, so neither the
        // balance nor the badge would appear.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already added by the host activity from being merged with
        // menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is about to be shown, so the balance and the unread count
        // are read from storage again each time.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both menu items use custom action views, so their text is set on TextViews inside those
     * views and taps are handled by click listeners on their LinearLayouts instead of
     * onOptionsItemSelected.
     */
    private void setActionText(String balance, Menu mMenu) {


        /*To show Notification Count*/
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);

        listNotification.clear();
        // For example, 3 unread rows show the badge "3"; an empty list hides the badge.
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
                // The badge is hidden at once on tap; the next menu prepare recounts it from the
                // database.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // No addToBackStack is called, so Back does not return to this fragment.
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });



        /*To show wallet balance*/
        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);


        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });


        if (mMenu != null) {
            // A balance of "25" is shown as "₹ 25".
            rupeeAmount.setText("\u20B9 " + balance);
        }

    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_completedoffers, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setup steps must come before the request, because its callbacks use iv_noddy, the
        // lists and the text view.
        initViews(view);
        noddyanimation(view);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            iv_noddy.setVisibility(View.VISIBLE);
            requestForCompleted();

        } else
            ConnectionCheck.alertDialog(getActivity());
    }

    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        restInterface_getCompletedOffers = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        tv_nooffercompleted = (TextView) view.findViewById(R.id.textview_nooffercompleted);
        listofCompleteOffers = new ArrayList<PojoOfferDetails>();
        listNotification=new ArrayList<>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        lv_completeOffers = (ListView) view.findViewById(R.id.listview_completed);

    }

    private void noddyanimation(View view) {

        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);

        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            // Glide.with(this) ties the load to this fragment's lifecycle; any exception thrown
            // while setting up the load is caught and ignored, so the screen continues without the
            // animation.
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);

        } catch (Exception e) {

        }

    }

    private void requestForCompleted() {

        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with the single field deviceId.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callCompleteOffers = restInterface_getCompletedOffers.getcompletedoffers(jsonObject);
        // enqueue returns at once; the result arrives later in onResponse or onFailure.
        callCompleteOffers.enqueue(new Callback<PojoCompletedOffers>() {
            @Override
            public void onResponse(Response<PojoCompletedOffers> response, Retrofit retrofit) {
                // The loading image is hidden in every outcome, including a non-2xx reply, where
                // nothing else on screen changes.
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoCompletedOffers pojo = response.body();

                    // Only the code "1" leads to the list; any other code shows the no-offers
                    // text.
                    if (pojo.getResponseCode().equals("1")) {
                        // Clearing keeps a repeated response from adding the same offers twice.
                        listofCompleteOffers.clear();
                        lv_completeOffers.setVisibility(View.VISIBLE);

                        List<PojoOfferDetails> list = pojo.getOfferCompletedd();

                        if (list.size() > 0) {
                            tv_nooffercompleted.setVisibility(View.GONE);
                            // Only six fields are copied into new objects; any other fields of the
                            // server's offers do not reach the adapter.
                            for (int i = 0; i < list.size(); i++) {
                                PojoOfferDetails pojoOfferDetails = new PojoOfferDetails();
                                pojoOfferDetails.setSurveyName(list.get(i).getSurveyName());
                                pojoOfferDetails.setPayout(list.get(i).getPayout());
                                pojoOfferDetails.setActualPayout(list.get(i).getActualPayout());
                                pojoOfferDetails.setShareUrl(list.get(i).getShareUrl());
                                pojoOfferDetails.setImageUrl(list.get(i).getImageUrl());
                                pojoOfferDetails.setClientName(list.get(i).getClientName());
                                listofCompleteOffers.add(pojoOfferDetails);
                            }

                            lv_completeOffers.setAdapter(new AdapterCompleted(getActivity(), listofCompleteOffers));
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_completeOffers);
                        } else {

                            tv_nooffercompleted.setVisibility(View.VISIBLE);
                        }
                    } else {

                        tv_nooffercompleted.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                // The full stack trace is searched, so a SocketTimeoutException is caught whether
                // it is t itself or one of its causes; any other failure only hides the loading
                // image.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling once the view is gone keeps a late callback from touching views of a fragment
        // that is no longer shown, while a stop alone lets the call finish; nulling marks that no
        // request is pending.
        if(callCompleteOffers!=null) {
            callCompleteOffers.cancel();
            callCompleteOffers=null;

        }
    }


}
