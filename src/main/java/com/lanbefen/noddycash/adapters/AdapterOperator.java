/*
 * Supplies NameAdapter with each operator's name, so a list of PojoOperator renders as one text
 * row per operator, in list order.
 */
package com.lanbefen.noddycash.adapters;

import android.content.Context;

import com.lanbefen.noddycash.Pojo.PojoOperator;

import java.util.ArrayList;

public class AdapterOperator extends NameAdapter<PojoOperator> {

    public AdapterOperator(Context context, ArrayList<PojoOperator> listOperator) {
        super(context, listOperator);
    }

    @Override
    protected String getName(PojoOperator operator) {
        return operator.getOperatorName();
    }
}
