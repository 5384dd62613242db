/*
 * Holds one element of the list in PojoPendingOffers: seven String fields, each stored and
 * returned unchanged by its accessor pair.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoPendingOfferdetail {

    String imageurl;
    /**
     * Capitalised names (Appname, Dayscompleted, Daysleft) let their setters assign without this.
     */
    String Appname;
    String payout;
    /**
     * totaldays, Dayscompleted and Daysleft are stored separately as text, and none is derived
     * from the others: totaldays "10" with Dayscompleted "3" leaves Daysleft as whatever was set.
     */
    String totaldays;
    String Dayscompleted;
    String Daysleft;
    String pendingabout;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAppname() {
        return Appname;
    }

    public void setAppname(String appname) {
        Appname = appname;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getTotaldays() {
        return totaldays;
    }

    public void setTotaldays(String totaldays) {
        this.totaldays = totaldays;
    }

    public String getDayscompleted() {
        return Dayscompleted;
    }

    public void setDayscompleted(String dayscompleted) {
        Dayscompleted = dayscompleted;
    }

    public String getDaysleft() {
        return Daysleft;
    }

    public void setDaysleft(String daysleft) {
        Daysleft = daysleft;
    }

    public String getPendingabout() {
        return pendingabout;
    }

    public void setPendingabout(String pendingabout) {
        this.pendingabout = pendingabout;
    }
}
