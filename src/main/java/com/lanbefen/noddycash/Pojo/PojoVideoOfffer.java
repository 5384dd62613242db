/*
 * Holds responseCode and remainingMoney Strings and a list of PojoVideoOfferInfo. Accessors store
 * and return each value unchanged, sharing the list by reference.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoVideoOfffer {

    String responseCode;
    String remainingMoney;
    List<PojoVideoOfferInfo> OfferDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public List<PojoVideoOfferInfo> getOfferDetails() {
        return OfferDetails;
    }

    /**
     * The parameter differs from OfferDetails only in case, so the assignment needs no this.
     */
    public void setOfferDetails(List<PojoVideoOfferInfo> offerDetails) {
        OfferDetails = offerDetails;
    }
}
