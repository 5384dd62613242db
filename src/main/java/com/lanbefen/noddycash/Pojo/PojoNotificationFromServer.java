/*
 * Pairs a response code with a list of push messages. Each entry carries the same five fields
 * NotificationItem is built from.
 */
package com.lanbefen.noddycash.Pojo;

import java.util.List;

public class PojoNotificationFromServer {

    String responseCode;
    List<PojoNotificationFromServerInfo> pushDetails;

    public String getResponseCode() {
        return responseCode;
    }

    public List<PojoNotificationFromServerInfo> getPushDetails() {
        return pushDetails;
    }
}
