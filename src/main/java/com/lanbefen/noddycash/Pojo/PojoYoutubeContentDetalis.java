/*
 * Holds one duration String, stored and returned exactly as set, and null until assigned.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoYoutubeContentDetalis {

    String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
