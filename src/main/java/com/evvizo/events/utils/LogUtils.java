package com.evvizo.events.utils;

import android.util.Log;

import com.evvizo.events.constants.Constants;

/**
 * Debug logging, on only while Constants.DEBUG is set.
 */
public class LogUtils {

    public static void debug(String tag, String message) {
        if (Constants.DEBUG) {
            Log.d(tag, message);
        }
    }
}
