/*
 * Shows a DVR's live camera channels in a grid of tiles and can switch to a single-channel PTZ
 * view, with a toolbar for relays, playback search, snapshots, digital zoom and a JPEG/mobile
 * stream toggle. onCreate picks a tablet or phone layout, restores view state retained across a
 * configuration change, wires the buttons, builds either the grid (MyDisplay) or the PTZ display
 * (MyPTZDisplay) and the relay popup, then starts a one-second timer that polls the controller's
 * connection state. The fields mViewMode, mDivision, mStartView and mSelectView are shared state:
 * button handlers change them, setDisplay and ptzDisplay read them, and
 * onRetainNonConfigurationInstance saves them. Streams are requested for a channel range from the
 * page's start to min(start + mDivision - 1, m_nMaxChannel - 1).
 */
package com.quatenix.MDVR_HD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.GlobalController;
import com.quatenix.global.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SiteView extends Activity {
	static public final String DEBUG_TAG = "SiteView";
	/**
	 * Static, so the value is shared by every instance of this activity; onResume and
	 * onBackPressed clear it, and ptzDisplay reads it to reset the PTZ viewer's zoom matrix.
	 */
	static public boolean m_bIsDigitalZoom = false;
	private final boolean USE_DDMS = false;
	private boolean m_bIsDeviceTablet = false;	// Device Type

	private MyDisplay mImg_View = null;		// camera views
	/**
	 * Division that the default-view button restores; a fresh start sets it to 4.
	 */
	private int mDisplayNum = 0;			// Initialized Display view number
	/**
	 * Tile count of the grid; setDisplay handles only 1, 4, 9 and 16, mapping them to 1x1, 2x2,
	 * 3x3 and 4x4.
	 */
	private int mDivision = 0;				// Current Display view number
	private Button m_btnDivision;			// division button
	private Button m_btnDefaultView;		// default view button

	// relay list
	private Button m_btnRelay;				// relays button
	/**
	 * Read from the controller in onCreate; zero leaves the relay button disabled and greyed.
	 */
	private int m_nRelayNum = 0;			// relay number
	private String[] m_strRelay;			// relay strings
	private ListAdapter m_adapter;			// relay list adapter
	private ArrayList<String> m_arrRelay = new ArrayList<String>();		// relay list
	/**
	 * One entry per relay, refreshed from the controller's status bytes, where a byte of 1 means
	 * on.
	 */
	private boolean[] m_bRelayState;		// current relay status
	private ListView m_relayList;			// relay list menu contents - strRelay
	private PopupWindow m_pwRelay;			// pop-up window
	private View m_vRelay;					// relay menu
	/**
	 * Upper bound for every stream range: the end channel is clamped to m_nMaxChannel - 1.
	 */
	private int m_nMaxChannel = 0;			// maximum channel number

	private Button m_btnPtz;				// ptz button
	private Button m_btnSelectDVR;			// select DVR button
	private Button m_btnSearch;				// search button
	private ToggleButton m_btnDigitalZoom;	// digital zoom button
	private ToggleButton m_btnMPView;		// Jpeg/Mobile View button
	private Button m_btnSnapshot;			// snapshot button
	private Button PTZLeft;					// PTZ button - Left
	private Button PTZRight;				// PTZ button - Right
	private Button PTZUp;					// PTZ button - Up
	private Button PTZDown;					// PTZ button - Down
	private Button ZoomIn;					// PTZ button - Zoom in
	private Button ZoomOut;					// PTZ button - Zoom out
	private Button m_btnLiveView;			// live view button
	private View m_wController;			// button layout
	private Button m_btnPtzMenu;			// ptz menu button
	private View m_ptzMenu;				// ptz menu
	private View m_topMenu;				// top menu
	private String m_strPath;				// snapshot save path
	/**
	 * Passed to setSelectionFromTop so the relay list reopens at the last relay touched; it stays
	 * -1 until a relay is clicked.
	 */
	private int mCurPos = -1;				// last relay list position
	private int mViewMode = 1;				// 1 : LIVE VIEW, 0 : PTZ VIEW
	private int mStartView = 0;				// last view start number
	private int mSelectView = 0;			// selected camera number
	private GlobalController mGlobalController = null;	// global controller
	private DVRControllerInterface mController = null;	// DVR Controller
	private MyPTZDisplay mPTZ_View = null;	// ptz view
	/**
	 * Set to true by onRetainNonConfigurationInstance; while true, onResume rebinds the viewers
	 * with setView instead of calling startStream.
	 */
	private boolean mReDisplay = false;		// data for reDisplay
	/**
	 * Start and end of the channel range last requested; they are recomputed after each
	 * setDisplay.
	 */
	private int m_nCurrStartNum = -1;		// current start view number
	private int m_nCurrEndNum = -1;			// current end view number

	// message handler
	final Handler mHandler = new Handler();
	/**
	 * Written by the timer thread or the search handler just before mAlertDialog is posted, and
	 * read by that runnable.
	 */
	public String mAlertMsg = "";
	/**
	 * Cancelled and cleared in onDestroy so polling stops with the activity.
	 */
	private Timer _oneSecTimer = null;
	
	// Jpeg mode
	private boolean m_bIsJpegMode = true;
	
	// Permission error
	final Runnable mPermissionError = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), "No Permission", Toast.LENGTH_LONG).show();
			return;
		}
	};
	
	// Display an alert dialog
	final Runnable mAlertDialog = new Runnable() {
		// The OK button calls onDestroy directly to stop the stream and cancel the timer, then
		// calls super.onBackPressed so this class's override, which in PTZ mode would only return
		// to the grid, is bypassed and the activity is left.
		public void run() {
			new AlertDialog.Builder(SiteView.this)
			.setMessage(mAlertMsg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SiteView.this.onDestroy();
					AndroidTabletActivity.NUM_OF_CONNECT_SITE = -1;
					SiteView.super.onBackPressed();
				}
			})
			.show();
			
			return;
		}
	};
	
	// Timer
	public class OneSecTimer extends TimerTask {   
		/**
		 * Runs on the Timer's background thread, so it never touches views; for each failure state
		 * it sets the message and posts mAlertDialog to the main thread. It acts only when
		 * isChangedCurrState reports a change, and any other state is ignored.
		 */
		public void run() { 
			if (mController.isChangedCurrState()) {
				int nCurrState = mController.getCurrState();
				switch (nCurrState){
				case GlobalDefine.STATE_DISCONN:
					mAlertMsg = "Error\nConnection Failure!\nPlease check network and device settings";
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
	};
	
	/**
	 * Puts the zoom and JPEG toggles back to their off state, restores the phone toolbar, then, if
	 * the grid exists, redraws it from the first page and restarts or rebinds the visible channel
	 * range.
	 */
	public void onResume() {
		super.onResume();
		
		// Records in global state that this activity is in front.
		GlobalDefine.CurrentActivity = GlobalDefine.SITE_VIEW_ACTIVITY;

		// for detecting whether bIsDigitalZoom is no longer valid
		if (m_btnDigitalZoom.getVisibility() == View.VISIBLE) {
			m_btnDigitalZoom.setVisibility(View.GONE);
			m_btnMPView.setVisibility(View.GONE);
			m_btnLiveView.setEnabled(true);
		}
		m_bIsDigitalZoom = false;
		m_btnDigitalZoom.setChecked(false);
		m_btnMPView.setChecked(false);
		
		// for phone users - disappear the ptz menu
		if (!AndroidTabletActivity.m_bIsDeviceTablet) {
			disappearPTZMenu(false);
		}
		
		if (mImg_View != null) {
			// Multi-tile grids resume from the first page; a single-tile grid uses mSelectView
			// instead (see setDisplay).
			mStartView = 0;
			mImg_View.setDivisionMode();
			
			setDisplay();
			
			m_nCurrStartNum = mImg_View.getStartNum();
			// Example: mDivision 4 and start 0 give end 3; with m_nMaxChannel 2 the check 3 < 2
			// fails, so the range requested is 0..1.
			m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;
			
			if (mReDisplay) {
				mController.setView(mImg_View.getImageViewer(), m_nCurrStartNum,
						m_nCurrEndNum < m_nMaxChannel ? m_nCurrEndNum : m_nMaxChannel - 1);
			} else {
				mImg_View.startStream(mImg_View.getImageViewer(), m_nCurrStartNum,
						m_nCurrEndNum < m_nMaxChannel ? m_nCurrEndNum : m_nMaxChannel - 1);
			}
		}
	}

	// Default function of pressing the Back button
	public void onBackPressed() {
		// In PTZ mode, Back acts like the live-view button and returns to the grid instead of
		// leaving the activity.
		if (mViewMode == 0) {
			m_btnLiveView.performClick();
		} else {
			super.onBackPressed();
		}
		m_bIsDigitalZoom = false;
	}
	
	// Handle the event when the activity stops
	public void onStop() {
		// Passes true to reqMPVideo before stopping, the same value this class passes when JPEG
		// mode is on.
		mController.reqMPVideo(true);
		super.onStop();
	}
	
	// onCreate
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("videoclient", "onCreate function");
		
		// Keeps the screen awake while video is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The application object must be a GlobalController, or this cast throws
		// ClassCastException.
		mGlobalController = (GlobalController)getApplicationContext();
		
		m_bIsDeviceTablet = mGlobalController.isDeviceTypeTablet();
		
		mController = mGlobalController.getController();
		
		if (m_bIsDeviceTablet) {
			setContentView(R.layout.siteview);
		} else {
			setContentView(R.layout.siteview_phone);
		}
		
		// Non-null only after a configuration change, when it holds the HashMap built by
		// onRetainNonConfigurationInstance; the keys read here must match the ones put there, or
		// unboxing a missing value throws NullPointerException.
		Object obj = getLastNonConfigurationInstance();
		if (obj != null) {
			HashMap<String, Object>data = (HashMap<String, Object>)obj;
			mViewMode = (Integer) data.get("ViewMode");
			mStartView = (Integer) data.get("StartView");
			mDivision = (Integer) data.get("Division");
			mSelectView = (Integer) data.get("SelectView");
			mDisplayNum = (Integer) data.get("DefaultView");
		} else {
			// A fresh start opens a 2x2 grid.
			mDisplayNum = 4;
			mDivision = 4;
			mReDisplay = false;
		}
		
		// Buttons must exist before any later step touches them; the PTZ display takes the live
		// view button, and onResume relies on m_btnDigitalZoom being set.
		initButton();
		
		// Rebuilds whichever view was active before the configuration change.
		if (mViewMode == 1) {
			initDisplay();
		} else {
			initPTZDisplay();
		}
		
		initSaveDir();
		
		m_nRelayNum = mController.getMaxRelay();
		initRelayList(m_nRelayNum);
		
		// Read before checkHiddenChannel, which passes this count to the grid as its maximum
		// index.
		m_nMaxChannel = mController.getMaxChannel();
		
		_oneSecTimer = new Timer();     
		
		// The first poll runs one second after creation, then once every second.
		_oneSecTimer.schedule(new OneSecTimer(), 1000, 1000);
		
		checkHiddenChannel();
	}
	
	// set the maximum channel index and warn when every channel is hidden
	public void checkHiddenChannel() {
		// Does nothing when no grid exists, as after a restore into PTZ mode; a support count of 0
		// means no channel can be shown live, so a warning is shown.
		if (mImg_View != null) {
			mImg_View.setMaxIndex(m_nMaxChannel);
		}
		
		if (mImg_View != null && mImg_View.getSupportLiveCount() == 0) {
			new AlertDialog.Builder(SiteView.this)
			.setTitle("Warning")
			.setMessage("All channels are hidden")
			.setPositiveButton("OK", null)
			.show();
		}
	}
	
	// Retain all of the activity status
	public Object onRetainNonConfigurationInstance() {
		// The grid's start number is preferred and the PTZ view's is used only when there is no
		// grid; the map is handed to the next instance through getLastNonConfigurationInstance.
		HashMap<String, Object> data = new HashMap<String, Object>();
		
		if(mImg_View != null) {
			mStartView = mImg_View.getStartNum();
			
		} else if (mPTZ_View != null) {
			mStartView = mPTZ_View.getStartNum();
		}
		
		data.put("ViewMode", mViewMode);
		data.put("StartView", mStartView);
		data.put("Division", mDivision);
		data.put("SelectView", mSelectView);
		data.put("DefaultView", mDisplayNum);
		
		mReDisplay = true;
		
		return data;
	}
	
	// Refresh the screen when the configuration is changed
	public void onConfigurationChanged(Configuration newConfig) {
		// The framework calls this only for configuration changes the activity declares it
		// handles; it re-fits the one large viewer, either the PTZ viewer in PTZ mode or the
		// focused tile when the grid's screen mode is on.
		super.onConfigurationChanged(newConfig);
		
		if (mPTZ_View != null && mViewMode == 0) {
			mPTZ_View.mViewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mPTZ_View.mViewer.init(false);
		} else if (mImg_View != null && mImg_View.getScreenMode()) {
			mImg_View.mViewer[mImg_View.getFocusedImage()].setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImg_View.mViewer[mImg_View.getFocusedImage()].init(false);
		}
	}
	
	// initialize the display area
	private void initDisplay() {
		// Creates the grid and binds it to the layout's view area and the controller.
		mImg_View = new MyDisplay();
		
		mImg_View.setLayout(findViewById(R.id.layout_view), this, mController);
	}
	
	// initialize the save path
	private void initSaveDir() {
		// mkdirs also creates missing parent directories; its result is not checked.
		m_strPath = "/sdcard/" + getString(R.string.app_name);
		
		File fFile = new File(m_strPath);
		if(!fFile.exists()) {
			fFile.mkdirs();
		}
	}

	// change the video window
	private void setDisplay() {
		// Switches to live mode, re-enables the tablet grid buttons and hides the PTZ controls,
		// then clears both displays before laying out the new grid so no old frames stay on
		// screen.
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
		
		final boolean FIXEDRATIO = true;
		mImg_View.clear();
		if (mPTZ_View != null) {
			mPTZ_View.clear();
		}
	
		// A division other than 1, 4, 9 or 16 leaves the grid shape unchanged.
		if (mDivision == 1) {
			mImg_View.setDisplay(1, 1, FIXEDRATIO);
		} else if (mDivision == 4) {
			mImg_View.setDisplay(2, 2, FIXEDRATIO);
		} else if (mDivision == 9) {
			mImg_View.setDisplay(3, 3, FIXEDRATIO);
		} else if (mDivision == 16) {
			mImg_View.setDisplay(4, 4, FIXEDRATIO);
		}
		
		// With one tile, the page starts at the selected channel so that channel fills the screen.
		if (mDivision == 1) {
			mImg_View.setStartNum(mSelectView);
		} else {
			mImg_View.setStartNum(mStartView);
		}
		
		mImg_View.setPTZMode(false);
		
		// Add animation
		for (int i = 0; i < mDivision; ++i) {
			mImg_View.mViewer[i].setAnimation(AnimationUtils.loadAnimation(
					this, android.R.anim.fade_in));
		}
		
		setDisplayText();
	}
	
	// add channel name to the title
	private void setDisplayText() {
		int nStartNo = mImg_View.getStartNum();
		// nNo is one-based, so it runs one ahead of nStartNo + i; it is used for the max-index
		// check.
		int nNo = nStartNo + 1;
		
		for (int i = 0; i < mDivision; ++i) {
			String strName;
			// Tiles are labelled by channel index, not tile position. Example: start 4 with an
			// empty camera name for channel index 4 gives "Channel5".
			String strCameraName = mController.getCameraName(mImg_View.getChannelIndex(nStartNo + i));

			if (strCameraName == null || strCameraName.isEmpty()) {
				strName = "Channel" + (mImg_View.getChannelIndex(nStartNo + i) + 1);
			} else {
				strName = strCameraName;
			}
			
			mImg_View.setImageText(i, strName);

			// Tiles whose channel supports PTZ get a "PTZ" tag, and the others get an empty tag.
			if (mController.isPTZMode(mImg_View.getChannelIndex(nStartNo + i))) {
				mImg_View.setImagePTZ(i, "PTZ");
			} else {
				mImg_View.setImagePTZ(i, "");
			}
			
			if (nNo > mImg_View.getMaxIndex()) {
				mImg_View.setVisibility(mImg_View.getChannelIndex(i), false);
			}
			
			nNo++;
		}
	}
	
	// initialize the PTZ display
	private void initPTZDisplay() {
		mPTZ_View = new MyPTZDisplay();
		
		// The live-view button is handed to the PTZ display along with the shared view area.
		mPTZ_View.setLayout(m_btnLiveView, findViewById(R.id.layout_view), this, mController, m_bIsDeviceTablet);
		mPTZ_View.setPTZButton(findViewById(R.id.ptz_up), findViewById(R.id.ptz_down),
				findViewById(R.id.ptz_left), findViewById(R.id.ptz_right));
		mPTZ_View.setZoomButton(findViewById(R.id.ptz_zoomin), findViewById(R.id.ptz_zoomout));
		// Only the phone layout has preset buttons, and only it gets EventFunc.
		if (!m_bIsDeviceTablet) {
			mPTZ_View.setPresetButton(findViewById(R.id.ptz_preset1), findViewById(R.id.ptz_preset2), findViewById(R.id.ptz_preset3),
									  findViewById(R.id.ptz_preset4), findViewById(R.id.ptz_preset5), findViewById(R.id.ptz_preset6),
                    findViewById(R.id.ptz_preset7), findViewById(R.id.ptz_preset8), findViewById(R.id.ptz_preset9), findViewById(R.id.ptz_preset10));
			mPTZ_View.EventFunc();
		}
		
		mPTZ_View.mLayout.setAnimation(AnimationUtils.loadAnimation(
				this, android.R.anim.fade_in));
		
		if (mImg_View != null) {
			// Tells an existing grid that the PTZ view now owns the screen.
			mImg_View.setPTZMode(true);
		}
	}
	
	// display PTZ screen
	private void ptzDisplay(int nSelectNum) {
		if (!m_bIsDeviceTablet) {
			m_btnPtzMenu.setVisibility(View.VISIBLE);
			m_btnDigitalZoom.setVisibility(View.VISIBLE);
		}
		
		// Sites of type 0 hide the stream toggle and force JPEG mode on the controller whenever
		// PTZ opens.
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
			
			// Raises the arrow and zoom buttons above the video views so they stay visible and
			// touchable.
			PTZUp.bringToFront();
			PTZDown.bringToFront();
			PTZLeft.bringToFront();
			PTZRight.bringToFront();
			ZoomIn.bringToFront();
			ZoomOut.bringToFront();
		}
		
		// Both displays are cleared before the PTZ view selects its channel.
		mPTZ_View.clear();
		if (mImg_View != null) {
			mImg_View.clear();
		}
				
		mPTZ_View.selectView(nSelectNum);
		mPTZ_View.setStartNum(mStartView);
		
		setPTZDisplayText(nSelectNum);
		
		// A zoom left over from the grid is undone so the PTZ image starts un-zoomed.
		if (m_bIsDigitalZoom) {
			mPTZ_View.mViewer.resetMatrix();
			mPTZ_View.mViewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	
	// add channel name to the title
	private void setPTZDisplayText(int nSelectView) {
		String strName;
		// nSelectView is already a channel index, so the label is one-based. Example: 2 gives
		// "Channel3".
		int nNo = nSelectView + 1;
		String strCameraName = mController.getCameraName(nSelectView);

		if (strCameraName == null || strCameraName.isEmpty()) {
			strName = "Channel" + nNo;
		} else {
			strName = strCameraName;
		}
		
		mPTZ_View.setImageText(strName);
	}
	
	// initialize buttons
	private void initButton() {
		// Only buttons present in both layouts are looked up here; m_ptzMenu, m_btnPtzMenu and
		// m_topMenu exist only on phones, and m_btnDivision and m_btnDefaultView only on tablets,
		// so other code checks m_bIsDeviceTablet before touching them.
		PTZUp = (Button) findViewById(R.id.ptz_up);
		PTZDown = (Button) findViewById(R.id.ptz_down);
		PTZLeft = (Button) findViewById(R.id.ptz_left);
		PTZRight = (Button) findViewById(R.id.ptz_right);
		ZoomIn = (Button) findViewById(R.id.ptz_zoomin);
		ZoomOut = (Button) findViewById(R.id.ptz_zoomout);
		m_btnLiveView = (Button) findViewById(R.id.btn_view);
		m_btnPtz = (Button) findViewById(R.id.btn_ptz);
		m_btnRelay = (Button) findViewById(R.id.btn_relays);
		m_btnSelectDVR = (Button) findViewById(R.id.btn_select_dvr);
		m_btnSearch = (Button) findViewById(R.id.btn_search);
		m_btnDigitalZoom = (ToggleButton) findViewById(R.id.btn_dig_zoom);
		m_btnMPView = (ToggleButton) findViewById(R.id.btn_mp_view);
		m_btnSnapshot = (Button) findViewById(R.id.btn_snapshot);
		m_wController = findViewById(R.id.controller);
		
		// handle the menu buttons for phone users
		if (!m_bIsDeviceTablet) {
			// An alpha of 200 out of 255 makes the overlay toolbar slightly see-through; it and
			// the PTZ menu start hidden.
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
			
			// Swaps the bottom toolbar for the PTZ menu, then on the next click swaps back,
			// highlighting the button while the menu is open.
			m_btnPtzMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// disappear the toolbar and replace it with PTZ menu
					if (m_wController.getVisibility() == View.VISIBLE) {
						m_wController.setVisibility(View.GONE);
					}
					
					if (m_ptzMenu.getVisibility() == View.GONE) {
						m_ptzMenu.setVisibility(View.VISIBLE);
						m_ptzMenu.setAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), android.R.anim.slide_in_left));
						
						m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_mover);
						m_btnPtzMenu.getBackground().setAlpha(150);
					} else {
						m_ptzMenu.setVisibility(View.GONE);
						m_ptzMenu.setAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), android.R.anim.slide_out_right));
						
						m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_normal);
						m_btnPtzMenu.getBackground().setAlpha(200);

						m_wController.setVisibility(View.VISIBLE);
						m_wController.setAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.bottom_menu_in));
					}
				}
			});
		}
		// handle the menu buttons for tablet users
		else {
			m_btnDivision = (Button) findViewById(R.id.btn_division);
			// The division button starts hidden, but its handler below still cycles the grid size
			// when it is clicked.
			m_btnDivision.setVisibility(View.GONE);
			m_btnDefaultView = (Button) findViewById(R.id.btn_default_view);
		
			m_btnDivision.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mViewMode == 1) {
						if (m_bIsDeviceTablet) {
							// only allows 4,9,16 channels on the window for tablet users
							if (mDivision == 4) {
								mDivision = 9;
							} else if (mDivision == 9) {
								mDivision += 7;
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
						
						// The new grid starts on the first page; the range is then clamped to the
						// channel count as in onResume.
						mStartView = 0;
						
						setDisplay();
						
						m_nCurrStartNum = mImg_View.getStartNum();
						m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;
						mImg_View.startStream(mImg_View.getImageViewer(), m_nCurrStartNum,
								m_nCurrEndNum < m_nMaxChannel ? m_nCurrEndNum : m_nMaxChannel - 1);
					}
				}
			});
			
			m_btnDefaultView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mViewMode == 1) {
						// Restores the division saved as the default (4 on a fresh start) and
						// restreams from the first page.
						mDivision = mDisplayNum;
						
						mStartView = 0;
						
						setDisplay();
						
						m_nCurrStartNum = mImg_View.getStartNum();
						m_nCurrEndNum = m_nCurrStartNum + mDivision - 1;
						mImg_View.startStream(mImg_View.getImageViewer(), m_nCurrStartNum,
								m_nCurrEndNum < m_nMaxChannel ? m_nCurrEndNum : m_nMaxChannel - 1);
						mImg_View.setDivisionMode();
					}
				}
			});
		}
		
		m_btnMPView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between JPEG and mobile streaming, tells both the grid and the controller,
				// then restarts only the selected tile's stream.
				m_bIsJpegMode = !m_bIsJpegMode;
				mImg_View.setJpegMode(m_bIsJpegMode);
				mController.reqMPVideo(m_bIsJpegMode);
				mImg_View.startStream(mImg_View.mViewer, mImg_View.getSelectImage());
			}
		});
		
		m_btnDigitalZoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's checked state drives the zoom flag; turning zoom on drops the
				// border of the active viewer, and turning it off restores the border, resets the
				// matrix and fits the image again.
				m_bIsDigitalZoom = m_btnDigitalZoom.isChecked();
				
				if (m_bIsDigitalZoom) {
					if (mViewMode == 0) {
						mPTZ_View.mViewer.setBackgroundResource(R.drawable.image_border_null);
					} else {
						mImg_View.mViewer[mImg_View.getFocusedImage()].setBackgroundResource(R.drawable.image_border_null);
					}
				} else {
					if (mViewMode == 0) {
						mPTZ_View.mViewer.setBackgroundResource(R.drawable.image_button);
						mPTZ_View.mViewer.resetMatrix();
						mPTZ_View.mViewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						mImg_View.mViewer[mImg_View.getFocusedImage()].setBackgroundResource(R.drawable.image_button);
						mImg_View.mViewer[mImg_View.getFocusedImage()].resetMatrix();
						
						if (mImg_View.getScreenMode() == true) {
							mImg_View.mViewer[mImg_View.getFocusedImage()].setScaleType(ImageView.ScaleType.FIT_CENTER);
						} else {
							// Outside screen mode, every tile is re-fitted, not just the focused
							// one.
							for (int i = 0; i < mDivision; ++i) {
								mImg_View.mViewer[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
						}
					}
				}
				
				// reset the toolbar background for phone users
				if (!m_bIsDeviceTablet) {
					m_btnSnapshot.getBackground().setAlpha(200);
					m_btnDigitalZoom.getBackground().setAlpha(200);
					m_btnMPView.getBackground().setAlpha(200);
				}
			}
		});

		m_btnLiveView.setOnClickListener(new View.OnClickListener() {
			// Serves three cases: from PTZ it rebuilds the live grid, from a grid in screen mode
			// it leaves screen mode, and from a normal grid it enters screen mode.
			public void onClick(View v) {
				if (mViewMode == 0) {
					// display the channel window from 01
					if (mPTZ_View != null) {
						// Returning from PTZ always shows the first page of channels.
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
					
					// Any zoom applied in PTZ is undone on every tile and the flag is cleared.
					if (m_bIsDigitalZoom) {
						for (int i = 0; i < mDivision; ++i) {
							mImg_View.mViewer[i].resetMatrix();
							mImg_View.mViewer[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						m_bIsDigitalZoom = false;
					}
					
					mImg_View.startStream(mImg_View.getImageViewer(), m_nCurrStartNum,
							m_nCurrEndNum < m_nMaxChannel ? m_nCurrEndNum : m_nMaxChannel - 1);
					
					// Drops the PTZ display so the next PTZ click builds a new one.
					mPTZ_View = null;
					
					if (m_bIsDeviceTablet) {
						m_btnDivision.setBackgroundResource(R.drawable.btn_bg);
						m_btnDivision.setTextColor(m_btnDivision.getResources().getColor(R.drawable.btn_text_color));
						m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg);
						m_btnDefaultView.setTextColor(m_btnDefaultView.getResources().getColor(R.drawable.btn_text_color));
					} else {
						// On phones, a PTZ menu still open is closed and the bottom toolbar
						// returns.
						if (m_ptzMenu.getVisibility() == View.VISIBLE) {
							m_ptzMenu.setVisibility(View.GONE);
							m_ptzMenu.setAnimation(AnimationUtils.loadAnimation(
									getApplicationContext(), R.anim.top_menu_out));
							
							m_wController.setVisibility(View.VISIBLE);
						}
					}
					
					mImg_View.setDivisionMode();
				} else if (mViewMode == 1 && mImg_View.getScreenMode() == true) {
					// Leaving screen mode also resets zoom and JPEG state, and hides both toggles,
					// which belong to single-tile viewing.
					mImg_View.setScreenMode(false);
					
					// reset zoom
					for (int i = 0; i < mDivision; ++i) {
						mImg_View.mViewer[i].resetMatrix();
						mImg_View.mViewer[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					m_bIsDigitalZoom = false;
					m_btnDigitalZoom.setChecked(false);
					m_btnMPView.setChecked(false);
					m_bIsJpegMode = true;
					
					m_btnDigitalZoom.setVisibility(View.GONE);
					m_btnMPView.setVisibility(View.GONE);
				} else if (mImg_View.getScreenMode() == false) {
					// Entering screen mode shows the zoom toggle; the stream toggle is shown only
					// for sites of type 0.
					m_btnDigitalZoom.setVisibility(View.VISIBLE);
					m_btnDigitalZoom.setVisibility(View.VISIBLE);
					
					if (mGlobalController.getController().getConnectInfo().m_SiteType == 0) {
						m_btnMPView.setVisibility(View.VISIBLE);
						m_btnMPView.setChecked(false);
						m_bIsJpegMode = true;
					}
					
					mImg_View.setScreenMode(true);
				} else {
					Log.e("SiteView", "View Mode Error");
				}
			}
		});

		m_btnPtz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In live mode this opens PTZ for the selected tile's channel; in PTZ mode on a
				// phone it only toggles the PTZ menu.
				if (mViewMode == 1) {
					if (mImg_View != null) {
						mSelectView = mImg_View.getChannelIndex(mImg_View.getSelectImage());
						mStartView = mImg_View.getChannelIndex(mImg_View.getStartNum());
						
						// A negative channel index means there is no channel to control, so
						// nothing opens, although mSelectView and mStartView have already been
						// overwritten.
						if (mSelectView < 0) {
							return;
						}
						
						// The controller decides whether this channel allows PTZ; if not, the
						// permission toast is shown.
						if (mController.isPTZMode(mSelectView)) {
							if (mPTZ_View == null) {
								initPTZDisplay();
							}
							
							ptzDisplay(mSelectView);
							
							if (!m_bIsDeviceTablet) {
								m_btnPtzMenu.performClick();
							}
							
							// The grid object starts the stream, but draws into the PTZ viewer for
							// the single selected channel.
							mImg_View.startStream(mPTZ_View.getImageViewer(), mSelectView);

						} else {
							mHandler.post(mPermissionError);
						}
					}
				} else if (!m_bIsDeviceTablet){
					m_btnPtzMenu.performClick();
				}
			}
		});

		m_btnRelay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each opening reloads the states from the controller, so checks made by other
				// clients show up; getRelayStatus must return at least m_nRelayNum bytes.
				m_relayList.setAdapter(m_adapter);
				m_relayList.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_menu_in));
				
				byte[] byRelayStatus = mController.getRelayStatus();
				for (int i = 0; i < m_nRelayNum; i++) {
					if (byRelayStatus[i] == 1) {
						m_bRelayState[i] = true;
					} else {
						m_bRelayState[i] = false;
					}
					
					m_relayList.setItemChecked(i, m_bRelayState[i]);
				}
				
				// Anchors the popup at the bottom, raised by the toolbar's height so it sits just
				// above the toolbar.
				m_pwRelay.showAtLocation(v, Gravity.BOTTOM, 0, m_wController.getHeight());
				m_relayList.setSelectionFromTop(mCurPos, 0);
			}
		});
		
		m_btnSelectDVR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops streaming before finishing, so the DVR list is shown without a live stream
				// running.
				mController.stopStream();
				
				finish();
			}
		});
		
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Searching needs both permission and a successful search login; the live stream
				// is stopped before SearchView opens, and any exception becomes a short toast.
				try {
					if (mController.isSearchMode()) {
						// to login
						if (mController.searchLogin()) {
							mController.stopStream();
							
							if (mPTZ_View != null) {
								mStartView = mPTZ_View.getStartNum();
								// The focused channel is handed to the search screen through the
								// static Search_FocusedCh.
								GlobalDefine.Search_FocusedCh = mPTZ_View.getSelectImage();
							} else {
								if (mImg_View == null) {
									initDisplay();
								}
								
								// When the hidden count equals the channel count, channel 0 is
								// used. Example: 8 channels with 8 hidden gives 0, and otherwise
								// the selected tile's channel index is used.
								GlobalDefine.Search_FocusedCh = (m_nMaxChannel != mImg_View.getHiddenLiveCount()) ? 
										mImg_View.getChannelIndex(mImg_View.getSelectImage()) : 0;
							}
							
							Intent intent = new Intent(SiteView.this, SearchView.class);
							
							// Sets the same controller instance back on the application before the
							// search activity starts.
							mGlobalController.setController((DVRControllerInterface)mController);

							SiteView.this.startActivityForResult(intent, 1);
						} else {
							
							mAlertMsg = "Error\nConnection Failure!\nPlease check network and device settings";
							mHandler.post(mAlertDialog);
						}
					} else {
						mHandler.post(mPermissionError);
					}
				} catch (Exception e) {
					Toast.makeText(SiteView.this, "Connection Failure!\nPlease check network and device settings", Toast.LENGTH_SHORT).show();
					Log.e("SiteView", "Not move to search");
				}
			}
		});
		
		// capture the screen into a bitmap and store it into a picture
		m_btnSnapshot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Snapshots need export permission; the channel number in the file name is
				// one-based in both modes.
				if (mController.isExportMode()) {
					if (m_strPath == null) {
						initSaveDir();
					}
					
					Bitmap bitmap;
					int nCurView;
					if (mViewMode == 1) {
						bitmap = mImg_View.getImageBitmap();
						nCurView = mImg_View.getChannelIndex(mImg_View.getSelectImage()) + 1;
					} else {
						bitmap = mPTZ_View.getImageBitmap();
						nCurView = mPTZ_View.getSelectImage() + 1;
					}
					
					if (bitmap == null) {
						new AlertDialog.Builder(SiteView.this)
						.setTitle("Snapshot")
						.setMessage("Failed : No Capture Data")
						.setPositiveButton("OK", null)
						.show();
					} else {
						String path = null;
						
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
							String date = sdf.format(new Date());
							
							// The name is "CH", the channel number and a "_yyyyMMdd_HHmmss"
							// timestamp; for channel index 2 it starts with "CH3_" and ends in
							// ".jpeg".
							path = m_strPath + "/CH" + nCurView + date + ".jpeg";
							
							FileOutputStream fos = new FileOutputStream(path);
							
							// Quality 100 is the highest JPEG setting, so the image is compressed
							// as little as possible.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
						} catch (IOException e) {
							path = null;
							e.printStackTrace();
						}
				
						// path is null when writing the file failed, so success is shown only for a
						// written file.
						if (path != null) {
							new AlertDialog.Builder(SiteView.this)
							.setTitle("Snapshot")
							.setMessage("Success\n" + path)
							.setPositiveButton("OK", null)
							.show();
							
							// Asks the media scanner to index the new picture so it shows in
							// galleries.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://"+ path)));
						}
					}
				} else {
					mHandler.post(mPermissionError);
				}
			}
		});
	}	// End of initButton()
	
	// Handle touch events
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives only touches its child views did not consume; in PTZ mode with a
		// grid present, gestures go to the grid's gesture scanner and its result is returned.
		boolean bListen = false;
		if (mViewMode == 0 && mImg_View != null) {
			if (m_bIsDeviceTablet) {
				// A single-tile grid greys out the division and default-view buttons, and a
				// multi-tile grid re-enables them.
				if (mImg_View.getDisplayNum() == 1) {
					m_btnDivision.setEnabled(false);
					m_btnDivision.setBackgroundResource(R.drawable.btn_bg_dimmed);
					m_btnDefaultView.setEnabled(false);
					m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg_dimmed);
				} else {
					m_btnDivision.setEnabled(true);
					m_btnDivision.setBackgroundResource(R.drawable.btn_bg);
					m_btnDefaultView.setEnabled(true);
					m_btnDefaultView.setBackgroundResource(R.drawable.btn_bg);
				}
			}
			
			bListen = mImg_View.gestureScanner.onTouchEvent(event);
		} else if (mImg_View != null){
			// In live mode, touching a single-tile grid shows the zoom toggle (and the stream
			// toggle for site type 0); any other layout hides both and resets JPEG mode. These
			// touches return false.
			if (mImg_View.getDisplayNum() == 1 && mViewMode == 1) {
				m_btnDigitalZoom.setVisibility(View.VISIBLE);
				if (mGlobalController.getController().getConnectInfo().m_SiteType == 0) {
					m_btnMPView.setVisibility(View.VISIBLE);
				}
			} else {
				m_btnDigitalZoom.setVisibility(View.GONE);
				m_btnMPView.setVisibility(View.GONE);
				m_btnLiveView.setEnabled(true);
				m_btnMPView.setChecked(false);
				m_bIsJpegMode = true;
			}
		}
		
		return bListen;
	}
	
	// initialize the relay list menu
	private void initRelayList(int nRelay) {
		// A relay count of zero or less skips building the popup and only disables the button.
		if (nRelay > 0) {
			m_strRelay = new String[nRelay];
			m_bRelayState = new boolean[nRelay];

			byte[] byRelayStatus = mController.getRelayStatus();
			for (int i = 0; i < nRelay; i++) {
				if (byRelayStatus[i] == 1) {
					m_bRelayState[i] = true;
				} else {
					m_bRelayState[i] = false;
				}
			}

			m_vRelay = View.inflate(this, R.layout.relay_list, null);
			m_vRelay.getBackground().setAlpha(150);
			
			// Tablets with 8 or more relays get a taller popup, 450 instead of 300; both sizes are
			// passed through DPFromPixel.
			if (m_bIsDeviceTablet && m_strRelay.length >= 8) {
				m_pwRelay = new PopupWindow(m_vRelay, mGlobalController.DPFromPixel(200, getBaseContext()),
						mGlobalController.DPFromPixel(450, getBaseContext()), true);
			} else {
				m_pwRelay = new PopupWindow(m_vRelay, mGlobalController.DPFromPixel(200, getBaseContext()),
						mGlobalController.DPFromPixel(300, getBaseContext()), true);
			}
			
			m_pwRelay.setClippingEnabled(false);
			// A background drawable lets a focusable PopupWindow be dismissed by touching outside
			// it or pressing Back.
			m_pwRelay.setBackgroundDrawable(new BitmapDrawable());
			m_relayList = (ListView) m_vRelay.findViewById(R.id.relay_list);
			// A zero cache color hint keeps the list transparent while it scrolls over the
			// translucent background.
			m_relayList.setCacheColorHint(0);
			m_relayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each click flips that relay's state, mirrors it on the checkbox, sends 1 for
					// on or 0 for off, and remembers the position for the next opening.
					if (m_bRelayState[position] == true) {
						m_bRelayState[position] = false;
					} else if (m_bRelayState[position] == false) {
						m_bRelayState[position] = true;
					}
					
					CheckBox cb = (CheckBox) view;
					cb.setChecked(m_bRelayState[position]);
					
					if (m_bRelayState[position] == true) {
						mController.RequestRelayOnOff(position, (byte) 1);
					} else {
						mController.RequestRelayOnOff(position, (byte) 0);
					}
					
					mCurPos = position;
				}
			});
			m_relayList.setDivider(null);
			m_relayList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Relay labels are one-based: three relays give "Relay1", "Relay2" and "Relay3".
			int nNo = 1;
			for (int i = 0; i < m_strRelay.length; i++) {
				String strName = "Relay" + nNo;
				m_arrRelay.add(strName);
				nNo++;
			}
			m_adapter = new ListAdapter(getApplicationContext(), R.layout.relay_list, m_arrRelay);
		} else {
			m_btnRelay.setEnabled(false);
			m_btnRelay.setTextColor(Color.GRAY);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// The null check lets this run a second time, as happens after the alert dialog's OK,
		// without cancelling the timer twice.
		mController.stopStream();
		
		if (_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}
	}
	
	@SuppressLint("NewApi")
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown; on phones the menu key instead toggles
		// the overlay toolbars.
		if (AndroidTabletActivity.m_bIsICS)
			super.invalidateOptionsMenu();
		
		if (!m_bIsDeviceTablet) {
			// disappear all of the menu, and show none or menu button
			if (m_wController.getVisibility() == View.VISIBLE) {
				m_topMenu.setVisibility(View.GONE);
				m_topMenu.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.top_menu_out));
				
				m_wController.setVisibility(View.GONE);
				m_wController.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.bottom_menu_out));
			} else {		
				disappearPTZMenu(true);
			}
		}
		return false;
	}
	
	private void disappearPTZMenu(boolean bIsAnim) {
		// disappear the PTZ menu and show the toolbar
		if (m_ptzMenu.getVisibility() == View.VISIBLE) {
			m_ptzMenu.setVisibility(View.GONE);
			
			if (bIsAnim) {
				m_ptzMenu.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.top_menu_out));
			}
			
			m_btnPtzMenu.setBackgroundResource(R.drawable.btn_bg_normal);
			m_btnPtzMenu.getBackground().setAlpha(200);
		} else {
			m_topMenu.setVisibility(View.VISIBLE);
			m_topMenu.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.top_menu_in));
		}
		
		m_wController.setVisibility(View.VISIBLE);
		m_wController.setAnimation(AnimationUtils.loadAnimation(
				this, R.anim.bottom_menu_in));
	}
}
