/*
 * Shows the stories this device has completed, fetched in one asynchronous request when the view
 * is created, with the wallet balance and a notification entry in the action bar. onViewCreated
 * runs initViews, then noddyanimation, which takes the AnimationDrawable set as the loading
 * image's background, starts it, and calls requestForCompletedStories if a connection is
 * available. The callback stops the animation and either binds the stories to
 * Adaptercompleted_stories or shows the no-stories text. A tap on the notification action view is
 * routed through onOptionsItemSelected, while the wallet view has its own listener set in
 * setActionText. onDestroyView cancels a request that is still pending.
 */
package com.lanbefen.noddycash.fragment;

import android.graphics.drawable.AnimationDrawable;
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

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoStoryCompleted;
import com.lanbefen.noddycash.Pojo.PojoStoryCompletedInfo;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.Adaptercompleted_stories;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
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

public class CompletedStories extends Fragment {


    ListView lv_completestories;
    private RestInterface restInterface_getCompletedstories;
    /**
     * Fresh copies of the server's stories that the adapter is built on; cleared before each fill.
     */
    private ArrayList<PojoStoryCompletedInfo> listofCompletestories;
    TextView tv_nostoriescompleted;
    /**
     * The pending request, kept so onDestroyView can cancel it.
     */
    Call<PojoStoryCompleted> callCompletestories;
    ImageView iv_noddy;
    /**
     * The loading animation taken from iv_noddy's background; null when the view has no
     * background.
     */
    AnimationDrawable animationDrawable;
    MenuItem item;
    TextView rupeeAmount;
    MyPrefs myPrefs;

    public CompletedStories() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls this fragment's menu callbacks, so the balance
        // and notification entry would not show.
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
        // This runs each time the menu is about to be shown, so the balance is read again from
        // MyPrefs each time.
        setActionText(myPrefs.getWalletBalance(), menu);
        final MenuItem notificationItem = menu.findItem(R.id.notification_icon);
        // A custom action view takes the clicks itself, so the listener forwards them to
        // onOptionsItemSelected, which would otherwise not be called for this item.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The notification item is handled here and reports true; every other id goes to the
            // default handling.
            case R.id.notification_icon:
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // No addToBackStack is called, so Back does not return to this fragment.
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_completedstories, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setup steps must come before the request, because its callbacks use iv_noddy,
        // animationDrawable, the list and the text view.
        initViews(view);
        noddyanimation(view);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            // With no background animation, the loading image is left as the layout sets it, but
            // the request still runs.
            if (animationDrawable != null) {
                iv_noddy.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
            requestForCompletedStories();

        } else
            ConnectionCheck.alertDialog(getActivity());
    }

    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        restInterface_getCompletedstories = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        tv_nostoriescompleted = (TextView) view.findViewById(R.id.textview_nostoriescompleted);
        listofCompletestories = new ArrayList<PojoStoryCompletedInfo>();
        lv_completestories = (ListView) view.findViewById(R.id.listview_completed_stories);

    }

    private void noddyanimation(View view) {

        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        // The cast needs the background to be an AnimationDrawable or null.
        animationDrawable = (AnimationDrawable) iv_noddy.getBackground();

    }


    private void requestForCompletedStories() {

        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with the single field deviceId.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callCompletestories = restInterface_getCompletedstories.getcompletedstories(jsonObject);
        callCompletestories.enqueue(new Callback<PojoStoryCompleted>() {
            @Override
            public void onResponse(Response<PojoStoryCompleted> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);

                // The animation is stopped only if it is running, and the same check is repeated
                // in onFailure.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }

                // A non-2xx reply changes nothing besides hiding the loading image.
                if (response.isSuccess()) {
                    PojoStoryCompleted pojo = response.body();

                    // Only the code "1" leads to the list; any other code shows the no-stories
                    // text.
                    if (pojo.getResponseCode().equals("1")) {
                        // Clearing keeps a repeated response from adding the same stories twice.
                        listofCompletestories.clear();
                        lv_completestories.setVisibility(View.VISIBLE);

                        List<PojoStoryCompletedInfo> list = pojo.getStoryCompleted();

                        if (list.size() > 0) {
                            tv_nostoriescompleted.setVisibility(View.GONE);
                            // Only the image URL, name and actual payout are copied into new
                            // objects for the adapter.
                            for (int i = 0; i < list.size(); i++) {
                                PojoStoryCompletedInfo pojoStoryCompletedInfo = new PojoStoryCompletedInfo();
                                pojoStoryCompletedInfo.setImageUrl(list.get(i).getImageUrl());
                                pojoStoryCompletedInfo.setStoryName(list.get(i).getStoryName());
                                pojoStoryCompletedInfo.setActualPayout(list.get(i).getActualPayout());
                                listofCompletestories.add(pojoStoryCompletedInfo);
                            }

                            lv_completestories.setAdapter(new Adaptercompleted_stories(getActivity(), listofCompletestories));
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_completestories);
                        } else {

                            tv_nostoriescompleted.setVisibility(View.VISIBLE);
                        }
                    } else {

                        tv_nostoriescompleted.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                StringWriter sw = new StringWriter();
                // The full stack trace is searched, so a SocketTimeoutException is caught whether
                // it is t itself or one of its causes; any other failure only hides and stops the
                // loading animation.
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
        // Cancelling once the view is gone keeps a late callback from reaching a fragment that is
        // no longer shown, while a stop alone lets the call finish.
        if(callCompletestories!=null) {
            callCompletestories.cancel();
            callCompletestories=null;

        }
    }

}
