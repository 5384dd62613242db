/*
 * Shows a two-stage offer, with an install reward and a later reward both read from Intent extras,
 * and shows their sum as the total payout. The install button records a click through Retrofit
 * with an aff_sub string ending in "PENDINGTYPE". On a "1" response, it loads a link built from
 * playStoreLink in a WebView that is never added to the layout. When a page finishes while the
 * progress dialog is still showing, that URL goes to ACTION_VIEW. The open button is enabled only
 * when the pendingOfferInstalled extra is "1", and it launches the app named by the packagename
 * extra if that app is installed.
 */
package com.lanbefen.noddycash.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.picasso.Picasso;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DescriptionActivityPending extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in initViews rather than inflated, so it follows the tracking redirects unseen;
     * onDestroy destroys it.
     */
    WebView webview;

    TextView tv_appname,tv_payout,tv_instruction;
    /**
     * Texts for the first stage, the install step, whose amount is apppayout.
     */
    TextView tv_installdesc,tv_installamount,tv_installinstru;
    /**
     * Texts for the second stage, whose amount is pendingamount.
     */
    TextView tv_daysdesc,tv_daysamount,tv_daysinstru;
    ImageView icon;
    Button bt_install,bt_open;

    private RestInterface restInterface_sethashoffersclick;

    MyPrefs myPrefs;

    String clientName;


    String appicon,appname,instruction,apppayout,appactualpayout,playstorelink;

    /**
     * Extras for the second stage; pendingamount must hold a whole number because setvalues adds
     * it to apppayout.
     */
    String pendingamount,pendingnumberdays,pendinginstalldescription,pendinginstallInstruction,pendingdesc,pendingInstruction;
    /**
     * pendingOfferInstalled decides whether bt_open is enabled, and packagename names the app that
     * openApp launches.
     */
    String pendingButtonDescription,pendingOfferInstalled,packagename;

    /**
     * Section behind the open step, given a partly transparent background when that step is
     * unavailable.
     */
    LinearLayout ll_whitened;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_activity_pending);
        setupToolbar();
        initViews();
        setvalues();
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar!=null){
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        // The service, WebView and prefs must exist before any click, because onClick and the
        // callbacks use them without checks.
        restInterface_sethashoffersclick = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        webview=new WebView(this);
        webview.setWebViewClient(new MyBrowser());

        myPrefs=new MyPrefs(this);

        icon=(ImageView)findViewById(R.id.app_icon_campaign);
        tv_appname=(TextView)findViewById(R.id.campaign_app_name);
        tv_payout=(TextView)findViewById(R.id.campaign_app_payout);
        tv_instruction=(TextView)findViewById(R.id.campaign_app_instruction);

        tv_installdesc=(TextView)findViewById(R.id.textview_installdesc);
        tv_installamount=(TextView)findViewById(R.id.textview_installamount);
        tv_installinstru=(TextView)findViewById(R.id.textview_installinstruc);
        bt_install=(Button)findViewById(R.id.button_installapp);
        // Both buttons share onClick, which tells them apart by comparing object identity.
        bt_install.setOnClickListener(this);

        tv_daysdesc=(TextView)findViewById(R.id.textview_daysdesc);
        tv_daysamount=(TextView)findViewById(R.id.textview_daysamount);
        tv_daysinstru=(TextView)findViewById(R.id.textview_daysinstruc);
        bt_open=(Button)findViewById(R.id.button_openapp);
        ll_whitened=(LinearLayout)findViewById(R.id.linearlayout_whitened);


        bt_open.setOnClickListener(this);
    }

    private void setvalues() {

        appicon=getIntent().getStringExtra("appiconUrl");
        appname=getIntent().getStringExtra("appName");
        instruction=getIntent().getStringExtra("offerinstruction");
        apppayout=getIntent().getStringExtra("appPayout");
        appactualpayout=getIntent().getStringExtra("appActualPayout");
        playstorelink=getIntent().getStringExtra("playStoreLink");
        clientName=getIntent().getStringExtra("campaignType");

        pendingamount=getIntent().getStringExtra("pendingAmount");
        pendingnumberdays=getIntent().getStringExtra("pendingDays");
        pendinginstalldescription=getIntent().getStringExtra("pendingInstallDesc");
        pendinginstallInstruction=getIntent().getStringExtra("pendingInstallInstruction");
        pendingdesc=getIntent().getStringExtra("pendingDesc");
        pendingInstruction=getIntent().getStringExtra("pendingInstruction");

        pendingButtonDescription=getIntent().getStringExtra("pendingButtonDescription");
        pendingOfferInstalled=getIntent().getStringExtra("pendingOfferInstalled");
        packagename=getIntent().getStringExtra("packagename");

        // Picasso loads the icon asynchronously, so the texts below appear before the image.
        Picasso.with(this).load(appicon).into(icon);
        tv_appname.setText(appname);
        tv_instruction.setText(instruction);

        // Both payouts are parsed as whole numbers and summed, e.g. apppayout "10" and
        // pendingamount "5" show "Earn Rs. 15". A value like "10.5", or a missing extra, makes
        // parseInt throw NumberFormatException before the screen is filled.
        int totalpay=Integer.parseInt(apppayout)+Integer.parseInt(pendingamount);
        tv_payout.setText("Complete the Offer and Earn Rs. "+totalpay);

        tv_installdesc.setText(pendinginstalldescription);
        tv_installinstru.setText(pendinginstallInstruction);
        // Each stage row shows its own amount, while the header above shows the sum.
        tv_installamount.setText("Rs. "+apppayout);
        tv_daysdesc.setText(pendingdesc);
        tv_daysinstru.setText(pendingInstruction);
        tv_daysamount.setText("Rs. "+pendingamount);

        // The install button's label comes from the Intent rather than a fixed string.
        bt_install.setText(pendingButtonDescription);

        bt_open.setText("Open");
        // Any value other than "1" disables Open and shades its section; equals is called on the
        // extra, so it must be present.
        if(pendingOfferInstalled.equals("1")){
            bt_open.setEnabled(true);
        }else {
            bt_open.setEnabled(false);
            ll_whitened.setBackgroundColor(Color.parseColor("#90ffffff"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue=true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                returnValue=true;
                break;
            default:
                returnValue=super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu, while the up
        // arrow still goes through onOptionsItemSelected.
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v==bt_install){
            // The click time in milliseconds is both the click id and the "Time" part of subid2,
            // e.g. 12345 gives clickid "12345" and "Time12345".
            long time= System.currentTimeMillis();
            String clickid=String.valueOf(time);
            // Same labelled layout as the single-stage offer (getImeiNum value, Appname, Time,
            // payOut, Campaigntype), with the literal "PENDINGTYPE" added at the end; null parts
            // appear as "null".
            String subid2=AppConstants.getImeiNum(this)+"Appname"+appname+"Time"+String.valueOf(time)+"payOut"+appactualpayout+"Campaigntype"+clientName+"PENDINGTYPE";
            // The dialog is created before the request so the callbacks and MyBrowser always find
            // dialogapp set.
            dialogOpeningApp();
            makeRequestForCampaign(clickid,subid2,playstorelink);

        }
        // A separate if, not else-if; a view can match at most one button, so only one branch
        // runs.
        if (v==bt_open){
            openApp();
        }
    }

    private String getFloatPayout(String payoutText) {

        String stripped = payoutText.replaceAll("[^0-9.]", "");
        return stripped.substring(0, stripped.length() -1);

    }

    private void makeRequestForCampaign(String clickid, String subid2, final String playStoreLink) {
        JsonObject jsonObject = new JsonObject();
        // The whole subid2 is sent as the single aff_sub property.
        jsonObject.addProperty("aff_sub" , subid2);
        Call<ResponseCode> call = restInterface_sethashoffersclick.sethashoffersinsertclicks(jsonObject);

        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {

                if(response.isSuccess()){
                    ResponseCode responseCode = response.body();

                    // Only the exact string "1" counts as success; anything else closes the dialog
                    // with an error toast.
                    if (responseCode.getResponseCode().equals("1")){
                        //Go for app installation part
                        String link;
                        // The first matching pattern wins; "aff_sub=" links get the encoded subid2
                        // and then the MyPrefs advertising id as aff_sub4, e.g.
                        // "...?aff_sub=<subid2>&aff_sub4=<id>".
                        if(playStoreLink.contains("aff_sub=")){

                            link=playStoreLink+Uri.encode(subid2)+"&aff_sub4="+myPrefs.getGoogleAdvertId();

                        }
                        else if(playStoreLink.contains("CREATIVE_ID") || playStoreLink.contains("goto_offer")){

                                // The click id becomes a path part and subid2 goes in sub_id2,
                                // e.g. ".../" with clickid 12345 gives
                                // ".../12345/?sub_id2=<subid2>".
                                link=playStoreLink+clickid+"/?sub_id2="+Uri.encode(subid2);


                        }
                        else{
                            link=playStoreLink+Uri.encode(subid2);}

                        // JavaScript is enabled before the load so scripts on the tracking page
                        // can run, including any that redirect.
                        webview.getSettings().setLoadsImagesAutomatically(true);
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        // Loading does not end the flow; MyBrowser.onPageFinished passes the
                        // finished URL on.
                        webview.loadUrl(link);

                    }else {

                        if(dialogapp.isShowing()){dialogapp.dismiss();}
                        Toast.makeText(DescriptionActivityPending.this,"Error.Try again",Toast.LENGTH_SHORT).show();

                    }
                }else {
                    // An unsuccessful HTTP response only closes the dialog, with no message.
                    if(dialogapp.isShowing()){dialogapp.dismiss();}
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(dialogapp.isShowing()){dialogapp.dismiss();}
                Toast.makeText(DescriptionActivityPending.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false keeps every navigation and redirect inside this WebView instead of
            // handing it to another app.
            return false;

        }
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view,url);

            // Only the first page that finishes while the dialog is open is handed on; later hops,
            // or a load whose dialog was cancelled, open nothing.
            if(!dialogapp.isShowing()){return;}
            dialogapp.dismiss();

            // NEW_TASK lets the target of the finished URL, such as a store app, open in its own
            // task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(DescriptionActivityPending.this, "No app can open this offer.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void openApp() {

        // The installed check runs first, so an absent package gets a toast naming appname instead
        // of a launch attempt.
        if (appInstalledOrNot(packagename)) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
            startActivity(launchIntent);
        } else {
            Toast.makeText(DescriptionActivityPending.this,appname+ " not installed" ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NameNotFoundException is the only signal that the package is absent.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = getPackageManager();
        boolean app_installed;

        try {
            // The returned info is discarded; only whether the lookup throws matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }catch (PackageManager.NameNotFoundException e){
            app_installed = false;
        }

        return app_installed;

    }


    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; a dialog still showing is then dismissed.
        super.onBackPressed();
        if(dialogapp!=null){
            if(dialogapp.isShowing()){dialogapp.dismiss();}
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is created by this activity, so it is destroyed here along with it.
        webview.destroy();
        super.onDestroy();
    }

    /**
     * Set only by dialogOpeningApp, so it stays null until the first install click, which is why
     * onBackPressed checks it.
     */
    Dialog dialogapp;

    private void dialogOpeningApp() {
        // Each click builds a new Dialog and replaces the field, so callbacks from an earlier
        // request act on the newest one.
        dialogapp = new Dialog(this);
        dialogapp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogapp.setContentView(R.layout.dialog_openapponstore);
        dialogapp.setCancelable(true);
        // Back can cancel it but outside touches cannot; a cancelled dialog makes onPageFinished
        // open nothing.
        dialogapp.setCanceledOnTouchOutside(false);
        dialogapp.show();

        Window window = dialogapp.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button cancel = (Button) dialogapp.findViewById(R.id.button_cancel);

        // Cancel only dismisses; a request already sent still completes, but onPageFinished then
        // finds the dialog closed and opens nothing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogapp.dismiss();
            }
        });

    }

}
