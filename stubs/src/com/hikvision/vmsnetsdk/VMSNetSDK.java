// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk.VMSNetSDK): no platform, no network.
package com.hikvision.vmsnetsdk;

import android.text.TextUtils;

import java.util.UUID;

/**
 * login accepts any non-empty account and password without contacting servAddr, opens a session,
 * and names this machine's RTSP port as the stream server. getPlayToken answers that session only.
 */
public class VMSNetSDK {

    private static final VMSNetSDK instance = new VMSNetSDK();

    private String sessionId;

    private VMSNetSDK() {
    }

    public static VMSNetSDK getInstance() {
        return instance;
    }

    public synchronized boolean login(String servAddr, String userName, String password, String macAddress, ServInfo servInfo) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || servInfo == null) {
            return false;
        }
        sessionId = UUID.randomUUID().toString();
        servInfo.sessionID = sessionId;
        servInfo.magServer = new MAGServer("127.0.0.1", 554);
        return true;
    }

    public synchronized String getPlayToken(String sessionId) {
        if (sessionId == null || !sessionId.equals(this.sessionId)) {
            return null;
        }
        return UUID.randomUUID().toString();
    }
}
