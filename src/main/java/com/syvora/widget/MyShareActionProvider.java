package com.syvora.widget;

import android.content.Context;

import com.actionbarsherlock.widget.ShareActionProvider;

/**
 * The share button of the action bar.
 */
public class MyShareActionProvider extends ShareActionProvider {

	/**
	 * Adds no behavior, so every call goes to ActionBarSherlock's ShareActionProvider.
	 */
	public MyShareActionProvider(Context context) {
		super(context);
	}
}
