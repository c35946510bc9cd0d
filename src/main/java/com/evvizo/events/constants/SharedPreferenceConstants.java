/*
 * Names the keys under which the app stores values in shared preferences, such as login details,
 * user data, portal info, menu and request token.
 */
package com.evvizo.events.constants;

public class SharedPreferenceConstants {

    public static final String ENGAGENT = "engagent";
    public static final String USER = "user";
    public static final String PORTAL_INFO = "portal_info";
    /**
     * The stored key is "pwd", so changing this string would stop earlier saved values from being
     * found.
     */
    public static final String LOGIN_PASSWORD = "pwd";
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_INSTANCE = "login_instance";
    public static final String MENU = "menu";
    public static final String REQUEST_TOKEN = "request_token";

}
