/*
 * Base class for the reply parsers, holding the Android Context each one is built with.
 */
package com.app.libs.json;

import android.content.Context;

public abstract class JsonPacket {
	
	private final Context mContext;

	public JsonPacket(Context context) {
		super();
		mContext = context;
	}


	protected Context getContext() {
		return mContext;
	}


}
