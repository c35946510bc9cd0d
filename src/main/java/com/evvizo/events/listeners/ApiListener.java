/*
 * Callback for ApiManager requests: a Gson-parsed response on success, or the networking error
 * otherwise.
 */
package com.evvizo.events.listeners;

import com.androidnetworking.error.ANError;

public interface ApiListener<T> {

    void onSuccess(T response);

    void onFailure(ANError anError);
}
