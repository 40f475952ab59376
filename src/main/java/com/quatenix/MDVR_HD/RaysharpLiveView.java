/*
 * Shows live video from the connected recorder, either as a grid of 1, 4, 9 or 16 channel tiles or
 * as one PTZ camera view, and wires the toolbar for paging, full screen, digital zoom, relays,
 * snapshots, search and leaving the site. onCreate takes the shared GlobalController from the
 * application context and installs a ProcessHandler on the controller's video viewer manager. It
 * then picks the tablet or phone layout, restores view mode and paging from any retained instance,
 * and builds either the grid or the PTZ display, the relay popup and a one-second state-polling
 * timer. onResume and the buttons re-lay the grid and stream the channel range start to start +
 * division - 1, capped at the last channel. mViewMode, mDivision, mStartView and mSelectView are
 * shared by all these paths and survive a configuration change through
 * onRetainNonConfigurationInstance.
 */
package com.quatenix.MDVR_HD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quatenix.global.GlobalController;
import com.quatenix.global.GlobalDefine;
import com.quatenix.raysharp.RaysharpController;
import com.example.playvideodemo.data.Intents;
import com.example.playvideodemo.data.PlayVideoData;
import com.example.playvideodemo.widget.OpenGLSurfaceView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RaysharpLiveView extends Activity {

	private final boolean USE_DDMS = false;
	/**
	 * Read from GlobalController in onCreate; decides the layout and which views exist, so on a
	 * phone m_btnDivision and m_btnDefaultView are never looked up, and on a tablet m_btnPtzMenu,
	 * m_ptzMenu and m_topMenu stay null.
	 */
	private boolean m_bIsDeviceTablet = false; // false: phone, true: tablet

	public static final String DEBUG_TAG = "SiteView";
	private RaysharpDisplay mImg_View = null;

	private Button PTZUp, PTZDown, PTZLeft, PTZRight, ZoomIn, ZoomOut;
	private Button m_btnLiveView, m_btnSelectDVR, m_btnSearch, m_btnPtz,
			m_btnRelay, m_btnSnapshot, m_btnPtzMenu;
	private ToggleButton m_btnDigitalZoom, m_btnMPView;
	private Button m_btnDivision, m_btnDefaultView;
	/**
	 * mDisplayNum is the tile count the Default View button returns to; mDivision is the tile
	 * count now shown, and setDisplay turns only 1, 4, 9 and 16 into grids. Both start at 4 on a
	 * fresh start.
	 */
	private int mDisplayNum = 0;
	private int mDivision = 0;

	private ListAdapter m_adapter;
	private PopupWindow m_pwRelay;
	private View m_topMenu, m_vRelay, m_wController, m_ptzMenu;
	private ListView m_relayList;
	private ArrayList<String> m_arrRelay = new ArrayList<String>();
	private String[] m_strRelay;
	private boolean[] m_bRelayState;
	private int m_nMaxChannel = 0;
	private int m_nRelayNum = 0;
	/**
	 * Row of the relay last toggled, -1 until a row is clicked; the Relay button scrolls the
	 * reopened list back to it.
	 */
	private int mCurPos = -1;

	/**
	 * Also decides which display onCreate builds after a recreation; 1 builds the grid, 0 builds
	 * only the PTZ display.
	 */
	private int mViewMode = 1; // 0: PTZ View, 1: Live View
	/**
	 * mStartView is the first channel of the grid page; mSelectView is the channel shown alone in
	 * single-tile and PTZ view.
	 */
	private int mStartView = 0;
	private int mSelectView = 0;

	/**
	 * Static, so every instance sees the same flag; onResume, onBackPressed, Select DVR and the
	 * Live View button reset it to false.
	 */
	public static boolean m_bIsDigitalZoom = false;

	// GlobalController
	private GlobalController mGlobalController = null;

	/**
	 * Receives viewer messages; installed on the video viewer manager in onCreate so frame
	 * refreshes reach this instance.
	 */
	private ProcessHandler m_processHandler;

	// RaysharpController
	private RaysharpController mController = null;

	// RaysharpPTZ
	private RaysharpPTZDisplay mPTZ_View = null;
	
	/**
	 * Set true in onRetainNonConfigurationInstance; while it is true, onResume hands the page to
	 * mController.setView instead of starting the stream again.
	 */
	private boolean mReDisplay = false;

	private String m_strPath;

	/**
	 * Channel range of the page last streamed. Example: start 8 with 4 tiles gives end 11, and
	 * with 10 channels the range passed on is capped to 8..9.
	 */
	private int m_nCurrStartNum = -1;
	private int m_nCurrEndNum = -1;

	/**
	 * Built when the activity is built, so its runnables run on the main thread; the timer thread
	 * and the click handlers post toasts and dialogs through it.
	 */
	final Handler mHandler = new Handler();
	final Runnable mPermissionError = new Runnable() {
		@Override
		public void run() {
			int duration = Toast.LENGTH_LONG;

			Toast.makeText(getApplicationContext(), "No Permission", duration)
					.show();
		}
	};

	/**
	 * Written just before mAlertDialog is posted and read only when it runs, so the dialog shows
	 * the last message written before then.
	 */
	public String mAlertMsg = "";
	final Runnable mAlertDialog = new Runnable() {
		@Override
		public void run() {
			// On OK it stops the stream and timer through onDestroy, clears NUM_OF_CONNECT_SITE to
			// -1, and calls the superclass onBackPressed, which closes the activity without this
			// class's PTZ handling.
			new AlertDialog.Builder(RaysharpLiveView.this)
					.setMessage(mAlertMsg)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									onDestroy();
									AndroidTabletActivity.NUM_OF_CONNECT_SITE = -1;
									RaysharpLiveView.super.onBackPressed();
								}
							}).show();
		}
	};

	/**
	 * Runs OneSecTimer off the main thread; cancelled and cleared in onDestroy.
	 */
	private Timer _oneSecTimer = null;
	
	/**
	 * True unless the MP View toggle flips it; PTZ view on site type 0 and leaving full screen
	 * force it back to true.
	 */
	private boolean m_bIsJpegMode = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("raysharp", "onCreate function");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Both casts assume the application class is GlobalController and the active controller is
		// a RaysharpController; every other method depends on these two fields.
		mGlobalController = (GlobalController) getApplicationContext();
		m_bIsDeviceTablet = mGlobalController.isDeviceTypeTablet();
		mController = (RaysharpController) mGlobalController.getController();

		m_processHandler = new ProcessHandler(this);
		mController.getVideoViewerManager().setHandler(m_processHandler);

		if (m_bIsDeviceTablet) {
			setContentView(R.layout.siteview);
		} else {
			setContentView(R.layout.siteview_phone);
		}
		
		// Keys match those written in onRetainNonConfigurationInstance; each value is an Integer
		// unboxed here, so a missing key would throw.
		Object lastInstance = getLastNonConfigurationInstance();
		if (lastInstance != null) {
			HashMap<String, Object> map = (HashMap<String, Object>) lastInstance;
			mViewMode = (Integer) map.get("ViewMode");
			mStartView = (Integer) map.get("StartView");
			mDivision = (Integer) map.get("Division");
			mSelectView = (Integer) map.get("SelectView");
			mDisplayNum = (Integer) map.get("DefaultView");
		} else {
			mDisplayNum = 4;
			mDivision = 4;
			mReDisplay = false;
		}
		
		// Buttons must exist before either display is built, because initPTZDisplay is handed
		// m_btnLiveView and onResume reads the toggles.
		initButton();

		// After a recreation in PTZ view mImg_View stays null until the Live View button builds
		// the grid.
		if(mViewMode == 1) {
			initDisplay();
		} else {
			initPTZDisplay();
		}
		
		initSaveDir();

		// With zero or fewer relays initRelayList returns early and the popup, list and adapter
		// are never built.
		m_nRelayNum = mController.getMaxRelay();
		initRelayList(m_nRelayNum);

		m_nMaxChannel = mController.getMaxChannel();

		// First run one second after creation, then once a second until onDestroy cancels it.
		_oneSecTimer = new Timer();
		_oneSecTimer.schedule(new OneSecTimer(), 1000, 1000);
		
		// Runs after m_nMaxChannel is known, since it hands that count to the grid.
		checkHiddenChannel();
	}

	/**
	 * Gives the grid the channel count and warns once when getSupportLiveCount reports no live
	 * channel; does nothing without a grid.
	 */
	public void checkHiddenChannel() {
		if (mImg_View != null) {
			mImg_View.setMaxIndex(m_nMaxChannel);
		}

		// mImg_View is null when the activity was recreated in PTZ view.
		if (mImg_View != null && mImg_View.getSupportLiveCount() == 0) {
			new AlertDialog.Builder(RaysharpLiveView.this).setTitle("Warning")
					.setMessage("All channels are hidden")
					.setPositiveButton("OK", null).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GlobalDefine.CurrentActivity = GlobalDefine.SITE_VIEW_ACTIVITY;

		// Each resume hides both toggles and unchecks them, so a return always starts with digital
		// zoom off and the MP View toggle unchecked.
		if(m_btnDigitalZoom.getVisibility() == View.VISIBLE) {
			m_btnDigitalZoom.setVisibility(View.GONE);
			m_btnMPView.setVisibility(View.GONE);
			m_btnLiveView.setEnabled(true);
		}
		
		m_bIsDigitalZoom = false;
		m_btnDigitalZoom.setChecked(false);
		m_btnMPView.setChecked(false);

		// Checks the tablet flag in AndroidTabletActivity, not the local field; disappearPTZMenu
		// uses phone-only views, so it must run only on a phone.
		if (!AndroidTabletActivity.m_bIsDeviceTablet) {
			disappearPTZMenu(false);
		}

		// Only the grid is restored here. mStartView is reset, so a multi-tile page starts at
		// channel 0, and a single tile keeps mSelectView. Example: 4 tiles from start 0 with 3
		// channels streams 0..2.
		if (mImg_View != null) {
			mStartView = 0;
			mImg_View.setDivisionMode();
			setDisplay();

			m_nCurrStartNum = mImg_View.getStartNum();
			m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;

			if (mReDisplay) {
				mController
						.setView(
								mImg_View.getImageViewer(),
								m_nCurrStartNum,
								(m_nCurrEndNum < m_nMaxChannel) ? m_nCurrEndNum
										: m_nMaxChannel - 1);
			} else {
				mImg_View
						.startStream(
								mImg_View.getImageViewer(),
								m_nCurrStartNum,
								(m_nCurrEndNum < m_nMaxChannel) ? m_nCurrEndNum
										: m_nMaxChannel - 1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In PTZ view, back behaves like the Live View button and returns to the grid; only from
		// the grid does it stop video and close.
		if (mViewMode == 0) {
			m_btnLiveView.performClick();
		} else {
			mImg_View.stopVideo();
			super.onBackPressed();
		}

		m_bIsDigitalZoom = false;
	}

	@Override
	public void onStop() {
		// Sends true, the value m_bIsJpegMode starts with, each time the activity stops.
		mController.reqMPVideo(true);
		super.onStop();
	}

	/**
	 * Saves the page start from whichever display exists, then the mode and paging fields under
	 * the keys onCreate reads back.
	 */
	public Object onRetainNonConfigurationInstance() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (mImg_View != null) {
			mStartView = mImg_View.getStartNum();
		} else if (mPTZ_View != null) {
			mStartView = mPTZ_View.getStartNum();
		}

		map.put("ViewMode", mViewMode);
		map.put("StartView", mStartView);
		map.put("Division", mDivision);
		map.put("SelectView", mSelectView);
		map.put("DefaultView", mDisplayNum);

		mReDisplay = true;

		return map;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the grid on the layout_view container; the display needs the controller to stream.
	 */
	private void initDisplay() {
		mImg_View = new RaysharpDisplay();
		mImg_View
				.setLayout(findViewById(R.id.layout_view), this, mController);
	}

	/**
	 * Snapshot folder /sdcard/<app name>; mkdirs creates missing parent folders too.
	 */
	private void initSaveDir() {
		m_strPath = "/sdcard/" + getString(R.string.app_name);
		File fFile = new File(m_strPath);

		if (!fFile.exists()) {
			fFile.mkdirs();
		}
	}

	/**
	 * Switches to grid mode: tablets re-enable Division and Default View and hide the PTZ arrows,
	 * phones hide the PTZ menu button; both displays are cleared before the grid is rebuilt.
	 */
	private void setDisplay() {
		mViewMode = 1;

		if (m_bIsDeviceTablet) {
			m_btnDivision.setEnabled(true);
			m_btnDivision.setBackgroundResource(R.drawable.btn_bg);
			m_btnDefaultView.setEnabled(true);
			m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg);
			PTZUp.setVisibility(View.GONE);
			PTZDown.setVisibility(View.GONE);
			PTZLeft.setVisibility(View.GONE);
			PTZRight.setVisibility(View.GONE);
			ZoomIn.setVisibility(View.GONE);
			ZoomOut.setVisibility(View.GONE);
		}

		if (!m_bIsDeviceTablet) {
			m_btnPtzMenu.setVisibility(View.GONE);
		}

		m_btnDigitalZoom.setVisibility(View.GONE);

		mImg_View.clear();

		if (mPTZ_View != null) {
			mPTZ_View.clear();
		}

		// Tile count maps to a square grid, e.g. 9 gives 3 by 3; any other count leaves the grid
		// shape as it was.
		if (mDivision == 1) {
			mImg_View.setDisplay(1, 1, true);
		}

		else if (mDivision == 4) {
			mImg_View.setDisplay(2, 2, true);
		} else if (mDivision == 9) {
			mImg_View.setDisplay(3, 3, true);
		} else if (mDivision == 16) {
			mImg_View.setDisplay(4, 4, true);
		}

		// A single tile shows the channel picked for PTZ; larger grids page from mStartView.
		if (mDivision == 1) {
			mImg_View.setStartNum(mSelectView);
		} else {
			mImg_View.setStartNum(mStartView);
		}

		mImg_View.setPTZMode(false);

		// Walks mDivision tiles, so mViewer must hold at least that many viewers.
		for (int i = 0; i < mDivision; i++) {
			mImg_View.mViewer[i].setAnimation(AnimationUtils.loadAnimation(
					this, android.R.anim.fade_in));
		}

		setDisplayText();
	}

	/**
	 * Labels each tile i from the channel getChannelIndex(start + i), with a "Channel" fallback
	 * built from nCameraIndex = start + 1 + i, and marks PTZ-capable channels. Example: start 8, 4
	 * tiles, max index 10 gives nCameraIndex 9, 10, 11, 12, so setVisibility(getChannelIndex(i),
	 * false) is called for i = 2 and 3.
	 */
	private void setDisplayText() {
		int nStartNum = mImg_View.getStartNum();
		int nCameraIndex = nStartNum + 1;

		for (int i = 0; i < mDivision; i++) {
			String strCameraName = mController.getCameraName(mImg_View
					.getChannelIndex(nStartNum + i));
			String strName = null;

			if (strCameraName == null || strCameraName.isEmpty()) {
				strName = "Channel"
						+ mImg_View.getChannelIndex(nCameraIndex);
			} else {
				strName = strCameraName;
			}

			mImg_View.setImageText(i, strName);

			if (mController.isPTZMode(mImg_View.getChannelIndex(nStartNum + i))) {
				mImg_View.setImagePTZ(i, "PTZ");
			} else {
				mImg_View.setImagePTZ(i, "");
			}

			if (nCameraIndex > mImg_View.getMaxIndex()) {
				mImg_View.setVisibility(mImg_View.getChannelIndex(i), false);
			}

			nCameraIndex++;
		}
	}

	/**
	 * Builds the single-camera PTZ display with its arrow and zoom buttons; phones also get ten
	 * preset buttons and EventFunc. An existing grid is switched to PTZ mode.
	 */
	private void initPTZDisplay() {
		mPTZ_View = new RaysharpPTZDisplay();

		mPTZ_View.setLayout(m_btnLiveView,
				findViewById(R.id.layout_view), this, mController,
				m_bIsDeviceTablet);
		mPTZ_View.setPTZButton(findViewById(R.id.ptz_up),
				findViewById(R.id.ptz_down), findViewById(R.id.ptz_left),
				findViewById(R.id.ptz_right));
		mPTZ_View.setZoomButton(findViewById(R.id.ptz_zoomin),
				findViewById(R.id.ptz_zoomout));

		if (!m_bIsDeviceTablet) {
			mPTZ_View.setPresetButton(findViewById(R.id.ptz_preset1),
					findViewById(R.id.ptz_preset2),
					findViewById(R.id.ptz_preset3),
					findViewById(R.id.ptz_preset4),
					findViewById(R.id.ptz_preset5),
					findViewById(R.id.ptz_preset6),
					findViewById(R.id.ptz_preset7),
					findViewById(R.id.ptz_preset8),
					findViewById(R.id.ptz_preset9),
					findViewById(R.id.ptz_preset10));
			mPTZ_View.EventFunc();
		}

		mPTZ_View.mLayout.setAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));

		if (mImg_View != null) {
			mImg_View.setPTZMode(true);
		}
	}

	/**
	 * Enters PTZ view for one channel. Site type 0 hides MP View and forces JPEG mode on the
	 * controller; tablets dim Division and Default View and raise the PTZ controls above the
	 * video.
	 */
	private void ptzDisplay(int nSelectNum) {
		if (!m_bIsDeviceTablet) {
			m_btnPtzMenu.setVisibility(View.VISIBLE);
		}

		if (mGlobalController.getController().getConnectInfo().m_SiteType == 0) {
			m_btnMPView.setVisibility(View.GONE);
			m_btnMPView.setChecked(false);
			m_bIsJpegMode = true;
			mController.reqMPVideo(m_bIsJpegMode);
		}

		mViewMode = 0;

		if (m_bIsDeviceTablet) {
			m_btnDivision.setEnabled(false);
			m_btnDivision.setBackgroundResource(R.drawable.btn_bg_dimmed);
			m_btnDefaultView.setEnabled(false);
			m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg_dimmed);
			PTZUp.setVisibility(View.VISIBLE);
			PTZDown.setVisibility(View.VISIBLE);
			PTZLeft.setVisibility(View.VISIBLE);
			PTZRight.setVisibility(View.VISIBLE);
			ZoomIn.setVisibility(View.VISIBLE);
			ZoomOut.setVisibility(View.VISIBLE);
			PTZUp.bringToFront();
			PTZDown.bringToFront();
			PTZLeft.bringToFront();
			PTZRight.bringToFront();
			ZoomIn.bringToFront();
			ZoomOut.bringToFront();
		}

		mPTZ_View.clear();

		if (mImg_View != null) {
			mImg_View.clear();
		}

		mPTZ_View.selectView(nSelectNum);
		mPTZ_View.setStartNum(mStartView);

		setPTZDisplayText(nSelectNum);
	}

	/**
	 * Uses the channel number directly; an unnamed channel 0 shows as "Channel1".
	 */
	private void setPTZDisplayText(int nSelectView) {
		int nCameraIndex = nSelectView + 1;

		String strCameraName = mController.getCameraName(nSelectView);
		String strName = null;

		if (strCameraName == null || strCameraName.isEmpty()) {
			strName = "Channel" + nCameraIndex;
		} else {
			strName = strCameraName;
		}

		mPTZ_View.setImageText(strName);
	}

	/**
	 * Looks up every toolbar view and attaches all click handlers. PTZ and Relay start disabled
	 * with grey icons and text.
	 */
	private void initButton() {
		PTZUp = (Button) findViewById(R.id.ptz_up);
		PTZDown = (Button) findViewById(R.id.ptz_down);
		PTZLeft = (Button) findViewById(R.id.ptz_left);
		PTZRight = (Button) findViewById(R.id.ptz_right);
		ZoomIn = (Button) findViewById(R.id.ptz_zoomin);
		ZoomOut = (Button) findViewById(R.id.ptz_zoomout);

		m_btnLiveView = (Button) findViewById(R.id.btn_view);
		m_btnPtz = (Button) findViewById(R.id.btn_ptz);
		m_btnPtz.setEnabled(false);
		Drawable bg_ptz = getResources().getDrawable(
				R.drawable.liveview_icon_ptzpreset_disable);
		m_btnPtz.setCompoundDrawablesWithIntrinsicBounds(null, bg_ptz, null,
				null);
		m_btnPtz.setTextColor(Color.GRAY);
		m_btnRelay = (Button) findViewById(R.id.btn_relays);
		m_btnRelay.setEnabled(false);
		Drawable bg_relays = getResources().getDrawable(
				R.drawable.liveview_icon_relays_disable);
		m_btnRelay.setCompoundDrawablesWithIntrinsicBounds(null, bg_relays,
				null, null);
		m_btnRelay.setTextColor(Color.GRAY);
		m_btnSelectDVR = (Button) findViewById(R.id.btn_select_dvr);
		m_btnSearch = (Button) findViewById(R.id.btn_search);

		m_btnDigitalZoom = (ToggleButton) findViewById(R.id.btn_dig_zoom);
		m_btnMPView = (ToggleButton) findViewById(R.id.btn_mp_view);

		m_btnSnapshot = (Button) findViewById(R.id.btn_snapshot);

		m_wController = findViewById(R.id.controller);

		// Phone: the bottom controller is drawn at alpha 200 of 255 and starts hidden, as do the
		// PTZ and top menus.
		if (!m_bIsDeviceTablet) {
			m_wController.getBackground().setAlpha(200);
			m_wController.setVisibility(View.GONE);

			m_ptzMenu = findViewById(R.id.ptz_menu);
			m_ptzMenu.setVisibility(View.GONE);
			m_btnPtzMenu = (Button) findViewById(R.id.btn_ptz_menu);

			m_btnSnapshot.getBackground().setAlpha(200);
			m_btnDigitalZoom.getBackground().setAlpha(200);
			m_btnMPView.getBackground().setAlpha(200);
			m_btnPtzMenu.getBackground().setAlpha(200);

			m_topMenu = findViewById(R.id.top_menu);
			m_topMenu.setVisibility(View.GONE);

			// Swaps between the PTZ menu and the bottom controller: opening hides the controller
			// and slides the menu in; closing slides it out and brings the controller back.
			m_btnPtzMenu.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (m_wController.getVisibility() == View.VISIBLE)
						m_wController.setVisibility(View.GONE);

					if (m_ptzMenu.getVisibility() == View.GONE) {
						m_ptzMenu.setVisibility(View.VISIBLE);
						m_ptzMenu
								.setAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(),
										android.R.anim.slide_in_left));
						m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_mover);
						m_btnPtzMenu.getBackground().setAlpha(150);
					} else {
						m_ptzMenu.setVisibility(View.GONE);
						m_ptzMenu
								.setAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(),
										android.R.anim.slide_out_right));
						m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_normal);
						m_btnPtzMenu.getBackground().setAlpha(200);

						m_wController.setVisibility(View.VISIBLE);
						m_wController
								.setAnimation(AnimationUtils
										.loadAnimation(getApplicationContext(),
												R.anim.bottom_menu_in));
					}
				}

			});
		} else {
			// Tablet: Division is hidden but still wired, so performClick would still cycle it.
			m_btnDivision = (Button) findViewById(R.id.btn_division);
			m_btnDivision.setVisibility(View.GONE);
			m_btnDefaultView = (Button) findViewById(R.id.btn_default_view);

			// On a tablet the tile count cycles 4 to 9 to 16 and back to 4; any other count, such
			// as 1, is left unchanged.
			m_btnDivision.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewMode == 1) {
						if (m_bIsDeviceTablet) {
							if (mDivision == 4) {
								mDivision = 9;
							} else if (mDivision == 9) {
								mDivision = 16;
							} else if (mDivision == 16) {
								mDivision = 4;
							}
						} else {
							if (mImg_View.getDisplayNum() == 1) {
								mDivision = 4;
							} else if (mDivision == 1) {
								mDivision = 4;
							} else if (mDivision == 4) {
								mDivision = 1;
							}
						}

						// The new grid restarts at channel 0 and streams its capped channel range.
						mStartView = 0;
						setDisplay();
						m_nCurrStartNum = mImg_View.getStartNum();
						m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;

						mImg_View
								.startStream(
										mImg_View.getImageViewer(),
										m_nCurrStartNum,
										(m_nCurrEndNum < m_nMaxChannel) ? m_nCurrEndNum
												: m_nMaxChannel - 1);
					}
				}
			});

			// Restores the tile count saved in mDisplayNum and restarts from channel 0; ignored in
			// PTZ view.
			m_btnDefaultView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (mViewMode == 1) {
						mDivision = mDisplayNum;
						mStartView = 0;
						setDisplay();

						m_nCurrStartNum = mImg_View.getStartNum();
						m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;

						mImg_View
								.startStream(
										mImg_View.getImageViewer(),
										m_nCurrStartNum,
										(m_nCurrEndNum < m_nMaxChannel) ? m_nCurrEndNum
												: m_nMaxChannel - 1);
					}
				}
			});
		}
		
		// Flips the stream mode on both the grid and the controller, then restarts only the
		// selected tile's stream.
		m_btnMPView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				m_bIsJpegMode = !m_bIsJpegMode;
				mImg_View.setJpegMode(m_bIsJpegMode);
				mController.reqMPVideo(m_bIsJpegMode);

				mImg_View.startStream(mImg_View.mViewer,
						mImg_View.getSelectImage());
			}

		});

		// Digital Zoom
		m_btnDigitalZoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bIsDigitalZoom = m_btnDigitalZoom.isChecked();
				if (m_bIsDigitalZoom) {
					if (mViewMode == 0) {
						mPTZ_View.mViewer
								.setBackgroundResource(R.drawable.image_border_null);
					} else {
						mImg_View.mViewer[mImg_View.getFocusedImage()]
								.setBackgroundResource(R.drawable.image_border_null);
					}
				} else {
					if (mViewMode == 0)
						mPTZ_View.mViewer
								.setBackgroundResource(R.drawable.image_button);
					else
						mImg_View.mViewer[mImg_View.getFocusedImage()]
								.setBackgroundResource(R.drawable.image_button);
				}
				// Phone overlay buttons are put back at alpha 200, the level set in initButton.
				if (!m_bIsDeviceTablet) {
					m_btnSnapshot.getBackground().setAlpha(200);
					m_btnDigitalZoom.getBackground().setAlpha(200);
					m_btnMPView.getBackground().setAlpha(200);
				}

			}
		});

		// Live View
		m_btnLiveView.setOnClickListener(new OnClickListener() {
			// From PTZ view: rebuild the grid if needed, stream its page, drop the PTZ display and
			// restore the menus. From the grid: toggle full screen, resetting zoom, MP View and
			// JPEG mode when leaving it.
			public void onClick(View v) {
				if (mViewMode == 0) {
					// Sends the grid back to its first page whenever a PTZ display existed.
					if (mPTZ_View != null) {
						mStartView = 0;
					}

					// A grid first made here, after a turn in PTZ view, gets the channel count too.
					if (mImg_View == null) {
						initDisplay();
						checkHiddenChannel();
					}

					setDisplay();

					// Streams the page that setDisplay shows.
					m_nCurrStartNum = mImg_View.getStartNum();
					m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;

					int nStart = m_nCurrStartNum;
					int nEnd = (m_nCurrEndNum < m_nMaxChannel) ? m_nCurrEndNum
							: m_nMaxChannel - 1;

					if (m_bIsDigitalZoom) {
						m_bIsDigitalZoom = false;
					}

					mImg_View.startStream(mImg_View.getImageViewer(), nStart,
							nEnd);

					// Dropped so the next PTZ press builds a fresh display through initPTZDisplay.
					mPTZ_View = null;

					if (m_bIsDeviceTablet) {
						m_btnDivision.setBackgroundResource(R.drawable.btn_bg);
						m_btnDivision.setTextColor(m_btnDivision
								.getResources().getColor(
										R.drawable.btn_text_color));
						m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg);
						m_btnDefaultView.setTextColor(m_btnDefaultView
								.getResources().getColor(
										R.drawable.btn_text_color));
					} else {
						if (m_ptzMenu.getVisibility() == View.VISIBLE) {
							m_ptzMenu.setVisibility(View.GONE);
							m_ptzMenu.setAnimation(AnimationUtils
									.loadAnimation(getApplicationContext(),
											R.anim.top_menu_out));
							m_wController.setVisibility(View.VISIBLE);
						}
					}
					mImg_View.setDivisionMode();
				} else {
					if (mViewMode == 1 && mImg_View.getScreenMode()) {
						mImg_View.setScreenMode(false);
						m_bIsDigitalZoom = false;
						m_btnDigitalZoom.setChecked(false);
						m_btnMPView.setChecked(false);
						m_bIsJpegMode = true;
						m_btnDigitalZoom.setVisibility(View.GONE);
						m_btnMPView.setVisibility(View.GONE);
					} else {
						// Entering full screen forces JPEG mode for site type 0 before the grid
						// switches.
						if (!mImg_View.getScreenMode()) {
							if (mGlobalController.getController().getConnectInfo().m_SiteType == 0) {
							m_bIsJpegMode = true;
							}
							mImg_View.setScreenMode(true);
						} else {
							Log.e("SiteView", "View Mode Error");
						}
					}
				}
			}
		});

		// PTZ
		m_btnPtz.setOnClickListener(new OnClickListener() {
			// In the grid, the selected tile and page start are turned into channel numbers; a
			// negative selection is ignored, and a channel without PTZ gets a "No Permission"
			// toast. In PTZ view, phones only toggle the PTZ menu.
			public void onClick(View v) {
				if (mViewMode == 1) {
					if (mImg_View != null) {
						mSelectView = mImg_View.getChannelIndex(mImg_View
								.getSelectImage());

						mStartView = mImg_View.getChannelIndex(mImg_View
								.getStartNum());

						if (mSelectView >= 0) {
							if (mController.isPTZMode(mSelectView)) {
								if (mPTZ_View == null) {
									initPTZDisplay();
								}

								ptzDisplay(mSelectView);

								if (!m_bIsDeviceTablet) {
									m_btnPtzMenu.performClick();
								}

								// Streams the single selected channel into the PTZ viewer.
								mImg_View.startStream(mPTZ_View
										.getImageViewer(), mSelectView);

							} else {
								mHandler.post(mPermissionError);
							}
						}
					}
				} else {
					if (!m_bIsDeviceTablet) {
						m_btnPtzMenu.performClick();
					}
				}
			}
		});

		// Relay
		m_btnRelay.setOnClickListener(new OnClickListener() {
			// Each opening reloads the checks from the controller's relay status, where 1 means
			// on; the status array must hold at least m_nRelayNum entries.
			public void onClick(View v) {
				m_relayList.setAdapter(m_adapter);
				m_relayList.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bottom_menu_in));

				byte bySensor[] = mController.getRelayStatus();

				for (int i = 0; i < m_nRelayNum; i++) {

					if (bySensor[i] == 1)
						m_bRelayState[i] = true;
					else
						m_bRelayState[i] = false;

					m_relayList.setItemChecked(i, m_bRelayState[i]);
				}

				// Shown at the bottom, lifted by the controller bar's height, then scrolled to the
				// last toggled row.
				m_pwRelay.showAtLocation(v, Gravity.BOTTOM, 0, m_wController
						.getHeight());
				m_relayList.setSelectionFromTop(mCurPos, 0);
			}
		});

		// Select Source
		m_btnSelectDVR.setOnClickListener(new OnClickListener() {
			// Stops streaming and closes, returning to the previous screen.
			public void onClick(View v) {
				mController.stopStream();
				mImg_View.stopVideo();
				m_bIsDigitalZoom = false;
				finish();
			}

		});

		m_btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only in search mode and after searchLogin succeeds. A failed login shows
				// the alert that closes this activity; any exception gives a short toast instead.
				try {
					if (mController.isSearchMode()) {
						// login
						if (mController.searchLogin()) {
							mImg_View.stopVideo();

							int value = 0;

							// Save current SurfaceView channel num
							if (m_nMaxChannel != mImg_View.getHiddenLiveCount()) {
								value = mImg_View.getChannelIndex(mImg_View
										.getSelectImage());
							}

							GlobalDefine.Search_FocusedCh = value;

							Intent intentSearch = new Intent(
									RaysharpLiveView.this,
									RaysharpSearchView.class);
							mGlobalController.setController(mController);
							// Request code 1; the controller is handed over through
							// GlobalController first.
							startActivityForResult(intentSearch, 1);
						} else {
							mAlertMsg = "Error\nConnection Failure!\nPlease check network and device settings";
							mHandler.post(mAlertDialog);
						}
					} else {
						mHandler.post(mPermissionError);
					}

				} catch (Exception e) {
					Toast.makeText(
							RaysharpLiveView.this,
							"Connection Failure!\nPlease check network and device settings",
							Toast.LENGTH_SHORT).show();
					Log.e("SiteView", "Not move to search : " + e.toString());
				}
			}
		});

		m_btnSnapshot.setOnClickListener(new OnClickListener() {
			// Saves the selected surface as /CH<n>_yyyyMMdd_HHmmss.jpeg in m_strPath, where n is
			// getChannelIndex(getSelectImage() + 1). Without a selected surface it shows "Snapshot
			// failed" and stops.
			public void onClick(View v) {
				if (m_strPath == null)
					initSaveDir();

				OpenGLSurfaceView captureView = mImg_View
						.getSelectedSurface();
				
				int imageChannel = mImg_View
						.getChannelIndex(mImg_View.getSelectImage() + 1);
				
				if(captureView == null) {
					new AlertDialog.Builder(RaysharpLiveView.this)
					.setTitle("Snapshot").setMessage("Snapshot failed")
					.setPositiveButton("OK", null).show();
					return;
				}

				SimpleDateFormat dataFormat = new SimpleDateFormat(
						"_yyyyMMdd_HHmmss");
				String time = dataFormat.format(new Date());

				String filePath = "/CH" + imageChannel + time + ".jpeg";

				captureView.getRender().onCapture(m_strPath, filePath);

				// The success dialog follows the capture call directly.
				new AlertDialog.Builder(RaysharpLiveView.this).setTitle("Snapshot")
						.setMessage("Success\n" + filePath)
						.setPositiveButton("OK", null).show();
			}

		});
	}

	/**
	 * Builds the relay popup once. The initial state comes from getRelayStatus, where 1 is on and
	 * any other byte is off.
	 */
	private void initRelayList(int numRelay) {
		if (numRelay <= 0)
			return;

		m_strRelay = new String[numRelay];
		m_bRelayState = new boolean[numRelay];

		// initialize data
		byte bySensor[] = mController.getRelayStatus();

		for (int i = 0; i < numRelay; i++) {
			if (bySensor[i] == 1)
				m_bRelayState[i] = true;
			else
				m_bRelayState[i] = false;
		}

		// initialize layout
		m_vRelay = View.inflate(this, R.layout.relay_list, null);
		m_vRelay.getBackground().setAlpha(150);

		// Popups are 200 wide; tablets with 8 or more relays get 450 high, all others 300, each
		// converted by DPFromPixel.
		if (m_bIsDeviceTablet) {
			if (m_strRelay.length < 8) {
				m_pwRelay = new PopupWindow(m_vRelay, mGlobalController
						.DPFromPixel(200, getBaseContext()),
						mGlobalController
								.DPFromPixel(300, getBaseContext()), true);
			} else {
				// 8개 이상
				m_pwRelay = new PopupWindow(m_vRelay, mGlobalController
						.DPFromPixel(200, getBaseContext()),
						mGlobalController
								.DPFromPixel(450, getBaseContext()), true);
			}
		} else {
			m_pwRelay = new PopupWindow(m_vRelay, mGlobalController
					.DPFromPixel(200, getBaseContext()), mGlobalController
					.DPFromPixel(300, getBaseContext()), true);
		}

		m_pwRelay.setClippingEnabled(false);
		m_pwRelay.setBackgroundDrawable(new BitmapDrawable());

		m_relayList = (ListView) m_vRelay.findViewById(R.id.relay_list);
		m_relayList.setCacheColorHint(0);

		// Flips the row's state, shows it on the row, which must be a CheckBox, and sends 0x01 for
		// on or 0x00 for off for that relay index.
		m_relayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (m_bRelayState[position])
					m_bRelayState[position] = false;
				else if (!m_bRelayState[position])
					m_bRelayState[position] = true;

				CheckBox checkBox = (CheckBox) view;

				checkBox.setChecked(m_bRelayState[position]);

				if (m_bRelayState[position])
					mController.RequestRelayOnOff(position, (byte) 0x01);
				else
					mController.RequestRelayOnOff(position, (byte) 0x00);

				mCurPos = position;
			}
		});

		m_relayList.setDivider(null);
		// Multiple choice lets setItemChecked keep several rows checked at once.
		m_relayList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Labels are appended to m_arrRelay; onCreate calls this once, giving Relay1..RelayN for N
		// relays.
		for (int i = 0, num = 1; i < m_strRelay.length; i++, num++) {
			String strRelay = "Relay" + num;
			m_arrRelay.add(strRelay);
		}

		m_adapter = new ListAdapter(getApplicationContext(),
				R.layout.relay_list, m_arrRelay);
	}

	/**
	 * Runs on the Timer thread, so it only sets mAlertMsg and posts the dialog to the main thread.
	 * It acts only when isChangedCurrState reports a change, and only six error states raise a
	 * dialog; login failure and old recorder version share a message.
	 */
	public class OneSecTimer extends TimerTask {
		public void run() {
			// when state is change!
			if (mController.isChangedCurrState()) {
				int nCurrState = mController.getCurrState();

				switch (nCurrState) {
				case GlobalDefine.STATE_DISCONN:
					mAlertMsg = "Error\nConnection Failure!\nInternet connection is not available";
					mHandler.post(mAlertDialog);
					break;
				case GlobalDefine.STATE_UNREGISTER_USER:
					mAlertMsg = "Error\nConnection Failure!\nIncorrect Login ID";
					mHandler.post(mAlertDialog);
					break;
				case GlobalDefine.STATE_LOGIN_FAIL:
					mAlertMsg = "Error\nConnection Failure!\nPlease check network and device settings";
					mHandler.post(mAlertDialog);
					break;
				case GlobalDefine.STATE_WRONG_PWD:
					mAlertMsg = "Error\nConnection Failure!\nIncorrect Password";
					mHandler.post(mAlertDialog);
					break;
				case GlobalDefine.STATE_OLD_VERSION_OF_DVR:
					mAlertMsg = "Error\nConnection Failure!\nPlease check network and device settings";
					mHandler.post(mAlertDialog);
					break;
				case GlobalDefine.STATE_EXCEED_MAX_CONNECTION:
					mAlertMsg = "Error\nConnection Failure!\nExceed max connection";
					mHandler.post(mAlertDialog);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Stops the stream and cancels the timer. Clearing the field means a second call, as when the
	 * alert calls onDestroy before closing, skips the cancel.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mController.stopStream();

		if (_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}
	}

	/**
	 * Phone only: hides an open PTZ menu and restores its button, otherwise shows the top menu;
	 * either way the bottom controller is shown.
	 */
	private void disappearPTZMenu(boolean isAnim) {
		if (m_ptzMenu.getVisibility() == View.VISIBLE) {
			m_ptzMenu.setVisibility(View.GONE);

			if (isAnim) {
				m_ptzMenu.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.top_menu_out));
			}

			m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_normal);
			m_btnPtzMenu.getBackground().setAlpha(200);
		} else {
			m_topMenu.setVisibility(View.VISIBLE);
			m_topMenu
					.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.top_menu_in));
		}
		m_wController.setVisibility(View.VISIBLE);
		m_wController
				.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.bottom_menu_in));
	}

	/**
	 * On a phone the menu key toggles the overlays: a visible controller hides both bars,
	 * otherwise disappearPTZMenu brings them back. Returning false keeps any options menu from
	 * showing.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (AndroidTabletActivity.m_bIsICS) {
			super.invalidateOptionsMenu();
		}
		if (!m_bIsDeviceTablet) {
			if (m_wController.getVisibility() == View.VISIBLE) {
				m_topMenu.setVisibility(View.GONE);
				m_topMenu.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.top_menu_out));
				m_wController.setVisibility(View.GONE);
				m_wController.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.bottom_menu_out));
			} else
				disappearPTZMenu(true);
		}

		return false;
	}

	/**
	 * Redraws one surface found by recorder id and channel; an unknown pair is ignored.
	 */
	private void drawSurfaceView(int dvrId, int channel) {
		PlayVideoData data = mController.getVideoViewerManager().getPlayVideoData(dvrId, channel);
		if(data != null) {
			data.getOpenGLSurfaceView().DrawFrame();
		}
	}

	/**
	 * Holds the activity weakly so pending messages don't keep it alive; messages that arrive
	 * after it is gone are dropped. Only the refresh message acts; login and stream results are
	 * just logged.
	 */
	class ProcessHandler extends Handler {
		WeakReference<RaysharpLiveView> mWeakReference;

		public ProcessHandler(RaysharpLiveView activity) {
			mWeakReference = new WeakReference<RaysharpLiveView>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RaysharpLiveView activity = mWeakReference.get();

			Bundle b = msg.getData();

			if (activity != null) {
				switch (msg.what) {

				case Intents.NET_MSG_LOGIN_SUCCESS:
					Log.d("raysharp", "Login succeed");
					break;
				case Intents.NET_MSG_LOGIN_FAIL:
					break;
				case Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS:
					Log.d("raysharp", "Open stream succeed");
					break;
				case Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL:
					Log.d("raysharp", "Open stream failed");
					break;
				// arg1 and arg2 carry the DVR id and channel used to find the surface to redraw.
				case Intents.ACTION_REFRESH_VIDEO_VIEW: {
					activity.drawSurfaceView(msg.arg1, msg.arg2);
				}
					break;
					
				default:
					Log.d("raysharp", "Unknown event : " + msg.what);
				
				}
			}
		}
	}
}
