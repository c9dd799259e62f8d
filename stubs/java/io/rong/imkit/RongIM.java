// Stand-in for the chat SDK's entry point: a connection with no chat server behind it. A token is
// accepted when it starts with "rc-", and the text after that prefix is the user id the
// connection reports (the backend issues "rc-" + userId); any other token is rejected through
// onTokenIncorrect. getInstance() is null until the first connect. No messages ever arrive, so
// the unread count is 0. Every step is logged under the tag "RongIM".
package io.rong.imkit;

import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final String TOKEN_PREFIX = "rc-";

    private static RongIM sInstance;

    /**
     * The connected user, null while disconnected.
     */
    private String mUserId;
    private OnReceiveUnreadCountChangedListener mUnreadCountListener;

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (sInstance == null) {
            sInstance = new RongIM();
        }
        if (token.startsWith(TOKEN_PREFIX)) {
            sInstance.mUserId = token.substring(TOKEN_PREFIX.length());
            Log.d(TAG, "connect: connected as " + sInstance.mUserId);
            callback.onSuccess(sInstance.mUserId);
        } else {
            Log.d(TAG, "connect: token rejected " + token);
            // onError is never called here; the SDK calls it when a connection fails for reasons
            // other than the token.
            callback.onTokenIncorrect();
        }
    }

    /**
     * Reports the current unread count at once; it changes only when messages arrive.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener) {
        mUnreadCountListener = listener;
        mUnreadCountListener.onMessageIncreased(0);
    }

    public void logout() {
        Log.d(TAG, "logout: disconnected " + mUserId);
        mUserId = null;
        mUnreadCountListener = null;
    }
}
