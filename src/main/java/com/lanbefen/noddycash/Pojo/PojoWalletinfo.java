/*
 * Holds six String values, responseCode, remainingMoney, redeemMoney, totalMoney, Verify and
 * datetimee, each passed through its getter and setter unchanged.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoWalletinfo {
    String responseCode;
    /**
     * remainingMoney, redeemMoney and totalMoney are stored independently and no sum is kept
     * between them: totalMoney "100" with redeemMoney "30" leaves remainingMoney as whatever was
     * set.
     */
    String remainingMoney;
    String redeemMoney;
    String totalMoney;
    /**
     * Verify and datetimee are plain text, so callers parse or compare them.
     */
    String Verify;
    String datetimee;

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

    public String getRedeemMoney() {
        return redeemMoney;
    }

    public void setRedeemMoney(String redeemMoney) {
        this.redeemMoney = redeemMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getVerify() {
        return Verify;
    }

    public void setVerify(String verify) {
        Verify = verify;
    }

    public String getDatetimee() {
        return datetimee;
    }

    public void setDatetimee(String datetimee) {
        this.datetimee = datetimee;
    }
}
