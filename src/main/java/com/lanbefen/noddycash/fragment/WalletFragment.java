/*
 * Shows the user's wallet balances, fetched from the server, with links to two other screens and a
 * timed full-page ad. When the view is created, the views and REST service are bound, the loading
 * GIF starts, the balance request is sent if a connection exists, and an interstitial ad starts
 * loading. The request's callback hides the GIF and either fills three text views or shows a
 * toast. Each onResume schedules the ad 12 seconds later and onPause removes it, so the ad appears
 * only if the screen stays in front that long and an ad has loaded.
 */
package com.lanbefen.noddycash.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.lanbefen.noddycash.Pojo.PojoWalletinfo;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.PaytmTransferFragment;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own click listener; onClick tells the two links apart by comparing view references.
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    LinearLayout ll_paytm, ll_recharge;
    TextView tv_remaining, tv_redeem, tv_total;

    RestInterface restInterface_walletinfo;
    Call<PojoWalletinfo> callWalletInfo;

    MyPrefs myPrefs;
    ImageView iv_noddy;


    /**
     * onResume posts the ad task and onPause removes it through this one instance, so the removal
     * matches what was posted.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on each view creation; the delayed task reads it, and onViewCreated sets it before
     * onResume can post that task.
     */
    public InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets myPrefs and the REST interface that requestWallet uses, so it has to run first.
        initViews(view);
        // Looks up iv_noddy, which requestWallet shows and both callbacks hide, so it must also
        // precede the request.
        noddyanimation(view);

        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestWallet();
        } else {
            // Without a connection no request is made and the balance views keep whatever the
            // layout set.
            ConnectionCheck.alertDialog(getActivity());
        }

        // The ad loads whether or not the wallet request was sent.
        adMobFullPageAd();
    }

    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        ll_recharge = (LinearLayout) view.findViewById(R.id.linear_recharge);
        ll_paytm = (LinearLayout) view.findViewById(R.id.linear_paytm);

        tv_remaining = (TextView) view.findViewById(R.id.textview__remaining);
        tv_redeem = (TextView) view.findViewById(R.id.textview__redeem);
        tv_total = (TextView) view.findViewById(R.id.textview__total);

        restInterface_walletinfo = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        ll_recharge.setOnClickListener(this);
        ll_paytm.setOnClickListener(this);
    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            // GlideDrawableImageViewTarget plays an animated GIF, so the raw resource animates
            // instead of showing one frame; an exception here is swallowed and the screen opens
            // without the animation.
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {

        }
    }

    private void requestWallet() {
        // The GIF doubles as the loading indicator: shown here and hidden in both callbacks.
        iv_noddy.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The server identifies the wallet by this device id together with the uniqueId stored in
        // prefs.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());

        // Kept in a field so onDestroyView can cancel it.
        callWalletInfo = restInterface_walletinfo.getwalletinfo(jsonObject);
        // enqueue sends the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views are set directly.
        callWalletInfo.enqueue(new Callback<PojoWalletinfo>() {
            @Override
            public void onResponse(Response<PojoWalletinfo> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoWalletinfo pojo = response.body();
                    // An HTTP success can still carry a failure; only response code "1" fills the
                    // three balances, shown as the strings the server sends.
                    if (pojo.getResponseCode().equals("1")) {
                        tv_remaining.setText(pojo.getRemainingMoney());
                        tv_redeem.setText(pojo.getRedeemMoney());
                        tv_total.setText(pojo.getTotalMoney());
                    } else {
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for any HTTP status outside 200 to 299.
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                // The whole stack trace, causes included, is searched as text, so a
                // SocketTimeoutException wrapped in another exception still matches; every other
                // failure only hides the GIF.
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 12000 ms: the ad is tried once, 12 seconds after each resume, unless onPause removes the
        // task first.
        handler.postDelayed(mShowFullPageAdTask, 12000);

        getActivity().setTitle("Wallet & Reedem");

        // The FAB lives in the host activity's layout; it is hidden while this screen shows and
        // nothing here shows it again.
        FloatingActionButton fab_button = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab_button.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled only when the view goes, so a request still loading when the app is left
        // fills the balances for the return. Clearing the reference means a later call finds
        // null and does nothing.
        if (callWalletInfo != null) {
            callWalletInfo.cancel();
            callWalletInfo = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_recharge) {
            // The new fragment replaces this one in mainContainer and the transaction is not added
            // to the back stack.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer, new RedeemFragment(), "Redeem");
            ft.commit();
        } else if (v == ll_paytm) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer, new PaytmTransferFragment(), "Paytm Transfer");
            ft.commit();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(mShowFullPageAdTask);
        }
    }

    Runnable mShowFullPageAdTask = new Runnable() {
        public void run() {
            // runOnUiThread makes sure the show happens on the UI thread, running at once when the
            // handler already is there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no ad has loaded by now nothing is shown, and nothing is retried until
                    // the next resume.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                }
            });

        }
    };

    private void adMobFullPageAd() {
        // Every view creation replaces this fragment's ad instance.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullpage));

        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading a new ad after each close keeps one ready for the next resume.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
