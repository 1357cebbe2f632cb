package com.app.libs.hkPlayer;

/**
 * Messages of a recorded playback, fired by PlayBackControl.
 */
public interface PlayBackCallBack {

    void onMessageCallback(int msg);
}
