/*
 * A mutable record of a completed story: its image URL, its name and its actual payout. All three
 * are strings with a getter and setter each, so the payout is kept as text, not a number.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoStoryCompletedInfo {

    String imageUrl;
    String storyName;
    String actualPayout;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getActualPayout() {
        return actualPayout;
    }

    public void setActualPayout(String actualPayout) {
        this.actualPayout = actualPayout;
    }
}
