// Stand-in for the camera platform SDK's play URLs (com.hikvision.vmsnetsdk.RealPlayURL).
package com.hikvision.vmsnetsdk;

public class RealPlayURL {

    private String url1;
    private String url2;

    public RealPlayURL() {
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl1() {
        return url1;
    }
}
