/*
 * Holds one element of the list in PojoSubscription: ten String fields, each with a getter and
 * setter that store and return the value unchanged.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoSubscriptionInfo {
    /**
     * Most field names start with a capital, so their setters assign without this. Only
     * responseCode and clientName use this., because there the parameter shadows the field.
     */
    String CampaignName;
    String CampaignDescriptiom;
    String CampaignInstruction;
    String Image;
    /**
     * DisplayAmount and ActualAmoutn are independent text fields, so setting one never updates the
     * other and they can differ, for example "10" and "8".
     */
    String DisplayAmount;
    String ActualAmoutn;
    String TrackingUrl;
    String responseCode;
    String ButtonDesription;


    /**
     * Declared apart from the other fields, but its position has no effect on the class.
     */
    String clientName;

    public String getActualAmoutn() {
        return ActualAmoutn;
    }

    public void setActualAmoutn(String actualAmoutn) {
        ActualAmoutn = actualAmoutn;
    }

    public String getCampaignDescriptiom() {
        return CampaignDescriptiom;
    }

    public void setCampaignDescriptiom(String campaignDescriptiom) {
        CampaignDescriptiom = campaignDescriptiom;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getDisplayAmount() {
        return DisplayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        DisplayAmount = displayAmount;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTrackingUrl() {
        return TrackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        TrackingUrl = trackingUrl;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getButtonDesription() {
        return ButtonDesription;
    }

    public void setButtonDesription(String buttonDesription) {
        ButtonDesription = buttonDesription;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCampaignInstruction() {
        return CampaignInstruction;
    }

    public void setCampaignInstruction(String campaignInstruction) {
        CampaignInstruction = campaignInstruction;
    }
}
