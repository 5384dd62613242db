/*
 * Plain holder of three Strings, imageUrl, redirectionalUrl and time, each stored and returned
 * unchanged by its own getter and setter, with nothing checked or converted.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoBannerAdinfo {
    String imageUrl;
    String redirectionalUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRedirectionalUrl() {
        return redirectionalUrl;
    }

    public void setRedirectionalUrl(String redirectionalUrl) {
        this.redirectionalUrl = redirectionalUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Declared after the accessors, but Java resolves fields regardless of their position, so
     * moving it changes nothing.
     */
    String time;
}
