package com.lling.photopicker.utils;

import android.util.Log;

/**
 * Stand-in for the PhotoPicker library's LogUtils (com.lling.photopicker), which no registry serves:
 * writes to android Log.
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
