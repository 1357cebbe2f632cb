// Stand-in for the camera platform's RTSP client (com.hik.mcrsdk.rtsp.RtspClient): builds URLs, opens none.
package com.hik.mcrsdk.rtsp;

public class RtspClient {

    private static final RtspClient instance = new RtspClient();

    private RtspClient() {
    }

    public static boolean initLib() {
        return true;
    }

    public static RtspClient getInstance() {
        return instance;
    }

    /** rtsp://magIp:magPort/live/cameraIndexCode with the other fields as query; null without a server. */
    public String generateLiveUrl(LiveInfo info) {
        if (info == null || info.magIp == null || info.cameraIndexCode == null) {
            return null;
        }
        return "rtsp://" + info.magIp + ":" + info.magPort + "/live/" + info.cameraIndexCode
                + "?token=" + info.token + "&streamtype=" + info.streamType
                + "&mcunetid=" + info.mcuNetID + "&devicenetid=" + info.deviceNetID
                + "&priority=" + info.iPriority + "&cascade=" + info.cascadeFlag
                + "&internet=" + info.isInternet + "&transcode=" + (info.bTranscode ? 1 : 0);
    }
}
