// Stand-in for the camera platform SDK's recording query answer (com.hikvision.vmsnetsdk.RecordInfo).
package com.hikvision.vmsnetsdk;

public class RecordInfo {
}
