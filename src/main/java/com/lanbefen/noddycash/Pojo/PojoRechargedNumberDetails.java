/*
 * A mutable pair of a number and a date, both stored as strings with a getter and setter each,
 * dateInLong included.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoRechargedNumberDetails {

    String number;
    String dateInLong;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDateInLong() {
        return dateInLong;
    }

    public void setDateInLong(String dateInLong) {
        this.dateInLong = dateInLong;
    }
}
