package com.evvizo.events.utils;

import android.content.Context;

public class SharedFunctions {

    /**
     * Pixels for a size in dp, by the display's density.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
