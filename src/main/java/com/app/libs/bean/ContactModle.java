package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A chat contact, a person or a group chat; ryUserId is its id on the chat service. Only a group
 * chat has members; for a person they stay null.
 */
public class ContactModle extends BaseModle {

    private long userId;
    private String nickName;
    private String pictureUrl;
    private String ryUserId;
    private ArrayList<ContactModle> members;

    public ContactModle(JSONObject jsonObject) {
        userId = jsonObject.optLong("userId");
        nickName = jsonObject.optString("nickName");
        pictureUrl = jsonObject.optString("pictureUrl");
        ryUserId = jsonObject.optString("ryUserId");
        JSONArray items = jsonObject.optJSONArray("members");
        if (items != null) {
            members = new ArrayList<ContactModle>();
            for (int i = 0; i < items.length(); i++) {
                members.add(new ContactModle(items.optJSONObject(i)));
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getRyUserId() {
        return ryUserId;
    }

    public ArrayList<ContactModle> getMembers() {
        return members;
    }
}
