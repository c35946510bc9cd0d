/*
 * Wraps one app-private SharedPreferences file in a singleton. Each put writes its key straight
 * away, and each get falls back to a fixed default: null for strings, -1 or a given value for
 * integers, and false for booleans. The user is stored as a JSON string under "user", using the
 * Gson instance of ApiManager. This needs a Bridge, because ApiManager.getInstance takes one and
 * keeps only the first bridge it receives.
 */
package com.evvizo.events.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.models.User;

import java.util.Map;

/**
 * Classe Singleton SharedPreferenceManager per accedere alle preferenze salvare sul device
 */
public class SharedPreferenceManager {

    private static SharedPreferenceManager _instance;

    /**
     * Every value lives in one preferences file.
     */
    private static final String PREFS_NAME = "iaevents";
    public static final String TAG = SharedPreferenceManager.class.getSimpleName();

    public void putInteger(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Writes synchronously with commit, so the value is on disk when the method returns. The
        // same holds for every put and for remove.
        settings.edit().putInt(key, value).commit();
    }

    public void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).commit();
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(key, value).commit();
    }

    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).commit();
    }

    public void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().remove(key).commit();
    }

    public String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null both for a missing key and for one stored as null.
        return settings.getString(key, null);
    }

    public int getInteger(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as -1, which cannot be told apart from a stored -1. Use the overload
        // below to pick another default.
        return settings.getInt(key, -1);
    }

    public int getInteger(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    public boolean getBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Returns every key in the file with its stored value, whatever its type.
     */
    public Map<String, ?> getAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getAll();
    }

    /**
     * A null user is serialized by Gson as "null", which getUser maps back to a null user.
     */
    public void putUser(Bridge bridge, Context context, User user) {
        putString(context, "user", ApiManager.getInstance(bridge).getGson().toJson(user));
    }

    public User getUser(Bridge bridge, Context context) {
        // When no user was ever stored, getString returns null, and Gson turns that into a null
        // user.
        return ApiManager.getInstance(bridge).getGson().fromJson(getString(context, "user"), User.class);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static SharedPreferenceManager getInstance() {
        if (_instance == null) {
            _instance = new SharedPreferenceManager();
        }
        return _instance;
    }

    private SharedPreferenceManager() {
    }
}
