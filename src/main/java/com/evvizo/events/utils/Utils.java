package com.evvizo.events.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The one format of the dates that the server sends, e.g. "2026-12-31 21:30:00".
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";

    public static int dpToPx(float dp, Context context) {
        return Math.round(SharedFunctions.pxFromDp(context, dp));
    }

    /**
     * Null when the text is not a server date.
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ITALY).parse(date);
        } catch (ParseException | NullPointerException e) {
            LogUtils.debug(TAG, "parseDate " + date + ": " + e);
            return null;
        }
    }

    public static String formattedDate(String date) {
        return formattedDate(date, DATE_FORMAT);
    }

    /**
     * A text that is not a server date is shown as it came.
     */
    public static String formattedDate(String date, String pattern) {
        Date parsed = parseDate(date);
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.ITALY).format(parsed);
    }

    public static boolean isValidField(EditText field) {
        return field.getText().toString().trim().length() > 0;
    }

    /**
     * Drops the cookies that earlier answers left in the WebView cookie store.
     */
    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
