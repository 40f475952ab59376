package com.quatenix.MDVR_HD;

import android.provider.BaseColumns;

/**********************************************************//** 
 * @file   MobiDVRDB.java
 * @brief  
 * Moibile BG System에서 사용하는 설정값들을 저장하는 DB 구성 정보를 선언
 * 
  **************************************************************/
public final class MobiDVRDB {

	/**
	 * empty constructor disable initialization
	 */
	private MobiDVRDB() {}
	
	/**
	 * 각 테이블명과 칼럼명들과의 관계를 사용하기 쉽게 정의되어 있음
	 * @see MobiDVRDB
	 */
	public static final class TableInfo implements BaseColumns {

		/**
		 * empty constructor disable initialization
		 */
		private TableInfo() {}
		
		/**
		 * Table name and the column names below must match the CREATE TABLE statement in
		 * MobiDVRDBHelper.onCreate; renaming one here without a schema upgrade leaves queries
		 * pointing at columns that do not exist.
		 */
		public final static String TABLE_NAME			= "tbl_site";
		/**
		 * Sort string is passed as written to SQLite, which matches column names
		 * case-insensitively, so "_ID" resolves to the BaseColumns _id column.
		 */
		public final static String DEFAULT_SORT_ORDER	= "_ID ASC";
		
		public static final String TITLE_SITE_NAME		= "site_name";
		public static final String TITLE_SITE_TYPE		= "site_type";
		public static final String TITLE_SITE_IP		= "site_ip";
		public static final String TITLE_SITE_PORT		= "site_port";
		public static final String TITLE_USER_ID		= "user_id";
		public static final String TITLE_USER_PWD		= "user_pwd";
		public static final String TITLE_SITE_CHANNEL	= "site_channel";
	}
}
