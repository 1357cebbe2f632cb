package com.app.libs.hkPlayer;

/**
 * Control of a recorded playback; it reports through its PlayBackCallBack.
 */
public class PlayBackControl {

    private PlayBackCallBack playBackCallBack;

    public void setPlayBackCallBack(PlayBackCallBack playBackCallBack) {
        this.playBackCallBack = playBackCallBack;
    }
}
