/*
 * Holds responseCode and remainingMoney Strings plus a list of PojoOfferDetails under
 * recommendedCompletedd. Values are stored and returned unchanged, the list by reference.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoRecommendedapps {
    String responseCode;
    String remainingMoney;
    /**
     * Null until setRecommendedCompletedd is called, so callers iterating it must check for null
     * first.
     */
    List<PojoOfferDetails> recommendedCompletedd;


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

    public List<PojoOfferDetails> getRecommendedCompletedd() {
        return recommendedCompletedd;
    }

    public void setRecommendedCompletedd(List<PojoOfferDetails> recommendedCompletedd) {
        this.recommendedCompletedd = recommendedCompletedd;
    }
}
