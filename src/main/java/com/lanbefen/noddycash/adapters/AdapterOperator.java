package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoOperator;

import java.util.ArrayList;

public class AdapterOperator extends BaseAdapter {

    private Context context;
    private ArrayList<PojoOperator> listOperator;

    public AdapterOperator(Context context, ArrayList<PojoOperator> listOperator) {
        this.context = context;
        this.listOperator = listOperator;
    }

    @Override
    public int getCount() {
        return listOperator.size();
    }

    @Override
    public Object getItem(int position) {
        return listOperator.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            Context rowContext = viewGroup != null ? viewGroup.getContext() : context;
            view = LayoutInflater.from(rowContext).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(listOperator.get(position).getOperatorName());
        return view;
    }
}
