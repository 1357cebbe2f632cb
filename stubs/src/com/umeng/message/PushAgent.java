// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): no push service, no network.
package com.umeng.message;

import android.content.Context;

/** Without a push service no device token is ever issued, so the register callback is not called. */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }

    /** The device token; empty, as none is issued. */
    public String getRegistrationId() {
        return "";
    }
}
