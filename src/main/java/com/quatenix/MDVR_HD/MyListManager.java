package com.quatenix.MDVR_HD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenix.socket.Site;
import com.quatenix.socket.SiteManager;

public class MyListManager implements AbsListView.OnScrollListener
{
	
	public static final String DEBUG_TAG = "ListManager";
	
	public ListView m_ListView = null; 

	private Context m_context;
	protected MobiDVRDBHelper m_Database = null;
	public SiteManager m_SiteMan = null;
	public Site m_CurrSite = null;
	
	private int m_nLastViewingIndex = -1;
	
	public int getIndex()
	{
		return m_nLastViewingIndex;
	}
	public void setIndex(int index)
	{
		m_nLastViewingIndex = index;
	}

	public void initListManager(View listView ,Context context )
	{
		m_ListView = (ListView)listView;
		m_ListView.setOnScrollListener(this);
		m_context = context;

		// initDB needs m_context, so the context must be assigned before this call.
		initDB();
	}
	
	public Site getSiteByName(String site_name)
	{ 
		return m_SiteMan.getSiteByName(site_name);
	}

	//Database stuff
	private void initDB()
	{
		m_Database = new MobiDVRDBHelper( m_context.getApplicationContext() );
		m_CurrSite = new Site();
		m_SiteMan = new SiteManager();
		m_SiteMan.initialize();
	}

    public void RefreshList() {
		m_ListView.invalidate();
    }
    final Runnable mRefreshList = new Runnable() {
        public void run() {
        	RefreshList();
        }
    };

	protected void onListItemClick(ListView listView, View view, int position, long id) 	// onListItemClick	선택 처리
	{
		int listCnt = listView.getCount();
		// The child index, not the adapter position, identifies the row to color, since getChildAt
		// addresses only the views currently on screen.
		int nViewingIndex = listView.indexOfChild(view);
		
		listView.setItemsCanFocus(true); 
		listView.setScrollingCacheEnabled(true);

		// The adapter position is stored so that setSelectedListView can find the row again after
		// the list scrolls.
		m_nLastViewingIndex = position;
		for(int i = 0; i < listCnt; i++) {
			TextView tv = (TextView)listView.getChildAt(i);

			if (tv != null) {
				if(i == nViewingIndex)
				{
					tv.setTextColor(tv.getResources().getColor(R.color.color_orange));
				}
				else
				{
					tv.setTextColor(tv.getResources().getColor(R.color.color_white));
				}
			}
		}
		
		TextView sel_tv = (TextView)view;
		String site_name = sel_tv.getText().toString();

		// An unknown name leaves the current site unchanged instead of clearing it.
		Site tSite = m_SiteMan.getSiteByName(site_name); 
		if(tSite != null)
			setCurrSite(tSite);
	}
	protected void setSelectedListView(int offset) {

		int listCnt = m_ListView.getCount();

		for(int loop = 0; loop < listCnt; loop++) {
			int index = loop;
			int colorId = R.color.color_white;
			// Only the remembered position is highlighted. Its child index is that position minus
			// firstVisibleItem, so position 7 with offset 5 colors child 2 orange; all other rows,
			// including the remembered one once it is scrolled above the top, revert to white.
			if(loop == m_nLastViewingIndex) {
				if(offset <= loop) {
					index = loop - offset;
					colorId = R.color.color_orange;
				}
			}
			
			// The loop runs over every adapter item, but getChildAt returns null past the visible
			// children, so only the on-screen rows are recolored.
			TextView tv = (TextView)m_ListView.getChildAt(index);

			if (tv != null) {
				tv.setTextColor(tv.getResources().getColor(colorId));
			}
		}

	}
	
	/**
	 * The fields are copied into the existing m_CurrSite object rather than replacing the
	 * reference, so holders of m_CurrSite see the change. A null site throws here.
	 */
	private void setCurrSite( Site site )
	{
		m_CurrSite.m_ID 		= site.m_ID;
		m_CurrSite.m_SiteName	= site.m_SiteName;
		m_CurrSite.m_SiteType	= site.m_SiteType;
		m_CurrSite.m_SiteIP		= site.m_SiteIP;
		m_CurrSite.m_SitePort	= site.m_SitePort;
		m_CurrSite.m_UserID 	= site.m_UserID;
		m_CurrSite.m_UserPwd 	= site.m_UserPwd;
		m_CurrSite.m_SiteChannel = site.m_SiteChannel;
	}
	//Add Site
	/**
	 * site_Add
	 * add user information 
	 *  
	 * @param site_name
	 * @param site_type
	 * @param site_ip
	 * @param site_port
	 * @param user_id
	 * @param user_pwd
	 * @param site_channel
	 * @return return type (void)
	 *  
	 * */
	public void site_Add( String site_name, int site_type, String site_ip, int site_port, String user_id, String user_pwd, int site_channel )
	{
		// Set up the map between human-readable and database field name.
		ContentValues values = new ContentValues();
    	values.put( "site_name", 	site_name );
		values.put( "site_type", 	Integer.toString( site_type ) );
		values.put( "site_ip", 		site_ip );
		values.put( "site_port", 	Integer.toString( site_port ) );
		values.put( "user_id", 		user_id );
		values.put( "user_pwd", 	user_pwd );
		values.put( "site_channel", 	Integer.toString( site_channel ) );

    	SQLiteDatabase db	= m_Database.getWritableDatabase();
    	// Insert the site in the database.
    	long ins_res 	= db.insert( "tbl_site", null, values );
    	
		db.close();

    	// insert returns -1 on failure. On success the in-memory list is reloaded before the
    	// lookup so that getSiteByName can find the new row.
    	if( ins_res >= 0 ) // Success
    	{
			SiteList_Load();
			// If two sites share a name, the result depends on which match SiteManager returns.
			setCurrSite( m_SiteMan.getSiteByName( site_name ) );
    	}
    	else
    	{
    		Log.i(DEBUG_TAG, "Site Add Fail");
    	}
	}
	
	//Modify Site
	/**
	 * site_Modify
	 * modify user information 
	 *  
	 * @param site_id
	 * @param site_name
	 * @param site_type
	 * @param site_ip
	 * @param site_port
	 * @param user_id
	 * @param user_pwd
	 * @return return type (void)
	 *  
	 * */
	public void site_Modify( int site_id, String site_name, int site_type, String site_ip, int site_port, String user_id, String user_pwd )
	{
		// Set up the map between human-readable and database field name.
		ContentValues values = new ContentValues();
		values.put( "site_name",	site_name );
		// This update writes no site_channel column, so the stored channel is kept.
		// site_Channel_Modify changes it separately.
		values.put( "site_type", 	site_type );
		values.put( "site_ip", 	site_ip );
		values.put( "site_port", 	site_port );
		values.put( "user_id", 	user_id );
		values.put( "user_pwd", 	user_pwd );
    	
    	SQLiteDatabase db	= m_Database.getWritableDatabase();
    	// Update the site in the database.
    	int mod_res 	= db.update( "tbl_site", values, "_id=?",
    			new String[] { Integer.toString( site_id ) } );

		db.close();

    	if( mod_res > 0 )	// Success : The number of rows affected
    	{	
			SiteList_Load();
			setCurrSite( m_SiteMan.getSite( site_id ) );
    	}
    	else
    	{
    		Log.i(DEBUG_TAG, "Modification Failed");
    	}
	}
	
	public void site_Channel_Modify( int site_id, int site_channel )
	{
		// Set up the map between human-readable and database field name.
		ContentValues values = new ContentValues();
		values.put( "site_channel", 	Integer.toString( site_channel ) );
    	
    	SQLiteDatabase db	= m_Database.getWritableDatabase();
    	// Update the site in the database.
    	int mod_res 	= db.update( "tbl_site", //name of tables
    				values, 
    				"_id=?",new String[] { Integer.toString( site_id ) } );
    	
		db.close();

    	if( mod_res > 0 )	// Success : The number of rows affected 
    	{
			SiteList_Load();
			setCurrSite( m_SiteMan.getSite( site_id ) );
    	}
    	else
    	{
    		Log.i(DEBUG_TAG, "Modification Failed");
    	}
	}
	
	//Delete Site
	/**
	 * site_Delete
	 * delete the current user information 
	 *  
	 * @return return type (void)
	 *  
	 * */
	public void site_Delete()
	{
		// Find position to delete. 
    	
    	int site_id = m_CurrSite.m_ID;
											// Siteman should have the information to be deleted  
		Site site = m_SiteMan.getSite(site_id);
		
		if(site != null)
		{
			SQLiteDatabase db	= m_Database.getWritableDatabase();
			int del_res 		= db.delete( "tbl_site", "_id=?", 
					new String[] { Integer.toString( site.m_ID ) });
			db.close();
    	
			if(del_res > 0)
			{
				// The selection is reset before the reload so that it never refers to the deleted
				// row.
				initCurrSite( m_CurrSite );
				SiteList_Load();
			}
			else
			{
				Log.i(DEBUG_TAG, "in SiteDelete , deletion Fail ");
			}
		}
		else
		{
			Log.i(DEBUG_TAG, "in SiteList , cannot find site "+site_id);
		}
		
	}

	//Delete All Sites
	/**
	 * site_Delete all sites information 
	 *  
	 * @return return type (void)
	 *  
	 * */
	public void site_DeleteAll()
	{
		SQLiteDatabase db	= m_Database.getWritableDatabase();

		int del_res 		= db.delete( "tbl_site", null, null );

		db.close();
    	
		// When the table is already empty, delete returns 0 and the list is not reloaded.
		if( del_res > 0 )
		{
			SiteList_Load();
		}
		else
		{
			Log.i(DEBUG_TAG, "SiteDeleteAll Fail");
		}
	}
	
	public void site_Clear()
	{
		initCurrSite( m_CurrSite );
	}
	
	/**
	 * initCurrSite
	 * initial current user information 
	 *  
	 * @param site
	 * @return return type (void)
	 *  
	 * */
	private void initCurrSite( Site site )
	{
		// -1 marks "no site selected".
		site.m_ID 			= -1;	// Reset site id
		site.m_SiteName	= "";
		site.m_SiteType	= 0;
		site.m_SiteIP		= "";
		site.m_SitePort	= 0;
		site.m_UserID 		= "";
		site.m_UserPwd 	= "";
		site.m_SiteChannel = 0;
	}

	//Load Sites
	/**
	 * site_Load
	 * load user information from sqlite db file
	 *  
	 * @return return type (void)
	 *  
	 * */

	public void SiteList_Load()
	{
		// The in-memory list is emptied first so that repeated loads do not add duplicates.
		m_SiteMan.siteDeleteAll();
		
		// Get a list of the sites in the database.
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables("tbl_site");
    	
		SQLiteDatabase db	= m_Database.getReadableDatabase();
    	
		String[] asColumnsToReturn = new String[] { 
				
				"tbl_site._id",
				"tbl_site.site_name",
				"tbl_site.site_type",
				"tbl_site.site_ip", 
				"tbl_site.site_port",
				"tbl_site.user_id",
				"tbl_site.user_pwd",
				"tbl_site.site_channel"
		};
		
		// Ordering by ascending id keeps the list rows in insertion order, so a row position
		// matches the index used by SiteManager.
		Cursor c = queryBuilder.query( db, asColumnsToReturn, null, null, null, null, "_ID ASC" );

		// moveToFirst is false for an empty table. The adapter is then cleared so that no deleted
		// names remain on screen.
		if (c.moveToFirst()) 
		{
			int site_cnt = c.getCount();

			for(int i = 0; i < site_cnt; i++)
			{
				Site site 	= new Site();
				
				site.m_ID 			= c.getInt(c.getColumnIndex("_id"));
				site.m_SiteName	= c.getString(c.getColumnIndex("site_name"));
				site.m_SiteType	= c.getInt(c.getColumnIndex("site_type"));
				site.m_SiteIP		= c.getString(c.getColumnIndex("site_ip"));
				site.m_SitePort	= c.getInt(c.getColumnIndex("site_port"));
				site.m_UserID 		= c.getString(c.getColumnIndex("user_id"));
				site.m_UserPwd 	= c.getString(c.getColumnIndex("user_pwd"));
				site.m_SiteChannel = c.getInt(c.getColumnIndex("site_channel"));
				
			    m_SiteMan.siteAdd( site );
					
				c.moveToNext();
			}
	
			// The array is sized from the cursor count, so getName is expected to fill exactly
			// that many names in the same order.
			String[] items = new String[site_cnt];
			m_SiteMan.getName(items);
			m_ListView.setAdapter(new ArrayAdapter(m_context, android.R.layout.simple_list_item_1, items));
		}
		else
		{
			Log.i(DEBUG_TAG, "There is no data");
			m_ListView.setAdapter(null);
		}
	
		c.close();
		db.close();
	}
	
	/**
	 * Destroy Site manager
	 *  
	 *  @return return type (void)
	 *  */
	public void Destroy()
	{
		// m_SiteMan is used without a null check, so Destroy must be called only after
		// initListManager.
		m_SiteMan.siteDeleteAll();
		
		if( m_Database != null )
			m_Database.close();
		
		if( m_CurrSite != null )
			m_CurrSite = null;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	protected int m_nPreListPos = 0;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The colors are recomputed only when the first visible row changes, because row views are
		// recycled and a child index no longer maps to the same item after scrolling.
		if(firstVisibleItem != m_nPreListPos) {

			setSelectedListView( firstVisibleItem );
			m_nPreListPos = firstVisibleItem;
		}
	}
}
