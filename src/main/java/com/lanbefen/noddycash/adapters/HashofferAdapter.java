/*
 * Lists offers in a list view, one row per PojoOfferDetails in the given list, using the offer_row
 * layout with a tagged view holder for recycling. Each bind sets the name, description, button
 * label and a Picasso-loaded icon. It also sets a payout text that adds the pending amount to the
 * payout when the offer's pending status is "1". getItem and getItemId return the position.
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

import com.google.android.gms.ads.AdView;
import com.lanbefen.noddycash.Pojo.PojoOfferDetails;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HashofferAdapter extends BaseAdapter {

    private Context context;
    private AdView adView;
    /**
     * Overwritten by each getView call with the holder of the row currently being filled.
     */
    private CustomViewHolder customViewHolder;
    private ArrayList<PojoOfferDetails> listofHashoffers = new ArrayList<>();

    public HashofferAdapter(Context context, ArrayList<PojoOfferDetails> listofHashoffers) {
        this.context = context;
        this.listofHashoffers = listofHashoffers;
    }

    @Override
    public int getCount() {
        return listofHashoffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the PojoOfferDetails.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // When the context is null the given view, possibly null, is returned unbound.
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.offer_row,null);
                customViewHolder = new CustomViewHolder();

                customViewHolder.tv_appname = (TextView)view.findViewById(R.id.textview_appname);
                customViewHolder.tv_description = (TextView)view.findViewById(R.id.textview_description);
                customViewHolder.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
                customViewHolder.icon = (ImageView) view.findViewById(R.id.imageview_icon);
                customViewHolder.bt_install = (Button) view.findViewById(R.id.button_install);

                // Caching the holder on the row means recycled rows skip the findViewById lookups.
                view.setTag(customViewHolder);
            } else
                customViewHolder = (CustomViewHolder)view.getTag();

            PojoOfferDetails offer = listofHashoffers.get(position);

            customViewHolder.tv_appname.setText(offer.getSurveyName());
            customViewHolder.tv_description.setText(offer.getDescription());

            // Only a pending status of exactly "1" adds the pending amount. A null status throws
            // NullPointerException, because equals is called on it.
            if(offer.getPendingstatus().equals("1")){
                // Both strings must parse as ints, or Integer.parseInt throws
                // NumberFormatException. A payout "20" with pending amount "5" gives 25 and shows
                // " Rs 25".
                int totalpay = Integer.parseInt(offer.getPayout()) + Integer.parseInt(offer.getPendingamount());
                customViewHolder.tv_payout.setText(" Rs " + String.valueOf(totalpay));
            }else{
                // Any other status shows the payout alone, so "20" shows " Rs 20" without parsing.
                customViewHolder.tv_payout.setText(" Rs " + String.valueOf(offer.getPayout()));
            }

            customViewHolder.bt_install.setText(offer.getButtonDescription());
            Picasso.with(context).load(offer.getImageUrl()).into(customViewHolder.icon);

        }
        return view;
    }

    class CustomViewHolder {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

        CustomViewHolder(){

        }
    }
}
