/*
 * Wraps the sayings SQLite database in a process-wide singleton and reads or writes rows of one
 * table holding content, author and a date stored as yyyy-MM-dd text. The inner helper creates the
 * table only when the platform asks for a new database, and its upgrade step does nothing. The
 * date and id lookups build their where clauses from the formatted value, map each row into a
 * transfer object and close the cursor before returning. Inserts run in one transaction, so a
 * batch is stored whole or not at all.
 */
package com.syvora.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvora.to.DailySayingTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtil {
	
	private static final String DB_NAME_SAYINGS = "sayings.db";
	private static final String TABLE_SAYINGS = "sayings";
	/**
	 * Version passed to the helper; raising it triggers the empty onUpgrade, which leaves the
	 * table as it is.
	 */
	private static final int DB_VERSION_SAYINGS = 1;
	
	/**
	 * Built from the first Context passed to getInstance; later contexts are ignored.
	 */
	private static DbUtil instance;
	
	private DbHelper dbHelper;
	
	private DbUtil(Context context){
		dbHelper = new DbHelper(context, DB_NAME_SAYINGS, null, DB_VERSION_SAYINGS);
	}
	
	/**
	 * synchronized keeps two threads from both seeing null and each creating a helper.
	 */
	public static synchronized DbUtil getInstance(Context context){
		if(instance==null){
			instance = new DbUtil(context);
		}
		return instance;
	}
	
	private final class DbHelper extends SQLiteOpenHelper{

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		private void createTable(SQLiteDatabase db){
			// The error is logged and rethrown, so opening the database fails instead of leaving
			// it without the table.
			try {
				StringBuilder config = new StringBuilder();
				config.append("create table ").append(TABLE_SAYINGS)
				.append(" ( ").append("_ID")
				.append(" integer primary key autoincrement,")
				.append("CONTENT").append(" varchar,")
				.append("AUTHOR").append(" varchar,")
                .append("DATE").append(" varchar")
                .append(");");
				db.execSQL(config.toString());
			} catch (SQLException e) {
				LOG.dev("", "couldn't create table in database");
				throw e;
			}
		}
	}
	
	/**
	 * An exception during the loop skips setTransactionSuccessful, so endTransaction rolls back
	 * every insert of the batch; the error is only logged, and the caller is not told.
	 */
	public void insertDb(List<SayingDbInfo> infos){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
        try{
            for(SayingDbInfo d : infos){
                ContentValues values = new ContentValues();
                values.put("CONTENT", d.getContent());
                values.put("AUTHOR", d.getAuthor());
                // Dates are written in the same pattern the lookups format with, so the DATE
                // equality match in getSayingsByDate finds these rows.
                values.put("DATE", DateUtil.getString(d.getDate(), "yyyy-MM-dd"));
                db.insert(TABLE_SAYINGS, null, values);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            LOG.dev("", "", e);
        }finally {
            db.endTransaction();
        }
	}
	
	public List<SayingDbInfo> getAllSayingInfos(){
		List<SayingDbInfo> list = new ArrayList<SayingDbInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SAYINGS,
				new String[] { "_ID", "CONTENT", "DATE", "AUTHOR" },
				null, null, null, null, null);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and
		// an empty list is returned.
		cursor.moveToFirst();  
	    while (!cursor.isAfterLast()) {  
	        int id = cursor.getInt(cursor.getColumnIndex("_ID"));  
	        String c = cursor.getString(cursor.getColumnIndex("CONTENT"));
	        String date = cursor.getString(cursor.getColumnIndex("DATE"));
	        String from = cursor.getString(cursor.getColumnIndex("AUTHOR"));
	        SayingDbInfo info = new SayingDbInfo(id, c, DateUtil.getDateObj(date, "yyyy-MM-dd"), from);
	        list.add(info);
	        cursor.moveToNext();  
	    }  
	    cursor.close();
		return list;
	}
	
	public List<DailySayingTO> getSayingsByDate(Date date){
		List<DailySayingTO> list = new ArrayList<DailySayingTO>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dateStr = DateUtil.getString(date, "yyyy-MM-dd");
		Cursor cursor = db.query(TABLE_SAYINGS,
				new String[] { "_ID", "CONTENT", "DATE", "AUTHOR" },
				"DATE" + " = " + "'" + dateStr + "'", null, null, null, null);
		cursor.moveToFirst();  
	    while (!cursor.isAfterLast()) {  
	        int id = cursor.getInt(cursor.getColumnIndex("_ID"));  
	        String c = cursor.getString(cursor.getColumnIndex("CONTENT"));
	        String from = cursor.getString(cursor.getColumnIndex("AUTHOR"));
	        DailySayingTO daily = new DailySayingTO(id, c, date, from);
	        list.add(daily);
	        cursor.moveToNext();  
	    }  
	    cursor.close();
		return list;
	}
	
	/**
	 * Returns the first row with that _ID, or null when none exists; DataLoader caches that null
	 * too.
	 */
	public DailySayingTO getSayingsById(int id){
		List<DailySayingTO> list = new ArrayList<DailySayingTO>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SAYINGS,
				new String[] { "_ID", "CONTENT", "DATE", "AUTHOR" },
				"_ID" + " = " + "'" + id + "'", null, null, null, null);
		cursor.moveToFirst();  
	    while (!cursor.isAfterLast()) {  
	        String c = cursor.getString(cursor.getColumnIndex("CONTENT"));
	        String date = cursor.getString(cursor.getColumnIndex("DATE"));
	        String from = cursor.getString(cursor.getColumnIndex("AUTHOR"));
	        DailySayingTO daily = new DailySayingTO(id, c, DateUtil.getDateObj(date, "yyyy-MM-dd"), from);
	        list.add(daily);
	        cursor.moveToNext();  
	    }  
	    cursor.close();
	    // _ID is the primary key, so at most one row is found and the first one is returned.
	    return list.size()>0?list.get(0):null;
	}

}
