/*
 * Shows each PojoCityinfo in NameAdapter as one text row, using its city name.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;

import com.lanbefen.noddycash.Pojo.PojoCityinfo;

import java.util.ArrayList;

public class AdapterCity extends NameAdapter<PojoCityinfo> {

    public AdapterCity(Context context, ArrayList<PojoCityinfo> listCityinfo) {
        super(context, listCityinfo);
    }

    @Override
    protected String getName(PojoCityinfo city) {
        return city.getCityName();
    }
}
