// Stand-in for the camera platform's media SDK (com.hik.mcrsdk.MCRSDK): nothing to set up.
package com.hik.mcrsdk;

public class MCRSDK {

    private MCRSDK() {
    }

    public static void init() {
    }

    public static void setPrint(int level, String path) {
    }
}
