package com.lanbefen.noddycash.adapters;

/**
 * Callback for a button on a recommended-app row, given the row position and the app's link.
 */
public interface OnRecommendedAppListener {
    public void setOnItemButtonClickListenerRecommended(int pos,String appLink);
}
