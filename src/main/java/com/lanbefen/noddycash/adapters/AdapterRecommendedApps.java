/*
 * Shows recommended apps in a list view, one row per PojoOfferDetails in the given list, and
 * forwards button taps to a listener supplied by the caller. getView inflates offer_row for new
 * rows, caches the child views in a holder stored as the row tag, and on every call rebinds the
 * name, description, payout, button label and icon. It also attaches a fresh click listener to the
 * button that reports the row's position and link. Count, item and id all come from the list
 * index.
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

import com.lanbefen.noddycash.Pojo.PojoOfferDetails;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRecommendedApps extends BaseAdapter {

    private Context context;
    /**
     * Receives every install-button tap; no null check is made, so a tap with a null listener
     * throws NullPointerException.
     */
    private OnRecommendedAppListener onRecommendedAppListener;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private CustomViewHolderrecommended customViewHolderrecommended;
    private ArrayList<PojoOfferDetails> listofSharedOffers = new ArrayList<>();

    public AdapterRecommendedApps(Context context, ArrayList<PojoOfferDetails> listofSharedOffers, OnRecommendedAppListener onRecommendedAppListener) {
        this.context = context;
        this.listofSharedOffers = listofSharedOffers;
        this.onRecommendedAppListener = onRecommendedAppListener;
    }

    @Override
    public int getCount() {
        return listofSharedOffers.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.offer_row,null);
                customViewHolderrecommended = new CustomViewHolderrecommended();

                customViewHolderrecommended.tv_appname = (TextView)view.findViewById(R.id.textview_appname);
                customViewHolderrecommended.tv_description = (TextView)view.findViewById(R.id.textview_description);
                customViewHolderrecommended.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
                customViewHolderrecommended.icon = (ImageView) view.findViewById(R.id.imageview_icon);
                customViewHolderrecommended.bt_install = (Button) view.findViewById(R.id.button_install);

                view.setTag(customViewHolderrecommended);
            } else
                customViewHolderrecommended = (CustomViewHolderrecommended)view.getTag();

            // Indexing assumes position is below the list size, which getCount guarantees as long
            // as the list is not shrunk without refreshing the adapter.
            PojoOfferDetails offer = listofSharedOffers.get(position);

            customViewHolderrecommended.tv_appname.setText(offer.getSurveyName());
            customViewHolderrecommended.tv_description.setText(offer.getDescription());
            // A payout of 20 is shown as " Rs 20"; String.valueOf also turns a null payout into "
            // Rs null".
            customViewHolderrecommended.tv_payout.setText(" Rs " + String.valueOf(offer.getPayout()));
            customViewHolderrecommended.bt_install.setText(offer.getButtonDescription());
            // The link is read at bind time, so a click reports the URL the offer held when the
            // row was last bound.
            final String link = offer.getLinkUrl();
            // A new listener replaces the old one on each bind, so a recycled row's button reports
            // the position and link of the row it now shows.
            customViewHolderrecommended.bt_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the captured position and link to the caller, which decides what to
                    // do with the tap.
                    onRecommendedAppListener.setOnItemButtonClickListenerRecommended(position, link);
                }
            });
            Picasso.with(context).load(offer.getImageUrl()).into(customViewHolderrecommended.icon);
        }
        return view;
    }

    class CustomViewHolderrecommended {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

        CustomViewHolderrecommended(){

        }
    }
}
