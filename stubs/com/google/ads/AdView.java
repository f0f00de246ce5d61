/*
 * Stand-in for the old AdMob SDK's banner (no registry serves it): an empty view that logs the
 * requests it is given.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only logs here, while the real AdView fetches and shows an ad.
		Log.i("AdView", "loadAd " + request);
	}
}
