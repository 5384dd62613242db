/*
 * Holds a responseCode String and a list of PojoStoryCompletedInfo in StoryCompleted, both stored
 * and returned unchanged. The list is shared by reference and is null until set.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoStoryCompleted {

    String responseCode;
    List<PojoStoryCompletedInfo> StoryCompleted;

    public List<PojoStoryCompletedInfo> getStoryCompleted() {
        return StoryCompleted;
    }

    public void setStoryCompleted(List<PojoStoryCompletedInfo> storyCompleted) {
        StoryCompleted = storyCompleted;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
