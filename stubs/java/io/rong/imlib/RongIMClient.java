// Stand-in for the chat SDK's client types the app uses: the connect callback and its error code.
package io.rong.imlib;

public class RongIMClient {

    public static abstract class ConnectCallback {

        /**
         * The chat service rejected the token; the app fetches a new one.
         */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * No codes here, unlike the SDK.
     */
    public enum ErrorCode {
    }
}
