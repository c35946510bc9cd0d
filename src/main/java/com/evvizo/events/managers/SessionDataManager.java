/*
 * Keeps the in-memory session state: a logged-in flag, the request token that ApiManager sends
 * with every call, and the current user. It lives as a lazily created singleton. The two reset
 * methods also clear the persisted copies through SharedPreferenceManager; they differ in whether
 * the token and saved credentials go too.
 */
package com.evvizo.events.managers;

import android.content.Context;

import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.models.User;

/**
 * Classe SessionDataManager che memorizza i dati di sessione
 */
public class SessionDataManager {

    private boolean isLogged;

    private String requestToken;

    private User user;

    private static SessionDataManager INSTANCE;

    private SessionDataManager() {
    }

    public static SessionDataManager getInstance(){

        if (INSTANCE == null){
            INSTANCE = new SessionDataManager();
        }

        return INSTANCE;
    }

    /**
     * Clears the flag and the user in memory and in preferences, but keeps the token.
     * finalizeLogin relies on this after saving a new token.
     */
    public void resetAppData(Bridge bridge, Context context) {
        SessionDataManager.getInstance().setLogged(false);
        SessionDataManager.getInstance().setUser(null);
        SharedPreferenceManager.getInstance().putUser(bridge, context, null);
    }

    /**
     * Full sign-out: it also removes the token in memory and in preferences, plus the stored
     * "username" and "pwd" entries.
     */
    public void resetUserData(Bridge bridge, Context context) {
        SessionDataManager.getInstance().setLogged(false);
        SessionDataManager.getInstance().setUser(null);
        SessionDataManager.getInstance().setRequestToken(null);
        SharedPreferenceManager.getInstance().putUser(bridge, context, null);
        SharedPreferenceManager.getInstance().putString(context, "request_token", null);
        SharedPreferenceManager.getInstance().putString(context, "username", null);
        SharedPreferenceManager.getInstance().putString(context, "pwd", null);
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean logged) {
        isLogged = logged;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
