/*
 * Subclasses supply only getName; this class serves the count, the items and the rows from the
 * list passed in. It keeps that list itself, so the list must not be null, and later changes show
 * only after notifyDataSetChanged.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of one name each, for the pick lists of countries, states, cities and operators.
 */
public abstract class NameAdapter<T> extends BaseAdapter {

    private Context context;
    private ArrayList<T> list;

    protected NameAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the position and not the item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates with the parent's context so the row takes the parent's theme, falling back
            // to the stored context when no parent is given.
            Context rowContext = viewGroup != null ? viewGroup.getContext() : context;
            view = LayoutInflater.from(rowContext).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        // A recycled row is reused as it is; only its text is replaced.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getName(list.get(position)));
        return view;
    }
}
