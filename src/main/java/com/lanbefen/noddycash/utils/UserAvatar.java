/*
 * An ImageView that adds nothing of its own. Its three constructors pass straight to ImageView's,
 * so it can be created in code or inflated from layout XML, with or without a default style.
 */
package com.lanbefen.noddycash.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The profile picture on the profile card.
 */
public class UserAvatar extends ImageView {

    public UserAvatar(Context context) {
        super(context);
    }

    public UserAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
