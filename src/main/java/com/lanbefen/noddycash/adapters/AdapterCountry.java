/*
 * Supplies NameAdapter with each country's name, so a list of PojoCountryInfo renders as one plain
 * text row per country, in list order.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;

import com.lanbefen.noddycash.Pojo.PojoCountryInfo;

import java.util.ArrayList;

public class AdapterCountry extends NameAdapter<PojoCountryInfo> {

    public AdapterCountry(Context context, ArrayList<PojoCountryInfo> listCountryinfo) {
        super(context, listCountryinfo);
    }

    @Override
    protected String getName(PojoCountryInfo country) {
        return country.getCountryName();
    }
}
