/*
 * Shows a pull-to-refresh list of offers fetched from a server, with the stored wallet balance in
 * the action bar, a refer image as the list header and a floating share button. onViewCreated runs
 * initViews and noddyanimation, may start the advert id task, and then calls requestForHashOffers
 * when a connection is available. The Retrofit callback saves the balance, earn-more status and
 * pending package names in MyPrefs, rebuilds listofHashOffers, sets a new adapter and may schedule
 * a profile completion dialog. onItemClick reads the same listofHashOffers by row position, and
 * onDestroyView cancels the call and any pending dialog kept in fields.
 */
package com.lanbefen.noddycash.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.lanbefen.noddycash.Pojo.PojoOfferDetails;
import com.lanbefen.noddycash.Pojo.PojoMoneyandOffers;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.DescriptionActivity;
import com.lanbefen.noddycash.activity.DescriptionActivityPending;
import com.lanbefen.noddycash.adapters.HashofferAdapter;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.ScrollingListView;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The fragment is its own listener for three sources: onClick for the refer image in the header,
 * onItemClick for list rows and onRefresh for the swipe gesture.
 */
public class OffersFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * rupeeAmount is the TextView inside the wallet item's action view, found in setActionText.
     * The response callback writes to it only once item has been set.
     */
    TextView rupeeAmount, tv_nooffer;
    ImageView iv_noddy, ivrefer;
    CoordinatorLayout coordinatorLayout;
    /**
     * The handler and its runnable are kept in fields so that a later response or onDestroyView
     * can remove a dialog that is still waiting.
     */
    Handler handlerCampaign;
    Runnable runnable;
    FragmentManager fm;
    ListView lv_hashoffers;
    View headerView;
    /**
     * The latest offers call is kept so onDestroyView can cancel it.
     */
    Call<PojoMoneyandOffers> callhashOffers;
    /**
     * item stays null until onPrepareOptionsMenu has run. The callback tests it before it touches
     * rupeeAmount.
     */
    MenuItem item;
    FloatingActionButton fab;
    private MyPrefs myPrefs;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RestInterface restInterface_gethashoffers;
    /**
     * Copies of the server offers in display order. Because the list has a header, the offer for
     * row position p is at index p - 1.
     */
    private ArrayList<PojoOfferDetails> listofHashOffers;
    /**
     * This task fetches the Google advertising id off the main thread, because the Play services
     * lookup blocks. An AsyncTask instance can be executed only once, so it is started only while
     * no id is stored and it has not run yet.
     */
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

        @Override
        protected String doInBackground(Void... voids) {
            // advertId stays null unless a lookup succeeds, so any failure returns null.
            String advertId = null;
            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If any of the exceptions above was thrown, idInfo is still null. The
            // NullPointerException from getId is caught here, so the task returns null.
            try {
                advertId = idInfo.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return advertId;
        }


        @Override
        protected void onPostExecute(String advertId) {
            // Runs on the main thread and stores whatever doInBackground returned, null included.
            myPrefs.setGoogleAdvertId(advertId);
        }
    };


    public OffersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's two options menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so it holds only the items of menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads the stored balance each time the menu is prepared. For example, a stored "25"
        // shows as "₹ 25".
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String amount, Menu mMenu) {
        item = mMenu.findItem(R.id.wallet_balance);
        // The balance is shown in the item's custom action view, not in the item title.
        rupeeAmount = (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.textview_rupee);
        if (mMenu != null) {
            rupeeAmount.setText("\u20B9 " + amount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout. Views are wired in onViewCreated, because initViews needs the
        // inflated view.
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it creates myPrefs, which the advert id check below reads.
        // noddyanimation sets iv_noddy, which is made visible below.
        initViews(view);
        noddyanimation(view);
        // The advert id is requested only while the stored value is empty. Once an id has been
        // saved, or this fragment's lookup has started, later views skip the lookup.
        if (myPrefs.getGoogleAdvertId().equals("") && task.getStatus() == AsyncTask.Status.PENDING) {
            task.execute();
        }
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            // The loading image is shown before the request, and each branch of the callback hides
            // it again.
            iv_noddy.setVisibility(View.VISIBLE);
            requestForHashOffers();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the refer image is registered with this listener. The floating button has its own
        // listener.
        if (view == ivrefer) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces the whole main container with the refer fragment under the tag "Refer to
            // earn". The transaction is not added to the back stack, so Back does not reverse it.
            ft.replace(R.id.mainContainer, new RefertoearnFragment(), "Refer to earn");
            ft.commit();
        }
    }

    private void initViews(View v) {
        myPrefs = new MyPrefs(getActivity());
        tv_nooffer = (TextView) v.findViewById(R.id.textview_offerssection);
        // The header is inflated without a parent. ivrefer is looked up in it rather than in the
        // fragment layout.
        headerView = View.inflate(getActivity(), R.layout.testimage, null);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // get network call
        restInterface_gethashoffers = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        listofHashOffers = new ArrayList<>();
        ivrefer = (ImageView) headerView.findViewById(R.id.imageview_refer);
        lv_hashoffers = (ListView) v.findViewById(R.id.listview_hashoffers);
        // The floating button lives in the activity layout, so it is found through getActivity. It
        // is shown again each time this view is created, and its show and hide are tied to this
        // list's scrolling.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.attachToListView(lv_hashoffers);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built at click time, so it carries the current referee amount and
                // reference code from preferences.
                shareTextUrl("Free Mobile Recharge from Noddy Cash.Try Noddy Cash and Get free recharge everyday.Download and Get ₹ " + myPrefs.getRefreeAmount() + " as a joining bonus.To get bonus use my Referral Code " + myPrefs.getMyReferenceCode() + ".Install now  http://app-download.example/download/");
            }
        });
        // The header is added here, before the response callback sets any adapter. It takes
        // position 0, which is why onItemClick subtracts one.
        lv_hashoffers.addHeaderView(headerView);
        lv_hashoffers.setItemsCanFocus(true);
        // set click item listener
        lv_hashoffers.setOnItemClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        ivrefer.setOnClickListener(this);
        // get instance of fragment manager
        fm = getActivity().getSupportFragmentManager();

    }

    private void noddyanimation(View v) {
        iv_noddy = (ImageView) v.findViewById(R.id.imageview_noddyprogress);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            // Loads the raw animated resource into iv_noddy as the loading indicator. Any
            // exception is swallowed, so a failed animation does not stop setup.
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRefresh() {
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForHashOffers();
        } else {
            // No callback will run without a request, so the refresh spinner is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestForHashOffers() {
        // The request body is a JSON object with a single "deviceId" key, whose value comes from
        // AppConstants.getImeiNum.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        // The field is overwritten on each request. If a refresh starts while an earlier call is
        // still running, onDestroyView cancels only the latest call.
        callhashOffers = restInterface_gethashoffers.getHashOffers(jsonObject);
        callhashOffers.enqueue(new Callback<PojoMoneyandOffers>() {
            @Override
            public void onResponse(Response<PojoMoneyandOffers> response, Retrofit retrofit) {

                // The spinner is stopped first, so it ends whatever the response holds.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    PojoMoneyandOffers pojoMoneyandOffers = response.body();
                    // Only a responseCode of "1" is treated as success. Any other code hides the
                    // loading image and shows the error toast.
                    if (pojoMoneyandOffers.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojoMoneyandOffers.getRemainingMoney());
                        myPrefs.setEarnMoreStatus(pojoMoneyandOffers.getEarnMoreStatus());
                        // Writes the new balance straight into the action view, so it updates
                        // without waiting for the menu to be prepared again.
                        if (item != null) {
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance());
                        }
                        // Any status other than "Completed" schedules the profile completion
                        // dialog 4000 ms later on the main thread. A dialog still waiting from an
                        // earlier response is dropped, so repeated refreshes post only one.
                        if (!pojoMoneyandOffers.getProfileCompleteStatus().equals("Completed")) {
                            if (handlerCampaign != null) handlerCampaign.removeCallbacks(runnable);
                            handlerCampaign = new Handler();
                            runnable = runnableProfileComplete(pojoMoneyandOffers.getProfileCompletionDescription(), pojoMoneyandOffers.getProfileCompletionMoney(), pojoMoneyandOffers.getProfileCompletionInstruction());
                            handlerCampaign.postDelayed(runnable, 4000);
                        }
                        // The shared list is cleared before it is refilled, so a refresh replaces
                        // the rows instead of adding to them.
                        listofHashOffers.clear();
                        lv_hashoffers.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(pojoMoneyandOffers.getReferEarnImage()).into(ivrefer);
                        List<PojoOfferDetails> listdetails = pojoMoneyandOffers.getOfferDetails();
                        String ListOfPackagePendingType = "";
                        // The stored package string is reset before the loop. An empty offer list
                        // therefore leaves it as "", and two pending offers with packages p1 and
                        // p2 leave it as ",p1,p2".
                        myPrefs.setListOfPackagePendingType("");
                        if (listdetails.size() > 0) {
                            for (int d = 0; d < listdetails.size(); d++) {
                                // Each offer is copied into a new object. The pending fields are
                                // copied only when the pending status is "1", so for other offers
                                // they keep PojoOfferDetails' own defaults.
                                PojoOfferDetails details = new PojoOfferDetails();
                                details.setSurveyName(listdetails.get(d).getSurveyName());
                                details.setPayout(listdetails.get(d).getPayout());
                                details.setActualPayout(listdetails.get(d).getActualPayout());
                                details.setImageUrl(listdetails.get(d).getImageUrl());
                                details.setLinkUrl(listdetails.get(d).getLinkUrl());
                                details.setDescription(listdetails.get(d).getDescription());
                                details.setButtonDescription(listdetails.get(d).getButtonDescription());
                                details.setOfferinstruction(listdetails.get(d).getOfferinstruction());
                                details.setClientName(listdetails.get(d).getClientName());
                                details.setPendingstatus(listdetails.get(d).getPendingstatus());
                                if (listdetails.get(d).getPendingstatus().equals("1")) {
                                    details.setPendingamount(listdetails.get(d).getPendingamount());
                                    details.setPendingdays(listdetails.get(d).getPendingdays());
                                    details.setPendinginstalldesc(listdetails.get(d).getPendinginstalldesc());
                                    details.setPendinginstallinstruction(listdetails.get(d).getPendinginstallinstruction());
                                    details.setPendingdesc(listdetails.get(d).getPendingdesc());
                                    details.setPendinginstruction(listdetails.get(d).getPendinginstruction());
                                    details.setPendingbtndesc(listdetails.get(d).getPendingbtndesc());
                                    details.setPackagename(listdetails.get(d).getPackagename());
                                    details.setPendingofferinstall(listdetails.get(d).getPendingofferinstall());
                                    // Each package name is added after a comma to the string
                                    // saved in preferences below.
                                    ListOfPackagePendingType += "," + listdetails.get(d).getPackagename();
                                }
                                listofHashOffers.add(details);
                            }
                            myPrefs.setListOfPackagePendingType(ListOfPackagePendingType);
                            // A new adapter is built over the shared list on every successful
                            // response.
                            lv_hashoffers.setAdapter(new HashofferAdapter(getActivity(), listofHashOffers));
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_hashoffers);
                            iv_noddy.setVisibility(View.GONE);
                            tv_nooffer.setVisibility(View.GONE);
                        } else {
                            // After the clear the list is empty. Setting an adapter over it
                            // removes the old rows, and the no-offer text is shown in their place.
                            lv_hashoffers.setAdapter(new HashofferAdapter(getActivity(), listofHashOffers));
                            iv_noddy.setVisibility(View.GONE);
                            tv_nooffer.setVisibility(View.VISIBLE);
                        }

                    } else {
                        iv_noddy.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    iv_noddy.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "There is error.Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                // The full stack trace, causes included, is printed into a string and searched for
                // "SocketTimeoutException". Only timeouts get a toast; any other failure just
                // hides the loading image.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending offers call is cancelled and dropped once the view is gone, so its callback
        // does not touch views after the user leaves, while a pause alone lets it finish; a
        // profile dialog still waiting is dropped too. A new call is made by onViewCreated or a
        // refresh.
        if (callhashOffers != null) {
            callhashOffers.cancel();
            callhashOffers = null;
        }
        if (handlerCampaign != null) {
            handlerCampaign.removeCallbacks(runnable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 0 is the list header
        if (position < 1) {
            return;
        }
        // Offers whose pending status is "1" open the pending screen, which takes the extra
        // pending fields copied in requestForHashOffers. Any other status opens the plain
        // description screen with the common fields only.
        if (listofHashOffers.get(position - 1).getPendingstatus().equals("1")) {
            Intent description = new Intent(getActivity(), DescriptionActivityPending.class);
            description.putExtra("appiconUrl", listofHashOffers.get(position - 1).getImageUrl());
            description.putExtra("appName", listofHashOffers.get(position - 1).getSurveyName());
            description.putExtra("appDescription", listofHashOffers.get(position - 1).getDescription());
            description.putExtra("offerinstruction", listofHashOffers.get(position - 1).getOfferinstruction());
            description.putExtra("appPayout", listofHashOffers.get(position - 1).getPayout());
            description.putExtra("appActualPayout", listofHashOffers.get(position - 1).getActualPayout());
            description.putExtra("playStoreLink", listofHashOffers.get(position - 1).getLinkUrl());
            description.putExtra("campaignType", listofHashOffers.get(position - 1).getClientName());
            description.putExtra("pendingStatus", listofHashOffers.get(position - 1).getPendingstatus());
            description.putExtra("pendingAmount", listofHashOffers.get(position - 1).getPendingamount());
            description.putExtra("pendingDays", listofHashOffers.get(position - 1).getPendingdays());
            description.putExtra("pendingInstallDesc", listofHashOffers.get(position - 1).getPendinginstalldesc());
            description.putExtra("pendingInstallInstruction", listofHashOffers.get(position - 1).getPendinginstallinstruction());
            description.putExtra("pendingDesc", listofHashOffers.get(position - 1).getPendingdesc());
            description.putExtra("pendingInstruction", listofHashOffers.get(position - 1).getPendinginstruction());
            description.putExtra("pendingButtonDescription", listofHashOffers.get(position - 1).getPendingbtndesc());
            description.putExtra("pendingOfferInstalled", listofHashOffers.get(position - 1).getPendingofferinstall());
            description.putExtra("packagename", listofHashOffers.get(position - 1).getPackagename());
            startActivity(description);
        } else {
            Intent description = new Intent(getActivity(), DescriptionActivity.class);
            description.putExtra("appiconUrl", listofHashOffers.get(position - 1).getImageUrl());
            description.putExtra("appName", listofHashOffers.get(position - 1).getSurveyName());
            description.putExtra("appDescription", listofHashOffers.get(position - 1).getDescription());
            description.putExtra("offerinstruction", listofHashOffers.get(position - 1).getOfferinstruction());
            description.putExtra("appPayout", listofHashOffers.get(position - 1).getPayout());
            description.putExtra("appActualPayout", listofHashOffers.get(position - 1).getActualPayout());
            description.putExtra("playStoreLink", listofHashOffers.get(position - 1).getLinkUrl());
            description.putExtra("campaignType", listofHashOffers.get(position - 1).getClientName());
            startActivity(description);
        }
    }

    /**
     * The three texts are final so the delayed Runnable can use them after this method returns.
     */
    private Runnable runnableProfileComplete(final String ProfileCampaignDesc, final String ProfileCampaignMoney, final String ProfileCampaignInstruction) {
        return new Runnable() {
            @Override
            public void run() {

                // Built when the runnable fires, from the three texts captured when it was
                // created. It is added to fm under the tag "DialogFragment".
                Dfragment dFragment = new Dfragment(ProfileCampaignDesc, ProfileCampaignMoney, ProfileCampaignInstruction);
                try {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(dFragment, "DialogFragment");
                    // The runnable fires 4000 ms after the response, possibly after the activity
                    // has saved its state. A plain commit would throw IllegalStateException there,
                    // so state loss is allowed; any other exception is swallowed.
                    transaction.commitAllowingStateLoss();
                } catch (Exception ignored) {

                }
            }
        };

    }

    private void shareTextUrl(String text) {
        // Sends plain text through ACTION_SEND. createChooser shows the app picker each time
        // instead of using a default app.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Marks the chosen app's activity to be cleared when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Download the app");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share link!"));
    }


}
