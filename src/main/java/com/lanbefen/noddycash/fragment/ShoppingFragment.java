/*
 * Shows a pull-to-refresh list of shopping offers fetched from the server, with a wallet balance
 * in the action bar. Once the view exists, initViews wires up the views, the REST client and the
 * click and refresh listeners. requestShoppingOffers then posts the device id. When the response
 * code is "1", it stores the returned balance in MyPrefs, rebuilds listOfShop and sets a new
 * AdapterShopping on the list. The balance text view found while preparing the menu is shared with
 * the response callback, which updates it only after the menu has been prepared. Tapping a row
 * opens the offer's URL either through an ACTION_VIEW intent or in ShoppingActivity.
 */
package com.lanbefen.noddycash.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.google.gson.JsonObject;
import com.lanbefen.noddycash.Pojo.PojoShoppingOffers;
import com.lanbefen.noddycash.Pojo.PojoShoppingOffersInfo;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.activity.ShoppingActivity;
import com.lanbefen.noddycash.adapters.AdapterShopping;
import com.lanbefen.noddycash.retrofitwork.ConnectionCheck;
import com.lanbefen.noddycash.retrofitwork.RestInterface;
import com.lanbefen.noddycash.retrofitwork.ServiceGenerator;
import com.lanbefen.noddycash.utils.MyPrefs;
import com.lanbefen.noddycash.utils.ScrollingListView;
import com.lanbefen.noddycash.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShoppingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RestInterface restInterface_shop;
    Call<PojoShoppingOffers> callShop;
    /**
     * Holds copies of the last non-empty offer list. onItemClick indexes it by row position, which
     * lines up because the adapter is built from this same list.
     */
    ArrayList<PojoShoppingOffersInfo> listOfShop;
    ListView lvShopOffers;
    MyPrefs myPrefs;
    TextView rupeeAmount;
    ImageView iv_noddy;
    /**
     * The wallet balance menu item, set each time the menu is prepared. While it is still null,
     * the response callback skips updating rupeeAmount.
     */
    MenuItem item;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Removes any items already in the menu, so only menu_home's items remain after inflating.
        menu.clear();

        inflater.inflate(R.menu.menu_home, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Runs on every menu refresh, so the label shows whatever balance MyPrefs holds at that
        // moment, including one stored by a later server response. myPrefs is assigned in
        // initViews.
        setActionText(myPrefs.getWalletBalance(),menu);

        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String balance,Menu menu){

        item = menu.findItem(R.id.wallet_balance);
        // The wallet item uses a custom action view, and the rupee text is a child of that view,
        // so getActionView must return a view that contains textview_rupee.
        rupeeAmount = (TextView)MenuItemCompat.getActionView(item).findViewById(R.id.textview_rupee);
        if (menu != null)
            rupeeAmount.setText("₹ "+balance);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        noddyanimation(view);

        // The loading animation is made visible only when a request is actually sent. Without a
        // connection, an alert is shown instead and the list stays empty.
        if (ConnectionCheck.isConnectionAvailable(getActivity())){
            iv_noddy.setVisibility(View.VISIBLE);
            requestShoppingOffers();
        }else{
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void initViews(View view) {

        myPrefs = new MyPrefs(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_story);

        // Creates one client per view creation, and every refresh reuses it.
        restInterface_shop = ServiceGenerator.createService(
                RestInterface.class, RestInterface.BASE_URL);

        listOfShop = new ArrayList<>();

        lvShopOffers = (ListView) view.findViewById(R.id.listview_shopping);

        lvShopOffers.setOnItemClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);

    }

    private void noddyanimation(View view) {

        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);

        try {
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_noddy);
            // Loads the raw animated resource through Glide's drawable target so it plays as an
            // animation. Any exception thrown while setting up the load is ignored.
            Glide.with(this).load(R.raw.noddysplashgifftransparent).into(imageViewTarget);
        } catch (Exception e) {}
    }

    @Override
    public void onRefresh() {
        // Unlike the first load, a refresh does not show the loading image. The swipe indicator is
        // cleared here when offline, and in both callbacks otherwise.
        if(ConnectionCheck.isConnectionAvailable(getActivity())){
            requestShoppingOffers();
        }else{
            swipeRefreshLayout.setRefreshing(false);
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestShoppingOffers(){

        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with a single deviceId property, taken from
        // AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));

        callShop = restInterface_shop.getShopping(jsonObject);

        callShop.enqueue(new Callback<PojoShoppingOffers>() {
            @Override
            public void onResponse(Response<PojoShoppingOffers> response, Retrofit retrofit) {

                // Both indicators are cleared before the response is examined, so they stop
                // whether or not it succeeded.
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);

                if (response.isSuccess()) {

                    PojoShoppingOffers pojoShoppingOffers = response.body();

                    // A response code of "1" marks success. Any other code hides the list and
                    // shows a generic error toast.
                    if (pojoShoppingOffers.getResponseCode().equals("1")) {

                        lvShopOffers.setVisibility(View.VISIBLE);

                        // The server's remaining money becomes the stored wallet balance, so the
                        // next onPrepareOptionsMenu shows it as well.
                        myPrefs.setWalletBalance(pojoShoppingOffers.getRemainingMoney());
                        if (item != null){
                            rupeeAmount.setText("₹ " + myPrefs.getWalletBalance());
                        }

                        List<PojoShoppingOffersInfo> list = pojoShoppingOffers.getShopingDetails();

                        // An empty list shows a toast and leaves both listOfShop and the current
                        // adapter untouched, so any earlier offers stay on screen.
                        if (list.size() > 0) {

                            // Emptied when new offers arrive, so a refresh replaces the offers
                            // instead of appending duplicates, and rows stay tappable meanwhile.
                            listOfShop.clear();

                            for (int i = 0; i < list.size(); i++) {

                                // Each row gets a fresh info object, with its ten fields set from
                                // the matching response item.
                                PojoShoppingOffersInfo pojo = new PojoShoppingOffersInfo();

                                pojo.setShopingName(list.get(i).getShopingName());
                                pojo.setImageUrl(list.get(i).getImageUrl());
                                pojo.setShopingDescription(list.get(i).getShopingDescription());
                                pojo.setAmount(list.get(i).getAmount());
                                pojo.setAmountsuffix(list.get(i).getAmountsuffix());
                                pojo.setBtndescription(list.get(i).getBtndescription());
                                pojo.setShopingUrl(list.get(i).getShopingUrl());
                                pojo.setShopingId(list.get(i).getShopingId());
                                pojo.setShopwithinapp(list.get(i).getShopwithinapp());
                                pojo.setShowbrfdesc(list.get(i).getShowbrfdesc());
                                listOfShop.add(pojo);

                            }

                            // A new adapter is set on every successful load rather than notifying
                            // the old one. The height helper then runs with that adapter already
                            // in place.
                            lvShopOffers.setAdapter(new AdapterShopping(getActivity(), listOfShop));
                            ScrollingListView.setListViewHeightBasedOnChildren(lvShopOffers);

                        } else {
                            Toast.makeText(getActivity(),"No Shooping Offers Available",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        lvShopOffers.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),"Error. Please try again",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"There is error. Please try again",Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Throwable t) {

                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                lvShopOffers.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // The throwable's stack trace is printed into a string and searched by class name,
                // so a timeout shows a toast even when it is nested as a cause. Other failures
                // only hide the spinner and the list.
                if (sw.toString().contains("SocketTimeoutException")){
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight request once the view is gone so its callback does not run
        // afterwards, while a pause alone lets it finish; nulling it keeps the same call from
        // being cancelled again.
        if (callShop != null) {
            callShop.cancel();
            callShop = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The link is the offer's URL followed by the device id, then "SON", then the offer name,
        // with no separators. For example, a URL ending "?u=", id "A1" and name "Shoe" gives
        // "...?u=A1SONShoe".
        String url = listOfShop.get(position).getShopingUrl()
                + AppConstants.getImeiNum(getActivity())
                + "SON" + listOfShop.get(position).getShopingName();

        // The link opens through an ACTION_VIEW intent in a new task only when both flags are "0".
        // For example, shopwithinapp "0" with showbrfdesc "1" goes to ShoppingActivity, which
        // receives the built URL, the offer's display fields and both flags.
        if(listOfShop.get(position).getShopwithinapp().equals("0") && listOfShop.get(position).getShowbrfdesc().equals("0")) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse(url));
            startActivity(viewIntent);
        }else
        {
            Intent shoppingIntent = new Intent(getActivity(), ShoppingActivity.class);
            shoppingIntent.putExtra("url",url);
            shoppingIntent.putExtra("offerimage",listOfShop.get(position).getImageUrl());
            shoppingIntent.putExtra("offername",listOfShop.get(position).getShopingName());
            shoppingIntent.putExtra("offerdesc",listOfShop.get(position).getShopingDescription());
            shoppingIntent.putExtra("btnDesc",listOfShop.get(position).getBtndescription());
            shoppingIntent.putExtra("showbrfdesc",listOfShop.get(position).getShowbrfdesc());
            shoppingIntent.putExtra("showwithinapp",listOfShop.get(position).getShopwithinapp());
            startActivity(shoppingIntent);
        }
    }
}
