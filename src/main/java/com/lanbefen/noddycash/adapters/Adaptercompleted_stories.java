/*
 * Shows completed shared stories in a list view, one row per PojoStoryCompletedInfo in the
 * constructor's list. It reuses the offer_row_completed layout, mapping the layout's app-name view
 * to the story name. getView caches the child views in a tagged holder for recycled rows and then
 * binds the name, a payout sentence, a fixed "Completed" button label and a Picasso-loaded image.
 * Positions double as item ids.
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

import com.lanbefen.noddycash.Pojo.PojoStoryCompletedInfo;
import com.lanbefen.noddycash.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adaptercompleted_stories extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call to the holder of the row being filled.
     */
    private CustomViewHolder customViewHolder;
    private ArrayList<PojoStoryCompletedInfo> listofCompletestories = new ArrayList<>();

    public Adaptercompleted_stories(Context context, ArrayList<PojoStoryCompletedInfo> listofCompletestories) {
        this.context = context;
        this.listofCompletestories = listofCompletestories;
    }

    @Override
    public int getCount() {
        return listofCompletestories.size();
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
        // A null context returns the given view untouched, which may be null.
        if (context != null) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.offer_row_completed,null);
                customViewHolder = new CustomViewHolder();

                // textview_appname in the shared completed-row layout carries the story name for
                // this adapter.
                customViewHolder.tv_storyname = (TextView)view.findViewById(R.id.textview_appname);
                customViewHolder.tv_description = (TextView)view.findViewById(R.id.textview_description);
                customViewHolder.tv_payout = (TextView)view.findViewById(R.id.textview_payout);
                customViewHolder.icon = (ImageView) view.findViewById(R.id.imageview_icon);
                customViewHolder.bt_install = (Button) view.findViewById(R.id.button_install);

                // The tag lets later calls for this recycled row skip the findViewById lookups.
                view.setTag(customViewHolder);
            } else
                customViewHolder = (CustomViewHolder)view.getTag();

            PojoStoryCompletedInfo story = listofCompletestories.get(position);

            customViewHolder.tv_storyname.setText(story.getStoryName());
            // An actual payout of 8 gives "You got Rs. 8 for sharing story."
            customViewHolder.tv_description.setText("You got Rs. "+story.getActualPayout()+" for sharing story.");
            customViewHolder.bt_install.setText("Completed");
            Picasso.with(context).load(story.getImageUrl()).into(customViewHolder.icon);
        }
        return view;
    }

    class CustomViewHolder {
        TextView tv_storyname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

        CustomViewHolder(){

        }
    }
}
