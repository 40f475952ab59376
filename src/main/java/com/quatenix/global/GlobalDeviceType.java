/*
 * Classifies the screen as a tablet or a phone from DisplayMetrics, and reports phone until
 * setDeviceType runs.
 */
package com.quatenix.global;

import android.app.Application;
import android.util.DisplayMetrics;

public class GlobalDeviceType   extends Application	{
	public static final int DEVICE_TYPE_TABLET = 1;
	public static final int DEVICE_TYPE_PHONE = 2;
	public static final int DEVICE_TYPE_CHECK_VALUE = 6;
	int DeviceType = DEVICE_TYPE_PHONE;
	
	public boolean isDeviceTypeTablet() {
		return (DeviceType == DEVICE_TYPE_TABLET) ? true : false;
	}
	
	public void setDeviceType(DisplayMetrics displayMetrics) {
		// windowSize로 해상도 계산;
		int deviceWidth = displayMetrics.widthPixels; // 폭
		int deviceHeight = displayMetrics.heightPixels; // 높이
		int density = displayMetrics.densityDpi; // dpi
		// Integer division truncates, so a 1920 px long side at 480 dpi gives 4, a phone, while
		// 2560 at 320 dpi gives 8, a tablet.
		double screenInches = (deviceWidth>deviceHeight) ? (deviceWidth/density) : (deviceHeight/density);
		if(screenInches < DEVICE_TYPE_CHECK_VALUE)
			DeviceType = DEVICE_TYPE_PHONE;
		else
			DeviceType = DEVICE_TYPE_TABLET;
	}
}
