// Stand-in for the RongCloud IM SDK's client (io.rong.imlib.RongIMClient): types only.
package io.rong.imlib;

public class RongIMClient {

    public RongIMClient() {
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The stand-in has no server, so it reports no error codes. */
    public enum ErrorCode {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }
}
