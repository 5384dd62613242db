/*
 * Holds one element of the list carried by PojoContest: six String fields, each with a getter and
 * setter pair that store and return the value unchanged.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoContestOffers {
    /**
     * Package-private fields, so same-package code may bypass the accessors, and each is null
     * until set.
     */
    String offerimageUrl;
    String offername;
    String offerDescription;
    String offerUrl;
    String packagename;
    /**
     * Kept as a String rather than a boolean, so callers compare its value as text and must allow
     * for null.
     */
    String offerinstallstatus;

    public String getOfferimageUrl() {
        return offerimageUrl;
    }

    public void setOfferimageUrl(String offerimageUrl) {
        this.offerimageUrl = offerimageUrl;
    }

    public String getOffername() {
        return offername;
    }

    public void setOffername(String offername) {
        this.offername = offername;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public void setOfferUrl(String offerUrl) {
        this.offerUrl = offerUrl;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getOfferinstallstatus() {
        return offerinstallstatus;
    }

    public void setOfferinstallstatus(String offerinstallstatus) {
        this.offerinstallstatus = offerinstallstatus;
    }
}
