/*
 * Reads the last known location from the injected LocationClient and records the outcome as
 * strings in shared preferences for another handler to read back. A failed read writes only
 * errorNo and errorInfo, so city, lat and lng keep whatever an earlier successful call stored.
 */
package com.android.fcsc.s;

import android.content.Context;
import android.location.Location;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.baidu.location.LocationClient;

/**
 * 定位：把位置结果保存到 errorNo、errorInfo、city、lat、lng（Message60010 读取）
 */
public class BaiduLocation {

	private LocationClient mLocationClient;

	public BaiduLocation(LocationClient locationClient) {
		mLocationClient = locationClient;
	}

	/**
	 * 获取经纬度信息
	 */
	public void getLocation(Context context) {
		Location location = mLocationClient.getLastKnownLocation();
		if (location == null) {
			PreferencesUtil.putString(context, "errorNo", "-1");
			PreferencesUtil.putString(context, "errorInfo", "定位失败");
			return;
		}
		PreferencesUtil.putString(context, "errorNo", "0");
		PreferencesUtil.putString(context, "errorInfo", "");
		PreferencesUtil.putString(context, "city", mLocationClient.getCity(location));
		// Coordinates are stored as decimal strings through String.valueOf, so readers must parse
		// them back into numbers.
		PreferencesUtil.putString(context, "lat", String.valueOf(location.getLatitude()));
		PreferencesUtil.putString(context, "lng", String.valueOf(location.getLongitude()));
	}
}
