/*
 * Returns location data cached in preferences. errorNo (default "-1") and errorInfo are always
 * included, and city, lat and lng are added when errorNo is zero or more. The reply code is always
 * 1; whether locating succeeded is told by errorNo inside the single object of the returned array.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message60010 implements IMessageHandler {
	Context mContext;
	JSONArray jsonArray;
	JSONObject content;

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		mContext = context;
		// Both are built fresh on every call, so no keys from an earlier reply remain.
		jsonArray = new JSONArray();
		content = new JSONObject();

		String errorNo = PreferencesUtil.getString(mContext, "errorNo", "-1");
		String errorInfo = PreferencesUtil.getString(mContext, "errorInfo",
				null);
		// A stored errorNo that is not an integer makes parseInt throw NumberFormatException,
		// which is not caught. For example, "0" gives the full object and "-1" gives only the two
		// error fields.
		if (Integer.parseInt(errorNo) >= 0) {
			String city = PreferencesUtil.getString(mContext,
					"city", null);
			String latitude = PreferencesUtil
					.getString(mContext, "lat", null);
			String longitude = PreferencesUtil.getString(mContext,
					"lng", null);
			try {
				content.put("errorNo", errorNo);
				// JSONObject.put with a null value removes the key, so preferences that are absent
				// are left out of the reply.
				content.put("errorInfo", errorInfo);
				content.put("city", city);
				content.put("lat", latitude);
				content.put("lng", longitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				content.put("errorNo", errorNo);
				content.put("errorInfo", errorInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonArray.put(content);
		return MessageManager.getInstance(context).buildMessageReturn(1, null, jsonArray);
	}
}
