package org.renrora.xiaohehe.delivery.api;

import android.content.Context;

import com.squareup.okhttp.Call;

import java.util.Map;

/**
 * Client of the business API ("/api/" + resource): the same server, envelope and headers as SApi,
 * whose request it uses; callbacks run on the main thread. Business errors come back as a success
 * whose result map holds "Error", which the screens hand to NetworkUtil.checkError.
 */
public class Api {

    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(String error);
    }

    /**
     * The returned Call lets a screen cancel the request, for example when it closes.
     */
    public static <T> Call call(Context context, String method, String resource, Map<String, Object> query,
                                Map<String, Object> body, final Callback<T> callback) {
        // Resources are written with or without a leading "/"; both name the same path.
        String path = "/api/" + (resource.startsWith("/") ? resource.substring(1) : resource);
        // The link SApi passes with a success is dropped; only the result reaches the screen.
        return SApi.request(method, path, query, body, new SApi.Callback<T>() {
            @Override
            public void onSuccess(T t, String link) {
                callback.onSuccess(t);
            }

            @Override
            public void onTokenOverdue() {
                // An expired token reaches the screen as an ordinary failure with a fixed message;
                // nothing logs the user in again here.
                callback.onFail("授权已过期");
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        });
    }
}
