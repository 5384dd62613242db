/*
 * Callbacks for a story row's read and share buttons, given the row position and the story id.
 */
package com.lanbefen.noddycash.adapters;

public interface OnStoryReadClickListener {

    public void setOnItemButtonClickListenerReadStory(int pos, String id);

    void setOnItemButtonClickListenerShareStory(int pos, String id);
}
