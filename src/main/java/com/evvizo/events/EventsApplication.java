package com.evvizo.events;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its context for the classes that have none of their own.
 */
public class EventsApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
