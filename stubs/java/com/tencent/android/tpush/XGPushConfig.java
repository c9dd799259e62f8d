// Stand-in for the push SDK's settings: only the install channel the app sets before registering.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    private static final String TAG = "XGPushConfig";

    static String sInstallChannel;

    public static void setInstallChannel(Context context, String channel) {
        sInstallChannel = channel;
        Log.d(TAG, "setInstallChannel: " + channel);
    }
}
