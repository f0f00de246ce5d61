/*
 * Application subclass that, on creation, stores itself in a static field and builds the
 * DataLoader that activities reach through get().getDataLoader().
 */
package com.syvora;

import android.app.Application;

import com.syvora.data.DataLoader;

public class SayingApp extends Application {

	private DataLoader dataLoader;
	private static SayingApp instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		dataLoader = new DataLoader(getApplicationContext());
	}
	
	public static SayingApp get(){
		return instance;
	}
	
	public DataLoader getDataLoader(){
		return dataLoader;
	}

}
