/*
 * Parses a reply whose "serviceResponse" key holds a JSON array into VideoModle objects, one per
 * element. instance() returns one lazily built shared parser, and each readJson2VideoModle call
 * replaces the public videoModles field with its result.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.VideoModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListJson extends JsonPacket {

	public static VideoListJson videoListJson;

	public List<VideoModle> videoModles;

	public VideoListJson(Context context) {
		super(context);

	}

	public static VideoListJson instance(Context context) {
		if (videoListJson == null) {
			videoListJson = new VideoListJson(context);
		}

		return videoListJson;
	}

	public List<VideoModle> readJson2VideoModle(String json) {
		videoModles = new ArrayList<VideoModle>();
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
						videoModles.add(new VideoModle(items.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return videoModles;
	}

	
}
