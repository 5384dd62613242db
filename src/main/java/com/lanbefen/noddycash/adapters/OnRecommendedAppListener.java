package com.lanbefen.noddycash.adapters;

/**
 * Callback for a button on a recommended-app row, given the row position and the app name.
 */
public interface OnRecommendedAppListener {
    public void setOnItemButtonClickListenerRecommended(int pos,String appname);
}
