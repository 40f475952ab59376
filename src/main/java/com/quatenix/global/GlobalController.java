/*
 * Application subclass holding the app-wide active DVR controller and the tablet check. Each
 * setController overload stores into the same field, so the last call wins. close stops streaming
 * before closing the connection, and the pixel and DP helpers scale against a fixed 1.5 density.
 */
package com.quatenix.global;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quatenix.netsafe.NetsafeController;
import com.quatenix.raysharp.RaysharpController;
import com.quatenix.triumh.TriumHController;

public class GlobalController extends Application {
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	private DVRControllerInterface mController = null;
	private GlobalDeviceType mDeviceType = new GlobalDeviceType();
	private Context mContext = null;
	public GlobalController(){}

	public void setController(NetsafeController controller) {
		mController = controller;
	}

	public void setController(TriumHController controller) {
		mController = controller;
	}
	public void setController(RaysharpController controller) {
		mController = controller;
	}

	public void setController(DVRControllerInterface controller) {
		mController = controller;
	}
	
	public DVRControllerInterface getController() {
		return mController;
	}
	
	public void close() {
		if(mController != null) {
			mController.stopStream();
			mController.close();
		}
	}
	
	public void setDeviceType(DisplayMetrics displayMetrics) {
		mDeviceType.setDeviceType(displayMetrics);
	}
	
	public boolean isDeviceTypeTablet() {
		// A nonzero GlobalDefine.TABLET_TEST forces the tablet answer whatever the screen
		// measured.
		return (GlobalDefine.TABLET_TEST == 0) ? mDeviceType.isDeviceTypeTablet() : true;
	}
		
	public int DPFromPixel(int pixel, Context baseContext) {
		mContext = baseContext;
		float scale = mContext.getResources().getDisplayMetrics().density;
		// For example, 30 px on a 3.0-density screen gives (30 / 1.5) * 3.0 = 60; the division is
		// floating point because the constant is a float.
		return (int) ((pixel / DEFAULT_HDIP_DENSITY_SCALE)*scale);
	}
	
	public int PixelFromDP(int DP, Context baseContext) {
		mContext = baseContext;
		float scale = mContext.getResources().getDisplayMetrics().density;
		// For example, 30 on a 3.0-density screen gives (30 / 3.0) * 1.5 = 15, truncated toward
		// zero by the int cast.
		return (int) ((DP / scale)*DEFAULT_HDIP_DENSITY_SCALE);
	}
}
