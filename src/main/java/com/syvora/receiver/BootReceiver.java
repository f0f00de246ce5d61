/*
 * On each broadcast it receives, starts or stops ad push notifications through AdsUtil, following
 * the user's stored setting.
 */
package com.syvora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvora.util.AdsUtil;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//启动Airpush
		AdsUtil.loadAirPush(context);
	}
}
