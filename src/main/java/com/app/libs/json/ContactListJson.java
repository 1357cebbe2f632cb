/*
 * Builds contact groups from a reply whose "serviceResponse" object holds a "groups" array,
 * parsing once in the constructor. Each element becomes a ContactGroup, and getFriendGroups
 * returns that same list, which stays empty for empty input or a reply without the object or
 * array.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ContactGroup;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListJson extends JsonPacket {
	private ArrayList<ContactGroup> friendGroups = new ArrayList<ContactGroup>();

	public ContactListJson(Context context, String json) {
		super(context);
		toRead2List(json);
	}

    private void toRead2List(String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject serviceResponse = new JSONObject(json).optJSONObject("serviceResponse");
            if (serviceResponse != null) {
                JSONArray items = serviceResponse.optJSONArray("groups");// 分组列表
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        friendGroups.add(new ContactGroup(items.getJSONObject(i)));// 添加分组
                    }
                }
            }
        } catch (JSONException e) {
            // A bad element ends the loop, keeping the groups added before it.
            e.printStackTrace();
        }
	}

	public ArrayList<ContactGroup> getFriendGroups() {
		return friendGroups;
	}
}
