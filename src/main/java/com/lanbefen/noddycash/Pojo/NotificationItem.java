package com.lanbefen.noddycash.Pojo;

public class NotificationItem {

    String title;
    String message;
    String image;
    String pushtype;
    String date;
    boolean read;

    public NotificationItem() {
    }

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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
