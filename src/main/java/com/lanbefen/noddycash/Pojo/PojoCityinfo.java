/*
 * Holds one city name, read-only; AdapterCity shows it as a row.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoCityinfo {

    String cityName;

    public String getCityName() {
        return cityName;
    }
}
