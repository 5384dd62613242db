package com.lanbefen.noddycash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.PojoCountryInfo;

import java.util.ArrayList;

public class AdapterCountry extends BaseAdapter {

    private Context context;
    private ArrayList<PojoCountryInfo> listCountryinfo;

    public AdapterCountry(Context context, ArrayList<PojoCountryInfo> listCountryinfo) {
        this.context = context;
        this.listCountryinfo = listCountryinfo;
    }

    @Override
    public int getCount() {
        return listCountryinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listCountryinfo.get(position);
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
        textView.setText(listCountryinfo.get(position).getCountryName());
        return view;
    }
}
