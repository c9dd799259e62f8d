// Stand-in for the push SDK's registration: there is no push server, so registering answers at
// once with a device token generated for this process; registering an account ("*" unbinds the
// current one) answers with the same token. Every step is logged under the tag "XGPushManager".
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPushManager";

    private static String sToken;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = deviceToken();
        Log.d(TAG, "registerPush: channel=" + XGPushConfig.sInstallChannel + " token=" + token);
        // Answers before registerPush returns; the SDK answers later, after its server replies.
        callback.onSuccess(token, 0);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = deviceToken();
        if ("*".equals(account)) {
            Log.d(TAG, "registerPush: account unbound, token=" + token);
        } else {
            Log.d(TAG, "registerPush: account=" + account + " token=" + token);
        }
        callback.onSuccess(token, 0);
    }

    private static synchronized String deviceToken() {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        return sToken;
    }
}
