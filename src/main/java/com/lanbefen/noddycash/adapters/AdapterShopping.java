/*
 * Lists shopping offers from a PojoShoppingOffersInfo list in a list view. getView inflates
 * custom_shop when no row is offered for reuse, looks up the icon, name, description, payout and
 * button views each time, and fills them from the offer at that position. The payout text depends
 * on the offer's amount suffix: it shows either a percentage or a rupee amount. getItem and
 * getItemId return the position.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoShoppingOffersInfo;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterShopping extends BaseAdapter {

    private Context context;
    private ArrayList<PojoShoppingOffersInfo> listofShop = new ArrayList<>();
    /**
     * Shared across calls and reassigned when a new row is inflated. The lookups below point it at
     * the row being bound on every call.
     */
    private CustomViewHolderShop customViewHolderShop;

    public AdapterShopping(Context context, ArrayList<PojoShoppingOffersInfo> listofShop) {
        this.context = context;
        this.listofShop = listofShop;
    }

    @Override
    public int getCount() {
        return listofShop.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new holder is made only for a fresh row; a recycled row is handed the existing holder
        // instance, which is then refilled.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_shop,null);
            customViewHolderShop = new CustomViewHolderShop();
        }
        // The five lookups run on every call against the view being returned, so the holder refers
        // to this row's views whether the row is new or recycled.
        customViewHolderShop.ivShopOfferIcon = (ImageView)view.findViewById(R.id.imageview_icon);
        customViewHolderShop.tvShopOfferName = (TextView)view.findViewById(R.id.textview_offrname);
        customViewHolderShop.tvShopOfferDesc = (TextView)view.findViewById(R.id.textview_description);
        customViewHolderShop.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
        customViewHolderShop.bt_install = (Button)view.findViewById(R.id.button_install);

        PojoShoppingOffersInfo shopinfo = listofShop.get(position);
        customViewHolderShop.tvShopOfferName.setText(shopinfo.getShopingName());
        Picasso.with(context).load(shopinfo.getImageUrl()).into(customViewHolderShop.ivShopOfferIcon);
        customViewHolderShop.tvShopOfferDesc.setText(shopinfo.getShopingDescription());

        // An amount of 10 with suffix "%" shows "10 %". A null suffix throws NullPointerException
        // here, because equals is called on it.
        if(shopinfo.getAmountsuffix().equals("%")){
            customViewHolderShop.tv_payout.setText(shopinfo.getAmount() + " %");
        }else{
            // Any suffix other than "%" puts the Indian rupee sign before the amount, giving "₹
            // 10" for 10.
            customViewHolderShop.tv_payout.setText("\u20B9 " + shopinfo.getAmount());
        }

        customViewHolderShop.bt_install.setText(shopinfo.getBtndescription());

        return view;
    }

    class CustomViewHolderShop {
        TextView tvShopOfferName, tvShopOfferDesc,tv_payout;
        ImageView ivShopOfferIcon;
        Button bt_install;

        CustomViewHolderShop(){

        }
    }

}
