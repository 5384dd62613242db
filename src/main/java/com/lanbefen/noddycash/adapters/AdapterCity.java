package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoCityinfo;

import java.util.ArrayList;

public class AdapterCity extends BaseAdapter {

    private Context context;
    private ArrayList<PojoCityinfo> listCityinfo;

    public AdapterCity(Context context, ArrayList<PojoCityinfo> listCityinfo) {
        this.context = context;
        this.listCityinfo = listCityinfo;
    }

    @Override
    public int getCount() {
        return listCityinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listCityinfo.get(position);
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
        textView.setText(listCityinfo.get(position).getCityName());
        return view;
    }
}
