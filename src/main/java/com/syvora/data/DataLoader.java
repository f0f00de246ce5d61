/*
 * Copies the bundled sayings database from the app assets into the app's database directory on
 * first run, then opens it through the shared DbUtil and serves sayings by date or by id. The
 * constructor's order matters: the copy runs before DbUtil is created, so the helper opens the
 * copied file rather than a new one. Lookups by id are cached in a map for the life of this
 * loader.
 */
package com.syvora.data;

import android.content.Context;

import com.syvora.to.DailySayingTO;
import com.syvora.util.DateUtil;
import com.syvora.util.DbUtil;
import com.syvora.util.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLoader {
	
	private DbUtil dbUtil;
	/**
	 * Cache of sayings by id. A null result from the database is cached too, because containsKey
	 * then stays true for that id.
	 */
	private Map<Integer,DailySayingTO> sayingsMap = new HashMap<Integer, DailySayingTO>();
	
	public DataLoader(Context context){
		copyDb(context);
		dbUtil = DbUtil.getInstance(context);
	}

	/**
	 * Copying is skipped when the file exists, so the asset is copied once per install, or again
	 * after a failed copy has deleted the partial file.
	 */
	private void copyDb(Context context) {
		File f = context.getDatabasePath("sayings.db");
		if(f.exists()){
			LOG.dev("", "copy db, file exist");
		}else{
			// mkdirs creates the databases directory, which may not exist before any database has
			// been opened.
			f.getParentFile().mkdirs();
			// Both streams are closed on every path. On failure the partial file is deleted and the
			// error rethrown, so no empty database is opened in its place and the next start copies
			// again.
			try (BufferedInputStream bis = new BufferedInputStream(context
						.getAssets().open("sayings.db"));
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(f))) {
				int length = 0;
				byte[] buffer = new byte[8 * 1024];
				while ((length = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
					bos.flush();
				}
			} catch (IOException e) {
				LOG.dev("", "", e);
				f.delete();
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Fixed count used as the page count in random mode; it is not read from the database.
	 */
	public int getAllSayingsCnt(){
		return 1799;
	}
	
	public List<DailySayingTO> getSayingsByDate(Date date){
		List<DailySayingTO> list = dbUtil.getSayingsByDate(date);
		// A day with no sayings falls back to the sayings of one fixed date, so callers still get
		// entries unless that date is also empty.
		if(list == null ||list.size() == 0){
			list = dbUtil.getSayingsByDate(DateUtil.getDateObj("2012-08-02", "yyyy-MM-dd"));
		}
		return list;
	}
	
	public DailySayingTO getSayingById(int id){
		if(sayingsMap.containsKey(id)){
			return  sayingsMap.get(id);
		}else {
			DailySayingTO saying = dbUtil.getSayingsById(id);
			sayingsMap.put(id, saying);
			return saying;
		}
	}
}
