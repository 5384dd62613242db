/*
 * Feeds a list view with one row per finished offer, read from the PojoOfferDetails list passed to
 * the constructor. getView inflates offer_row_completed for a new row, caches its child views in a
 * CustomViewHolder stored as the row's tag, and rebinds them on every call. Each bind sets the
 * name, a payout sentence, a fixed button label and an icon that Picasso loads. The row count
 * comes from the list's size, and ids are the list index.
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

public class AdapterCompleted extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder of whichever row getView bound last; every call overwrites it, so it only
     * means something inside a single getView call.
     */
    private CustomViewHolder customViewHolder;

    private ArrayList<PojoOfferDetails> listofCompleteOffers = new ArrayList<>();

    public AdapterCompleted(Context context, ArrayList<PojoOfferDetails> listofCompleteOffers) {
        this.context = context;
        // Keeps a reference to the caller's list rather than a copy, so the empty list made at the
        // declaration is discarded and later edits to the caller's list show once rows are
        // requested again.
        this.listofCompleteOffers = listofCompleteOffers;
    }

    @Override
    public int getCount() {
        return listofCompleteOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the PojoOfferDetails. Callers that need the
        // offer must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // With no context nothing is inflated or bound, and the view passed in, possibly null, is
        // returned unchanged.
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout parameters on the XML root are not
                // applied.
                view = inflater.inflate(R.layout.offer_row_completed,null);
                customViewHolder = new CustomViewHolder();

                customViewHolder.tv_appname = (TextView)view.findViewById(R.id.textview_appname);
                customViewHolder.tv_description = (TextView)view.findViewById(R.id.textview_description);
                customViewHolder.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
                customViewHolder.icon = (ImageView) view.findViewById(R.id.imageview_icon);
                customViewHolder.bt_install = (Button) view.findViewById(R.id.button_install);

                // Storing the holder as the tag lets later calls for this recycled row skip the
                // findViewById lookups.
                view.setTag(customViewHolder);
            } else
                customViewHolder = (CustomViewHolder)view.getTag();

            PojoOfferDetails offer = listofCompleteOffers.get(position);

            customViewHolder.tv_appname.setText(offer.getSurveyName());
            // For an actual payout of 15 this reads "You got Rs. 15 for completing offer."
            customViewHolder.tv_description.setText("You got Rs. "+offer.getActualPayout()+" for completing offer.");
            customViewHolder.bt_install.setText("Completed");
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
