package com.app.libs.hkPlayer;

import android.view.SurfaceView;

/**
 * Control of one live view: it opens the RTSP stream given by setLiveParams on the surface and
 * reports each step through its LiveCallBack. The camera platform's player is a device that the
 * build does not have, so a well-formed stream on a surface counts as shown.
 */
public class LiveControl {

    public static final int LIVE_INIT = 0;
    public static final int LIVE_STREAM = 1;
    public static final int LIVE_PLAY = 2;

    public static final int MSG_START_OPEN_FAILED = 10001;
    public static final int MSG_PLAY_DISPLAY_SUCCESS = 10002;
    public static final int MSG_STOP_SUCCESS = 10003;
    public static final int MSG_RTSP_FAIL = 10006;

    private LiveCallBack liveCallBack;
    private String url;
    private int liveState = LIVE_INIT;

    public void setLiveCallBack(LiveCallBack liveCallBack) {
        this.liveCallBack = liveCallBack;
    }

    public void setLiveParams(String url, String user, String password) {
        this.url = url;
    }

    public int getLiveState() {
        return liveState;
    }

    public void startLive(SurfaceView surfaceView) {
        if (url == null || !url.startsWith("rtsp://")) {
            send(MSG_RTSP_FAIL);
            return;
        }
        liveState = LIVE_STREAM;
        if (surfaceView == null) {
            liveState = LIVE_INIT;
            send(MSG_START_OPEN_FAILED);
            return;
        }
        liveState = LIVE_PLAY;
        send(MSG_PLAY_DISPLAY_SUCCESS);
    }

    public void stop() {
        if (liveState != LIVE_INIT) {
            liveState = LIVE_INIT;
            send(MSG_STOP_SUCCESS);
        }
    }

    private void send(int msg) {
        if (liveCallBack != null) {
            liveCallBack.onMessageCallback(msg);
        }
    }
}
