/*
 * Pairs a response code with a list of PojoBannerAdinfo entries; both stay null unless something
 * assigns them.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class Pojobannerad {

    String responseCode;
    List<PojoBannerAdinfo> bannersDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoBannerAdinfo> getBannersDetails() {
        return bannersDetails;
    }
}
