/*
 * Loads a list of shareable offers from the app's backend, shows them with pull-to-refresh, and
 * lets the user share a tracking link for one of them. onViewCreated and onRefresh both call
 * requestForRecommended. Its callback stores the wallet balance, copies each offer into
 * listofSharedOffers and sets a new adapter. Tapping a row builds a long link from that offer and
 * the device ID in onItemClick, and requestUrlShortner sends it to a URL shortening service. The
 * reply opens dialoShareEarn, whose buttons pass the text to WhatsApp, Facebook or the system
 * chooser. Both pending calls and the dialog are kept in fields so onDestroyView can cancel and
 * dismiss them.
 */
package com.lanbefen.noddycash.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoOfferDetails;
import com.lanbefen.noddycash.Pojo.PojoRecommendedapps;
import com.lanbefen.noddycash.Pojo.PojoUrlShortner;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.AdapterRecommendedApps;
import com.lanbefen.noddycash.adapters.OnRecommendedAppListener;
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
 * The adapter's button callback, swipe-to-refresh and list row taps are all handled by this one
 * instance through the three listener interfaces.
 */
public class ShareandEarnFragment extends Fragment implements OnRecommendedAppListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Built in initViews with the shortener's own base URL rather than the backend's;
     * callshareoffergoogle holds its most recent call so it can be cancelled.
     */
    RestInterface restInterface_shorturlsharegoogle;
    Call<PojoUrlShortner> callshareoffergoogle;
    /**
     * rupeeAmount and item are assigned by setActionText; the balance callback checks item before
     * writing to rupeeAmount, so both stay null until the menu has been prepared.
     */
    TextView rupeeAmount;
    MenuItem item;
    SwipeRefreshLayout swipeRefreshLayout;
    private RestInterface restInterface_recommendedapps;
    Call<PojoRecommendedapps> callRecommendedapps;
    TextView tv_norecommendedapps;
    ListView lv_recommendedapps;
    /**
     * Backs the list adapter; row taps and the share dialog index into it by position, so it must
     * match what the adapter shows.
     */
    private ArrayList<PojoOfferDetails> listofSharedOffers;
    /**
     * Animated progress image, shown while a request is pending and hidden again in each request
     * callback.
     */
    ImageView iv_noddy;
    /**
     * Most recent share dialog, kept so onDestroyView can dismiss it.
     */
    Dialog dialog;
    MyPrefs myPrefs;

    public ShareandEarnFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or by an earlier inflation, so the
        // menu_home items appear only once.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // myPrefs is assigned only in initViews, so this relies on the view having been created
        // before the menu is prepared.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Finds the wallet item's custom action view and writes the balance with a rupee sign, so
     * "250" becomes "₹ 250". It also keeps item and rupeeAmount so the network callback can update
     * the same view later.
     */
    private void setActionText(String balance, Menu mMenu) {

        item = mMenu.findItem(R.id.wallet_balance);
        rupeeAmount = (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.textview_rupee);
        if (mMenu != null)
            rupeeAmount.setText("₹ " +balance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_shareandearn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews assigns the services, the list and the views that requestForRecommended and
        // its callbacks use, so it must run first.
        initViews(view);

        // noddyanimation is what assigns iv_noddy, which the next branch and every callback use.
        noddyanimation(view);

        // When offline, no request is sent and the list stays empty until a successful refresh.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {

            iv_noddy.setVisibility(View.VISIBLE);
            requestForRecommended();


        } else {
            ConnectionCheck.alertDialog(getActivity());
        }

    }

    /**
     * Creates the preference store, two REST services with different base URLs and the empty offer
     * list, then registers this fragment as the refresh and row-click listener.
     */
    private void initViews(View view) {

        myPrefs = new MyPrefs(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_recommended);

        restInterface_recommendedapps = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_shorturlsharegoogle = ServiceGenerator.createService(RestInterface.class, "https://www.googleapis.com/urlshortener/v1/");
        tv_norecommendedapps = (TextView) view.findViewById(R.id.textview_norecommendedapps);
        listofSharedOffers = new ArrayList<>();

        lv_recommendedapps = (ListView) view.findViewById(R.id.listview_recommendedapps);

        swipeRefreshLayout.setOnRefreshListener(this);
        lv_recommendedapps.setOnItemClickListener(this);


    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);

        // Any exception from loading the animation is swallowed, so view setup and the first
        // request still go ahead.
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {

        }
    }

    /**
     * The refresh spinner is stopped here when offline, otherwise in whichever request callback
     * runs.
     */
    @Override
    public void onRefresh() {

        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForRecommended();


        } else {
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    /**
     * Posts the device ID as deviceId. Both callbacks stop the refresh spinner and hide the
     * progress image first, so the screen never stays busy whatever the outcome.
     */
    private void requestForRecommended() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));

        callRecommendedapps = restInterface_recommendedapps.getrecommendedapps(jsonObject);
        callRecommendedapps.enqueue(new Callback<PojoRecommendedapps>() {
            @Override
            public void onResponse(Response<PojoRecommendedapps> response, Retrofit retrofit) {

                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);

                // A reply that is not successful shows nothing; only a parsed body whose response
                // code is not "1" shows the error toast.
                if (response.isSuccess()) {

                    PojoRecommendedapps pojo = response.body();

                    if (pojo.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());
                        // item is null until the options menu has been prepared; in that case only
                        // the stored balance changes, and it is shown the next time
                        // onPrepareOptionsMenu runs.
                        if (item != null) {
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }
                        // The list is cleared only after success so that a failed refresh keeps
                        // the offers that were already shown. An empty result shows the emptied
                        // list, and the placeholder text instead.
                        listofSharedOffers.clear();
                        lv_recommendedapps.setVisibility(View.VISIBLE);


                        List<PojoOfferDetails> list = pojo.getRecommendedCompletedd();
                        if (list.size() > 0) {
                            tv_norecommendedapps.setVisibility(View.GONE);
                            for (int i = 0; i < list.size(); i++) {
                                // Nine fields are copied into a new object, so any other field of
                                // the reply never reaches listofSharedOffers.
                                PojoOfferDetails pojoOfferDetails = new PojoOfferDetails();

                                pojoOfferDetails.setSurveyName(list.get(i).getSurveyName());
                                pojoOfferDetails.setPayout(list.get(i).getPayout());
                                pojoOfferDetails.setActualPayout(list.get(i).getActualPayout());
                                pojoOfferDetails.setImageUrl(list.get(i).getImageUrl());
                                pojoOfferDetails.setLinkUrl(list.get(i).getLinkUrl());
                                pojoOfferDetails.setDescription(list.get(i).getDescription());
                                pojoOfferDetails.setButtonDescription(list.get(i).getButtonDescription());
                                pojoOfferDetails.setOfferinstruction(list.get(i).getOfferinstruction());
                                pojoOfferDetails.setClientName(list.get(i).getClientName());

                                listofSharedOffers.add(pojoOfferDetails);

                            }
                            // A fresh adapter is set on each success rather than notifying the old
                            // one. The height is recomputed afterwards because it depends on the
                            // rows just added.
                            lv_recommendedapps.setAdapter(new AdapterRecommendedApps(getActivity(), listofSharedOffers, ShareandEarnFragment.this));
                            ScrollingListView.setListViewHeightBasedOnChildren(lv_recommendedapps);

                        } else {
                            // Setting an adapter over the cleared list removes the rows left from
                            // an earlier result.
                            lv_recommendedapps.setAdapter(new AdapterRecommendedApps(getActivity(), listofSharedOffers, ShareandEarnFragment.this));
                            tv_norecommendedapps.setVisibility(View.VISIBLE);

                        }
                    } else {
                        Toast.makeText(getActivity(), "Error.Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);

                // A timeout is found by searching the printed stack trace for the class name, so a
                // timeout anywhere in the cause chain also matches. Other failures end silently,
                // leaving the current list.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));

                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void setOnItemButtonClickListenerRecommended(int position, String applink) {
        // Opens applink in whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
        startActivity(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling once the view is gone stops the callbacks from touching views, or opening the
        // dialog, after the fragment has left the screen; a stop alone lets the calls finish. An
        // open dialog goes with the view.
        if (callRecommendedapps != null) {
            callRecommendedapps.cancel();
            callRecommendedapps = null;
        }
        if (callshareoffergoogle != null) {
            callshareoffergoogle.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes listofSharedOffers directly, because the adapter was built from that
        // same list.
        String payout = listofSharedOffers.get(position).getActualPayout();

        // Example: device ID "123", name "My App", payout "10", client "X" give
        // "123AppnameMyAppTime1111payOut10CampaigntypeXSHARE". Spaces are removed from the survey
        // name only.
        String subid2 = AppConstants.getImeiNum(getActivity()) + "Appname" + listofSharedOffers.get(position).getSurveyName().replaceAll(" ", "") + "Time" + "1111" + "payOut" + payout + "Campaigntype" + listofSharedOffers.get(position).getClientName() + "SHARE";

        String playStoreLink = listofSharedOffers.get(position).getLinkUrl();
        String link = "";
        // The branches are tried in order: a link containing "aff_sub=" takes the first even if it
        // also contains "tid". Note that "tid" matches those letters anywhere in the link.
        if (playStoreLink.contains("aff_sub=")) {
            link = playStoreLink + subid2 + "&aff_sub4=" + myPrefs.getGoogleAdvertId();
        } else if (playStoreLink.contains("CREATIVE_ID") || playStoreLink.contains("goto_offer") || playStoreLink.contains("tid")) {
            link = playStoreLink + "1111" + "/?sub_id2=" + subid2;
        } else {
            link = playStoreLink + subid2;
        }

        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestUrlShortner(link, position);

        } else {

            ConnectionCheck.alertDialog(getActivity());
        }
    }

    /**
     * pos is captured so the success callback can open the dialog for the row that was tapped.
     */
    private void requestUrlShortner(String linktoshort, final int pos) {

        iv_noddy.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longUrl", linktoshort);

        callshareoffergoogle = restInterface_shorturlsharegoogle.getshorturl(jsonObject);
        callshareoffergoogle.enqueue(new Callback<PojoUrlShortner>() {
            @Override
            public void onResponse(Response<PojoUrlShortner> response, Retrofit retrofit) {

                iv_noddy.setVisibility(View.GONE);

                if (response.isSuccess()) {

                    PojoUrlShortner pojo = response.body();

                    // getId is taken as the shortened link that the dialog shows and shares.
                    dialoShareEarn(pos, pojo.getId());

                } else {
                    Toast.makeText(getActivity(), "Error! please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);

                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));

                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The position is read when the dialog is created, and so is the instruction the click
     * handlers share, so a refresh that finishes while the dialog is open does not change which
     * offer they describe.
     */
    private void dialoShareEarn(final int position, final String trackingurl) {
        final String instruction = listofSharedOffers.get(position).getOfferinstruction();

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shareearminfo);
        dialog.setCancelable(true);
        // The back key can still close the dialog, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Sizing the window after show makes the dialog span the screen width, with its height set
        // by content. The transparent background lets the layout's own drawable show at the edges.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.imageview_appiconshare);
        TextView tv_appname = (TextView) dialog.findViewById(R.id.textview_appnameshare);
        TextView tv_description = (TextView) dialog.findViewById(R.id.textview_descriptionshare);
        TextView tv_payout = (TextView) dialog.findViewById(R.id.textview_payoutshare);
        TextView tv_instruction = (TextView) dialog.findViewById(R.id.textview_offerinstrictionshare);
        TextView tv_linktoshare = (TextView) dialog.findViewById(R.id.textview_linknshare);
        ImageView iv_faceboook = (ImageView) dialog.findViewById(R.id.imageview_facebookshare);
        ImageView iv_whatsapp = (ImageView) dialog.findViewById(R.id.imageview_whatsappshare);
        ImageView iv_shareall = (ImageView) dialog.findViewById(R.id.imageview_shareofferall);

        Picasso.with(getActivity()).load(listofSharedOffers.get(position).getImageUrl()).into(iv_icon);
        tv_appname.setText(listofSharedOffers.get(position).getSurveyName());
        tv_description.setText(listofSharedOffers.get(position).getDescription());
        tv_payout.setText("Rs. " + listofSharedOffers.get(position).getPayout());
        tv_instruction.setText(listofSharedOffers.get(position).getOfferinstruction());
        tv_linktoshare.setText(trackingurl);

        tv_linktoshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bare short link is copied, without the offer instruction that the share
                // buttons add.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Link Copied", trackingurl);

                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Link Copied", Toast.LENGTH_SHORT).show();
            }
        });

        iv_faceboook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bare link is passed as well, because the web fallback in onClickFacebook
                // shares the link alone.
                onClickFacebook(instruction + " " + trackingurl, trackingurl);

            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWhatsApp(instruction + " " + trackingurl);

            }
        });


        iv_shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTextUrl(instruction + " " + trackingurl);

            }
        });
    }

    /**
     * The send intent is limited to the WhatsApp package and wrapped in a chooser. The catch
     * covers only the package lookup, so a missing install yields the toast.
     */
    public void onClickWhatsApp(String texttoshare) {

        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);

            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * If no activity in the Facebook package accepts ACTION_SEND, startActivity throws
     * ActivityNotFoundException. The fallback then opens the web sharer in a browser with only the
     * tracking link, dropping the instruction text.
     */
    private void onClickFacebook(String texttoshare, String trackingurl) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Download the app");
            shareIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);
            startActivity(shareIntent);

        } catch (ActivityNotFoundException e) {
            Intent facebookintent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer.php?u=" + trackingurl));
            startActivity(facebookintent);
        }
    }

    /**
     * Unlike the two targeted shares, any app can be picked here. The flag removes the picked
     * activity from this task when the task is reset.
     */
    private void shareTextUrl(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Download the app");
        share.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(share, "Share link!"));
    }
}
