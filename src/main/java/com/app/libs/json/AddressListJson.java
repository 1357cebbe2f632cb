/*
 * Turns a reply whose "serviceResponse" key holds a JSON array into AddressModle objects, one per
 * element. instance() hands out one lazily created shared parser, and each readJson2Modle call
 * replaces the public list field with the new result.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.AddressModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 * 
 */
public class AddressListJson extends JsonPacket {

	private static AddressListJson addressListJson;

	public List<AddressModle> list;

	public AddressListJson(Context context) {
		super(context);

	}

	public static AddressListJson instance(Context context) {
		if (addressListJson == null) {
			addressListJson = new AddressListJson(context);
		}

		return addressListJson;
	}

	public ArrayList<AddressModle> readJson2Modle(String json) {
		list = new ArrayList<AddressModle>();
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				// A missing or non-array key gives null here, which yields an empty list rather
				// than an error.
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						list.add(new AddressModle(items.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<AddressModle>) list;
	}

	
}
