/*
 * Holds remainingMoney and responseCode Strings and a list of PojoSubscriptionInfo. Getters return
 * exactly what the setters stored, so the list is not copied.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoSubscription {

    String remainingMoney;
    List<PojoSubscriptionInfo> OfferDetails;
    String responseCode;

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public List<PojoSubscriptionInfo> getOfferDetails() {
        return OfferDetails;
    }

    /**
     * Needs no this. because the parameter differs from the field OfferDetails only in case.
     */
    public void setOfferDetails(List<PojoSubscriptionInfo> offerDetails) {
        OfferDetails = offerDetails;
    }
}
