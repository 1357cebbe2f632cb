/*
 * Parses a reply whose "serviceResponse" key holds a JSON array into PublishModle objects, one per
 * element. instance() returns one lazily built shared parser, and each readJson2PublishModle call
 * replaces the public publishModles field with its result.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.PublishModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishListJson extends JsonPacket {

	public static PublishListJson publishListJson;

	public List<PublishModle> publishModles;


	public PublishListJson(Context context) {
		super(context);

	}

	public static PublishListJson instance(Context context) {
		if (publishListJson == null) {
			publishListJson = new PublishListJson(context);
		}

		return publishListJson;
	}

	public List<PublishModle> readJson2PublishModle(String json) {
		publishModles = new ArrayList<PublishModle>();
		// Empty input returns null; a reply without the array, or malformed JSON, returns an empty
		// list.
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						publishModles.add(new PublishModle(items.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return publishModles;
	}


}
