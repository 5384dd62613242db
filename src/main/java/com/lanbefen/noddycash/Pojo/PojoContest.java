/*
 * Mutable holder for a contest record made of seven String fields plus a list of
 * PojoContestOffers, each reachable through a getter and setter that store and return the value as
 * given. Nothing is validated, parsed or copied, so every value stays as text. The list returned
 * by getOfferDetails is the very object that was passed to setOfferDetails.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoContest {

    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without the accessors, and each starts as null.
     */
    String responseCode;
    String imageurl;
    String remainingMoney;
    String contestname;
    String contestimg;
    String contestdesc;
    String contestamt;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(String remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public String getContestname() {
        return contestname;
    }

    public void setContestname(String contestname) {
        this.contestname = contestname;
    }

    public String getContestimg() {
        return contestimg;
    }

    public void setContestimg(String contestimg) {
        this.contestimg = contestimg;
    }

    public String getContestdesc() {
        return contestdesc;
    }

    public void setContestdesc(String contestdesc) {
        this.contestdesc = contestdesc;
    }

    public String getContestamt() {
        return contestamt;
    }

    public void setContestamt(String contestamt) {
        this.contestamt = contestamt;
    }

    public List<PojoContestOffers> getOfferDetails() {
        return OfferDetails;
    }

    /**
     * Assigns without this. because the parameter name differs from the field OfferDetails only in
     * case.
     */
    public void setOfferDetails(List<PojoContestOffers> offerDetails) {
        OfferDetails = offerDetails;
    }

    List<PojoContestOffers> OfferDetails;


}
