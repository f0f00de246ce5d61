/*
 * Static helpers for two ad libraries: a push-ad SDK kept in one shared instance, and a banner
 * view loaded into the current activity. Whichever of the first two methods runs first creates the
 * push instance from the Context it is given.
 */
package com.syvora.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.TgbMzKMH.dPGMmkGU107004.Airpush;
import com.syvora.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public abstract class AdsUtil {
	
	/**
	 * Built from the first Context passed and reused afterwards; later contexts do not rebuild it.
	 */
	private static Airpush airpush = null;
	
	public static void loadAirPush(Context ct){
		if (airpush == null) {
			airpush = new Airpush(ct);
		}
		// The preference defaults to true, so push ads run until the isPushEnable flag in the push
		// preferences is set to false.
		boolean isPushAble = ct.getSharedPreferences("push", Activity.MODE_PRIVATE).getBoolean("isPushEnable", true);
		if (isPushAble) {
			Airpush.enableSDK(ct, true);
			airpush.startPushNotification(false);
		}else {
			Airpush.enableSDK(ct, false);
		}
		
	}
	
	public static void loadSmartWall(Context ct){
		if (airpush == null) {
			airpush = new Airpush(ct);
		}
		airpush.startSmartWallAd();
	}
	
	public static void loadAdMob(final Activity act){
		// The activity's layout must contain all three views; a missing one causes a
		// NullPointerException here or below.
		final ImageView dividerLine = (ImageView) act.findViewById(R.id.divider_line);
		final AdView adView = (AdView) act.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		final Button btnCleanAds = (Button) act.findViewById(R.id.btnCleanAds);
		// The click only changes visibility in this activity; nothing is stored, so the banner
		// shows again the next time loadAdMob runs.
		btnCleanAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dividerLine.setVisibility(View.VISIBLE);
				btnCleanAds.setVisibility(View.GONE);
				adView.setVisibility(View.GONE);
			}
		});
	}
}
