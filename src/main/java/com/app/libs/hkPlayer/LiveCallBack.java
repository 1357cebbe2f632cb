package com.app.libs.hkPlayer;

/**
 * Messages of a live view, fired by LiveControl on its worker thread.
 */
public interface LiveCallBack {

    void onMessageCallback(int msg);
}
