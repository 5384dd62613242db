/*
 * Holds one notification message: title, text, image, push type and date, all fixed at
 * construction. A read flag can change later.
 */
package com.lanbefen.noddycash.Pojo;

public class NotificationItem {

    String title;
    String message;
    String image;
    String pushtype;
    String date;
    /**
     * The constructor does not set this flag, so each new item starts unread until setRead is
     * called.
     */
    boolean read;

    public NotificationItem(String title, String message, String image, String pushtype, String date) {
        this.title = title;
        this.message = message;
        this.image = image;
        this.pushtype = pushtype;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
