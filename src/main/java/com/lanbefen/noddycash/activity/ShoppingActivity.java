package com.lanbefen.noddycash.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one shopping offer opened from ShoppingFragment. With "showbrfdesc" not "0" the offer's
 * image, name and description come first, with a button labelled "btnDesc" that opens "url";
 * otherwise the url opens at once. With "showwithinapp" not "0" the url opens in a WebView here,
 * otherwise in an outside viewer. ShoppingFragment never starts this screen with both flags "0".
 */
public class ShoppingActivity extends AppCompatActivity implements View.OnClickListener {

    String url, offerimage, offername, offerdesc, btnDesc;
    boolean showBriefDesc, showWithinApp;
    ScrollView sv_offer;
    ImageView iv_offer;
    TextView tv_name, tv_desc;
    Button bt_offer;
    WebView webview;
    ProgressBar pb_shopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        url = getIntent().getStringExtra("url");
        offerimage = getIntent().getStringExtra("offerimage");
        offername = getIntent().getStringExtra("offername");
        offerdesc = getIntent().getStringExtra("offerdesc");
        btnDesc = getIntent().getStringExtra("btnDesc");
        // A missing extra is null, which is not "0", so an absent flag counts as on.
        showBriefDesc = !"0".equals(getIntent().getStringExtra("showbrfdesc"));
        showWithinApp = !"0".equals(getIntent().getStringExtra("showwithinapp"));

        sv_offer = (ScrollView) findViewById(R.id.scrollview_shoppingoffer);
        iv_offer = (ImageView) findViewById(R.id.imageview_shoppingoffer);
        tv_name = (TextView) findViewById(R.id.textview_shoppingname);
        tv_desc = (TextView) findViewById(R.id.textview_shoppingdesc);
        bt_offer = (Button) findViewById(R.id.button_shoppingoffer);
        webview = (WebView) findViewById(R.id.webview_shopping);
        pb_shopping = (ProgressBar) findViewById(R.id.progressbar_shopping);

        // Without a name the activity's default title stays.
        if (offername != null) {
            setTitle(offername);
        }
        tv_name.setText(offername);
        tv_desc.setText(offerdesc);
        bt_offer.setText(btnDesc);
        // Picasso refuses an empty path, so an offer without an image keeps the view empty.
        if (!TextUtils.isEmpty(offerimage)) {
            Picasso.with(this).load(offerimage).into(iv_offer);
        }
        bt_offer.setOnClickListener(this);

        // JavaScript is enabled for every page loaded in this WebView, including pages reached by
        // following links.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyBrowser());

        // With no description to show, ShoppingFragment's flags mean this always opens the url in
        // the WebView here.
        if (!showBriefDesc) {
            openOffer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bt_offer) {
            openOffer();
        }
    }

    private void openOffer() {
        if (showWithinApp) {
            // The description is hidden so the WebView fills the screen, and from then on Back
            // moves through its history.
            sv_offer.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.loadUrl(url);
        } else {
            openOutside(url);
        }
    }

    private void openOutside(String link) {
        // When no app can handle the link, nothing happens and the user stays on this screen.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The visibility check keeps Back on the description page leaving the screen as usual.
        // With the page showing, Back leaves only once there is no web history left.
        if (webview.getVisibility() == View.VISIBLE && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Web pages stay in the WebView; other links (store or app links a shop redirects to) go to
     * the app that handles them.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            if (link.startsWith("http://") || link.startsWith("https://")) {
                return false;
            }
            openOutside(link);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String link, Bitmap favicon) {
            // The bar shows for each page load, including redirects and links followed, and hides
            // when that page finishes.
            pb_shopping.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String link) {
            pb_shopping.setVisibility(View.GONE);
        }
    }
}
