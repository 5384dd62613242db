/*
 * Mutable holder for one offer entry, used as the element type of the lists in PojoMoneyandOffers
 * and PojoRecommendedapps. It carries twenty-two String fields in two groups. The first twelve
 * cover client, image, payouts, links, texts, status and response code. The other ten are nine
 * whose names begin with pending plus packagename. Each getter returns the stored value and each
 * setter replaces it, with nothing validated, converted or cross-checked between fields.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoOfferDetails {

    /**
     * Package-private fields, null until set, so same-package code may read or write them without
     * going through the accessors.
     */
    String clientName;
    String imageUrl;
    /**
     * Payout and Description start with a capital, so their setters can assign without this.,
     * since the lower-case parameter is a different name.
     */
    String Payout;
    String shareUrl;
    String Description;
    String responseCode;
    String offerStatus;
    /**
     * actualPayout is a separate field from Payout and the two are never linked, so setting one
     * leaves the other unchanged.
     */
    String actualPayout;
    String linkUrl;
    String offerinstruction;
    String buttonDescription;
    String surveyName;

    /**
     * The pending group is independent of the fields above, and nothing here keeps pendingstatus
     * consistent with offerStatus or with any other value.
     */
    String pendingstatus;
    String pendingamount;
    /**
     * pendingdays and pendingamount are text, so callers that treat them as numbers must handle
     * null and non-numeric values themselves.
     */
    String pendingdays;
    String pendingdesc;
    String pendinginstruction;
    String pendinginstalldesc;
    String pendinginstallinstruction;
    String pendingbtndesc;
    String packagename;
    String pendingofferinstall;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getButtonDescription() {
        return buttonDescription;
    }

    public void setButtonDescription(String buttonDescription) {
        this.buttonDescription = buttonDescription;
    }

    public String getOfferinstruction() {
        return offerinstruction;
    }

    public void setOfferinstruction(String offerinstruction) {
        this.offerinstruction = offerinstruction;
    }

    public String getPayout() {
        return Payout;
    }

    public void setPayout(String payout) {
        Payout = payout;
    }

    public String getActualPayout() {
        return actualPayout;
    }

    public void setActualPayout(String actualPayout) {
        this.actualPayout = actualPayout;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(String offerStatus) {
        this.offerStatus = offerStatus;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }


    public String getPendingstatus() {
        return pendingstatus;
    }

    public void setPendingstatus(String pendingstatus) {
        this.pendingstatus = pendingstatus;
    }

    public String getPendingamount() {
        return pendingamount;
    }

    public void setPendingamount(String pendingamount) {
        this.pendingamount = pendingamount;
    }

    public String getPendingdays() {
        return pendingdays;
    }

    public void setPendingdays(String pendingdays) {
        this.pendingdays = pendingdays;
    }

    public String getPendingdesc() {
        return pendingdesc;
    }

    public void setPendingdesc(String pendingdesc) {
        this.pendingdesc = pendingdesc;
    }

    public String getPendinginstruction() {
        return pendinginstruction;
    }

    public void setPendinginstruction(String pendinginstruction) {
        this.pendinginstruction = pendinginstruction;
    }

    public String getPendinginstalldesc() {
        return pendinginstalldesc;
    }

    public void setPendinginstalldesc(String pendinginstalldesc) {
        this.pendinginstalldesc = pendinginstalldesc;
    }

    public String getPendinginstallinstruction() {
        return pendinginstallinstruction;
    }

    public void setPendinginstallinstruction(String pendinginstallinstruction) {
        this.pendinginstallinstruction = pendinginstallinstruction;
    }

    public String getPendingbtndesc() {
        return pendingbtndesc;
    }

    public void setPendingbtndesc(String pendingbtndesc) {
        this.pendingbtndesc = pendingbtndesc;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPendingofferinstall() {
        return pendingofferinstall;
    }

    public void setPendingofferinstall(String pendingofferinstall) {
        this.pendingofferinstall = pendingofferinstall;
    }
}
