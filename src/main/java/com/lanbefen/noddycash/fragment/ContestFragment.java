/*
 * Shows a contest screen: it fetches the current contest for this device, lists its offers with a
 * status for each offer, and lets the user submit participation once every offer is confirmed.
 * requestContest fills listOffers and the status string submitEligible. onClick later reads that
 * string to choose between an alert and takepartContest. Tapping an offer records a click on the
 * server, then loads a tracked link in a WebView that is never added to the layout; its MyBrowser
 * client hands the finished URL to an external viewer. Menu items show the stored wallet balance
 * and swap the main container to the wallet or notification screens, and onPause cancels any
 * pending call.
 */
package com.lanbefen.noddycash.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoContest;
import com.lanbefen.noddycash.Pojo.PojoContestOffers;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterContestOffers;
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

/**
 * The fragment is its own listener for pull-to-refresh, button clicks and offer-row clicks.
 * onClick tells the buttons apart by comparing view identity with the stored fields.
 */
public class ContestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener {

    Button bt_offerwall,bt_rateus,bt_submit;
    CardView cvBanner;
    LinearLayout ll_offers,ll_congrats;
    ListView lv_contestoffers;
    TextView rupeeAmount;
    ImageView iv_banner,iv_noddy;
    AnimationDrawable animationDrawable;
    SwipeRefreshLayout swipeRefreshLayout;
    MyPrefs myPrefs;
    TextView tv_descr;
    /**
     * Holds one character per offer, in list order: "0" is unconfirmed and not installed, "2" is
     * unconfirmed but installed, and "1" is confirmed by the server. For example, server statuses
     * "0", "1", "0", where only the first app is installed, give "210". It stays null until a
     * response with code "1" arrives.
     */
    String submitEligible;
    ArrayList<PojoContestOffers> listOffers;
    /**
     * Three service instances are built from the same base URL, and each serves one kind of call.
     */
    RestInterface restInterface,restInterface_contest,restInterface_takepartcontest;
    /**
     * The pending calls are kept in fields so that onPause can cancel them before their callbacks
     * touch views.
     */
    Call<PojoContest> call;
    Call<PojoContest> call_takepartcontest;
    Call<ResponseCode> callOffers;
    WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or by other fragments, so menu_home is
        // not shown twice.
        menu.clear();
        inflater.inflate(R.menu.menu_home,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the balance is re-read from preferences. It
        // relies on myPrefs, which initView sets in onViewCreated.
        setActionText(myPrefs.getWalletBalance(), menu);
        final MenuItem notificationItem = menu.findItem(R.id.notification_icon);
        // An item with a custom action view does not reach onOptionsItemSelected on its own, so
        // the click is forwarded by hand.
        MenuItemCompat.getActionView(notificationItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notificationItem);
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stays null until setActionText runs. requestContest checks it to know whether rupeeAmount
     * exists yet.
     */
    MenuItem item;
    private void setActionText(String balance,Menu mMenu) {
        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        // Kept in a field so that requestContest can update the shown balance after the server
        // returns a new one.
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout)v.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace swaps out this fragment without addToBackStack, so Back does not return
                // to the contest screen.
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });
        if(mMenu!=null){
            rupeeAmount.setText("₹ "+balance);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.notification_icon:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_contest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // When offline, the dialog is shown and no request is sent, so the loading animation is
        // never started.
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            if(animationDrawable!=null){
                iv_noddy.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
            requestContest();
        }else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }
    private void initView(View view) {
        myPrefs = new MyPrefs(getActivity());
        listOffers=new ArrayList<>();
        cvBanner = (CardView)view.findViewById(R.id.cardview_banner);
        //To handle special webview url
        webview = new WebView(getActivity());
        webview.setWebViewClient(new MyBrowser());
        restInterface = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_contest = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_takepartcontest = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        ll_offers = (LinearLayout) view.findViewById(R.id.linearlayout_offers);
        ll_congrats = (LinearLayout)view.findViewById(R.id.linearlayout_congratulation);
        lv_contestoffers = (ListView)view.findViewById(R.id.listview_contestoffers);
        iv_banner = (ImageView)view.findViewById(R.id.imageview_contestbanner);
        tv_descr = (TextView)view.findViewById(R.id.textview_contestdescription);
        iv_noddy =(ImageView)view.findViewById(R.id.imageview_noddyprogress);
        bt_offerwall=(Button)view.findViewById(R.id.button_offerwallcontest);
        bt_rateus=(Button)view.findViewById(R.id.button_rateuscontest);
        // The background of iv_noddy must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        animationDrawable=(AnimationDrawable)iv_noddy.getBackground();
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        bt_submit=(Button)view.findViewById(R.id.button_submit);
        // Every listener is this fragment, so each tap ends up in onClick or onItemClick below.
        bt_submit.setOnClickListener(this);
        bt_offerwall.setOnClickListener(this);
        bt_rateus.setOnClickListener(this);
        lv_contestoffers.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Posts the device id. On code "1" it stores the returned remaining money as the wallet
     * balance and rebuilds listOffers and submitEligible from the offer details. It then picks
     * which panels to show.
     */
    private void requestContest(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        call = restInterface.getcontest(jsonObject);
        call.enqueue(new Callback<PojoContest>() {
            @Override
            public void onResponse(Response<PojoContest> response, Retrofit retrofit) {
                // Stops the swipe spinner for every response, whether the request came from a
                // swipe or from the first load.
                swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccess()){
                    PojoContest pojoContest=response.body();
                    if (pojoContest.getResponseCode().equals("1")){
                        myPrefs.setWalletBalance(pojoContest.getRemainingMoney());
                        if(item!=null){
                            rupeeAmount.setText("₹ "+myPrefs.getWalletBalance());
                        }
                        // Both are reset before the rebuild, so a refresh never keeps or
                        // duplicates entries from the previous response.
                        listOffers.clear();
                        submitEligible="";
                        List<PojoContestOffers> list=pojoContest.getOfferDetails();
                        // An empty offer list hides the banner, the description, the list and the
                        // submit button, then shows a toast.
                        if(list.size()>0){
                            bt_submit.setVisibility(View.VISIBLE);
                            tv_descr.setVisibility(View.VISIBLE);
                            cvBanner.setVisibility(View.VISIBLE);
                            lv_contestoffers.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(pojoContest.getContestimg()).into(iv_banner);
                            tv_descr.setText(pojoContest.getContestdesc());
                            for(int i=0;i<list.size();i++){
                                // A new object receives the shown fields, and its status is set
                                // below instead of being copied as is.
                                PojoContestOffers offer=new PojoContestOffers();
                                offer.setOfferimageUrl(list.get(i).getOfferimageUrl());
                                offer.setOffername(list.get(i).getOffername());
                                offer.setOfferDescription(list.get(i).getOfferDescription());
                                offer.setOfferUrl(list.get(i).getOfferUrl());
                                offer.setPackagename(list.get(i).getPackagename());

                                // A server "0" is narrowed locally. If the package resolves on
                                // this device the offer becomes "2", otherwise it stays "0". For
                                // example, an unconfirmed offer whose app is installed shows as
                                // "2".
                                if(list.get(i).getOfferinstallstatus().equals("0")){
                                    // Any unconfirmed offer clears the stored participation flag,
                                    // so the congratulation view cannot show while an offer is
                                    // pending.
                                    myPrefs.setRequestPartInContest(false);
                                    if(!appInstalledOrNot(list.get(i).getPackagename())){
                                        offer.setOfferinstallstatus("0");
                                        submitEligible=submitEligible+"0";
                                    }else {
                                        offer.setOfferinstallstatus("2");
                                        submitEligible=submitEligible+"2";
                                    }

                                }else {
                                    // any status other than "0" counts as a received confirmation
                                    submitEligible=submitEligible+"1";
                                    offer.setOfferinstallstatus(list.get(i).getOfferinstallstatus());
                                }
                                listOffers.add(offer);
                            }
                            // A "0" or "2" is only appended after the flag was cleared, so these
                            // three checks cover every reachable combination of statuses and flag.
                            if((submitEligible.contains("0")||submitEligible.contains("2"))&&(!myPrefs.isRequestPartInContest())){
                                ll_offers.setVisibility(View.VISIBLE);
                                ll_congrats.setVisibility(View.GONE);
                            }
                            //all offers confirmed and participation already requested: show the congratulation view
                            if((!submitEligible.contains("0")&&!submitEligible.contains("2"))&&(myPrefs.isRequestPartInContest())){
                                ll_offers.setVisibility(View.GONE);
                                ll_congrats.setVisibility(View.VISIBLE);
                                bt_submit.setVisibility(View.GONE);
                            }
                            //all offers confirmed but participation not requested yet: keep the offers so the user can submit
                            if((!submitEligible.contains("0")&&!submitEligible.contains("2"))&&(!myPrefs.isRequestPartInContest())){
                                ll_offers.setVisibility(View.VISIBLE);
                                ll_congrats.setVisibility(View.GONE);
                            }

                                // A new adapter over listOffers is set on every successful load.
                                // The list height is then adjusted for the rows it now holds.
                                lv_contestoffers.setAdapter(new AdapterContestOffers(getActivity(),listOffers));
                                ScrollingListView.setListViewHeightBasedOnChildren(lv_contestoffers);
                                iv_noddy.setVisibility(View.GONE);
                                if(animationDrawable.isRunning()){
                                    animationDrawable.stop();
                                }


                            } else{
                            iv_noddy.setVisibility(View.GONE);
                            if(animationDrawable.isRunning()){
                                animationDrawable.stop();
                            }
                            bt_submit.setVisibility(View.GONE);
                            tv_descr.setVisibility(View.GONE);
                            cvBanner.setVisibility(View.GONE);
                            lv_contestoffers.setVisibility(View.GONE);
                            Toast.makeText(getActivity(),"No Contest to take part",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        iv_noddy.setVisibility(View.GONE);
                        if(animationDrawable.isRunning()){
                            animationDrawable.stop();
                        }
                        Toast.makeText(getActivity(),"There is error.Please try again.",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    iv_noddy.setVisibility(View.GONE);
                    if(animationDrawable.isRunning()){
                        animationDrawable.stop();
                    }
                    Toast.makeText(getActivity(),"There is error.Please try again",Toast.LENGTH_SHORT).show();
                }
        }
            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                // Failures are told apart by searching the printed stack trace for
                // "SocketTimeoutException". Any other failure gets no toast here.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
        }
        });

    }

    @Override
    public void onRefresh() {
        // Re-runs the same load as the first display of the view.
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            if(animationDrawable!=null){
                iv_noddy.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
            requestContest();
        }else {
            // Offline, no callback will ever stop the spinner, so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {

        if(v==bt_submit){
            //some offers are not installed yet or their completion is not confirmed yet
            if(submitEligible.contains("0")||submitEligible.contains("2")){
                // "0" takes priority over "2". For example, "12" shows the pending-confirmation
                // message, while "102" asks the user to avail all offers.
                if(submitEligible.contains("0")){
                    alertContestComplete("please avail all the offers given in the contest screen.");
                }else {
                    alertContestComplete("Please wait .we didn't get any confirmation for offer completion.Your offer completing confirmation is pending.");
                }
            } else {
                //all offers confirmed: tell the server the user takes part in the contest
                if(ConnectionCheck.isConnectionAvailable(getActivity())){
                    if(animationDrawable!=null){
                        iv_noddy.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                    }
                    takepartContest();
                }else{
                    ConnectionCheck.alertDialog(getActivity());
                }
            }
        }
        // The offer-wall button replaces this screen with HomeFragment in the same container.
        if(v==bt_offerwall){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer, new HomeFragment(), "Home");
            ft.commit();
        }
        if(v==bt_rateus){
            // Opens the app's store page through ACTION_VIEW, using whatever app handles that
            // link.
            Intent storePage = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.lanbefen.noddycash"));
            startActivity(storePage );
        }
    }

    /**
     * Returns true only when the PackageManager can resolve the given package.
     */
    private boolean appInstalledOrNot(String packageName){
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed ;
        try {
            // The flag only changes what the returned info contains. A NameNotFoundException is
            // what signals that the package is missing.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    private void alertContestComplete(String message){
        // The theme wrapper gives the dialog the light device-default theme, whatever the
        // activity's theme is.
        AlertDialog.Builder dialog =new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Light));
        dialog.setTitle("Noddy Cash");
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
        // cancelling the enque call if going to onpause cycle so that it wont change ui if enque call comes after frgment destroyed.
        if(call!=null){
            call.cancel();
            // Nulling the field makes a second onPause skip a call that is already cancelled.
            call=null;
        }
        if(call_takepartcontest!=null){
            call_takepartcontest.cancel();
            call_takepartcontest=null;
        }
        if(callOffers!=null){
            callOffers.cancel();
            callOffers=null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single timestamp serves as the click id and also goes into subid2, so both refer to
        // the same moment.
        long currentTimeMillis=System.currentTimeMillis();
        String clickid=String.valueOf(currentTimeMillis);
        // Concatenates the device id, the offer name, that time, a fixed payout of 5 and fixed
        // markers. The result identifies this click on the server and in the offer link.
        String subid2=AppConstants.getImeiNum(getActivity())+"Appname"+listOffers.get(position).getOffername()+"Time"+String.valueOf(currentTimeMillis)+"payOut"+5+"CampaigntypeHasoffers"+"CONTEST";
        if(animationDrawable!=null){
            iv_noddy.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
        // The loading animation started above keeps running until the click call fails or the
        // WebView finishes a page.
        makeRequestForContestOffers(clickid,subid2,listOffers.get(position).getOfferUrl());

    }
    /**
     * Posts subid2 as "aff_sub". Only when the server answers code "1" is the offer URL extended
     * and loaded in the WebView.
     */
    private void makeRequestForContestOffers(final String clickid, final String subid2, final String playStoreLink) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("aff_sub",subid2);
        callOffers = restInterface_contest.sethashoffersinsertclicks(jsonObject);
        callOffers.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                if(response.isSuccess()){
                    ResponseCode responseCode =response.body();
                    if(responseCode.getResponseCode().equals("1")){

                        String link;
                        // The encoded subid2 goes straight onto the end of the URL, both when the
                        // URL already ends its "aff_sub=" parameter and in the fallback below.
                        // Uri.encode escapes characters such as spaces in the offer name.
                        if(playStoreLink.contains("aff_sub=")){
                            link=playStoreLink+Uri.encode(subid2);
                        }else if(playStoreLink.contains("CREATIVE_ID")||(playStoreLink.contains("goto_offer"))) {
                            link=playStoreLink+clickid+"/?sub_id2="+Uri.encode(subid2);
                        }else {
                            link=playStoreLink+Uri.encode(subid2);
                        }
                        webview.getSettings().setLoadsImagesAutomatically(true);
                        // JavaScript is enabled; without it, pages that navigate by script would
                        // stop before reaching their final URL.
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        // The animation is stopped later by MyBrowser.onPageFinished, not by this
                        // callback.
                        webview.loadUrl(link);

                    }else {
                        iv_noddy.setVisibility(View.GONE);
                        if(animationDrawable.isRunning()){
                            animationDrawable.stop();
                        }
                        Toast.makeText(getActivity(),"Error.Try again",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    iv_noddy.setVisibility(View.GONE);
                    if(animationDrawable.isRunning()){
                        animationDrawable.stop();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts the device id. On code "1" it sets the stored participation flag, which requestContest
     * reads on later loads to decide whether to show the congratulation view.
     */
    private void takepartContest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        call_takepartcontest= restInterface_takepartcontest.takepartinContest(jsonObject);
        call_takepartcontest.enqueue(new Callback<PojoContest>() {
            @Override
            public void onResponse(Response<PojoContest> response, Retrofit retrofit) {
                // The animation is stopped before the response is inspected, so it ends on every
                // outcome.
                iv_noddy.setVisibility(View.GONE);
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                if(response.isSuccess()){
                    PojoContest pojoContest=response.body();
                    if (pojoContest.getResponseCode().equals("1")){
                        // The flag is written before the panels switch. It stays true until a
                        // later load sees an unconfirmed offer.
                        myPrefs.setRequestPartInContest(true);
                        ll_offers.setVisibility(View.GONE);
                        ll_congrats.setVisibility(View.VISIBLE);
                        bt_submit.setVisibility(View.GONE);
                    }else {
                        Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"There is error.Please try again",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                iv_noddy.setVisibility(View.GONE);
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if(sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(),"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }else if(isResumed()){
                    Toast.makeText(getActivity(),"There is error.Please try again",Toast.LENGTH_SHORT).show();
                }
            }

        });

    }
    /**
     * Returning false keeps every redirect inside this WebView, so onPageFinished receives the
     * URLs of the pages the chain reaches.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            iv_noddy.setVisibility(View.GONE);
            if(animationDrawable.isRunning()){
                animationDrawable.stop();
            }
            // A page that finishes once the contest screen is no longer in front (left, or already
            // handed to the opened app) opens nothing.
            if(!isResumed()){
                return;
            }
            Intent i =new Intent(Intent.ACTION_VIEW);
            // The intent is started with FLAG_ACTIVITY_NEW_TASK, so the handling app opens in its
            // own task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URL of the finished page is handed to whatever app handles it, for example a
            // store app for a store link.
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }
}
