// Stand-in for the camera platform SDK's camera details (com.hikvision.vmsnetsdk.CameraInfoEx).
package com.hikvision.vmsnetsdk;

public class CameraInfoEx {

    private String id;
    private int deviceNetId;
    private int cascadeFlag;

    public CameraInfoEx() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDeviceNetId() {
        return deviceNetId;
    }

    public int getCascadeFlag() {
        return cascadeFlag;
    }
}
