/*
 * Writes development messages to the platform log at error level while DEBUG is true; setting it
 * to false silences both overloads.
 */
package com.syvora.util;

import android.util.Log;

public abstract class LOG {
	
	private static final boolean DEBUG = true;
	
	public static void dev(String tag, String msg){
		if(DEBUG){
			Log.e(tag, msg);
		}
	}
	
	public static void dev(String tag, String msg, Throwable tr){
		if(DEBUG){
			Log.e(tag, msg, tr);
		}
	}
}
