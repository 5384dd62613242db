/*
 * Holds one String, id, stored and returned unchanged, and null until set.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoUrlShortner {

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
