/*
 * Mutable holder combining nine String fields and a list of PojoOfferDetails, with a getter and
 * setter for each. Values are stored and returned as given, with no checks or conversions, so
 * status and money values remain text. The offer list is shared by reference with whoever set it.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoMoneyandOffers {

    /**
     * Package-private fields, so same-package code can reach them without the accessors, and each
     * is null until assigned.
     */
    String referEarnImage;
    /**
     * profileCompleteStatus is plain text, not a boolean, so what its values mean is decided by
     * the code that sets and reads it.
     */
    String profileCompleteStatus;
    String profileCompletionMoney;
    String profileCompletionDescription;
    String profileCompletionInstruction;
    String appNextVideoMoney;
    String remainingMoney;
    String responseCode;
    /**
     * Because the field name is capitalised, setOfferDetails assigns it without this. The list
     * getOfferDetails returns is this exact object, so any change a caller makes to it shows up
     * here too.
     */
    List<PojoOfferDetails> OfferDetails;
    String earnMoreStatus;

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

    public String getReferEarnImage() {
        return referEarnImage;
    }

    public void setReferEarnImage(String referEarnImage) {
        this.referEarnImage = referEarnImage;
    }

    public String getProfileCompleteStatus() {
        return profileCompleteStatus;
    }

    public void setProfileCompleteStatus(String profileCompleteStatus) {
        this.profileCompleteStatus = profileCompleteStatus;
    }

    public String getProfileCompletionMoney() {
        return profileCompletionMoney;
    }

    public void setProfileCompletionMoney(String profileCompletionMoney) {
        this.profileCompletionMoney = profileCompletionMoney;
    }

    public String getProfileCompletionDescription() {
        return profileCompletionDescription;
    }

    public void setProfileCompletionDescription(String profileCompletionDescription) {
        this.profileCompletionDescription = profileCompletionDescription;
    }

    public String getProfileCompletionInstruction() {
        return profileCompletionInstruction;
    }

    public void setProfileCompletionInstruction(String profileCompletionInstruction) {
        this.profileCompletionInstruction = profileCompletionInstruction;
    }

    public List<PojoOfferDetails> getOfferDetails() {
        return OfferDetails;
    }

    public void setOfferDetails(List<PojoOfferDetails> offerDetails) {
        OfferDetails = offerDetails;
    }

    public String getEarnMoreStatus() {
        return earnMoreStatus;
    }

    public void setEarnMoreStatus(String earnMoreStatus) {
        this.earnMoreStatus = earnMoreStatus;
    }

    public String getAppNextVideoMoney() {
        return appNextVideoMoney;
    }

    public void setAppNextVideoMoney(String appNextVideoMoney) {
        this.appNextVideoMoney = appNextVideoMoney;
    }
}
