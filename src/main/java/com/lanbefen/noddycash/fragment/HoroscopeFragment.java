/*
 * Shows twelve star-sign cards. A tap checks connectivity, shows an animated progress image and
 * fetches today's reading for that sign from a separate horoscope host. On success it opens
 * HoroscopeDescription with the sign, reading and date as extras. Only one request is tracked at a
 * time, in callHoroscope: a new tap cancels the previous one, and onPause cancels whatever is
 * left. The action bar reuses menu_home, with the wallet balance and notification views opening
 * their screens.
 */
package com.lanbefen.noddycash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbefen.noddycash.Pojo.PojoHoroscope;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.HoroscopeDescription;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HoroscopeFragment extends Fragment implements View.OnClickListener
{
	private CardView cvAeries;
	private CardView cvTaurus;
	private CardView cvGemini;
	private CardView cvCancer;
	private CardView cvLeo;
	private CardView cvVirgo;
	private CardView cvLibra;
	private CardView cvScorpio;
	private CardView cvSagittarius;
	private CardView cvCapricorn;
	private CardView cvAquarius;
	private CardView cvPisces;
	/**
	 * Kept from the last menu preparation; the balance text is rewritten on each prepare.
	 */
	private MenuItem item;
	private TextView rupeeAmount;
	ImageView iv_noddy;
	private RestInterface restInterface_getHoroscope;
	MyPrefs myPrefs;
	Call<PojoHoroscope> callHoroscope;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the framework call this fragment's menu callbacks.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears items that an earlier screen inflated, so menu_home is not added twice.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// myPrefs is set only in initViews, so it must run from onViewCreated before the menu is
		// prepared.
		setActionText(myPrefs.getWalletBalance(), menu);
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * It assumes menu_home has a wallet_balance item with an action view; findViewById is called
	 * on it before the menu null check. The wallet and notification items open their screens.
	 */
	private void setActionText(String balance, Menu mMenu)
	{
		item = mMenu.findItem(R.id.wallet_balance);
		View v = MenuItemCompat.getActionView(item);
		rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
		// The whole wallet action view takes the click, and so does the whole notification view
		// below; here the notification view shows no unread count.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().beginTransaction().replace(R.id.mainContainer, new WalletFragment(), "Wallet").commit();
			}
		});
		MenuItemCompat.getActionView(mMenu.findItem(R.id.notification_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().beginTransaction().replace(R.id.mainContainer, new NotificationFragment(), "Notification").commit();
			}
		});
		if (mMenu != null)
			rupeeAmount.setText("\u20B9 " + balance);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_horoscope, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

	}

	private void initViews(View view)
	{
		// Prefs are created here rather than in onCreate, which ties the menu's balance lookup to
		// view creation.
		myPrefs = new MyPrefs(getActivity());
		// This fragment uses its own base URL, separate from the app's other services, so getHoroscope
		// builds its request against the horoscope host.
		restInterface_getHoroscope = ServiceGenerator.createService(RestInterface.class, "http://horoscope-api.herokuapp.com/");
		cvAeries = (CardView) view.findViewById(R.id.cv_aeries);
		cvTaurus = (CardView) view.findViewById(R.id.cv_taurus);
		cvGemini = (CardView) view.findViewById(R.id.cv_gemini);
		cvCancer = (CardView) view.findViewById(R.id.cv_cancer);
		cvLeo = (CardView) view.findViewById(R.id.cv_leo);
		cvVirgo = (CardView) view.findViewById(R.id.cv_virgo);
		cvLibra = (CardView) view.findViewById(R.id.cv_libra);
		cvScorpio = (CardView) view.findViewById(R.id.cv_scorpio);
		cvSagittarius = (CardView) view.findViewById(R.id.cv_sagittarius);
		cvCapricorn = (CardView) view.findViewById(R.id.cv_capricorn);
		cvAquarius = (CardView) view.findViewById(R.id.cv_aquarius);
		cvPisces = (CardView) view.findViewById(R.id.cv_pisces);
		// Hidden and shown around each request as the loading indicator.
		iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
		// One listener serves all twelve cards, and onClick tells them apart by reference.
		cvAeries.setOnClickListener(this);
		cvTaurus.setOnClickListener(this);
		cvGemini.setOnClickListener(this);
		cvCancer.setOnClickListener(this);
		cvLeo.setOnClickListener(this);
		cvVirgo.setOnClickListener(this);
		cvLibra.setOnClickListener(this);
		cvScorpio.setOnClickListener(this);
		cvSagittarius.setOnClickListener(this);
		cvCapricorn.setOnClickListener(this);
		cvAquarius.setOnClickListener(this);
		cvPisces.setOnClickListener(this);
		
		try
		{
			// The target lets Glide play the raw animated resource. Any exception is swallowed, so
			// the cards still work without the animation.
			GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
			Glide.with(this)
					.load(R.raw.noddysplashgifftransparent)
					.into(imageViewTarget);
		}
		catch (Exception e)
		{
		}

	}

	@Override
	public void onClick(View v)
	{
		// Each branch compares by reference, so a click matches at most one card. Each card maps
		// to one sign string, as cvAeries sends "Aries".
		if (v == cvAeries)
		{
			// Connectivity is checked before every request. When offline, ConnectionCheck shows
			// its alert and no call or progress image is started.
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				// Made visible before the call; both callbacks hide it again.
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Aries");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvTaurus)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Taurus");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvGemini)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Gemini");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvCancer)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Cancer");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvLeo)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Leo");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvVirgo)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Virgo");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvLibra)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{

				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Libra");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvScorpio)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Scorpio");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvSagittarius)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Sagittarius");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvCapricorn)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Capricorn");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvAquarius)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Aquarius");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}
		if (v == cvPisces)
		{
			if (ConnectionCheck.isConnectionAvailable(getActivity()))
			{
				iv_noddy.setVisibility(View.VISIBLE);
				getHoroScope("Pisces");
			}
			else
			{
				ConnectionCheck.alertDialog(getActivity());
			}

		}

	}

	/**
	 * An earlier call still in flight is cancelled before the new call replaces it, so only the
	 * last sign tapped opens its reading, and onPause can cancel the one call left.
	 */
	private void getHoroScope(String sign)
	{
		if (callHoroscope != null)
		{
			callHoroscope.cancel();
		}
		// "today" is passed with the sign, so only the current day's reading is requested.
		callHoroscope = restInterface_getHoroscope.getHoroscope("today", sign);
		callHoroscope.enqueue(new Callback<PojoHoroscope>()
		{
			@Override
			public void onResponse(Response<PojoHoroscope> response, Retrofit retrofit)
			{
				// Hidden first, so the indicator goes away whether the response is a success or an
				// error.
				iv_noddy.setVisibility(View.GONE);
				if (response.isSuccess())
				{
					Intent horo =  new Intent(getActivity(), HoroscopeDescription.class);
					// The response body supplies the three extras, under the keys "sign",
					// "horoscope" and "date".
					horo.putExtra("sign",  response.body().getSunsign());
					horo.putExtra("horoscope",  response.body().getHoroscope());
					horo.putExtra("date",  response.body().getDate());
					startActivity(horo);
				}
				else
				{
					// An HTTP error status gets only this short toast, and no screen opens.
					Toast.makeText(getActivity(), "Error. Please try again later.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t)
			{
				iv_noddy.setVisibility(View.GONE);

				// The full stack trace is rendered to text and searched, so a
				// SocketTimeoutException anywhere in it triggers the message. Any other failure,
				// such as a cancel, only hides the progress image.
				StringWriter sw = new StringWriter();
				t.printStackTrace(new PrintWriter(sw));
				if (sw.toString().contains("SocketTimeoutException"))
				{
					Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		/**
		 * Cancel the call
		 */
		if (callHoroscope != null)
		{
			callHoroscope.cancel();
			// Nulled so a later tap does not cancel a call that has already ended.
			callHoroscope = null;
		}
	}
}
