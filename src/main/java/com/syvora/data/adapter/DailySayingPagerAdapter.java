/*
 * Feeds a view pager with one ContentFragment per saying, each built with the saying serialized
 * into its argument bundle. In list mode the pages come from the given list. In random mode the
 * list is ignored: the page count is the loader's fixed total, and page pos shows the saying whose
 * id is pos+1, fetched through the app's shared DataLoader.
 */
package com.syvora.data.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvora.Constants;
import com.syvora.MainActivity;
import com.syvora.SayingApp;
import com.syvora.fragments.ContentFragment;
import com.syvora.to.DailySayingTO;

import java.util.List;

public class DailySayingPagerAdapter extends FragmentStatePagerAdapter {
	
	private MainActivity context;
	private List<DailySayingTO> datas;
	private boolean random = false;
	
	public DailySayingPagerAdapter(FragmentManager fm, List<DailySayingTO> datas, MainActivity context,
			boolean random){
		super(fm);
		this.context = context;
		this.datas = datas;
		this.random = random;
	}
	
	/**
	 * Returns the same saying that getItem shows at pos, so callers can read the current page's
	 * saying without going through its fragment.
	 */
	public DailySayingTO getSaying(int pos){
		if(random){
			// Ids are taken to start at 1, so page 0 maps to id 1 and the last page, 1798, maps to
			// id 1799.
			return SayingApp.get().getDataLoader().getSayingById(pos+1);
		}
		return datas.get(pos);
	}

	@Override
	public Fragment getItem(int pos) {
		if(random){
			DailySayingTO data = SayingApp.get().getDataLoader().getSayingById(pos+1);
			Bundle args = new Bundle();
			args.putSerializable(Constants.KEY_DAILY_SAYING, data);
			// Fragment.instantiate sets the bundle as the fragment's arguments, so the saying is
			// available again when the state pager recreates the fragment.
			return Fragment.instantiate(context, ContentFragment.class.getName(), args);
		}else{
			DailySayingTO data = datas.get(pos);
			Bundle args = new Bundle();
			args.putSerializable(Constants.KEY_DAILY_SAYING, data);
			return Fragment.instantiate(context, ContentFragment.class.getName(), args);
		}
	}
	
	@Override
	public int getCount() {
		if(random){
			return SayingApp.get().getDataLoader().getAllSayingsCnt();
		}
		return datas.size();
	}

}
