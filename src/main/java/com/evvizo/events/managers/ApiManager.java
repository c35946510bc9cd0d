/*
 * Handles every server call of the app through one lazily created singleton. Each public endpoint
 * method builds a path and hands it to getRequest or postRequest. These attach the session token
 * from SessionDataManager, the device locale and an Authorization header, then send the request
 * through AndroidNetworking. A JSON reply goes to manageResponse, which maps it with Gson onto the
 * expected class for the caller's ApiListener. An error goes to manageFailure, which on HTTP 401
 * drops the token and switches to login through the Bridge, and otherwise passes the error on.
 * finalizeLogin stores the token and the user from a login reply in memory and in preferences, and
 * the class also shows shared alert dialogs and one progress HUD.
 */
package com.evvizo.events.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvizo.events.EventsApplication;
import com.evvizo.events.R;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.User;
import com.evvizo.events.models.api.BaseRequest;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.CheckinRequest;
import com.evvizo.events.models.api.CheckinResponse;
import com.evvizo.events.models.api.ConfirmCodeRequest;
import com.evvizo.events.models.api.ConfirmCodeResponse;
import com.evvizo.events.models.api.ContactRequest;
import com.evvizo.events.models.api.EventDetailsResponse;
import com.evvizo.events.models.api.EventsRequest;
import com.evvizo.events.models.api.EventsResponse;
import com.evvizo.events.models.api.LoginResponse;
import com.evvizo.events.models.api.NotificationsCountResponse;
import com.evvizo.events.models.api.NotificationsRequest;
import com.evvizo.events.models.api.NotificationsResponse;
import com.evvizo.events.models.api.RegisterRequest;
import com.evvizo.events.models.api.ValidateCodeRequest;
import com.evvizo.events.models.api.ValidateCodeResponse;
import com.evvizo.events.utils.LogUtils;
import com.evvizo.events.utils.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Classe Singleton ApiManager implementata per manager le connessioni con il server
 */

public class ApiManager<T> {

    private static final String TAG = ApiManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApiManager INSTANCE;
    /**
     * Set only by the first getInstance call. It is used to switch to login on a 401 and is handed
     * to SessionDataManager and SharedPreferenceManager when the user is reset or stored.
     */
    private Bridge mBridge;

    private GsonBuilder mGsonBuilder;
    /**
     * Null until loadGsonBuilder runs. Both request methods call loadGsonBuilder first, so
     * manageResponse always finds it set.
     */
    private Gson mGson;

    /**
     * Only the HUD from the latest showProgressModal call is kept here, so hideProgressModal can
     * reach only that one.
     */
    private KProgressHUD mProgressModal;

    private ApiManager() {
    }

    /**
     * The bridge passed on later calls is ignored, because the instance and its bridge are fixed
     * by the first caller.
     */
    public static ApiManager getInstance(Bridge bridge) {
        if (INSTANCE == null) {
            INSTANCE = new ApiManager();
            INSTANCE.mBridge = bridge;
        }
        return INSTANCE;
    }

    /**
     * Rebuilds both objects when either is missing, using plain default Gson settings.
     */
    private void loadGsonBuilder() {
        if (mGson == null || mGsonBuilder == null) {

            mGsonBuilder = new GsonBuilder();

            mGson = mGsonBuilder.create();
        }
    }

    public Gson getGson() {
        if (mGson == null) {
            loadGsonBuilder();
        }
        return mGson;
    }

    /**
     * Changing settings on the returned builder does not alter mGson, which has already been
     * created from it.
     */
    public GsonBuilder getGsonBuilder() {
        if (mGsonBuilder == null) {
            loadGsonBuilder();
        }
        return mGsonBuilder;
    }

    /**
     * Cookies are cleared before the post, so the login reply's cookies are the ones that get
     * mirrored into CookieManager.
     */
    public void login(Context context, final BaseRequest request, final ApiListener<LoginResponse> listener) {
        Utils.clearCookies(context);
        postRequest(context, "users/login", request, LoginResponse.class, listener);
    }

    public void register(final Context context, final RegisterRequest request, final ApiListener<LoginResponse> listener) {
        Utils.clearCookies(context);
        postRequest(context, "users", request, LoginResponse.class, listener);
    }

    public void retrieveEvents(final Context context, final EventsRequest request, final ApiListener<EventsResponse> listener) {
        // Paging and sort order are part of the path. For example, start 0 and length 20 give
        // "events/0/20/name ASC", and the request object is also sent as body fields.
        postRequest(context, "events/" + request.getStart() + "/" + request.getLength() + "/name ASC", request, EventsResponse.class, listener);
    }

    public void retrieveMyEvents(final Context context, final EventsRequest request, final ApiListener<EventsResponse> listener) {
        // Same paging scheme as retrieveEvents, but sorted by start date.
        postRequest(context, "events/my/" + request.getStart() + "/" + request.getLength() + "/start_date ASC", request, EventsResponse.class, listener);
    }

    public void retrieveEventDetails(final Context context, final int id, final ApiListener<EventDetailsResponse> listener) {
        // Passes no request object, so getRequest creates an empty BaseRequest just to carry the
        // token as query parameters.
        getRequest(context, "events/" + id, null, EventDetailsResponse.class, listener);
    }

    public void validateEventCode(final Context context, final int id, final ValidateCodeRequest request, final ApiListener<BaseResponse> listener) {
        postRequest(context, "events/" + id + "/validate", request, BaseResponse.class, listener);
    }

    public void validateCode(final Context context, final ValidateCodeRequest request, final ApiListener<ValidateCodeResponse> listener) {
        postRequest(context, "users/codes/validate", request, ValidateCodeResponse.class, listener);
    }

    public void confirmCode(final Context context, final ConfirmCodeRequest request, final ApiListener<ConfirmCodeResponse> listener) {
        postRequest(context, "users/codes/confirm", request, ConfirmCodeResponse.class, listener);
    }

    public void registerToEvent(final Context context, final int id, final ApiListener<BaseResponse> listener) {
        // With a null request, postRequest sends an empty BaseRequest whose only content is the
        // token, if one is set.
        postRequest(context, "events/" + id + "/register", null, BaseResponse.class, listener);
    }

    public void retrieveNotifications(final Context context,  final NotificationsRequest request, final ApiListener<NotificationsResponse> listener) {
        // Newest first. For example, start 10 and length 10 give
        // "notifications/10/10/creation_date DESC".
        postRequest(context, "notifications/" + request.getStart() + "/" + request.getLength() + "/creation_date DESC", request, NotificationsResponse.class, listener);
    }

    public void retrieveNotificationsCount(final Context context, final ApiListener<NotificationsCountResponse> listener) {
        getRequest(context, "notifications/count", null, NotificationsCountResponse.class, listener);
    }

    public void notificationsRead(final Context context, final ApiListener<BaseResponse> listener) {
        postRequest(context, "notifications/allread", null, BaseResponse.class, listener);
    }

    public void contact(final Context context, final ContactRequest request, final ApiListener<BaseResponse> listener) {
        postRequest(context, "contacts", request, BaseResponse.class, listener);
    }

    public void checkin(final Context context, final int id, final CheckinRequest request, final ApiListener<CheckinResponse> listener) {
        postRequest(context, "events/"+id+"/checkin", request, CheckinResponse.class, listener);
    }

    /**
     * Turns the Java locale form into the hyphenated form used in Accept-Language, for example
     * "it_IT" becomes "it-IT".
     */
    private String getLocale() {
        return EventsApplication.getAppContext().getResources().getConfiguration().locale.toString().replace("_","-");
    }

    /**
     * The server's base address: the system property api.url where it is set.
     */
    private String getApiUrl() {
        return System.getProperty("api.url", "https://www.eventsapp.example/api/");
    }

    /**
     * Sends a GET to the base URL plus the endpoint, with the request's fields as query
     * parameters, and routes the outcome to manageResponse or manageFailure.
     */
    private <T> void getRequest(final Context context, final String endpoint, BaseRequest request, final Class<T> responseClass, final ApiListener<T> listener) {

        loadGsonBuilder();

        final BaseRequest finalRequest = (request != null) ? request : new BaseRequest();
        // The token is copied onto the request object each time, even when it is null, and is also
        // sent in the Authorization header below.
        finalRequest.setRequestToken(SessionDataManager.getInstance().getRequestToken());

        ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(getApiUrl() + endpoint)
                .addQueryParameter(finalRequest)
                .setPriority(Priority.MEDIUM)
                .addHeaders("Accept-Language", getLocale())
                .addHeaders("Authorization", "Token " + SessionDataManager.getInstance().getRequestToken());

        getRequestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(final JSONObject result) {

                // Logs at most the first 50 characters of the endpoint. For example, a
                // 60-character endpoint is cut to 50, while "events/12" is logged whole.
                LogUtils.debug(TAG, "onSuccess " + endpoint.substring(0, (endpoint.length() <= 50) ? endpoint.length() : 50) + " result: " + result.toString());

                manageResponse(result, responseClass, listener);
            }

            @Override
            public void onError(final ANError anError) {

                LogUtils.debug(TAG, "onError " + endpoint.substring(0, (endpoint.length() <= 50) ? endpoint.length() : 50) + " result: " + anError.getErrorDetail());

                // Errors other than 401 reach this wrapper's onFailure and go on to the caller
                // unchanged. On a 401 the caller's listener gets no callback at all.
                manageFailure(context, anError, new ApiListener<T>() {
                    @Override
                    public void onSuccess(T response) {
                        // Issues the same GET again, reusing the same endpoint and the same
                        // request object with its token.
                        getRequest(context, endpoint, finalRequest, responseClass, listener);
                    }

                    @Override
                    public void onFailure(ANError anError) {
                        listener.onFailure(anError);
                    }
                });
            }
        });
    }

    /**
     * Sends a POST with the request's fields as body parameters, through an OkHttpClient built for
     * this call alone, and routes the outcome like getRequest.
     */
    private <T> void postRequest(final Context context, final String endpoint, BaseRequest request, final Class<T> responseClass, final ApiListener<T> listener) {

        loadGsonBuilder();

        final BaseRequest finalRequest = (request != null) ? request : new BaseRequest();
        // The token is set only when one exists, so a request without a session keeps whatever
        // token field it already had.
        if(SessionDataManager.getInstance().getRequestToken() != null) {
            finalRequest.setRequestToken(SessionDataManager.getInstance().getRequestToken());
        }

        // A new jar is built for each post, so its in-memory store holds only cookies from this
        // call's responses.
        CookieJar cookieJar = new CookieJar() {
            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // The list for a host replaces the previous one rather than being merged with it.
                cookieStore.put(url.host(), cookies);
                if (!cookies.isEmpty()) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    for (Cookie cookie : cookies) {
                        // Each cookie is copied as "name=value" into the WebView CookieManager for
                        // the host. Only these copies outlive this call.
                        cookieManager.setCookie(url.host(), cookie.name() + "=" + cookie.value());
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // Returns an empty list rather than null when nothing has been stored for the
                // host.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        };

        // A client per post keeps this jar attached only to this request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(getApiUrl() + endpoint)
                .setOkHttpClient(okHttpClient)
                .addBodyParameter(finalRequest)
                .addHeaders("Accept-Language", getLocale())
                .addHeaders("Authorization", "Token " + SessionDataManager.getInstance().getRequestToken())
                .setPriority(Priority.MEDIUM);

        postRequestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(final JSONObject result) {

                LogUtils.debug(TAG, "onSuccess " + endpoint.substring(0, (endpoint.length() <= 50) ? endpoint.length() : 50) + " result: " + result.toString());

                manageResponse(result, responseClass, listener);

            }

            @Override
            public void onError(final ANError anError) {

                // Same error routing as in getRequest: a 401 leads to login, and any other error
                // reaches the caller's onFailure.
                manageFailure(context, anError, new ApiListener<T>() {
                    @Override
                    public void onSuccess(T response) {
                        postRequest(context, endpoint, finalRequest, responseClass, listener);
                    }

                    @Override
                    public void onFailure(ANError anError) {
                        listener.onFailure(anError);
                    }
                });
            }
        });
    }

    private <T> void manageResponse(JSONObject result, Class<T> c, ApiListener<T> listener) {

        // Gson fills the response class from JSON members whose names match its fields.
        T response = mGson.fromJson(result.toString(), c);

        LogUtils.debug(TAG, "onResponse success");

        // With a null listener the parsed response is simply dropped.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /**
     * Decides between the session-expiry path and forwarding the error to the given listener.
     */
    private <T> void manageFailure(Context context, ANError anError, ApiListener<T> listener) {

        LogUtils.debug(TAG, "onError " + anError.getErrorDetail());

        if (anError.getErrorCode() == 401) {

            // The caller is not called back on this path, so a progress HUD it showed is hidden
            // here.
            hideProgressModal();

            SessionDataManager.getInstance().setRequestToken(null);
            // Clears the persisted copy as well as the in-memory token, so the two stay in step.
            SharedPreferenceManager.getInstance().putString(context, "request_token", null);

            mBridge.switchToLogin();
        }
        else {
            listener.onFailure(anError);
        }
    }

    /**
     * Expects a successful login reply. It stores the access token first, then resets the app
     * data, then builds and saves the user, and finally marks the session as logged in.
     */
    public <T> void finalizeLogin(final Context context, LoginResponse response, ApiListener<T> listener) {
        SessionDataManager.getInstance().setRequestToken(response.getContent().getAccess_token());
        SharedPreferenceManager.getInstance().putString(context, "request_token", response.getContent().getAccess_token());
        LogUtils.debug(TAG, "RequestToken saved");

        // Runs after the token is saved because it clears only the logged flag and the user. A
        // previous user is therefore wiped before the new one is written.
        SessionDataManager.getInstance().resetAppData(mBridge, context);
        User user = new User();
        user.setName(response.getContent().getName());
        user.setSurname(response.getContent().getSurname());
        user.setEmail(response.getContent().getEmail());
        user.setId(response.getContent().getId());
        user.setLevelId(response.getContent().getId_level());
        SessionDataManager.getInstance().setUser(user);
        SharedPreferenceManager.getInstance().putUser(mBridge, context, user);
        // Tags the push-notification profile with the user's email under the key "username".
        OneSignal.sendTag("username", SessionDataManager.getInstance().getUser().getEmail());

        // The user was just set, so this always reaches setLoggedState and calls the listener.
        verifyLogged(listener);
    }

    /**
     * When no user is in the session, the listener is never called.
     */
    private <T> void verifyLogged(ApiListener<T> listener) {
        if (SessionDataManager.getInstance().getUser() != null) {
            setLoggedState(listener);
        }
    }

    private <T> void setLoggedState(ApiListener<T> listener) {
        SessionDataManager.getInstance().setLogged(true);
        // The listener receives null, not the login response.
        listener.onSuccess(null);
    }

    // ------------------------------------------------------------------ ALERT ------------------------------------------------------------------
    public void showConnectionAlert(Context context, final OnLoadingError listener) {

        // Runs before the context check, so the loading-error hook fires even when no dialog can
        // be shown.
        if (listener != null) {
            listener.onLoadingError();
        }

        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.connection_error_desc);
        builder.setTitle("Attenzione!");
        // Retry hands control back to the listener, which decides what to repeat.
        builder.setPositiveButton("Riprova", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onConnectionRetry();
                }
            }
        });
        // The negative button leaves the logout itself to the listener.
        builder.setNegativeButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onConnectionLogout();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a message dialog whose only button closes it without any further action.
     */
    public void showSuccess(Context context, String desc) {

        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(desc);
        builder.setTitle("Ottimo!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as showSuccess, except for the warning title.
     */
    public void showError(Context context, String desc) {

        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(desc);
        builder.setTitle("Attenzione!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a spinner HUD that dims the screen by half and cannot be cancelled by the user, so it
     * stays until hideProgressModal is called.
     */
    public void showProgressModal(Context context) {

        if (context == null) {
            return;
        }

        // Replaces the stored reference without hiding an earlier HUD.
        mProgressModal = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.generic_loading))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        mProgressModal.show();
    }

    /**
     * Does nothing when no HUD has been created or the stored one is already hidden.
     */
    public void hideProgressModal() {

        if (mProgressModal != null && mProgressModal.isShowing()) {
            mProgressModal.dismiss();
        }
    }
}
