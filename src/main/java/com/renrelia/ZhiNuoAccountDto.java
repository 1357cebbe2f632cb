package com.renrelia;

import com.app.libs.bean.BaseModle;

import org.json.JSONObject;

/**
 * The account on the second video platform that the login answer carries: name, password and the
 * platform's address.
 */
public class ZhiNuoAccountDto extends BaseModle {

    private String znName;
    private String znPassword;
    private String ip;
    private int port;

    public ZhiNuoAccountDto(JSONObject jsonObject) {
        znName = jsonObject.optString("znName");
        znPassword = jsonObject.optString("znPassword");
        ip = jsonObject.optString("ip");
        port = jsonObject.optInt("port");
    }

    public String getZnName() {
        return znName;
    }

    public String getZnPassword() {
        return znPassword;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
