// Stand-in for the video SDK's audio frame details (com.vss.mdklogic.MDK_AFRAME_INFO).
package com.vss.mdklogic;

public class MDK_AFRAME_INFO {
}
