/*
 * Shows a pull-to-refresh list of subscription offers fetched over REST, and opens an offer's
 * tracking link once the device is on mobile data rather than Wi-Fi. On view creation and on each
 * swipe, requestForSubscription posts the device id and the two stored operator names. Its
 * Retrofit callback saves the returned wallet balance in MyPrefs, refills listofSubsOffers and
 * rebuilds the adapter. Tapping a row builds a link from the offer's tracking URL plus a tag
 * string, then shows a detail dialog whose button fires ACTION_VIEW. The showPopUp flag decides
 * whether becoming visible again raises the mobile-data prompt; a fetch that returns offers sets
 * it, and an empty result or a pause clears it.
 */
package com.lanbefen.noddycash.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoSubscription;
import com.lanbefen.noddycash.Pojo.PojoSubscriptionInfo;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterSubscription;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.ScrollingListView;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.picasso.Picasso;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EarnMoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_subsoffers;
    /**
     * Kept in a field so onDestroyView can cancel it; each request overwrites it with the newest
     * call.
     */
    private Call<PojoSubscription> call;
    private RestInterface restSubscription;
    private ArrayList<PojoSubscriptionInfo> listofSubsOffers;
    private ImageView iv_noddy;
    private MyPrefs myPrefs;
    private Dialog dialog;
    private TextView tv_nooffer, rupeeAmount;
    /**
     * Non-null only after setActionText has run, which also binds rupeeAmount, so the fetch
     * callback uses it as the sign that the toolbar text can be written.
     */
    private MenuItem item;
    private ConnectivityManager connManager;
    /**
     * True only between a fetch that returned at least one offer and the next empty result or
     * pause.
     */
    private boolean showPopUp = false;

    public EarnMoreFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the toolbar with only the items from menu_home, whatever was there
        // before.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, so the balance comes fresh from MyPrefs, which initViews
        // creates.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Finds the wallet_balance action view and writes "₹ " plus the balance into its text view,
     * keeping item and rupeeAmount in fields so the fetch callback can update that same view
     * directly.
     */
    private void setActionText(String balance, Menu mMenu) {
        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        if (mMenu != null) {
            rupeeAmount.setText("₹ "+ balance);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscription, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The progress GIF is shown only when a request really starts; offline, ConnectionCheck's
        // dialog appears and the list stays empty.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            iv_noddy.setVisibility(View.VISIBLE);
            requestForSubscription();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    /**
     * A pager calls this as the page gains or loses visibility. connManager is fetched here as
     * well as in initViews, so isMobileData has a manager whenever the hint arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Prompts only when offers are loaded and the device is not on mobile data.
            if (!isMobileData()) {
                if (showPopUp)
                    alertMobileDataOn();
            }
        } else {
            System.out.println("ssssssssssssssssssssss" + "  not visible");
        }
    }

    /**
     * Builds the prefs, list and REST service and binds the views; it must run before
     * requestForSubscription, whose callback uses all of these fields.
     */
    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        listofSubsOffers = new ArrayList<>();
        restSubscription = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        tv_nooffer = (TextView) view.findViewById(R.id.textview_nooffer);
        connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any failure loading the animated GIF is ignored; the progress image then simply stays
        // static.
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {

        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        lv_subsoffers = (ListView) view.findViewById(R.id.listview_subsOffers);
        swipeRefreshLayout.setOnRefreshListener(this);
        lv_subsoffers.setItemsCanFocus(true);
        lv_subsoffers.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here because no callback will arrive to stop it.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForSubscription();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    /**
     * Sends deviceId, operator1 and operator2 as a JSON body and handles the answer asynchronously
     * on the callback.
     */
    private void requestForSubscription() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("operator1", myPrefs.getOperatorsName1());
        jsonObject.addProperty("operator2", myPrefs.getOperatorsName2());
        call = restSubscription.getSubscription(jsonObject);
        call.enqueue(new Callback<PojoSubscription>() {
            @Override
            public void onResponse(Response<PojoSubscription> response, Retrofit retrofit) {
                // The spinner stops first, whatever the outcome of the response.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    PojoSubscription pojoSubscription = response.body();
                    // Only a response code of "1" counts as success; any other code leaves the
                    // current rows in place and shows a toast.
                    if (pojoSubscription.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojoSubscription.getRemainingMoney());
                        if (item != null) {
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }
                        // The backing list is cleared before the size check, so an empty response
                        // shows the emptied list and the no-offer text.
                        listofSubsOffers.clear();
                        lv_subsoffers.setVisibility(View.VISIBLE);
                        List<PojoSubscriptionInfo> list = pojoSubscription.getOfferDetails();
                        if (list.size() > 0) {
                            listofSubsOffers.addAll(list);
                            // A new adapter over the same backing list is set on each success.
                            lv_subsoffers.setAdapter(new AdapterSubscription(getActivity(), listofSubsOffers));
                            // Called after the adapter is set, so it works on the new rows.
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_subsoffers);
                            iv_noddy.setVisibility(View.GONE);
                            tv_nooffer.setVisibility(View.GONE);
                            // The prompt is raised now only if the page is visible; otherwise
                            // setUserVisibleHint raises it later because showPopUp is true.
                            showPopUp = true;
                            if (!isMobileData()) {
                                if (getUserVisibleHint())
                                    alertMobileDataOn();
                            }
                        } else {
                            // An adapter over the emptied list removes the old rows from the
                            // screen.
                            lv_subsoffers.setAdapter(new AdapterSubscription(getActivity(), listofSubsOffers));
                            showPopUp = false;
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
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        showPopUp = false;
    }

    /**
     * Cancelling the pending call stops its callback from touching views after the fragment leaves
     * the screen; a pause alone lets it finish.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * On Wi-Fi, or with no mobile connection, a tap only raises the prompt. Position indexes
     * listofSubsOffers, the same list the adapter shows, so row and offer match.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isMobileData()) {
            alertMobileDataOn();
        } else {
            String payout = listofSubsOffers.get(position).getActualAmoutn();
            // Joins the device id, the campaign name with spaces removed, the actual amount and
            // the client name between fixed literal markers; for example, a campaign "Super App"
            // contributes "SuperApp".
            String subid2 = AppConstants.getImeiNum(getActivity()) + "Appname" + listofSubsOffers.get(position).getCampaignName().replaceAll(" ", "") + "Time1111payOut" + payout + "Campaigntype"
                    + listofSubsOffers.get(position).getClientName() + "SUBSCRIPTION";
            String playStoreLink = listofSubsOffers.get(position).getTrackingUrl();
            String link;
            // Append the tracking parameters in the form the tracking URL expects
            if (playStoreLink.contains("aff_sub=")) {
                // The checks run in order, so a URL that contains both "aff_sub=" and "tid" takes
                // this first branch.
                link = playStoreLink+subid2+"&aff_sub4="+myPrefs.getGoogleAdvertId();
            }else if(playStoreLink.contains("CREATIVE_ID") || playStoreLink.contains("goto_offer") || playStoreLink.contains("tid")){
                link = playStoreLink + "1111/?sub_id2="+subid2;
            }else{
                link = playStoreLink+subid2;
            }
            // The detail dialog opens only when ConnectionCheck reports a connection; isMobileData
            // only looked at the network type.
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                dialogSusbcription(position, link);
            } else {
                ConnectionCheck.alertDialog(getActivity());
            }
        }
    }

    /**
     * Builds a new dialog on each tap, fills it from the offer at position, and wires its button
     * to open trackingurl.
     */
    private void dialogSusbcription(int position, final String trackingurl) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_subscriptioninfo);
        dialog.setCancelable(true);
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Width and background are set after show(), once the dialog's window exists, so it spans
        // the screen width with no default frame colour.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.imageview_appiconshare);
        TextView tv_appname = (TextView) dialog.findViewById(R.id.textview_appnameshare);
        TextView tv_description = (TextView) dialog.findViewById(R.id.textview_descriptionshare);
        TextView tv_payout = (TextView) dialog.findViewById(R.id.textview_payoutshare);
        TextView tv_instruction = (TextView) dialog.findViewById(R.id.textview_offerinstrictionshare);
        Button bt_subscibe = (Button) dialog.findViewById(R.id.button_subscribe);
        Picasso.with(getActivity()).load(listofSubsOffers.get(position).getImage()).into(iv_icon);
        tv_appname.setText(listofSubsOffers.get(position).getCampaignName());
        tv_description.setText(listofSubsOffers.get(position).getCampaignDescriptiom());
        tv_payout.setText("Rs. " + listofSubsOffers.get(position).getDisplayAmount());
        tv_instruction.setText(listofSubsOffers.get(position).getCampaignInstruction());
        bt_subscibe.setText(listofSubsOffers.get(position).getButtonDesription());
        bt_subscibe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK opens the link in its own task rather than inside this activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(trackingurl));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when Wi-Fi is neither connected nor connecting and mobile is. If both are
     * down, or the device has no mobile radio, it returns false, so taps show the prompt.
     */
    private boolean isMobileData() {
        boolean isMobile = false;
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnectedOrConnecting ()) {
            isMobile = false;
        } else if (mobile != null && mobile.isConnectedOrConnecting()) {
            isMobile = true;
        }
        return isMobile;
    }

    /**
     * Not cancelable, so the user must pick a button. "Cancel" sits in the positive slot and only
     * dismisses; "Settings" opens the general settings screen, not a specific data toggle. Each
     * call builds and shows a new dialog.
     */
    private void alertMobileDataOn(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),android.R.style.Theme_DeviceDefault_Light));
        builder.setTitle("Noddy Cash");
        builder.setMessage("To earn from this tab Mobile Data is required. Please turn off your Wifi. Would You like to open Mobile Data.");
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        builder.show();
    }
}
