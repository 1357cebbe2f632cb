package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A section of the chat contacts; groupType 1 holds group chats, any other people. The member
 * list is never null.
 */
public class ContactGroup extends BaseModle {

    private String groupName;
    private int groupType;
    private ArrayList<ContactModle> members = new ArrayList<ContactModle>();

    public ContactGroup(JSONObject jsonObject) {
        groupName = jsonObject.optString("groupName");
        groupType = jsonObject.optInt("groupType");
        JSONArray items = jsonObject.optJSONArray("members");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                members.add(new ContactModle(items.optJSONObject(i)));
            }
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public ArrayList<ContactModle> getMembers() {
        return members;
    }
}
