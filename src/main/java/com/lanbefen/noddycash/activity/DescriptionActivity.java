/*
 * Shows one offer passed in through Intent extras and records a click on the server when its
 * install button is pressed, then opens the offer's tracking link. The click is posted through
 * Retrofit with an aff_sub string built from the getImeiNum value, app name, time, payout and
 * campaign type. On a "1" response, the link is built from playStoreLink by one of four patterns
 * and loaded in a WebView that is never added to the layout. When that WebView finishes a page
 * while the progress dialog is still showing, the dialog is dismissed and the page URL is handed
 * to ACTION_VIEW. An interstitial ad is rebuilt on each resume and is shown on back only if no
 * dialog was ever created.
 */
package com.lanbefen.noddycash.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener{

/**
 * Created in initViews rather than inflated, so it follows redirects without being shown;
 * onDestroy destroys it.
 */
WebView webview;
	
    TextView tv_appname,tv_payout,tv_description,tv_instruction;
    ImageView icon;
	Button bt_install;

	private RestInterface restInterface_sethashoffersclick;

	MyPrefs myPrefs; 

	/**
	 * Campaign type from the Intent, appended to the aff_sub string after the label
	 * "Campaigntype".
	 */
	String clientName;

	/**
	 * onResume replaces it every time, and onBackPressed dereferences it without a null check.
	 */
	public InterstitialAd mInterstitialAd;

	/**
	 * Filled from Intent extras in setvalues; getStringExtra gives null for a missing key, so any
	 * of these can be null.
	 */
	String appicon,appname,description,instruction,apppayout,appactualpayout,playstorelink;

	Toolbar toolbar;

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.description_activity);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue=true;
		switch (item.getItemId()){
			// The toolbar's up arrow simply finishes the activity.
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

	private void initViews() {
		// The service, WebView and prefs must exist before any click, because onClick and the
		// callbacks use them without checks.
		restInterface_sethashoffersclick = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
		webview=new WebView(this);
        webview.setWebViewClient(new MyBrowser());

		myPrefs=new MyPrefs(this);

		tv_appname=(TextView)findViewById(R.id.campaign_app_name);
		tv_payout=(TextView)findViewById(R.id.campaign_app_payout);
		tv_description=(TextView)findViewById(R.id.campaign_app_description);
		tv_instruction=(TextView)findViewById(R.id.campaign_app_instruction);
		icon=(ImageView)findViewById(R.id.app_icon_campaign);
		bt_install=(Button)findViewById(R.id.install_campaign_app_bt);

		bt_install.setOnClickListener(this);
	}
	 
	  private void setvalues() {


		appicon=getIntent().getStringExtra("appiconUrl");
		appname=getIntent().getStringExtra("appName");
		description=getIntent().getStringExtra("appDescription");
		instruction=getIntent().getStringExtra("offerinstruction");
		apppayout=getIntent().getStringExtra("appPayout");
		appactualpayout=getIntent().getStringExtra("appActualPayout");
		playstorelink=getIntent().getStringExtra("playStoreLink");
		  clientName=getIntent().getStringExtra("campaignType");

		// Picasso loads the icon asynchronously into the ImageView, so the text below is set
		// before the image appears.
		Picasso.with(this).load(appicon).into(icon);
		tv_appname.setText(appname);
		tv_description.setText(description);
		tv_instruction.setText(instruction);
        tv_payout.setText("Complete the Offer and Earn Rs. "+apppayout);



	  }

	@Override
	public void onClick(View v) {
		if(v==bt_install){
			// The click time in milliseconds is used twice: as the click id for some link patterns
			// and inside subid2, e.g. time 12345 gives clickid "12345" and "Time12345" in subid2.
			long time= System.currentTimeMillis();
			String clickid=String.valueOf(time);
			// Parts are joined with text labels and no separators: the getImeiNum value,
			// "Appname"+appname, "Time"+time, "payOut"+appactualpayout, "Campaigntype"+clientName;
			// a null part appears as the text "null".
			String subid2=AppConstants.getImeiNum(this)+"Appname"+appname+"Time"+String.valueOf(time)+"payOut"+appactualpayout+"Campaigntype"+clientName;
			// The dialog is created before the request starts, so the callbacks and MyBrowser,
			// reached only after a click, always find dialogapp set.
			dialogOpeningApp();
			makeRequestForCampaign(clickid,subid2,playstorelink);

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

					// Only the exact string "1" counts as success; any other code closes the
					// dialog and shows an error.
					if (responseCode.getResponseCode().equals("1")){
						//Go for app installation part
						String link;
						// The first matching pattern wins. A link containing "aff_sub=" gets the
						// encoded subid2 and then the advertising id from MyPrefs as aff_sub4,
						// e.g. "...?aff_sub=" becomes "...?aff_sub=<subid2>&aff_sub4=<id>".
						if(playStoreLink.contains("aff_sub=")){

                            link=playStoreLink+Uri.encode(subid2)+"&aff_sub4="+myPrefs.getGoogleAdvertId();

                        }
						else if(playStoreLink.contains("CREATIVE_ID") || playStoreLink.contains("goto_offer")||playStoreLink.contains("tid")){

								// For CREATIVE_ID, goto_offer or tid links, the click id is added
								// as a path part and subid2 goes in sub_id2, e.g. ".../" with
								// clickid 12345 becomes ".../12345/?sub_id2=<subid2>"; "tid"
								// matches anywhere in the string.
								link=playStoreLink+clickid+"/?sub_id2="+Uri.encode(subid2);

						}
                        else if (playStoreLink.contains("whatsapp://send?")){
							// WhatsApp send links are used unchanged, with no click data added.
							link=playStoreLink;
						}else{
						 // Any other link gets the encoded subid2 appended directly to its end.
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

						// The isShowing check covers a dialog the user has already cancelled.
						if(dialogapp.isShowing()){dialogapp.dismiss();}
						Toast.makeText(DescriptionActivity.this,"Error.Try again",Toast.LENGTH_SHORT).show();

					}
				}else {
					if(dialogapp.isShowing()){dialogapp.dismiss();}
					Toast.makeText(DescriptionActivity.this, "There is error. Try again", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if(dialogapp.isShowing()){dialogapp.dismiss();}
				Toast.makeText(DescriptionActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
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
			// or a load whose dialog was closed, open nothing.
			if(!dialogapp.isShowing()){return;}
			dialogapp.dismiss();

           System.out.println("testsir 1  "+url);
            // The finished page is sent to ACTION_VIEW. NEW_TASK lets the target, such as a store
            // app, open in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(DescriptionActivity.this, "No app can open this offer.", Toast.LENGTH_SHORT).show();
            }

        }

    }

	@Override
	public void onBackPressed() {
		// Once any install click has created dialogapp, back only closes a showing dialog or
		// leaves; the interstitial is considered only when no click has happened yet.
		if(dialogapp!=null){
			if(dialogapp.isShowing()){dialogapp.dismiss();}
			else {
				super.onBackPressed();
			}
		}else {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				super.onBackPressed();
			}
		}
	}

	Dialog dialogapp;

	private void dialogOpeningApp() {
		// Each click builds a new Dialog and replaces the field, so callbacks from an earlier
		// request act on the newest dialog.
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

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogapp.dismiss();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh InterstitialAd is built and its first request sent each time the activity
		// resumes.
		adMobFullPageAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		webview.destroy();
		super.onDestroy();
	}

	//ad stuff
	private void adMobFullPageAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_fullpage));
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				requestNewInterstitial();
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	//ad stuff end


}
