/*
 * Holds the logged-in user. The JSON constructor reads the scalar fields with opt calls and turns
 * each element of the childList array into a ChildModle, while the no-argument constructor leaves
 * everything at its default for the setters to fill.
 */
package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The logged-in user of the login answer; the child list is never null.
 */
public class UserModle extends BaseModle {

    private long userId;
    private int userType;
    private String phoneNumber;
    private String nickName;
    private String headPortraitUrl;
    private boolean isManager;
    /**
     * Initialised at its declaration, which runs before either constructor body, so the JSON
     * constructor can add to it directly.
     */
    private ArrayList<ChildModle> childList = new ArrayList<ChildModle>();

    /**
     * Leaves every number at 0, every string null and isManager false.
     */
    public UserModle() {
    }

    /**
     * A null object leaves every field at its default.
     */
    public UserModle(JSONObject jsonObject) {
        if (jsonObject != null) {
            setUserId(jsonObject.optLong("userId"));
            setUserType(jsonObject.optInt("userType"));
            setPhoneNumber(jsonObject.optString("phoneNumber"));
            setNickName(jsonObject.optString("nickName"));
            setHeadPortraitUrl(jsonObject.optString("headPortraitUrl"));
            // The JSON key is isManager while the setter is setManager, the bean style for a
            // boolean property.
            setManager(jsonObject.optBoolean("isManager"));
            JSONArray children = jsonObject.optJSONArray("childList");
            if (children != null) {
                // Children are added in array order, so [{...}, {...}] gives two entries; an
                // element that is not an object makes optJSONObject return null, which is passed
                // to ChildModle unchanged.
                for (int i = 0; i < children.length(); i++) {
                    childList.add(new ChildModle(children.optJSONObject(i)));
                }
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /**
     * Returns the list itself, so adding to it or removing from it changes this user's children.
     */
    public ArrayList<ChildModle> getChildList() {
        return childList;
    }
}
