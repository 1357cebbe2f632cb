// Stand-in for the camera platform SDK's login answer (com.hikvision.vmsnetsdk.ServInfo).
package com.hikvision.vmsnetsdk;

/** Filled by VMSNetSDK.login. */
public class ServInfo {

    String sessionID;
    MAGServer magServer;
    int appNetId;
    int userAuthority;
    boolean internet;

    public ServInfo() {
    }

    public String getSessionID() {
        return sessionID;
    }

    public MAGServer getMagServer() {
        return magServer;
    }

    public int getAppNetId() {
        return appNetId;
    }

    public int getUserAuthority() {
        return userAuthority;
    }

    public boolean isInternet() {
        return internet;
    }
}
