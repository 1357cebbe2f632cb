/*
 * Holds the login result: the session id, the nested user, optional security-system credentials
 * and an optional ZhiNuoAccountDto. The JSON constructor fills only these fields, so userName,
 * userPassword, resourceServer and resourcePort stay unset until their setters run. isManager
 * defers to the nested user and returns false when there is none.
 */
package com.app.libs.bean;

import com.renrelia.ZhiNuoAccountDto;

import org.json.JSONObject;

public class LoginUserModle extends BaseModle {

    private String userName, userPassword, resourceServer, sid, ssSecretKey, pw, account;
    private int resourcePort;
    private UserModle userModle;
    private ZhiNuoAccountDto zhiNuoAccountDto;


    public LoginUserModle() {
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSsSecretKey() {
        return ssSecretKey;
    }

    public void setSsSecretKey(String ssSecretKey) {
        this.ssSecretKey = ssSecretKey;
    }
    public boolean isManager(){
        if(userModle==null){
            return false;
        }else{
            return userModle.isManager();
        }
    }
    public LoginUserModle(JSONObject jsonObject) {

        // A null object leaves every field at its default. The user is built even when the user
        // key is missing, in which case UserModle receives null from optJSONObject.
        if (jsonObject != null) {
            setSid(jsonObject.optString("sid"));
            setUserModle(new UserModle(jsonObject.optJSONObject("user")));
            JSONObject securitySysInfo = jsonObject.optJSONObject("securitySysInfo");
            // The credentials are copied only when securitySysInfo is present; otherwise account,
            // ssSecretKey and pw stay null.
            if (securitySysInfo != null) {
                setAccount(securitySysInfo.optString("account"));
                setSsSecretKey(securitySysInfo.optString("ssSecretKey"));
                setPw(securitySysInfo.optString("pw"));
            }
            JSONObject zhiNuoAccount = jsonObject.optJSONObject("zhiNuoAccountDto");
            // Without a zhiNuoAccountDto object the field stays null.
            if (zhiNuoAccount != null) {
                setZhiNuoAccountDto(new ZhiNuoAccountDto(zhiNuoAccount));
            }

        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    public String getSid() {
        // A null sid is replaced by an empty string and stored, so this getter never returns null.
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getResourcePort() {
        return resourcePort;
    }

    public void setResourcePort(int resourcePort) {
        this.resourcePort = resourcePort;
    }

    public UserModle getUserModle() {
        return userModle;
    }

    public void setUserModle(UserModle userModle) {
        this.userModle = userModle;
    }

    public ZhiNuoAccountDto getZhiNuoAccountDto() {
        return zhiNuoAccountDto;
    }

    public void setZhiNuoAccountDto(ZhiNuoAccountDto zhiNuoAccountDto) {
        this.zhiNuoAccountDto = zhiNuoAccountDto;
    }
}
