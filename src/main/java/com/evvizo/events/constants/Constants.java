/*
 * Holds app-wide settings: a debug flag, the base address for API calls, and a block of menu item
 * IDs.
 */
package com.evvizo.events.constants;

public class Constants {

    public static final boolean DEBUG = true;

    public static final String API_URL = "https://www.events-portal.example/iaeventi/api/";

    public static final int MENU_EVENTS = 8882;
    /**
     * Each menu ID is the previous one plus one, so the six IDs run in order from 8882 to 8887.
     */
    public static final int MENU_LOGOUT = MENU_EVENTS + 1;
    public static final int MENU_MY_EVENTS = MENU_LOGOUT + 1;
    public static final int MENU_MAPS = MENU_MY_EVENTS + 1;
    public static final int MENU_PRIVACY = MENU_MAPS + 1;
    public static final int MENU_CONTACTS = MENU_PRIVACY + 1;

}
