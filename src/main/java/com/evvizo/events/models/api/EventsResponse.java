/*
 * Event list response whose content wraps a list of raw event items. Each item exposes its values
 * through getters named after its snake_case fields. Event's constructor reads one item and copies
 * it into its own fields. The Gson annotation shows that field names serve as the JSON keys, with
 * a single field renamed.
 */
package com.evvizo.events.models.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventsResponse extends BaseResponse {
    private EventContent content;

    public EventContent getContent() {
        return content;
    }

    /**
     * The events list has no default value, so getEvents() returns null until the list is filled.
     */
    public static class EventContent {
        private ArrayList<EventItemContent> events;

        public ArrayList<EventItemContent> getEvents() {
            return events;
        }

    }

    /**
     * One event as received. isPrivate and is_external_registration are integers that Event turns
     * into booleans by comparing them with 1.
     */
    public static class EventItemContent {
        private String map_url;
        private String status;
        private String photo_url;
        private String map_full_url;
        private String schedule_url;
        private int id;
        private String name, description, creation_date, last_update;
        /**
         * private is a Java keyword and cannot be a field name, so this maps the "private" key
         * onto isPrivate.
         */
        @SerializedName("private")
        private int isPrivate;
        private String start_date, end_date;
        private int is_external_registration;
        private String external_registration_url, register_text,already_registered_text;
        private String ticket_button_text, ticket_button_link, ticket_popup_text;
        private boolean registered;

        public String getMap_url() {
            return map_url;
        }

        public String getStatus() {
            return status;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getMap_full_url() {
            return map_full_url;
        }

        public String getSchedule_url() {
            return schedule_url;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCreation_date() {
            return creation_date;
        }

        public String getLast_update() {
            return last_update;
        }

        public int getIsPrivate() {
            return isPrivate;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public int getIs_external_registration() {
            return is_external_registration;
        }

        public String getExternal_registration_url() {
            return external_registration_url;
        }

        public boolean isRegistered() {
            return registered;
        }

        /**
         * The only setter in this class, which lets the registered flag on a raw item be changed
         * after the item is built.
         */
        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public String getTicket_button_text() {
            return ticket_button_text;
        }

        public String getTicket_button_link() {
            return ticket_button_link;
        }

        public String getTicket_popup_text() {
            return ticket_popup_text;
        }

        public String getRegister_text() {
            return register_text;
        }

        public String getAlready_registered_text() {
            return already_registered_text;
        }
    }
}
