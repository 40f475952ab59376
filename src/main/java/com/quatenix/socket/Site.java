package com.quatenix.socket;

// Site Information
public class Site {
	/**
	 * Starts at -1 until an id is given; SiteManager looks sites up by this value.
	 */
	public int m_ID;
	public String m_SiteName;
	public int m_SiteType;
	public String m_SiteIP;
	public int m_SitePort;
	public String m_UserID;
	public String m_UserPwd;
	public int m_SiteChannel;
	
	/**
	 * Strings start empty rather than null so comparisons on name or IP do not throw.
	 */
	public Site() {
		m_ID = -1;
		m_SiteName = "";			// Site Name
		m_SiteType = 0;			// Site Type
		m_SiteIP = "";				// Site IP
		m_SitePort = 0;			// Site Port
		m_UserID = "";				// User ID
		m_UserPwd = "";			// User Password
		m_SiteChannel = 0;
	}
}
