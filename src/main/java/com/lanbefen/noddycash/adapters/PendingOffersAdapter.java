/*
 * Binds a list of pending offers to rows of a list view, showing for each offer the app name, a
 * Picasso-loaded icon, the payout, a description and its day counts. A row is inflated only when
 * no recycled view is offered. Its view holder is stored in the row's tag, so reused rows skip the
 * lookups. The list passed to the constructor is kept by reference, and getCount and getView read
 * it directly.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoPendingOfferdetail;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PendingOffersAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<PojoPendingOfferdetail> listofPendingOffers;
    /**
     * Refers to the holder of whichever row getView handled last; each call sets it again before
     * using it, so it carries nothing between calls.
     */
    private CustomViewHolderPending customViewHolderPending;

    public PendingOffersAdapter(Context context, ArrayList<PojoPendingOfferdetail> listofPendingOffers) {
        this.context = context;
        this.listofPendingOffers = listofPendingOffers;
    }

    @Override
    public int getCount() {
        return listofPendingOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the offer, so callers that need the offer must read it
        // from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null context nothing is inflated or bound, and convertView comes back unchanged,
        // possibly null.
        if (context != null) {
            if (convertView == null) {
                // A null parent means the list view's layout params are not applied to the
                // inflated root.
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customview_pending, null);
                customViewHolderPending = new CustomViewHolderPending();
                customViewHolderPending.tv_appname = (TextView) convertView.findViewById(R.id.textview_appnamepending);
                customViewHolderPending.tv_desc = (TextView) convertView.findViewById(R.id.textview_description);
                customViewHolderPending.icon = (ImageView) convertView.findViewById(R.id.imageview_iconpending);
                customViewHolderPending.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                customViewHolderPending.tv_dayrequire = (TextView) convertView.findViewById(R.id.textview_daysrequired);
                customViewHolderPending.tv_daycompleted = (TextView) convertView.findViewById(R.id.textview_dayscompleted);
                customViewHolderPending.tv_dayremaining = (TextView) convertView.findViewById(R.id.textview_daysremaining);
                customViewHolderPending.tv_daymoneyinfo=(TextView)convertView.findViewById(R.id.textview_daysmoneyinfo);
                // The tag lets a recycled row fetch its eight views without calling findViewById
                // again.
                convertView.setTag(customViewHolderPending);
            } else {
                customViewHolderPending = (CustomViewHolderPending) convertView.getTag();
            }
            PojoPendingOfferdetail offer=listofPendingOffers.get(position);
            customViewHolderPending.tv_appname.setText(offer.getAppname());
            Picasso.with(context).load(offer.getImageurl()).into(customViewHolderPending.icon);
            customViewHolderPending.tv_payout.setText(" Rs "+offer.getPayout());
            customViewHolderPending.tv_desc.setText(offer.getPendingabout());
            customViewHolderPending.tv_dayrequire.setText("No of Days Required: "+offer.getTotaldays()+" Days");
            customViewHolderPending.tv_daycompleted.setText("No of Days Completed: "+offer.getDayscompleted()+" Days");
            customViewHolderPending.tv_dayremaining.setText("No of Days Remaining: "+offer.getDaysleft()+" Days");
            // Example: daysleft 3 and payout 20 give "Please keep the app for more 3 days to earn
            // Rs 20".
            customViewHolderPending.tv_daymoneyinfo.setText("Please keep the app for more "+offer.getDaysleft()+" days to earn Rs "+offer.getPayout());
        }
        return convertView;
    }

    /**
     * Caches the views of one row layout so they are found once per inflated row.
     */
    class CustomViewHolderPending {
        TextView tv_appname,tv_desc,tv_payout, tv_dayrequire, tv_daycompleted, tv_dayremaining,tv_daymoneyinfo;
        ImageView icon;
    }

}
