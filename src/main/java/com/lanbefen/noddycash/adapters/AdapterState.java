/*
 * Supplies NameAdapter with each state's name, so a list of PojoStateinfo renders as one text row
 * per state, in list order.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;

import com.lanbefen.noddycash.Pojo.PojoStateinfo;

import java.util.ArrayList;

public class AdapterState extends NameAdapter<PojoStateinfo> {

    public AdapterState(Context context, ArrayList<PojoStateinfo> listStateinfo) {
        super(context, listStateinfo);
    }

    @Override
    protected String getName(PojoStateinfo state) {
        return state.getStateName();
    }
}
