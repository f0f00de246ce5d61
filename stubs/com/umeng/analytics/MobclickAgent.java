/*
 * Stand-in for Umeng's analytics SDK (no registry serves it): sends nothing, logs each call.
 * An online parameter is read from the Java system property of the same name.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}

	public static void reportError(Context context, String error) {
		Log.i(TAG, "reportError " + error);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String name) {
		// Reads a system property here, while Umeng's returns the downloaded online parameter.
		String value = System.getProperty(name, "");
		Log.i(TAG, "getConfigParams " + name + "=" + value);
		return value;
	}
}
