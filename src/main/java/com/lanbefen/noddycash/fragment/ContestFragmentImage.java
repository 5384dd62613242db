/*
 * Shows a contest banner fetched from the server and keeps the toolbar's unread-notification badge
 * and wallet balance in step. onViewCreated runs initView first, which creates the preferences,
 * database, REST service and view references that the other methods use. If a connection exists it
 * then starts requestContest, and pull-to-refresh repeats that same check and request. The
 * asynchronous reply decides whether the banner image or the no-contest text is shown and stores
 * the returned balance, and onPause cancels a pending request. Tapping the banner, wallet or
 * notification views replaces the main container with another fragment.
 */
package com.lanbefen.noddycash.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoContest;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.picasso.Picasso;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ContestFragmentImage extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    TextView tv_nocontest;
    RestInterface restInterface;
    /**
     * Holds the pending contest request so onPause can cancel it; it is null when nothing has been
     * started or after a cancel.
     */
    Call<PojoContest> call;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView iv_noddy;
    ImageView iv_banner;
    MyPrefs myPrefs;
    CardView cvBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already placed by the activity or an earlier fragment, so
        // menu_home is not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * item and rupeeAmount are set only once setActionText has run; the request callback checks
     * item for null because the reply can arrive before the menu has been prepared.
     */
    MenuItem item,item_notification;
    TextView rupeeAmount,notification;
    ArrayList<NotificationItem> listNotification;
    private NoddyCash_Database noddyCashDatabase;


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on myPrefs, listNotification and noddyCashDatabase, all of which initView
        // creates.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String balance, Menu mMenu){
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification=(LinearLayout)v_notification.findViewById(R.id.linear_notification);
        listNotification.clear();
        // The badge count is the size of the database's unread list: three unread rows show "3",
        // and an empty list hides the badge.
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
                // The badge is hidden at once on tap, before the notification screen is shown.
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });




        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet=(LinearLayout)v.findViewById(R.id.linear_wallet);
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
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back after another fragment has changed
        // it.
        getActivity().setTitle("Contest");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contestimage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        // When there is no connection, only a dialog is shown and no request is sent.
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            iv_noddy.setVisibility(View.VISIBLE);
            requestContest();
        }

        else {
            ConnectionCheck.alertDialog(getActivity());
        }

    }

    private void initView(View view){


        myPrefs=new MyPrefs(getActivity());
        listNotification=new ArrayList<NotificationItem>();
        noddyCashDatabase=new NoddyCash_Database(getActivity());
        cvBanner=(CardView)view.findViewById(R.id.cardview_banner);
        restInterface = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        iv_banner=(ImageView)view.findViewById(R.id.imageview_contestbanner);
        iv_noddy=(ImageView)view.findViewById(R.id.imageview_noddyprogress);
        // Loads the animated progress image; any exception is swallowed, so the view simply stays
        // without the animation.
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this)
                    .load(R.raw.noddysplashgifftransparent)
                    .into(imageViewTarget);
        }catch (Exception e){

        }

        tv_nocontest=(TextView)view.findViewById(R.id.textview_nocontest);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        iv_banner.setOnClickListener(this);
    }

    private void requestContest()
    {
        JsonObject jsonObject=new JsonObject();
        // The request body is a JSON object that carries only the device identifier.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        call = restInterface.getcontest(jsonObject);
        call.enqueue(new Callback<PojoContest>() {
            @Override
            public void onResponse(Response<PojoContest> response, Retrofit retrofit) {
                // The refresh spinner stops on any HTTP reply, whether or not it was successful.
                swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccess()) {
                    PojoContest pojoContest = response.body();
                    // A response code of "1" means a contest exists: the balance is saved and the
                    // banner is loaded from the returned URL. Any other code shows the card with
                    // the no-contest text instead of the image.
                    if (pojoContest.getResponseCode().equals("1")) {
                        // The stored balance also feeds later menu preparations, not only the
                        // toolbar text updated just below.
                        myPrefs.setWalletBalance(pojoContest.getRemainingMoney());
                        if (item != null) {
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }

                        iv_noddy.setVisibility(View.GONE);
                        cvBanner.setVisibility(View.VISIBLE);
                        tv_nocontest.setVisibility(View.GONE);
                        iv_banner.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(pojoContest.getImageurl()).into(iv_banner);

                    } else {
                        cvBanner.setVisibility(View.VISIBLE);
                        iv_banner.setVisibility(View.GONE);
                        tv_nocontest.setVisibility(View.VISIBLE);
                        iv_noddy.setVisibility(View.GONE);

                    }
                }

                else {
                    // On an unsuccessful HTTP status the banner and text keep whatever visibility
                    // they already had; only the progress image is hidden and a toast is shown.
                    iv_noddy.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"There is error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);

                // The failure is identified by searching the printed stack trace. Only a socket
                // timeout produces a toast; every other failure just hides the progress image and
                // stops the spinner.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            iv_noddy.setVisibility(View.VISIBLE);
            requestContest();
        }

        else {
            // The spinner has to be stopped here because no request will be sent whose callback
            // would stop it.
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The banner is the only view registered with this listener, and it is matched by
        // reference.
        if(v==iv_banner){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer,new HomeFragment(),"Noddy Cash");
            ft.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending request is cancelled when the fragment leaves the foreground; setting the
        // field to null makes a later pause skip the cancel.
        if(call!=null){
            call.cancel();
            call=null;
        }
    }
}
