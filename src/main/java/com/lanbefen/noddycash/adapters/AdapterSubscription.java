/*
 * Displays subscription campaigns in a list view, one row per PojoSubscriptionInfo in the
 * constructor's list. getView inflates custom_subscription for new rows and stores the holder of
 * child views as the row tag. On every call it loads the campaign image with Picasso and sets the
 * name, description, display amount and button label. Row ids and items are just positions.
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

import com.lanbefen.noddycash.Pojo.PojoSubscriptionInfo;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSubscription extends BaseAdapter {

    private Context context;
    /**
     * Points at the holder of the row most recently bound; each getView call overwrites it.
     */
    private CustomViewHolderSubsc customViewHolderSubsc;
    private ArrayList<PojoSubscriptionInfo> listOfSubOffers = new ArrayList<>();

    public AdapterSubscription(Context context, ArrayList<PojoSubscriptionInfo> listOfSubOffers) {
        this.context = context;
        // Holds the caller's list directly, so getCount and getView see whatever that list
        // contains when called.
        this.listOfSubOffers = listOfSubOffers;
    }

    @Override
    public int getCount() {
        return listOfSubOffers.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Without a context the row is neither created nor bound, and the incoming view, possibly
        // null, is returned.
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custom_subscription,null);
                customViewHolderSubsc = new CustomViewHolderSubsc();

                customViewHolderSubsc.icon = (ImageView)view.findViewById(R.id.imageview_icon);
                customViewHolderSubsc.tv_appname = (TextView)view.findViewById(R.id.textview_appname);
                customViewHolderSubsc.tv_description = (TextView)view.findViewById(R.id.textview_description);
                customViewHolderSubsc.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
                customViewHolderSubsc.bt_install = (Button)view.findViewById(R.id.button_install);

                // Tagging the row with its holder lets recycled rows skip the findViewById
                // lookups.
                view.setTag(customViewHolderSubsc);
            } else
                customViewHolderSubsc = (CustomViewHolderSubsc)view.getTag();

            // The row's index into the list is the same position the list view passes in, which
            // stays below getCount.
            PojoSubscriptionInfo campaign = listOfSubOffers.get(position);
            Picasso.with(context).load(campaign.getImage()).into(customViewHolderSubsc.icon);
            customViewHolderSubsc.tv_appname.setText(campaign.getCampaignName());
            customViewHolderSubsc.tv_description.setText(campaign.getCampaignDescriptiom());
            // The display amount is shown exactly as the campaign supplies it, and no currency
            // prefix is added here.
            customViewHolderSubsc.tv_payout.setText(campaign.getDisplayAmount());
            customViewHolderSubsc.bt_install.setText(campaign.getButtonDesription());

        }
        return view;
    }

    class CustomViewHolderSubsc {
        TextView tv_appname, tv_description,tv_payout;
        ImageView icon;
        Button bt_install;

        CustomViewHolderSubsc(){

        }
    }
}
