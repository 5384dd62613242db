/*
 * Holds one state name, read-only; AdapterState shows it as a row.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoStateinfo {

    String stateName;

    public String getStateName() {
        return stateName;
    }
}
