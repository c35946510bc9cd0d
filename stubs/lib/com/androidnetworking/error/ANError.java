/*
 * Replacement, in stubs/, for the networking library's error: the HTTP status (0 when no answer
 * came) and a detail text.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int mErrorCode;
    private final String mErrorDetail;

    public ANError(int errorCode, String errorDetail) {
        super(errorCode == 0 ? errorDetail : "HTTP " + errorCode + ": " + errorDetail);
        mErrorCode = errorCode;
        mErrorDetail = errorDetail;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDetail() {
        return mErrorDetail;
    }
}
