/*
 * Notification list response whose content wraps a list of items. Each item has its own id, ids
 * linking it to a user and an event, text, a creation date, an external link, a status and an
 * integer saw field. All of these are exposed only through getters.
 */
package com.evvizo.events.models.api;

import java.util.ArrayList;

public class NotificationsResponse extends BaseResponse {
    private NotificationContent content;

    public NotificationContent getContent() {
        return content;
    }

    /**
     * No default is assigned, so getNotifications() returns null until the list is filled.
     */
    public static class NotificationContent {
        private ArrayList<NotificationItemContent> notifications;

        public ArrayList<NotificationItemContent> getNotifications() {
            return notifications;
        }

    }

    /**
     * id_user, id_event and saw are plain ints, so a value never filled in reads as 0 rather than
     * null.
     */
    public static class NotificationItemContent {
        private int id, id_user, saw, id_event;
        private String text, creation_date,external_link,status;

        public int getId() {
            return id;
        }

        public int getId_user() {
            return id_user;
        }

        public String getText() {
            return text;
        }

        public String getCreation_date() {
            return creation_date;
        }

        public int getSaw() {
            return saw;
        }

        public int getId_event() {
            return id_event;
        }

        public String getExternal_link() {
            return external_link;
        }

        public String getStatus() {
            return status;
        }
    }
}
