package com.quatenix.socket;

import java.util.Vector;

// List Manager
public class SiteManager {
	// Variable
	public static final String DEBUG_TAG = "SiteManager";

	/**
	 * Stays null until initialize runs; every other method needs it first.
	 */
	protected Vector<Site> _list = null;

	// Description : create the site list
	// Parameters : None
	// Return : None
	public void initialize() throws NullPointerException {
		_list = new Vector<Site> ();
	}
	
	// Description : site count
	// Parameters : None
	// Return : int
	public int getSiteCnt() throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		// Locks the list object itself, so these blocks also serialise with Vector's own internal
		// locking.
		synchronized (_list) {
			return _list.size();
		}
	}

	// Description : site add
	// Parameters : Site
	// Return : None
	public void siteAdd(Site site) throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		synchronized (_list) {
			_list.addElement(site);
		}
	}

	// Description : site delete
	// Parameters : int
	// Return : None
	public void siteDelete(int site_id) throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		synchronized (_list) {
			// Reentrant call under the same lock; safe because Java monitors are reentrant.
			int site_cnt = getSiteCnt();
			for (int i = 0; i < site_cnt; i++) {
				Site site = _list.elementAt(i);
				// Only the first site with a matching id is removed; duplicates stay.
				if (site.m_ID == site_id) {
					_list.removeElementAt(i);
					break;
				}
			}
		}
	}

	// Description : site all delete
	// Parameters : None
	// Return : None
	public void siteDeleteAll() throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		synchronized (_list) {
			_list.removeAllElements();
		}
	}

	// Description : site name all
	// Parameters : Object[]
	// Return : None
	public void getName(Object[] name_list)
			throws ArrayIndexOutOfBoundsException {
		// The size check runs outside the lock, so the list can grow before the copy; name_list
		// must hold at least as many slots as there are sites.
		if (name_list == null || name_list.length < _list.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		synchronized (_list) {
			int site_cnt = _list.size();
			for (int i = 0; i < site_cnt; i++) {
				Site site = _list.elementAt(i);
				name_list[i] = site.m_SiteName;
			}
		}
	}

	// Description : site
	// Parameters : None
	// Return : Site
	public Site getFirstSite() throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		synchronized (_list) {
			Site site = null;
			// Returns null for an empty list instead of throwing.
			if (_list.size() > 0) {
				site = _list.elementAt(0);
			}
			return site;
		}
	}

	// Description : site
	// Parameters : int
	// Return : Site
	public Site getSite(int site_id) throws ArrayIndexOutOfBoundsException,
			NullPointerException {
		synchronized (_list) {
			Site site = null;
			boolean bFind = false;
			int site_cnt = _list.size();
			for (int i = 0; i < site_cnt; i++) {
				site = _list.elementAt(i);
				if (site.m_ID == site_id) {
					bFind = true;
					break;
				}
			}

			// Without this, site would still hold the last element checked when no id matched.
			if (bFind == false) {
				site = null;
			}

			return site;
		}
	}

	// Description : site
	// Parameters : String
	// Return : Site
	public Site getSiteByName(String site_name)
			throws ArrayIndexOutOfBoundsException, NullPointerException {
		try {
			synchronized (_list) {
				Site site = null;
				boolean bFind = false;
				int site_cnt = _list.size();
				for (int i = 0; i < site_cnt; i++) {
					site = _list.elementAt(i);
					// Exact, case-sensitive match; a null site_name or a null stored name throws,
					// which the catch below turns into null.
					if (0 == site.m_SiteName.compareTo(site_name)) {
						bFind = true;
						break;
					}
				}

				if (bFind)
					return site;
				else
					return null;
			}
		} catch (ArrayIndexOutOfBoundsException ex2) {
			return null;
		} catch (NullPointerException ex3) {
			return null;
		}
	}
}
