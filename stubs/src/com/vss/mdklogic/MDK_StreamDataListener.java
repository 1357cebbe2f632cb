// Stand-in for the video SDK's stream callback (com.vss.mdklogic.MDK_StreamDataListener).
package com.vss.mdklogic;

public interface MDK_StreamDataListener {

    void onStreamData(int channel, String devId, int chlNum, int streamType, MDK_VFRAME_INFO info, byte[] data, int length);

    void onDecoderYUV(int channel, String devId, int chlNum, int streamType, MDK_VFRAME_INFO info, byte[] y, byte[] u, byte[] v);

    void onRealPlayAudio(int channel, String devId, int chlNum, int streamType, MDK_AFRAME_INFO info, byte[] data);
}
