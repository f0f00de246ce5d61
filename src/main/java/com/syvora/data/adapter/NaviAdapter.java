package com.syvora.data.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syvora.R;

/**
 * The action bar's navigation list: the daily sayings first, then random mode.
 */
public class NaviAdapter extends ArrayAdapter<String> {

	public NaviAdapter(Context context) {
		// The order of R.array.navi_items sets the navigation positions, and position 1 is random
		// mode.
		super(context, R.layout.sherlock_spinner_item, context.getResources().getStringArray(R.array.navi_items));
		setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	}
}
