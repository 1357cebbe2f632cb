package com.app.libs.hkPlayer;

import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.ABS_TIME;

/**
 * Where and which span of a recording to play back.
 */
public class PlayBackParams {

    public SurfaceView surfaceView;

    public ABS_TIME startTime;

    public ABS_TIME endTime;
}
