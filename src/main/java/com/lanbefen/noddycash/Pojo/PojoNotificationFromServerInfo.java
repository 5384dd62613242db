/*
 * One push message as received, with title, message, image, push type and date. These match
 * NotificationItem's constructor arguments in order, but there is no read flag.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoNotificationFromServerInfo {

    String title;
    String message;
    String image;
    String pushtype;
    String date;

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
}
