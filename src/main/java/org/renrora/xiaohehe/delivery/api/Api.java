package org.renrora.xiaohehe.delivery.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.renrora.xiaohehe.delivery.base.BaseApplication;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * Client of the business API ("/api/" + resource). Same server, envelope and headers as SApi;
 * callbacks run on the main thread. Business errors come back as a success whose result map holds
 * "Error", which the screens hand to NetworkUtil.checkError.
 */
public class Api {
    public static final String TAG = "Api";
    private static final Boolean DEBUG = true;

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_OVERDUE = 1;

    private static Handler mDelivery;
    private static OkHttpClient mOkHttpClient = null;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(String error);
    }

    public static <T> Call call(Context context, String method, String resource, Map<String, Object> query,
                                Map<String, Object> body, final Callback<T> callback) {
        return call_v15929(context, method, resource, query, body, callback);
    }

    public static <T> Call call_v15929(Context context, String method, String resource, Map<String, Object> query,
                                       Map<String, Object> body, final Callback<T> callback) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();

            //connect 超时
            mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
            //read   超时
            mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        }

        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }

        // Resources are written with or without a leading "/"; both name the same path.
        String path = "/api/";
        if (resource != null) {
            path += resource.startsWith("/") ? resource.substring(1) : resource;
        }

        Request request = makeRequest(method, path, query, body);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                if (DEBUG) {
                    Log.e(TAG, "onFailure");
                }
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseApplication.getInstance().isNetworkConnected()) {
                            callback.onFail("网络请求失败,请检查您的网络");
                        } else if (e instanceof UnknownHostException) {
                            callback.onFail("网络异常,请稍后再试");
                        } else if (e instanceof InterruptedIOException) {
                            callback.onFail("连接超时,请稍后再试");
                        } else if (e instanceof ConnectException) {
                            callback.onFail("网络异常,请稍后再试");
                        } else {
                            callback.onFail(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String result = response.body().string();
                if (DEBUG) {
                    Log.d(TAG, (response.isSuccessful() ? "success==>" : "fail==>") + result);
                }

                Map jsonObj = null;
                try {
                    jsonObj = (Map) JSONObject.parse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!response.isSuccessful()) {
                    String error = ParseUtil.parseString(jsonObj, "message");
                    if (error == null) {
                        error = response.message();
                    }
                    if (error == null) {
                        error = "请求失败";
                    }
                    postFail(callback, error);
                } else if (jsonObj == null) {
                    postFail(callback, "解析失败");
                } else {
                    int code = ParseUtil.parseInt(jsonObj, "code");
                    if (code == CODE_SUCCESS) {
                        final T res = (T) jsonObj.get("result");
                        if (res == null) {
                            postFail(callback, "请求出错");
                        } else {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(res);
                                }
                            });
                        }
                    } else if (code == CODE_OVERDUE) {
                        postFail(callback, "授权已过期");
                    } else {
                        postFail(callback, ParseUtil.parseString(jsonObj, "error", "好像哪里出错了"));
                    }
                }
            }
        });

        return call;
    }

    private static void postFail(final Callback<?> callback, final String error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }

    private static Request makeRequest(String method, String path, Map<String, Object> query, Map<String, Object> body) {
        String currentTime = "" + (System.currentTimeMillis() / 1000);
        String signature = md5(method + path + "," + currentTime);
        Map<String, String> headers = SApi.getHeaders(signature, currentTime);

        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(headers));

        Uri.Builder ub = new Uri.Builder();
        ub.scheme(SApi.scheme()).encodedAuthority(SApi.authority()).path(path);
        if (query != null) {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (null != entry.getValue()) {
                    ub.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        String url = ub.build().toString();
        if (DEBUG) {
            Log.e(TAG, method + " = " + url);
        }
        builder.url(url);

        if (body == null) {
            body = new HashMap<>();
        }

        if (SApi.METHOD_GET.equals(method)) {
            builder.get();
        } else if (SApi.METHOD_DELETE.equals(method)) {
            builder.delete();
        } else {
            String json = JSONObject.toJSONString(body);
            if (DEBUG) {
                Log.e(TAG, "body = " + json);
            }
            RequestBody requestBody = RequestBody.create(JSON, json);
            if (SApi.METHOD_PUT.equals(method)) {
                builder.put(requestBody);
            } else if (SApi.METHOD_PATCH.equals(method)) {
                builder.patch(requestBody);
            } else {
                builder.post(requestBody);
            }
        }
        return builder.build();
    }

    // Same signature as SApi: the MD5 hex of method + path + "," + timestamp.
    private static String md5(String input) {
        String hash = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte digestByte : messageDigest) {
                String hex = Integer.toHexString(0xFF & digestByte);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }
}
