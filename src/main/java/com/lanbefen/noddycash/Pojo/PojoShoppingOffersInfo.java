/*
 * Holds one element of the shopingDetails list in PojoShoppingOffers: ten String fields, each
 * written and read unchanged by a getter and setter pair, with no validation.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoShoppingOffersInfo {


    String imageUrl;
    String shopingId;
    String shopingName;
    String shopingUrl;
    /**
     * shopwithinapp and showbrfdesc are plain text rather than booleans, so callers decide how
     * their values are compared, and both are null until set.
     */
    String shopwithinapp;
    String shopingDescription;
    /**
     * Amount and Amountsuffix are kept apart and never joined here, so a caller wanting one label
     * must concatenate them itself. Their capitalised names let the setters assign without this.
     */
    String Amount;
    String Amountsuffix;
    String btndescription;
    String showbrfdesc;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopingId() {
        return shopingId;
    }

    public void setShopingId(String shopingId) {
        this.shopingId = shopingId;
    }

    public String getShopingName() {
        return shopingName;
    }

    public void setShopingName(String shopingName) {
        this.shopingName = shopingName;
    }

    public String getShopingUrl() {
        return shopingUrl;
    }

    public void setShopingUrl(String shopingUrl) {
        this.shopingUrl = shopingUrl;
    }

    public String getShopwithinapp() {
        return shopwithinapp;
    }

    public void setShopwithinapp(String shopwithinapp) {
        this.shopwithinapp = shopwithinapp;
    }

    public String getShopingDescription() {
        return shopingDescription;
    }

    public void setShopingDescription(String shopingDescription) {
        this.shopingDescription = shopingDescription;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAmountsuffix() {
        return Amountsuffix;
    }

    public void setAmountsuffix(String amountsuffix) {
        Amountsuffix = amountsuffix;
    }

    public String getBtndescription() {
        return btndescription;
    }

    public void setBtndescription(String btndescription) {
        this.btndescription = btndescription;
    }

    public String getShowbrfdesc() {
        return showbrfdesc;
    }

    public void setShowbrfdesc(String showbrfdesc) {
        this.showbrfdesc = showbrfdesc;
    }
}
