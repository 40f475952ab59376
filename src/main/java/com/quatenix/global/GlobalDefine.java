/*
 * App-wide constants and a few mutable static fields shared by every screen. It defines connection
 * state codes 0 to 10, activity ids, search directions, PTZ command codes, list-edit actions,
 * camera-name length and swipe thresholds. The non-final statics (TABLET_TEST, Search_FocusedCh,
 * CurrentActivity, preTime, nowTime) act as global variables that any class can change.
 */
package com.quatenix.global;

public class GlobalDefine {
	/**
	 * Read by GlobalController.isDeviceTypeTablet, where any nonzero value forces tablet mode.
	 */
	public static int TABLET_TEST = 0;
	/**
	 * Connection state codes numbered consecutively from 0 to 10.
	 */
	public static final int STATE_DISCONN = 0;
	public static final int STATE_TRY_CONN = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_UNREGISTER_USER = 3;
	public static final int STATE_LOGIN_FAIL = 4;
	public static final int STATE_WRONG_PWD = 5;
	public static final int STATE_NO_CAMERA = 6;
	public static final int STATE_NO_PERMIT = 7;
	public static final int STATE_OLD_VERSION_OF_DVR = 8;
	public static final int STATE_EXCEED_MAX_CONNECTION = 9;
	public static final int STATE_WRONG_SERVER_TYPE = 10;
	public static final int MAIN_ACTIVITY = 0;
	public static final int SITE_VIEW_ACTIVITY = 1;
	public static final int SEARCH_VIEW_ACTIVITY = 2;
	public static final int FORWARD_SEARCH = 0;
	public static final int BACKWARD_SEARCH = 1;
	/**
	 * Starts at -1, which is outside the zero-based channel numbers used elsewhere.
	 */
	public static int Search_FocusedCh = -1;
	/**
	 * Starts at 0, the value of MAIN_ACTIVITY.
	 */
	public static int CurrentActivity = 0;
	
	// PTZ definition for Commands
	public static final int PTZ_CONTROL_STOP = 0;		
	/**
	 * Consecutive codes from 0 to 27; preset N has code 17 + N, so PRESET_1 is 18 and PRESET_10 is
	 * 27.
	 */
	public static final int PTZ_CONTROL_LEFT = 1;
	public static final int PTZ_CONTROL_RIGHT = 2;
	public static final int PTZ_CONTROL_UP = 3;
	public static final int PTZ_CONTROL_DOWN = 4;
	public static final int PTZ_CONTROL_LEFT_UP = 5;
	public static final int PTZ_CONTROL_RIGHT_UP = 6;
	public static final int PTZ_CONTROL_LEFT_DN = 7;
	public static final int PTZ_CONTROL_RIGHT_DN = 8;
	public static final int PTZ_CONTROL_ZOOM_IN = 9;
	public static final int PTZ_CONTROL_ZOOM_OUT = 10;
	public static final int PTZ_CONTROL_FOCUS_IN = 11;		
	public static final int PTZ_CONTROL_FOCUS_OUT = 12;		
	public static final int PTZ_CONTROL_IRIS_OPEN = 13;
	public static final int PTZ_CONTROL_IRIS_CLOSE = 14;
	public static final int PTZ_CONTROL_SPEED_UP = 15;
	public static final int PTZ_CONTROL_SPEED_DN = 16;
	public static final int PTZ_CONTROL_TOUR = 17;
	public static final int PTZ_CONTROL_PRESET_1 = 18;
	public static final int PTZ_CONTROL_PRESET_2 = 19;
	public static final int PTZ_CONTROL_PRESET_3 = 20;
	public static final int PTZ_CONTROL_PRESET_4 = 21;
	public static final int PTZ_CONTROL_PRESET_5 = 22;
	public static final int PTZ_CONTROL_PRESET_6 = 23;
	public static final int PTZ_CONTROL_PRESET_7 = 24;
	public static final int PTZ_CONTROL_PRESET_8 = 25;
	public static final int PTZ_CONTROL_PRESET_9 = 26;
	public static final int PTZ_CONTROL_PRESET_10 = 27;
	
	
	public static final int INFO_ADD = 0;
	public static final int INFO_UPDATE = 1;
	public static final int INFO_CLEAR = 2;
	public static final int INFO_DELETE = 3;
	public static final int CAMERA_NAME_LENGTH = 10;
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;	
	
	/**
	 * Mutable and public, so any class can read or overwrite them.
	 */
	public static long preTime = 0;           
	public static long nowTime = 0;
	
	public static final int CONNECT_CHECK_TIME =  3000;
	
}
