// Stand-in for the camera platform SDK's CameraInfo: only the members the app uses.
package com.hikvision.vmsnetsdk;

public class CameraInfo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
