/*
 * Holds one country name, read-only; AdapterCountry shows it as a row.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoCountryInfo {

    String countryName;

    public String getCountryName() {
        return countryName;
    }
}
