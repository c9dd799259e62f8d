/*
 * Sends signed JSON requests to the delivery server through OkHttp and hands the outcome to a
 * Callback on Android's main thread. call and callBatch turn a resource name into a path under
 * "/api/s/". request creates the shared client and main-thread Handler on first use, then sends
 * the request asynchronously. makeRequest adds the headers, a timestamp-based signature, the URL
 * and the body. Each reply is sorted into success, token expiry or failure. The parseBatch helpers
 * read one entry of a batch reply by its index.
 */
package org.renrora.xiaohehe.delivery.api;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.renrora.xiaohehe.delivery.base.BaseApplication;
import org.renrora.xiaohehe.delivery.manager.staff.SUserManager;
import org.renrora.xiaohehe.delivery.utils.GlobalUtils;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class SApi {
    public static final String TAG = "Api";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_PATCH = "PATCH";

    /**
     * Keys of a single batch entry; the parse helpers below read an entry's "body" beside its
     * "code".
     */
    public static final String BATCH_METHOD = "method";
    public static final String BATCH_PATH = "path";
    public static final String BATCH_BODY = "body";

    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_STATUS = "status";
    public static final String KEY_FIELDS = "fields";
    public static final String KEY_ORDER = "order";

    private static final String API_VERSION = "/api/v1";

    /**
     * Resource names that call appends to "/api/s/", so RES_LOGIN becomes "/api/s/users/login".
     */
    public static final String RES_LOGIN = "users/login";
    public static final String RES_TRADES_LIST = "trades/list";
    public static final String RES_TRADES_FINISH = "trades/finish";
    public static final String RES_TRADES_CANCEL = "trades/cancel";

    public static final String BATCH = "batch";
    // Requests and replies hold passwords and tokens: only a debuggable build logs them.
    private static final Boolean DEBUG = (BaseApplication.getInstance().getApplicationInfo().flags
            & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    /**
     * Values of the "code" field in a 2xx JSON reply: 0 leads to onSuccess, 1 to onTokenOverdue,
     * and any other value to onFail.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_OVERDUE = 1;
    private static final String AUTHORATION = "Bearer %s";

    /**
     * The timestamp header carries the same seconds value that makeSignature hashes, so both must
     * come from one call of makeRequest.
     */
    private static final String HEADER_TIMESTAMP = "X-diqi-TimeStamp";
    private static final String HEADER_SIGNATURE = "X-diqi-Signature";
    private static final String HEADER_AUTHORATION = "authorization";

    private static final String HEADER_UUID = "X-diqi-UUID";
    private static final String HEADER_PLATFORM = "X-diqi-Platform";
    private static final String HEADER_APP = "X-diqi-app";
    private static final String HEADER_APP_VERSION = "X-diqi-Version";

    public static final String AUTHORITY = "api.delivery.example";
    private static final String SCHEME = "https";

    // The server is a setting: system properties "delivery.scheme" and "delivery.authority".
    public static String scheme() {
        return System.getProperty("delivery.scheme", SCHEME);
    }

    public static String authority() {
        return System.getProperty("delivery.authority", AUTHORITY);
    }

    /**
     * Unlike call, the result has no scheme or authority; it is a bare path, such as one placed in
     * a batch entry.
     */
    public static String makeBatchPath(String path) {
        return "/api/s/" + path;
    }

    /**
     * Pairs are joined as given, in the map's key order, with no encoding; {"limit":"10"} on
     * "trades/list" gives "/api/s/trades/list?limit=10". An empty map still leaves a trailing "?".
     */
    public static String makeBatchPath(String path, Map<String, String> query) {
        List<String> queryPairList = new ArrayList<>();
        for (String key : query.keySet()) {
            String value = query.get(key);
            queryPairList.add(key + "=" + value);
        }

        return "/api/s/" + path + "?" + TextUtils.join("&", queryPairList);
    }

    /**
     * Returns the entry's body map only when the index is in range and the entry's code is 2xx;
     * for example, 204 returns the body and 404 returns null. A null list also gives null.
     */
    public static Map parseBatchBody(List<Map> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            Map map = list.get(index);
            int code = ParseUtil.parseInt(map, "code");
            if (code >= 200 && code < 300) {
                // ok
                return ParseUtil.parseMap(map, BATCH_BODY);
            } else {
                // fail
                return null;
            }
        }
        return null;
    }

    /**
     * Same checks as parseBatchBody, but reads the body as a list of maps, for entries whose body
     * is an array.
     */
    public static List<Map> parseBatchBodyList(List<Map> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            Map map = list.get(index);
            int code = ParseUtil.parseInt(map, "code");
            if (code >= 200 && code < 300) {
                // ok
                return ParseUtil.parseMapList(map, BATCH_BODY);
            } else {
                // fail
                return null;
            }
        }
        return null;
    }

    /**
     * A null list or an out-of-range index gives a fixed failure text. A 2xx entry gives "". Any
     * other code gives the body's "message", defaulting to "".
     */
    public static String parseBatchErrorMessage(List<Map> list, int index) {
        if (list == null) {
            return "请求失败";
        }
        if (index >= 0 && index < list.size()) {
            Map map = list.get(index);
            int code = ParseUtil.parseInt(map, "code");
            if (code >= 200 && code < 300) {
                // ok
                return "";
            } else {
                // fail
                Map body = ParseUtil.parseMap(map, BATCH_BODY);
                return ParseUtil.parseString(body, "message", "");
            }
        }
        return "请求失败";
    }

    /**
     * Both are created by the first request and reused afterwards; mDelivery is bound to the main
     * looper, so every Callback method runs on the UI thread.
     */
    private static Handler mDelivery;
    private static OkHttpClient mOkHttpClient = null;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each branch of request posts exactly one of these methods through mDelivery. link is the
     * reply's Link header, or null when it is absent.
     */
    public interface Callback<T> {
        void onSuccess(T t, String link);

        void onTokenOverdue();

        void onFail(String error);
    }

    /**
     * The entries are sent under a single "requests" key as a POST to "/api/s/batch".
     */
    public static <T> Call callBatch(List<Map> requests, Callback<T> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("requests", requests);
        return call(METHOD_POST, BATCH, null, params, callback);
    }

    /**
     * An empty or null resource leaves the path empty, so the URL has no path at all. Otherwise
     * "trades/list" becomes "/api/s/trades/list".
     */
    public static <T> Call call(String method, String resource, Map<String, Object> query, Map<String, Object> body, final Callback<T> callback) {
        String path = "";
        if (!TextUtils.isEmpty(resource)) {
            path += "/api/s/".concat(resource);
        }
        return request(method, path, query, body, callback);
    }

    /** Sends a request to a path of the server; Api uses it for its own paths. */
    static <T> Call request(String method, String path, Map<String, Object> query, Map<String, Object> body, final Callback<T> callback) {
        // Both timeouts are 10 seconds and are set only once, when the client is first built.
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
                        // Connectivity is checked first, so a timeout while offline still reports
                        // the offline message. SocketTimeoutException extends
                        // InterruptedIOException, so read and connect timeouts reach the third
                        // branch.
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
                if (DEBUG) {
                    Log.d(TAG, "onResponse");
                }
                if (response.isSuccessful()) {
                    // The body is read here on OkHttp's worker thread, before posting, because a
                    // response body can be consumed only once.
                    final String result = response.body().string();
                    if (DEBUG) {
                        Log.d(TAG, "success==>" + result);
                    }

                    Map jsonObj = null;
                    try {
                        // A non-JSON reply, or a JSON array that fails the Map cast, is caught
                        // here and leaves jsonObj null, which leads to the parse-failure branch.
                        jsonObj = (Map) JSONObject.parse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonObj != null) {
                        int code = ParseUtil.parseInt(jsonObj, "code");
                        if (code == CODE_OVERDUE) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTokenOverdue();
                                }
                            });
                        } else if (code == CODE_SUCCESS) {
                            // The cast to T is unchecked; a wrong T shows up only where the
                            // callback uses the value. A missing or null "result" is reported
                            // through onFail even when code is 0.
                            final T res = (T) jsonObj.get("result");
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (res == null) {
                                        callback.onFail("请求出错");
                                    } else {
                                        callback.onSuccess(res, response.headers().get("Link"));
                                    }
                                }
                            });
                        } else {
                            // The error text comes from the "error" field; a separate default
                            // covers a null value.
                            final String error = ParseUtil.parseString(jsonObj, "error");
                            mDelivery.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (error == null) {
                                        callback.onFail("好像哪里出错了");
                                    } else {
                                        callback.onFail(error);
                                    }

                                }
                            });
                        }
                    } else {
                        mDelivery.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onFail("解析失败");

                            }
                        });
                    }


                } else {
                    final String result = response.body().string();
                    if (DEBUG) {
                        Log.d(TAG, "fail==>" + result);
                    }
                    mDelivery.post(new Runnable() {

                        @Override
                        public void run() {
                            // For non-2xx replies, parsing happens on the main thread. The message
                            // falls back from the raw body (if it is not JSON), to its "message"
                            // field, to the HTTP reason phrase, and finally to a fixed text.
                            Map jsonObj = null;
                            try {
                                jsonObj = (Map) JSONObject.parse(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String error = result;
                            if (jsonObj != null) {
                                error = ParseUtil.parseString(jsonObj, "message");
                            }

                            if (error == null) {
                                error = response.message();
                            }
                            if (error == null) {
                                error = "请求失败";
                            }
                            callback.onFail(error);
                        }
                    });
                }
            }
        });

        // The Call is returned so that the caller can cancel it; callbacks are still posted only
        // from OkHttp's completion methods.
        return call;
    }

    private static Request makeRequest(String method, String path, Map<String, Object> query, Map<String, Object> body) {
        // The time is in whole seconds: 12345678 ms gives "12345". The signature and the timestamp
        // header share this string.
        String currentTime = "" + (System.currentTimeMillis() / 1000);
        // Only method and path are signed; the query string and the body are not part of the
        // signature.
        String signature = makeSignature(method, path, currentTime);
        Map<String, String> headers = getHeaders(signature, currentTime);

        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(headers));

        Uri.Builder ub = new Uri.Builder();
        // encodedAuthority takes the authority exactly as given, while path() encodes the path.
        // Query entries with null values are skipped, and every other value is sent through
        // toString().
        ub.scheme(scheme()).encodedAuthority(authority()).path(path);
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

        // Defaulting to an empty map means POST, PUT and PATCH without a body still send "{}". GET
        // and DELETE never use the body.
        if (body == null) {
            body = new HashMap<>();
        }

        // A method string matching none of these falls through with the builder's default method,
        // which in OkHttp is GET.
        if (METHOD_GET.equals(method)) {
            builder.get();
        } else if (METHOD_DELETE.equals(method)) {
            builder.delete();
        } else if (METHOD_POST.equals(method)) {
            String json = JSONObject.toJSONString(body);
            if (DEBUG) {
                Log.e(TAG, "body = " + json);
            }
            RequestBody requestBody = RequestBody.create(JSON, json);
            builder.post(requestBody);
        } else if (METHOD_PUT.equals(method)) {
            String json = JSONObject.toJSONString(body);
            if (DEBUG) {
                Log.e(TAG, "body = " + json);
            }
            RequestBody requestBody = RequestBody.create(JSON, json);
            builder.put(requestBody);
        } else if (METHOD_PATCH.equals(method)) {
            String json = JSONObject.toJSONString(body);
            if (DEBUG) {
                Log.e(TAG, "body = " + json);
            }
            RequestBody requestBody = RequestBody.create(JSON, json);
            builder.patch(requestBody);
        }
        return builder.build();
    }

    /**
     * The authorization header is added only when a session token exists, in the form "Bearer
     * <token>". The signature header is added only when signature is non-null. The session token
     * is read twice.
     */
    public static Map<String, String> getHeaders(String signature, String currentTime) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_UUID, GlobalUtils.getUUID());
        headers.put(HEADER_PLATFORM, "Android");
        headers.put(HEADER_APP_VERSION, "1.0.1");
        headers.put(HEADER_APP, "staff");
        headers.put(HEADER_TIMESTAMP, currentTime);
        if (SUserManager.instance().getSessionToken() != null) {
            headers.put(HEADER_AUTHORATION, String.format(AUTHORATION, SUserManager.instance().getSessionToken()));
        }
        if (signature != null) {
            headers.put(HEADER_SIGNATURE, signature);
        }
        return headers;
    }

    // Signature is the MD5 hex of method + path + "," + timestamp
    private static String makeSignature(String method, String path, String currentTime) {
        // For example, POST to "/api/s/batch" at "12345" hashes "POST/api/s/batch,12345".
        String rawString = method + path + "," + currentTime;
        return md5(rawString);
    }

    private static String md5(String input) {
        String hash = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII paths hash according to
            // that encoding.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte digestByte : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0 to 255. The loop pads single
                // digits, so 0x0A becomes "0a", and 16 bytes give 32 hex characters.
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
