/*
 * Parses the "serviceResponse" array of a backend answer into ClassModle objects, one per element.
 * instance keeps one shared object in a static field, built with the first caller's Context.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ClassModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListJson extends JsonPacket {

	public static ClassListJson classListJson;

	public ClassListJson(Context context) {
		super(context);
	}

	public static ClassListJson instance(Context context) {
		if (classListJson == null) {
			classListJson = new ClassListJson(context);
		}

		return classListJson;
	}

	/**
	 * The classes of the "serviceResponse" array; never null, empty when there are none.
	 */
	public List<ClassModle> getClassMessage(String json) {
		List<ClassModle> list = new ArrayList<ClassModle>();
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONArray items = new JSONObject(json).optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						// A non-object element throws; the catch keeps the classes already added,
						// so a partial list comes back.
						list.add(new ClassModle(items.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
