/*
 * Provides rows for a story list view, with the row count taken from the PojoShoppingOffersInfo
 * list given to the constructor. getView inflates custom_story when no row is offered for reuse
 * and looks up the story name, image, description, read and share-earn views into a shared holder
 * field. It then returns the row. getItem and getItemId both return the position.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoShoppingOffersInfo;
import com.lanbefen.noddycash.R;

import java.util.ArrayList;

public class AdapterStory extends BaseAdapter {

    private Context context;
    private ArrayList<PojoShoppingOffersInfo> listofStory = new ArrayList<>();
    private OnStoryReadClickListener onStoryReadClickListener;
    private CustomViewHolderStory customViewHolderStory;

    public AdapterStory(Context context, ArrayList<PojoShoppingOffersInfo> listofStory, OnStoryReadClickListener onStoryReadClickListener) {
        this.context = context;
        // The caller's list is kept by reference, so getCount follows its current size.
        this.listofStory = listofStory;
        this.onStoryReadClickListener = onStoryReadClickListener;
    }

    @Override
    public int getCount() {
        return listofStory.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null view means a fresh row must be inflated; otherwise the row passed in is returned
     * after the lookups.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_story,null);
            // The holder is only replaced for a new row, and the same instance is reused for
            // recycled ones.
            customViewHolderStory = new CustomViewHolderStory();
        }
        // The lookups run on each call against the row being returned, so the holder field refers
        // to this row's views even when an old row was passed in for reuse.
        customViewHolderStory.tv_storyname = (TextView)view.findViewById(R.id.textview_storyname);
        customViewHolderStory.iv_storyimage = (ImageView)view.findViewById(R.id.imageview_story);
        customViewHolderStory.tv_description = (TextView)view.findViewById(R.id.textview_description);
        customViewHolderStory.tv_Read = (TextView)view.findViewById(R.id.textview_read);
        customViewHolderStory.tv_shareearn = (TextView)view.findViewById(R.id.textview_shareearn);

        return view;
    }

    class CustomViewHolderStory {
        TextView tv_storyname, tv_description, tv_Read, tv_shareearn;
        ImageView iv_storyimage;

        CustomViewHolderStory(){

        }
    }
}
