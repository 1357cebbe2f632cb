// Stand-in for the video SDK's video frame details (com.vss.mdklogic.MDK_VFRAME_INFO).
package com.vss.mdklogic;

public class MDK_VFRAME_INFO {

    public int width;
    public int height;
}
