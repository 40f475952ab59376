/*
 * Integer constants for one device family, added to those it inherits from GlobalDefine. It covers
 * hardware types, OS and protocol version thresholds, PTZ commands and PTZ presets.
 */
package com.quatenix.triumh;

import com.quatenix.global.GlobalDefine;

public class TriumHDefine extends GlobalDefine {
	public static final int HW_TYPE_STL_SOLO = 0;
	public static final int HW_TYPE_STL_IPC = 11;

	public static final int OS_VER_STL_PTZ_POSSIBLE = 5022;
	public static final int OS_VER_STL_USER_AUTHORITY = 5020;
	public static final int PROTO_VER_STL_IPC_MERGE = 2033;

	/**
	 * Movement codes run from 0 to 8: stop, then the four directions, then the four diagonals.
	 */
	public static final int PTZ_STOP	= 0;
	public static final int PTZ_LEFT	= 1;
	public static final int	PTZ_RIGHT	= 2;
	public static final int PTZ_UP		= 3;
	public static final int PTZ_DOWN	= 4;
	public static final int PTZ_LEFT_UP	= 5;
	public static final int PTZ_RIGHT_UP= 6;
	public static final int PTZ_LEFT_DN	= 7;
	public static final int PTZ_RIGHT_DN= 8;
	
	/**
	 * Lens and speed codes continue from 9 to 16, so they share one range with the movement codes
	 * without overlapping them.
	 */
	public static final int PTZ_ZOOM_IN = 9;
	public static final int PTZ_ZOOM_OUT = 10;
	public static final int PTZ_FOCUS_IN = 11;
	public static final int PTZ_FOCUS_OUT= 12;
	public static final int PTZ_IRIS_OPEN= 13;
	public static final int PTZ_IRIS_CLOSE= 14;
	public static final int PTZ_SPEED_UP = 15;
	public static final int PTZ_SPEED_DN = 16;
	
	/**
	 * Presets occupy 101 to 110, so preset n has code 100 + n.
	 */
	public static final int	PTZ_PRESET_1 = 101;
	public static final int	PTZ_PRESET_2 = 102;
	public static final int	PTZ_PRESET_3 = 103;
	public static final int	PTZ_PRESET_4 = 104;
	public static final int	PTZ_PRESET_5 = 105;
	
	public static final int	PTZ_PRESET_6 = 106;
	public static final int	PTZ_PRESET_7 = 107;
	public static final int	PTZ_PRESET_8 = 108;
	public static final int	PTZ_PRESET_9 = 109;
	public static final int	PTZ_PRESET_10 = 110;
	
	/**
	 * Lowest firmware versions accepted from a DVR that reports a 480 or a 240 frame size.
	 */
	public static final int CONNECT_VER_480 = 10000034;
	public static final int CONNECT_VER_240 = 10001085;
}
