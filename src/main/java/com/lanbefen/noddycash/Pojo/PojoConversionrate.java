/*
 * Holds two Strings, responseCode and remainingMoney, each set and read unchanged through its
 * accessor pair, and both start as null.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoConversionrate {

    String responseCode;
    String remainingMoney;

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
}
