/*
 * Parses a reply whose "serviceResponse" key holds a JSON array into HKCameraModle objects, one
 * per element. instance() returns one lazily built shared parser, and each readJson2HKCamerModle
 * call replaces the public hkCameraModles field with the list it returns.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HKCamerListJson extends JsonPacket {

	public static HKCamerListJson hkCamerListJson;

	public List<HKCameraModle> hkCameraModles;

	public HKCamerListJson(Context context) {
		super(context);

	}

	public static HKCamerListJson instance(Context context) {
		if (hkCamerListJson == null) {
			hkCamerListJson = new HKCamerListJson(context);
		}

		return hkCamerListJson;
	}

	public List<HKCameraModle> readJson2HKCamerModle(String json) {
		hkCameraModles = new ArrayList<HKCameraModle>();
		// Empty input returns null, while a reply without the array returns an empty list.
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						hkCameraModles.add(new HKCameraModle(items.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hkCameraModles;
	}


}
