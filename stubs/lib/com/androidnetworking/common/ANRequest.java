/*
 * Replacement, in stubs/, for the networking library's request: real HTTP on OkHttp 3. The given
 * object's non-null fields, its superclasses' included, become query parameters of a GET or form
 * fields of a POST under their field names. The call runs off the main thread and the listener is
 * called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Request mRequest;
    private final OkHttpClient mClient;

    private ANRequest(Request request, OkHttpClient client) {
        mRequest = request;
        mClient = client;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try (Response response = mClient.newCall(mRequest).execute()) {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        result = new ANError(response.code(), body);
                    } else {
                        try {
                            result = new JSONObject(body);
                        } catch (JSONException e) {
                            result = new ANError(response.code(), "Not a JSON object: " + body);
                        }
                    }
                } catch (IOException e) {
                    result = new ANError(0, e.toString());
                }
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof JSONObject) {
                            listener.onResponse((JSONObject) answer);
                        } else {
                            listener.onError((ANError) answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * The non-null fields of the object and of its superclasses, by field name.
     */
    private static Map<String, String> fields(Object object) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    if (value != null) {
                        fields.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder mUrl;
        private final Request.Builder mRequest = new Request.Builder();

        public GetRequestBuilder(String url) {
            mUrl = HttpUrl.parse(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(Object object) {
            for (Map.Entry<String, String> field : fields(object).entrySet()) {
                mUrl.addQueryParameter(field.getKey(), field.getValue());
            }
            return this;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            mRequest.addHeader(name, value);
            return this;
        }

        /**
         * The priority is ignored here: every request starts at once on the shared cached pool,
         * while the library queues its requests by priority.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(mRequest.url(mUrl.build()).get().build(), DEFAULT_CLIENT);
        }
    }

    public static class PostRequestBuilder {
        private final String mUrl;
        private final Request.Builder mRequest = new Request.Builder();
        private final FormBody.Builder mBody = new FormBody.Builder();
        private OkHttpClient mClient = DEFAULT_CLIENT;

        public PostRequestBuilder(String url) {
            mUrl = url;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public PostRequestBuilder addBodyParameter(Object object) {
            for (Map.Entry<String, String> field : fields(object).entrySet()) {
                mBody.add(field.getKey(), field.getValue());
            }
            return this;
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            mRequest.addHeader(name, value);
            return this;
        }

        /**
         * The priority is ignored, as in GetRequestBuilder.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(mRequest.url(HttpUrl.parse(mUrl)).post(mBody.build()).build(), mClient);
        }
    }
}
