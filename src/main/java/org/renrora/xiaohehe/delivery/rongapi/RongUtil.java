/*
 * Connects the current user to the RongCloud IM service in two steps. connectRongCloud asks the
 * app server for a token through Api.call, stores it with UserManager and hands it to connect,
 * which opens the RongIM connection. If the token is rejected, control goes back to
 * connectRongCloud to fetch a new one. A successful connection registers further listeners through
 * RongCloudEvent, and logout closes the session when RongIM has an instance.
 */
package org.renrora.xiaohehe.delivery.rongapi;

import android.app.Activity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class RongUtil {

    private static String TAG = RongUtil.class.getSimpleName();

    public static void connectRongCloud(final Activity activity, final String userId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("name", userId);
        paramMap.put("uri", "https://images.example/avatar.png");

        // The request body sends userId twice, once as the id and once as the display name,
        // together with a fixed avatar URI.
        Api.call(activity, "POST", "Base/getRCToken/", null, paramMap, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // No token is saved or used when the result is null, the activity is null or
                // checkError reports a server error.
                if (result != null && activity != null && !NetworkUtil.checkError(activity, result)) {
                    String token = (String) result.get("token");

                    UserManager.instance().updateRongToken(token);
                    connect(activity, token, userId);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    public static void connect(final Activity activity, String token, final String userId) {
        if (token != null) {
            try {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                    @Override
                    public void onTokenIncorrect() {
                        // Requests a fresh token from the server, and the success path of that
                        // request calls connect again with it.
                        connectRongCloud(activity, userId);
                    }

                    @Override
                    public void onSuccess(String userId) {
                        RongCloudEvent.setOtherListener();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logout() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
    }

}
