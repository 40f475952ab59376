package com.quatenix.MDVR_HD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**********************************************************//** 
 * @file   MobiDVRDBHelper.java
 * @brief  
 * 실제 DB 시스템을 관리하는 클래스
 * 
  **************************************************************/
class MobiDVRDBHelper extends SQLiteOpenHelper {

	/**
	 * TAG debugging message
	 */
	public static final String DEBUG_TAG = "MobiDVRDBHelper";
	/**
	 * DB configure filename 
	 */
	private final static String DATABASE_NAME		= "W4NTabletDVR.db";
	/**
	 * DB configure version for update
	 */
	private final static int DATABASE_VERSION		= 1;
	
	/**
	 * constructor of MobiDVRDBHelper
	 * @param context execute of DB object
	 * @see MobiDVRDB
	 */
	MobiDVRDBHelper(Context context) {
		// No CursorFactory is given, so the default cursors are used; DATABASE_VERSION must be
		// raised whenever the schema built in onCreate changes, or existing installs keep the old
		// table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	/**
	 * Creating of DB 
	 * @param db local SQLite database within android 
	 * @see SQLiteDatabase
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; later column changes reach existing
		// installs only through onUpgrade.
		String qSql = "CREATE TABLE " + MobiDVRDB.TableInfo.TABLE_NAME + " (" +
		MobiDVRDB.TableInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
		MobiDVRDB.TableInfo.TITLE_SITE_NAME + " TEXT ," +
		MobiDVRDB.TableInfo.TITLE_SITE_TYPE + " INTEGER ," +
		MobiDVRDB.TableInfo.TITLE_SITE_IP + " TEXT ," +
		MobiDVRDB.TableInfo.TITLE_SITE_PORT + " INTEGER ," +
		MobiDVRDB.TableInfo.TITLE_USER_ID + " TEXT ," +
		MobiDVRDB.TableInfo.TITLE_USER_PWD + " TEXT ," +
		MobiDVRDB.TableInfo.TITLE_SITE_CHANNEL + " INTEGER);";
		
		// Single statement; execSQL throws on a syntax error, which aborts database creation.
		db.execSQL(qSql);
	}

	/**
	 * DB update process function
	 * @param db local SQLite database within android 
	 * @param oldVersion old version of DB
	 * @param newVersion new version to be updated
	 * @see SQLiteDatabase
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/**
		 * upgrade interface
		 */	
	}

	/**
	 * default DB prosess function
	 * @param db local SQLite database within android
	 * @see SQLiteDatabase
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// Calls through to the base implementation so the default open handling still runs.
		super.onOpen(db);		
	}
}
