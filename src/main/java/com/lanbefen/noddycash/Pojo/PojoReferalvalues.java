/*
 * Holds six String values, responseCode, refCode, refAmount, refPolicy, refreeAmount and
 * remainingMoney, each set and read unchanged through its own getter and setter.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoReferalvalues {

    String responseCode;
    String refCode;
    /**
     * refAmount and refreeAmount are separate fields, so setting one never touches the other. Both
     * stay text, so any arithmetic needs parsing by the caller.
     */
    String refAmount;
    String refPolicy;
    String refreeAmount;
    String remainingMoney;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getRefAmount() {
        return refAmount;
    }

    public void setRefAmount(String refAmount) {
        this.refAmount = refAmount;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getRefPolicy() {
        return refPolicy;
    }

    public void setRefPolicy(String refPolicy) {
        this.refPolicy = refPolicy;
    }

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public String getRefreeAmount() {
        return refreeAmount;
    }

    public void setRefreeAmount(String refreeAmount) {
        this.refreeAmount = refreeAmount;
    }
}
