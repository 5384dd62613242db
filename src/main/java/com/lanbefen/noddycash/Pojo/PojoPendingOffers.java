/*
 * Pairs responseCode and remainingMoney Strings with a list of PojoPendingOfferdetail. Accessors
 * store and return values as given, and the list is shared by reference, not copied.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoPendingOffers {

    String responseCode;
    String remainingMoney;
    List<PojoPendingOfferdetail> OfferDetails;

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

    public List<PojoPendingOfferdetail> getOfferDetails() {
        return OfferDetails;
    }

    /**
     * Needs no this. because the parameter differs from OfferDetails only in case.
     */
    public void setOfferDetails(List<PojoPendingOfferdetail> offerDetails) {
        OfferDetails = offerDetails;
    }
}
