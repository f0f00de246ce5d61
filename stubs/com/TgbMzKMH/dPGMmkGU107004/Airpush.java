/*
 * Stand-in for the Airpush ad SDK (no registry serves it): shows no ad, logs what it is asked.
 */
package com.TgbMzKMH.dPGMmkGU107004;

import android.content.Context;
import android.util.Log;

public class Airpush {

	private static final String TAG = "Airpush";

	public Airpush(Context context) {
		Log.i(TAG, "new Airpush");
	}

	public static void enableSDK(Context context, boolean enable) {
		Log.i(TAG, "enableSDK " + enable);
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification " + test);
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}
}
