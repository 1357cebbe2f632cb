/*
 * Parses the logged-in user from a reply whose "serviceResponse" key holds a JSON object, through
 * one lazily created shared instance from instance().
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoJson extends JsonPacket {

	public static LoginInfoJson loginInfoJson;

	public LoginInfoJson(Context context) {
		super(context);

	}

	public static LoginInfoJson instance(Context context) {
		if (loginInfoJson == null) {
			loginInfoJson = new LoginInfoJson(context);
		}

		return loginInfoJson;
	}

	public LoginUserModle getLoginUserModle(String json) {
		LoginUserModle mLoginUserModle = null;
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				// A missing key gives null here, which is passed on to LoginUserModle as it is.
				JSONObject mUserObject = mJSONObject
						.optJSONObject("serviceResponse");
				mLoginUserModle = new LoginUserModle(mUserObject);

			} catch (JSONException e) {
				// If the reply is not valid JSON or LoginUserModle throws JSONException, the
				// method returns null.
				e.printStackTrace();
			}
		}
		return mLoginUserModle;
	}

	
}
