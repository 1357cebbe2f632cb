/*
 * Parses a reply whose "serviceResponse" object carries a "targetOrgType" code and a
 * "targetOrgOptionList" array into RecipientModle entries. The type is stored on the shared
 * instance from instance() and copied onto every parsed entry, so getTargetOrgType reports the
 * type of the latest reply.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.RecipientModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipientListJson extends JsonPacket {

	public static RecipientListJson recipientListJson;

	private int targetOrgType;// 数据来源(1相关单位或2单位人员)
	private ArrayList<RecipientModle> targetOrgOptionList;// 单位列表 或 单位人员列表

	public RecipientListJson(Context context) {
		super(context);

	}

	public static RecipientListJson instance(Context context) {
		if (recipientListJson == null) {
			recipientListJson = new RecipientListJson(context);
		}

		return recipientListJson;
	}

	public ArrayList<RecipientModle> getRecipientList(String json) {
		targetOrgOptionList = new ArrayList<RecipientModle>();
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				// Unlike optJSONObject, getJSONObject throws when "serviceResponse" is missing or
				// not an object; the catch then returns the empty list and the stored type keeps
				// its previous value.
				JSONObject serviceResponse = new JSONObject(json)
						.getJSONObject("serviceResponse");
				// optInt gives 0 when the key is absent, so the entries then carry type 0.
				setTargetOrgType(serviceResponse.optInt("targetOrgType"));
				JSONArray items = serviceResponse.optJSONArray("targetOrgOptionList");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						RecipientModle recipientModle = new RecipientModle(items.getJSONObject(i));
						recipientModle.setTargetOrgType(targetOrgType);
						targetOrgOptionList.add(recipientModle);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return targetOrgOptionList;
	}

	public void setTargetOrgOptionList(
			ArrayList<RecipientModle> targetOrgOptionList) {
		this.targetOrgOptionList = targetOrgOptionList;
	}

	public int getTargetOrgType() {
		return targetOrgType;
	}

	public void setTargetOrgType(int targetOrgType) {
		this.targetOrgType = targetOrgType;
	}
}
