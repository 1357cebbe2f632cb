/*
 * Parses the "serviceResponse" array of a backend answer into StudentModle objects, one per
 * element. instance keeps one shared object in a static field, built with the first caller's
 * Context.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.StudentModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildListJson extends JsonPacket {

	public static ChildListJson childListJson;

	public ChildListJson(Context context) {
		super(context);
	}

	public static ChildListJson instance(Context context) {
		if (childListJson == null) {
			childListJson = new ChildListJson(context);
		}

		return childListJson;
	}

	/**
	 * The students of the "serviceResponse" array; never null, empty when there are none.
	 */
	public List<StudentModle> getChildMessage(String json) {
		List<StudentModle> list = new ArrayList<StudentModle>();
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONArray items = new JSONObject(json).optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						// getJSONObject throws when an element is not an object; the catch then
						// keeps the students already added, so a partial list comes back.
						list.add(new StudentModle(items.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
