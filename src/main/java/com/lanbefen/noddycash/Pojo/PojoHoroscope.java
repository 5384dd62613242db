/*
 * Holds one horoscope reading as strings: the sun sign, its text, and the date, week, month and
 * year fields. It has getters only and no setters.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoHoroscope {

    String sunsign;
    String horoscope;
    String date;
    String week;
    String month;
    String year;

    public String getSunsign() {
        return sunsign;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
