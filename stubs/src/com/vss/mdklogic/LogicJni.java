// Stand-in for the video SDK's native bridge (com.vss.mdklogic.LogicJni): no device, no network.
package com.vss.mdklogic;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out a handle (above 0) for each started stream and takes it back on stop. With no device
 * behind it, the stream callback never receives frames.
 */
public class LogicJni {

    private static final LogicJni instance = new LogicJni();

    private final Set<Integer> handles = new HashSet<Integer>();
    private int lastHandle;
    private MDK_StreamDataListener listener;

    private LogicJni() {
    }

    public static LogicJni instance() {
        return instance;
    }

    public int MDK_SetStreamCallback(MDK_StreamDataListener listener) {
        this.listener = listener;
        return 0;
    }

    /** Returns a handle above 0, or -1 without a device id. */
    public synchronized int MDK_StartRealplay(String devId, int chlNum, int streamType, boolean openAudio, int flag) {
        if (TextUtils.isEmpty(devId)) {
            return -1;
        }
        lastHandle++;
        handles.add(lastHandle);
        return lastHandle;
    }

    /** Returns 0 for a started handle, -1 for any other. */
    public synchronized int MDK_StopRealplay(int handle) {
        return handles.remove(handle) ? 0 : -1;
    }
}
