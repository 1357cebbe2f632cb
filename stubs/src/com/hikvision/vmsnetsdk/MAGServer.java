// Stand-in for the camera platform SDK's stream server entry (com.hikvision.vmsnetsdk.MAGServer).
package com.hikvision.vmsnetsdk;

public class MAGServer {

    private final String magStreamSerAddr;
    private final int magStreamSerPort;

    MAGServer(String magStreamSerAddr, int magStreamSerPort) {
        this.magStreamSerAddr = magStreamSerAddr;
        this.magStreamSerPort = magStreamSerPort;
    }

    public String getMagStreamSerAddr() {
        return magStreamSerAddr;
    }

    public int getMagStreamSerPort() {
        return magStreamSerPort;
    }
}
