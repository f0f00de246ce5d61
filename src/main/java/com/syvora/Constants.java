/*
 * String constants: event names for the MobclickAgent analytics calls, a saying key, the package
 * name of a companion app, and the name of an online configuration parameter.
 */
package com.syvora;

public interface Constants {
	public static final String EVENT_SHARE_CLICK = "EVENT_SHARE_CLICK";
	public static final String EVENT_DISABLE_AIRPUSH = "EVENT_DISABLE_AIRPUSH";
	public static final String EVENT_SHARE_ITEM_CLICK = "EVENT_SHARE_ITEM_CLICK";

	public static final String EVENT_START_TEXT_CUTIE = "EVENT_START_TEXT_CUTIE";
	public static final String EVENT_START_MARKET_TEXTCUTIE = "EVENT_START_MARKET_TEXTCUTIE";
	public static final String EVENT_FIRST_START_TEXT_CUTIE = "EVENT_FIRST_START_TEXT_CUTIE";
	public static final String EVENT_SHOW_CUTIFY = "EVENT_SHOW_CUTIFY";
	
	public static final String KEY_DAILY_SAYING = "KEY_DAILY_SAYING";
	
	/**
	 * MainActivity uses this package to check that the app is installed, to launch its
	 * LauncherActivity and to build its market link.
	 */
	public static final String PACKAGE_NAME_CUTIE = "com.csms.activities";
	
	public static final String UMENG_SHOW_SMART_WALL_ADS="show_smart_wall_ads";

}
