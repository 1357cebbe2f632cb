/*
 * Reads a reply whose "serviceResponse" key holds a JSON array, either as full InfoModle objects
 * or as just each item's "title" string. instance() returns one lazily created shared parser;
 * readJson2NewsModle also stores its result in the public newsModles field, while readJson2String
 * keeps nothing.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.InfoModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoListJson extends JsonPacket {

	public static InfoListJson newsListJson;

	public List<InfoModle> newsModles;

	public InfoListJson(Context context) {
		super(context);

	}

	public static InfoListJson instance(Context context) {
		if (newsListJson == null) {
			newsListJson = new InfoListJson(context);
		}

		return newsListJson;
	}

	public List<InfoModle> readJson2NewsModle(String json) {
		newsModles = new ArrayList<InfoModle>();
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						newsModles.add(new InfoModle(items.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsModles;
	}

	/**
	 * Titles come back in array order; an item without "title" still adds optString's default
	 * value, so positions stay aligned with the array.
	 */
	public List<String> readJson2String(String json) {
		List<String> titles = new ArrayList<String>();
		// Empty input gives null; malformed JSON gives whatever titles were read before the error.
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						titles.add(items.getJSONObject(i).optString("title"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return titles;
	}
}
