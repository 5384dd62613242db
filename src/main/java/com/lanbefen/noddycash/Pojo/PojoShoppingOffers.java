/*
 * Holds responseCode and remainingMoney Strings with a list of PojoShoppingOffersInfo in
 * shopingDetails, and its accessors pass values through unchanged.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoShoppingOffers {

    String responseCode;
    String remainingMoney;
    List<PojoShoppingOffersInfo> shopingDetails;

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

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's contents,
     * and it is null if never set.
     */
    public List<PojoShoppingOffersInfo> getShopingDetails() {
        return shopingDetails;
    }

    public void setShopingDetails(List<PojoShoppingOffersInfo> shopingDetails) {
        this.shopingDetails = shopingDetails;
    }
}
