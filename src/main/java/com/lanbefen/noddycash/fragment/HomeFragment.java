/*
 * Runs the home screen: a tabbed pager, a wallet balance and unread-notification badge in the
 * action bar, a flipping banner strip, and push-registration upkeep. onViewCreated builds the
 * prefs, database, REST services and progress dialog, then sets up the tabs, starts GCM
 * registration and requests banners, in that order. Registration has two paths: a cached id not
 * yet on the server is posted at once, while a missing id is first obtained from GCM on a
 * background task and then posted. Once the server confirms the id, refreshBadgeTask re-reads the
 * unread count from the database 8 seconds later. onPause cancels both network calls and the
 * pending refresh, and onDestroyView cancels the registration task.
 */
package com.lanbefen.noddycash.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.Pojo.PojoBannerAdinfo;
import com.lanbefen.noddycash.Pojo.Pojobannerad;
import com.lanbefen.noddycash.Pojo.Pojoprofile;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.MyViewPagerAdapter;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeFragment extends Fragment {

	TabLayout tabLayout;
	ViewPager viewPager;
	/**
	 * Written by the background thread in doInBackground and read in onPostExecute; it stays empty
	 * when no id was obtained.
	 */
	String regId = "";
	GoogleCloudMessaging gcm;
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	RestInterface restInterface_setgcmid, restInterface_getbannerad;
	ProgressDialog progressDialog;
	LinearLayout ll_banner;
	ViewFlipper viewFlip;
	private MyPrefs myPrefs;
	/**
	 * Created along with the fragment, so it posts to the looper of the thread that constructed
	 * it.
	 */
	Handler handler = new Handler();
	FloatingActionButton fab;
	Call<Pojoprofile> callsetgcmid;
	Call<Pojobannerad> callbannerad;
	AsyncTask<Void, Void, String> gcmTask;
	TextView notification;
	/**
	 * Set only by setActionText, so refreshBadgeTask checks item_notification for null in case the
	 * menu has not been prepared yet.
	 */
	MenuItem item_notification;
	ArrayList<NotificationItem> listNotification;
	private NoddyCash_Database noddyCashDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items that an earlier screen inflated, so menu_home is not added twice.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		System.out.println("dsferrrrrrs oooooo ");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the balance and badge are re-read from prefs and
		// the database then; myPrefs must already be set by onViewCreated.
		setActionText(myPrefs.getWalletBalance(), menu);
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Reads both action views, wires their clicks to the Wallet and Notification screens, and
	 * fills in the badge count and the balance text.
	 */
	private void setActionText(String balance, Menu mMenu) {
		
		MenuItem item = mMenu.findItem(R.id.wallet_balance);
		
		item_notification=mMenu.findItem(R.id.notification_icon);
		
		View v_notification=MenuItemCompat.getActionView(item_notification);
		 notification=(TextView) v_notification.findViewById(R.id.textview_notification);
		LinearLayout ll_notification=(LinearLayout) v_notification.findViewById(R.id.linear_notification);
		
		listNotification.clear();
		// The badge count is the size of this fresh list, not the cleared one.
		listNotification=noddyCashDatabase.getUnreadmessages();
		// For example, 3 unread rows show a visible badge reading "3", and 0 rows hide it.
		if(listNotification.size()>0)
		{
			if (item_notification != null)
			{
				notification.setVisibility(View.VISIBLE);
				notification.setText(String.valueOf(listNotification.size()));
			}
		}
		else
		{
			if (item_notification != null)
			{
				notification.setVisibility(View.GONE);
			}
		}
		ll_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the badge at once, before the notification screen runs; the count is only
				// rebuilt when the menu is prepared again or refreshBadgeTask runs.
				notification.setVisibility(View.GONE);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
				ft.commit();
			}
		});
		View v = MenuItemCompat.getActionView(item);
		TextView rupeeAmount=(TextView) v.findViewById(R.id.textview_rupee);
		LinearLayout ll_wallet=(LinearLayout) v.findViewById(R.id.linear_wallet);
		ll_wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
				ft.commit();
				
			}
		});
		if(mMenu!=null)
			rupeeAmount.setText("\u20B9 "+balance);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on each resume, so the title is restored when this screen comes back from the back
		// stack.
		getActivity().setTitle("Noddy Cash");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	/**
	 * The fab belongs to the activity: once Home's tabs are gone, so is the fab that they share
	 * from. It is moved back in place (the Shop tab slides it away) for the next Home to show.
	 * A GCM registration still running is cancelled, so its result never reaches a Home that is
	 * gone; the next view creation starts it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		fab.show(false);
		fab.setVisibility(View.GONE);
		if (gcmTask != null) {
			gcmTask.cancel(false);
		}
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		myPrefs = new MyPrefs(getActivity());
		listNotification=new ArrayList<NotificationItem>();
		viewFlip = (ViewFlipper) view.findViewById(R.id.viewFlipper1);
		ll_banner = (LinearLayout) view.findViewById(R.id.linearlayout_bannerad);
		noddyCashDatabase = new NoddyCash_Database(getActivity());

		// The fab is looked up in the activity's layout, not this fragment's view, so it outlives
		// this view.
		fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
		// Two separate service instances are created against the same base URL, one per call.
		restInterface_setgcmid = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
		restInterface_getbannerad = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

		// Built here but shown only on the GCM path; the setgcmId callbacks dismiss it.
		progressDialog = new ProgressDialog(getActivity(), R.style.KamalDialogTheme);
		progressDialog.setMessage("Please wait.....");

		// progressDialog must exist before initGcmReq, since both registration paths call show on
		// it.
		setupTablayout(view);
		initGcmReq(view);
		requestBannerAds();
		
	}

	private void setupTablayout(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		MyViewPagerAdapter customPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(customPagerAdapter);

		tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		// The launching intent can pick the first tab: "Share And Earn" selects page 1 before the
		// tabs attach, so the selected tab matches the page.
		String openFragment = getActivity().getIntent().getStringExtra("key1");
		if (openFragment != null) {
			if (openFragment.equals("Share And Earn")) {
				viewPager.setCurrentItem(1);
			}
		}
		
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page index 3 hides the fab and any other page shows it, so swiping from page 3
				// to page 2 brings it back.
				if (position == 3) {
					fab.hide();
				} else {
					fab.show();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * With a cached id, it posts that id only if the server has not confirmed it yet. With no id,
	 * it registers with GCM when Play services are usable. In every other case it does nothing.
	 */
	private void initGcmReq(View view) {

		if (!TextUtils.isEmpty(myPrefs.getGcmRegId())) {
			if (myPrefs.isGcmRegIdSavedInServer() == false) {
				/*
				 * Now we have recevied GCM Reg Id, Now make request to your
				 * custom server for register user in your own web server/cloud
				 * server
				 */
				if (progressDialog != null) {
					progressDialog.show();
				}

				requestCustomGcmReg();
			}
		} else {
			if (checkPlayServices()) {
				/*
				 * Register with GCM first, then send the id to the server
				 */
				registerInBackground(view);
			}
		}
	}

	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable error shows the Play services dialog and any
		// other error shows a toast; both return false, so registration is skipped.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Toast
						.makeText(getActivity(),
								"This device doesn't support Play services, App will not work normally",
								Toast.LENGTH_LONG)
						.show();

			}
			return false;
		}
		return true;
	}

	/**
	 * GCM register blocks on the network, so it runs in doInBackground; prefs and the dialog are
	 * touched only in onPostExecute on the UI thread, which a cancel in onDestroyView skips.
	 */
	private void registerInBackground(final View view) {
		gcmTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				try {

					// The GCM instance is fetched once and reused by later runs of this task.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getActivity());
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Registration ID :" + regId;

				} catch (IOException ex) {
					// On failure regId keeps its previous value, empty on a first run, so
					// onPostExecute skips the server call.
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (!TextUtils.isEmpty(regId)) {

					// Stored first because requestCustomGcmReg reads the id from prefs, not from
					// regId.
					myPrefs.setGcmRegId(regId);

					if (progressDialog != null) {
						progressDialog.show();
					}
					requestCustomGcmReg();

				}

			}
		}.execute(null, null, null);

	}

	private void requestCustomGcmReg() {

		JsonObject jsonObject = new JsonObject();
		// The body carries three fields: the device id from AppConstants, and the unique id and
		// registration id from prefs.
		jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
		jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
		jsonObject.addProperty("registrationId", myPrefs.getGcmRegId());

		callsetgcmid = restInterface_setgcmid.setgcmId(jsonObject);
		callsetgcmid.enqueue(new Callback<Pojoprofile>() {

			@Override
			public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (response.isSuccess()) {
					Pojoprofile pojoprofile = response.body();
					// Only responseCode "1" marks the id as saved. Any other code, or an HTTP
					// error, leaves the flag false, so the next onViewCreated posts the id again.
					if (pojoprofile.getResponseCode().equals("1")) {
						myPrefs.setGcmRegIdSavedInServer(true);
						// Schedules a single badge refresh 8000 ms (8 s) later; onPause removes it
						// if it has not run.
						handler.postDelayed(refreshBadgeTask, 8000);

					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The cancel made by onPause lands here too, and is no error.
				if (!isResumed()) {
					return;
				}
				Toast
						.makeText(
								getActivity(),
								"Unexpected Error occcured! [Most common Error: Device might not be connected to Internet or remote server is not up and running], check for other errors as well",
								Toast.LENGTH_LONG)
						.show();

			}
		});
	}

	private void requestBannerAds() {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));

		callbannerad = restInterface_getbannerad.getbannerad(jsonObject);
		callbannerad.enqueue(new Callback<Pojobannerad>() {

			@Override
			public void onResponse(Response<Pojobannerad> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					Pojobannerad pojobannerad = response.body();
					// Code "1" with a non-empty list shows the strip. Code "1" with an empty list
					// leaves its visibility unchanged. Any other code or HTTP error hides it.
					if (pojobannerad.getResponseCode().equals("1")) {
						final List<PojoBannerAdinfo> list = pojobannerad.getBannersDetails();
						if (list.size() > 0) {
							ll_banner.setVisibility(View.VISIBLE);
							viewFlipperWorks(list);
						}
					} else {
						ll_banner.setVisibility(View.GONE);
					}
				} else {
					ll_banner.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable t) {
				// A call cancelled by onPause also lands here, and is ignored while the fragment
				// is not resumed.
				if (!isResumed()) {
					return;
				}
				ll_banner.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Adds one ImageView per banner in list order, so a child's index in the flipper equals its
	 * list index. The click handler relies on this: while the third image shows, index 2 opens
	 * list.get(2)'s redirect URL.
	 */
	private void viewFlipperWorks(final List<PojoBannerAdinfo> list) {

		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			// Picasso loads asynchronously, so each image fills in as it arrives after the flipper
			// has started.
			Picasso.with(getActivity()).load(list.get(i).getImageUrl()).into(imageView);
			viewFlip.addView(imageView);
		}
		viewFlip.startFlipping();

		viewFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent bannerclick = new Intent(Intent.ACTION_VIEW,
						Uri.parse(list.get(viewFlip.indexOfChild(viewFlip.getCurrentView())).getRedirectionalUrl()));
				startActivity(bannerclick);

			}
		});
	}

	/**
	 * Repeats setActionText's badge logic against the database, so the count can update without
	 * the menu being prepared again.
	 */
	Runnable refreshBadgeTask = new Runnable() {
		
		@Override
		public void run() {
			listNotification.clear();
			listNotification=noddyCashDatabase.getUnreadmessages();
			if(listNotification.size()>0)
			{
				if (item_notification != null)
				{
					notification.setVisibility(View.VISIBLE);
					notification.setText(String.valueOf(listNotification.size()));
				}
			}
			else
			{
				if (item_notification != null)
				{
					notification.setVisibility(View.GONE);
				}
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		// Each reference is nulled after cancelling, so a repeated onPause skips it.
		if (callsetgcmid != null) {
			callsetgcmid.cancel();
			callsetgcmid = null;
		}
		if (callbannerad != null) {
			callbannerad.cancel();
			callbannerad = null;
		}
		if (handler != null) {
			// Drops a refresh still waiting from the 8 s delay, so it cannot run while the screen
			// is paused.
			handler.removeCallbacks(refreshBadgeTask);
		}
	}

}
