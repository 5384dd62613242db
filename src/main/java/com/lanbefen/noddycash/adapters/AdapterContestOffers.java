/*
 * Fills a list view with contest offers, one row per PojoContestOffers in the list passed to the
 * constructor. getView inflates customview_contest once per new row and keeps its four child views
 * in a holder tagged on the row. On each call it loads the offer image with Picasso, sets the name
 * and description, and picks a status icon from the offer's install status. getItem and getItemId
 * return the position, not the offer.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoContestOffers;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterContestOffers extends BaseAdapter {

    private Context context;
    /**
     * Overwritten by each getView call with the holder of the row being bound; it carries no state
     * between rows.
     */
    private CustomViewHolder customViewHolder;
    private ArrayList<PojoContestOffers> listOffers = new ArrayList<>();

    public AdapterContestOffers(Context context, ArrayList<PojoContestOffers> listOffers) {
        this.context = context;
        // Stores the caller's list itself, so the list passed in decides both the row count and
        // each row's content.
        this.listOffers = listOffers;
    }

    @Override
    public int getCount() {
        return listOffers.size();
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
        // A null context skips all binding and returns the given view, which may be null.
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.customview_contest,null);
                customViewHolder = new CustomViewHolder();

                customViewHolder.icon = (ImageView)view.findViewById(R.id.imageview_iconcontest);
                customViewHolder.tv_appname = (TextView)view.findViewById(R.id.textview_appnamecontest);
                customViewHolder.tv_description = (TextView)view.findViewById(R.id.textview_descriptioncontest);
                customViewHolder.iv_download = (ImageView)view.findViewById(R.id.imageview_download);

                // The tag lets a recycled row reuse its looked-up child views instead of calling
                // findViewById again.
                view.setTag(customViewHolder);
            } else
                customViewHolder = (CustomViewHolder)view.getTag();

            PojoContestOffers offer = listOffers.get(position);

            // Picasso fetches the image asynchronously into the icon, so the text below is set
            // before the image appears.
            Picasso.with(context).load(offer.getOfferimageUrl()).into(customViewHolder.icon);
            customViewHolder.tv_appname.setText(offer.getOffername());
            customViewHolder.tv_description.setText(offer.getOfferDescription());

            // The status string picks the trailing icon: "0" shows ic_donwload, "1" shows
            // ic_right, and any other value shows ic_exclamation. equals is called on the status
            // itself, so a null status throws NullPointerException.
            if(offer.getOfferinstallstatus().equals("0")){
                customViewHolder.iv_download.setImageResource(R.mipmap.ic_donwload);
            }else if(offer.getOfferinstallstatus().equals("1")){
                customViewHolder.iv_download.setImageResource(R.mipmap.ic_right);
            }else {
                customViewHolder.iv_download.setImageResource(R.mipmap.ic_exclamation);
            }
        }
        return view;
    }

    class CustomViewHolder {
        TextView tv_appname, tv_description;
        ImageView icon,iv_download;

        CustomViewHolder(){

        }
    }
}
