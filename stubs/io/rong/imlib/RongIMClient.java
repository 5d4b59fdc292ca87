// Stand-in for the RongCloud IMLib client types used by the app (connect callback and error codes).
package io.rong.imlib;

public class RongIMClient {

    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The stand-in has no chat server, so a connect never ends in an error. */
    public enum ErrorCode {
    }
}
