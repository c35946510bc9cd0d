/*
 * Callbacks of ApiManager.showConnectionAlert: onLoadingError fires at once, and the other two
 * fire from the dialog's buttons.
 */
package com.evvizo.events.listeners;

public interface OnLoadingError {

    void onConnectionRetry();

    void onConnectionLogout();

    void onLoadingError();
}
