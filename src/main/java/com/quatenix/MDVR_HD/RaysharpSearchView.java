/*
 * Runs a recorded-video search screen for a DVR, where the user picks a channel, a start date and
 * time, and a playback speed, then plays, pauses or snapshots the footage. Forward play asks the
 * VideoViewerManager to stream into an OpenGLSurfaceView. Each decoded frame comes back as a
 * message to ProcessHandler, which draws it and copies the frame's timestamp into the label. Two
 * timers run on background threads and post UI work through mHandler: one watches the controller's
 * connection state, the other watches for the end of playback. Channel, speed, time and button
 * state survive recreation through the map built in onRetainNonConfigurationInstance and read back
 * in onCreate.
 */
package com.quatenix.MDVR_HD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quatenix.global.GlobalController;
import com.quatenix.global.GlobalDefine;
import com.quatenix.raysharp.RaysharpController;
import com.example.playvideodemo.data.Intents;
import com.example.playvideodemo.data.PlayVideoData;
import com.example.playvideodemo.manage.VideoViewerManager;
import com.example.playvideodemo.widget.OpenGLSurfaceView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class RaysharpSearchView extends Activity {

	public static final String DEBUG_TAG = "SearchView";

	// Variable of PopupWindow
	PopupWindow m_pwSpeed;

	// Channel
	View m_chPopup;
	PopupWindow m_pwChannel;
	ListView m_chList;
	String[] m_strChannel;
	boolean[] m_bChecked;
	ListAdapter m_adapter;
	/**
	 * Playback factors indexed by seek bar progress 0..8 (setMax(8) gives nine positions).
	 * Progress 4 maps to 1, normal speed, and m_nSpeed is progress minus 4, so a shown speed of 2
	 * means progress 6 and factor 4.
	 */
	private int[] m_PlaySpeeds = {-16, -8, -4, -2, 1, 2, 4, 8, 16};	
	/**
	 * Stays false until the user confirms a time with OK; while false, opening the picker resets
	 * the search time to now.
	 */
	private boolean m_IsSetTime = false;
	
	// Date and Time
	View m_dtPopup;
	PopupWindow m_pwDateTime;
	DatePicker m_datePicker;
	TimePicker m_timePicker;
	
	//define video view manager
	private VideoViewerManager mVideoViewerManager;	
		
	// Speed
	View m_speedPopup;
	SeekBar m_seekBar;
	TextView m_nowSpeed;
	/**
	 * True from onCreate and cleared only by onBackPressed, so onDestroy closes the controller's
	 * search only when the screen is left with Back.
	 */
	private boolean runningSearchVideo = false;

	// site controller view
	View m_searchControl;
	View m_searchMenu;
		
	// Handler for Thread to update Main Thread
	private ProcessHandler  m_processHandler;	
	
	// Button
	public Button m_btnForwardPlay;
	public Button m_btnBackPlay;
	public Button m_btnPause;
	Button m_btnSpeed;
	Button m_btnCh;
	Button m_btnShot;
	Button m_btnDateTime;
	Button m_btnDateTimeOK;
	Button m_btnDateTimeClose;

	//Create a video view
	private OpenGLSurfaceView mViewer;
	
	private final boolean USE_DDMS = false;

	// SD Card Path
	private String m_strPath;

	/**
	 * Selects the date popup layout and, with eight or more channels, the larger channel popup
	 * size.
	 */
	private boolean m_bIsDeviceTablet = false;	
	
	// Time format
	DateFormat fmDateAndTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	/**
	 * Search start time: set from the picker, restored from the retained map, and overwritten with
	 * each played frame's timestamp.
	 */
	Calendar m_dateAndtime = null;
	String mCapturePath = null;	

	// DateTime, Channel No., Speed
	private TextView mText;

	ArrayList<String> arrChannel = new ArrayList<String>();
	/**
	 * Picker values held while the date popup is re-inflated in onConfigurationChanged.
	 */
	int m_currentYear;
	int m_currentMonth;
	int m_currentDay;
	int m_currentHour;
	int m_currentMin;

	int m_nMaxChannel = 0;
	int m_nSelectCH = 0;
	int m_nSpeed = 0;

	// Global Controller
	private GlobalController mGlobalController = null;

	// Controller
	private RaysharpController mController = null;
	
	TextView m_dateAndtimeLabel;

	// Layout 
	public LinearLayout mLayout = null;
	
	/**
	 * True while a stream is playing; SearchSecTimer only checks for end of playback while this is
	 * set.
	 */
	private boolean m_bIsStartStream = false;
	/**
	 * Created with the activity on the main thread, so Runnables posted here from the timer
	 * threads run on the UI thread.
	 */
	final Handler mHandler = new Handler();


	Bundle savedInstanceState;
	/**
	 * Last state passed to displayMoveBtn: 0 initial, 1 forward, 2 backward, 3 stopped; kept
	 * across recreation.
	 */
	private int m_nMovieBtn = 0;
	/**
	 * Passed to startSearchStream to mark a freshly chosen time; set by OK and cleared once play
	 * starts.
	 */
	public boolean m_bIsNewSearchTime = true;	
	public long m_lLastTime = 0;
	/**
	 * List position scrolled to the top whenever the channel popup opens.
	 */
	private int mCurPos = -1;
	/**
	 * Written on the timer thread just before mToast is posted, which reads it on the UI thread.
	 */
	public String m_ToastMsg = "";
	private Timer _oneSecTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the display awake while footage plays.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		runningSearchVideo = true;
		// Digital zoom stays off until play, pause or a configuration change turns it back on.
		SiteView.m_bIsDigitalZoom = false;

		mGlobalController = (GlobalController) getApplicationContext();
		mController = (RaysharpController) mGlobalController.getController();
		
		mVideoViewerManager = mController.getVideoViewerManager(); 
		
		// Add this for update UI by User Thread
		m_processHandler = new ProcessHandler(this);

		// Routes the manager's frame-ready messages to this activity's handler.
		mVideoViewerManager.setHandler(m_processHandler);
		
		m_nMaxChannel = mController.getMaxChannel();
		m_bIsDeviceTablet = mGlobalController.isDeviceTypeTablet();
		// The content view must be set before the findViewById calls in initButton and
		// initDateTimeButton.
		setContentView(R.layout.search_phone);		

		m_nSelectCH = GlobalDefine.Search_FocusedCh;

		// A non-null map means the activity is being recreated, so channel, speed, time and button
		// state come from it instead of defaults; the keys must match those written in
		// onRetainNonConfigurationInstance.
		Object obj = getLastNonConfigurationInstance();
		if (obj != null) {
			HashMap<String, Object> map = (HashMap<String, Object>)obj;
			m_nSelectCH = (Integer) map.get("SelectView");
			m_nSpeed = (Integer) map.get("Speed");
			m_dateAndtime = (Calendar)map.get("DateAndTime");
			m_nMovieBtn = (Integer) map.get("MovieClicked");
		} else {
			m_dateAndtime = Calendar.getInstance();
		}

		mLayout = (LinearLayout)findViewById(R.id.search_view);

		// Must run before setText and setSearchView, because createImageView is what assigns mText
		// and mViewer.
		mLayout.addView((View) createImageView());
		initSaveDir();
		initButton();
		initArray(m_nMaxChannel);
		setText();

		mCurPos = m_nSelectCH;

		// Reapplies the restored button state; in hidden mode this posts the permission dialog and
		// changes no buttons.
		displayMoveBtn(m_nMovieBtn);
		m_bIsNewSearchTime = true;

		mController.setSearchView(mViewer, mText, m_nSelectCH);
		mController.setSearchDate(m_dateAndtime);		

		// initButton set the menu INVISIBLE, so it is made visible only after every view is wired.
		m_searchMenu.setVisibility(View.VISIBLE);

		// First tick after 500 ms, then once a second on the Timer's own thread.
		if (_oneSecTimer == null){
			_oneSecTimer = new Timer();
			_oneSecTimer.schedule(new OneSecTimer(), 500, 1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		GlobalDefine.CurrentActivity = GlobalDefine.SEARCH_VIEW_ACTIVITY;
		// Cleared on each resume and set again once play starts.
		m_bIsViewInit = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		boolean isShowedPicker = false;
		// The popup is closed before re-inflation and reopened afterwards, so the user keeps an
		// open picker across rotation.
		if (m_pwDateTime.isShowing()) {
			isShowedPicker = true;
			m_pwDateTime.dismiss();			
		}

		// The picked values are read from the old pickers before initDateTimeButton replaces them.
		m_currentYear = m_datePicker.getYear();
		m_currentMonth = m_datePicker.getMonth();
		m_currentDay = m_datePicker.getDayOfMonth();
		m_currentHour = m_timePicker.getCurrentHour();
		m_currentMin = m_timePicker.getCurrentMinute();
		
		// Re-inflates the popup so the phone layout can follow the new orientation, and rebinds
		// its button listeners.
		initDateTimeButton();		

		m_timePicker.setCurrentHour(m_currentHour);
		m_timePicker.setCurrentMinute(m_currentMin);				
		m_datePicker.updateDate(m_currentYear, m_currentMonth, m_currentDay);

		if (isShowedPicker)
			m_pwDateTime.showAtLocation(m_searchMenu, Gravity.BOTTOM, 0, m_searchMenu.getHeight());
		SiteView.m_bIsDigitalZoom = true;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		// If the controller reports a positive last playback time, the retained time becomes that
		// moment, so the recreated screen starts from where playback was.
		m_lLastTime = mController.getLastTime();
		if (m_lLastTime > 0) {
			m_dateAndtime.setTimeInMillis(m_lLastTime);
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("SelectView", m_nSelectCH);
		map.put("Speed", m_nSpeed);
		map.put("DateAndTime", m_dateAndtime);
		map.put("MovieClicked", m_nMovieBtn);
		return map;
	}	

	@Override
	@SuppressLint("NewApi")
	public boolean onPrepareOptionsMenu(Menu menu) {
		// On ICS and later the menu is invalidated so that this method runs again on the next menu
		// request.
		if (AndroidTabletActivity.m_bIsICS)
			super.invalidateOptionsMenu();


		// The menu key toggles the bottom menu and top controls together, with slide animations.
		if (m_searchMenu.getVisibility() == View.VISIBLE) {
			m_searchMenu.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_menu_out));
			m_searchMenu.setVisibility(View.GONE);
			m_searchControl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_menu_out));
			m_searchControl.setVisibility(View.GONE);
		} else {
			m_btnDateTime.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_menu_in));
			m_btnSpeed.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_menu_in));
			m_btnCh.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_menu_in));
			m_btnShot.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_menu_in));
			m_searchMenu.setVisibility(View.VISIBLE);
			m_searchControl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_menu_in));
			m_searchControl.setVisibility(View.VISIBLE);
		}
		// Returning false keeps the system options menu from appearing; this method only toggles
		// the overlays.
		return false;
	}	

	private void initSaveDir() {
		// Snapshots are written under this directory; the result of mkdirs is not checked.
		m_strPath = "/sdcard/" + getString(R.string.app_name);

		File fFile = new File(m_strPath);
		if (!fFile.exists())
			fFile.mkdirs();
	}

	private void initDateTimeButton() {
		if (m_bIsDeviceTablet) {
			m_dtPopup = View.inflate(this, R.layout.datetimepopup, null);
		}
		else {
			// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which uses the wider tablet
			// layout even on a phone.
			if (getResources().getConfiguration().orientation == 2) m_dtPopup = View.inflate(this, R.layout.datetimepopup, null);
			else m_dtPopup = View.inflate(this, R.layout.datetimepopup_phone, null);
		}
		m_btnDateTime = (Button)findViewById(R.id.datetimeBtn);
		m_datePicker = (android.widget.DatePicker)m_dtPopup.findViewById(R.id.date);
		// Blocking descendant focus keeps the pickers' text fields from taking focus and opening
		// the keyboard.
		m_datePicker.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS);
		m_timePicker = (android.widget.TimePicker)m_dtPopup.findViewById(R.id.time);
		m_timePicker.setDescendantFocusability(android.widget.TimePicker.FOCUS_BLOCK_DESCENDANTS);
		m_btnDateTimeOK = (Button)m_dtPopup.findViewById(R.id.btnok_dt);
		m_btnDateTimeClose = (Button)m_dtPopup.findViewById(R.id.btnclose_dt);		

		// The hour is read before switching to 24-hour view and written back afterwards, so the
		// switch leaves the picked hour unchanged.
		int tempHour = m_timePicker.getCurrentHour();
		m_timePicker.setIs24HourView(true);
		m_timePicker.setCurrentHour(tempHour);

		// A focusable popup, so the pickers inside it receive touch and key input.
		m_pwDateTime = new PopupWindow(m_dtPopup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		//DateTime
		m_btnDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_IsSetTime) {
					// Without a confirmed time, the picker opens on the current moment, and that
					// moment also replaces m_dateAndtime.
					m_dateAndtime = Calendar.getInstance();

					m_datePicker.updateDate(m_dateAndtime.get(Calendar.YEAR),
							m_dateAndtime.get(Calendar.MONTH),
							m_dateAndtime.get(Calendar.DAY_OF_MONTH));

					m_timePicker.setCurrentHour(m_dateAndtime.get(Calendar.HOUR_OF_DAY));
					m_timePicker.setCurrentMinute(m_dateAndtime.get(Calendar.MINUTE));	
				}
				else {
					// Date.getYear counts from 1900, hence the added 1900; getMonth is zero-based
					// like DatePicker, so it passes through unchanged.
					m_datePicker.updateDate(m_dateAndtime.getTime().getYear() + 1900,
							m_dateAndtime.getTime().getMonth(),
							m_dateAndtime.getTime().getDate());
					m_timePicker.setCurrentHour(m_dateAndtime.getTime().getHours());
					m_timePicker.setCurrentMinute(m_dateAndtime.getTime().getMinutes());
				}

				m_dtPopup.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_menu_in));
				// Alpha 150 of 255 makes the popup background partly see-through.
				m_dtPopup.getBackground().setAlpha(150);
				m_pwDateTime.setBackgroundDrawable(new BitmapDrawable());
				m_pwDateTime.setOutsideTouchable(false);
				m_pwDateTime.setClippingEnabled(false);

				// The y offset equal to the menu height places the popup just above the bottom
				// menu.
				m_pwDateTime.showAtLocation(v, Gravity.BOTTOM, 0, m_searchMenu.getHeight());
			}
		});

		m_btnDateTimeOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear wipes every field, so only the picked fields stay and seconds and
				// milliseconds are forced to zero.
				m_dateAndtime.clear();

				m_dateAndtime.set(Calendar.YEAR, m_datePicker.getYear());
				m_dateAndtime.set(Calendar.MONTH, m_datePicker.getMonth());
				m_dateAndtime.set(Calendar.DAY_OF_MONTH, m_datePicker.getDayOfMonth());
				m_dateAndtime.set(Calendar.HOUR_OF_DAY, m_timePicker.getCurrentHour());
				m_dateAndtime.set(Calendar.MINUTE, m_timePicker.getCurrentMinute());
				m_dateAndtime.set(Calendar.SECOND, 0);
				m_dateAndtime.set(Calendar.MILLISECOND, 0);

				m_pwDateTime.dismiss();
				setText();
				m_bIsNewSearchTime = true;
				m_IsSetTime = true;
				// The controller receives the new time; playback uses it on the next forward play.
				mController.setSearchDate(m_dateAndtime);
			}
		});

		m_btnDateTimeClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_pwDateTime.dismiss();
			}
		});
	}	
	
	private void initButton() {
		initDateTimeButton();


		// Site menu
		m_searchMenu = findViewById(R.id.searchMenu);
		// Kept invisible until onCreate finishes wiring and shows it.
		m_searchMenu.setVisibility(View.INVISIBLE);
		m_searchControl = findViewById(R.id.search_controller);

		//Speed bar
		m_btnSpeed = (Button)findViewById(R.id.speed);
		// Speed changes are allowed only while playing; displayMoveBtn enables the button for
		// states 1 and 2.
		m_btnSpeed.setEnabled(false);
		
		m_speedPopup = View.inflate(this, R.layout.speedbar, null);
		m_seekBar = (SeekBar)m_speedPopup.findViewById(R.id.bar);
		m_seekBar.setMax(8);
		m_nowSpeed = (TextView)m_speedPopup.findViewById(R.id.speedtext);

		//channel
		m_btnCh = (Button)findViewById(R.id.channelBtn);

		m_btnShot = (Button)findViewById(R.id.snapshotBtn);

		m_btnForwardPlay = (Button)findViewById(R.id.forward_play);
		m_btnBackPlay = (Button)findViewById(R.id.back_play);
		// Backward play starts dimmed and disabled; none of the state changes in displayMoveBtn
		// enables it.
		m_btnBackPlay.setBackgroundResource(R.drawable.playback_prv_normal);
		m_btnBackPlay.getBackground().setAlpha(70);
		m_btnBackPlay.setEnabled(false);

		m_btnPause = (Button)findViewById(R.id.pause);
		
		// Applies the restored speed: progress is m_nSpeed plus 4.
		m_seekBar.setProgress(m_nSpeed + 4);
		m_nowSpeed.setText("Speed : " + m_nSpeed);

		m_pwSpeed = new PopupWindow(m_speedPopup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		m_searchControl.getBackground().setAlpha(200);
		m_btnDateTime.getBackground().setAlpha(200);
		m_btnSpeed.getBackground().setAlpha(200);
		m_btnCh.getBackground().setAlpha(200);
		m_btnShot.getBackground().setAlpha(200);		

		m_btnShot.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				
				// Snapshots need export permission; otherwise the permission dialog is posted.
				if (mController.isExportMode()) {
					if (m_strPath == null) // SD Card
						initSaveDir();
					
					if (mViewer != null)
					{
						// A view that has not been laid out has zero size and nothing to capture,
						// so the failure dialog is shown.
						if (mViewer.getWidth() > 0 && mViewer.getHeight() > 0)
						{
							String strFileName = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date());
							// The channel number is 1-based, so index 2 gives a file name
							// beginning "/CH3_" followed by the date and time stamp.
							String filePath = "/CH" + (m_nSelectCH + 1)
									+ strFileName + ".jpeg";
	
							// Capture
							mViewer.getRender().onCapture(m_strPath, filePath);
							new AlertDialog.Builder(RaysharpSearchView.this)
									.setTitle("Snapshot")
									.setMessage("Success" + "\n" + filePath)
									.setPositiveButton("OK", null).show();
						}
						else {
							new AlertDialog.Builder(RaysharpSearchView.this)
							.setTitle("Snapshot")
							.setMessage("Failed : No Capture Data")
							.setPositiveButton("OK", null).show();
						}
					}
				}
				else {
					mHandler.post(mPermissionError);
				}	
			}
		});

		//speed
		m_btnSpeed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_speedPopup.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_menu_in));
				m_pwSpeed.setBackgroundDrawable(new BitmapDrawable());
				m_pwSpeed.setClippingEnabled(true);
				m_pwSpeed.getBackground().setAlpha(200);
				// -1 asks PopupWindow for its default animation style.
				m_pwSpeed.setAnimationStyle(-1);
				m_pwSpeed.showAtLocation(v, Gravity.BOTTOM, 0, m_searchMenu.getHeight());
			}
		});

		//seekbar
		m_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setSpeedText();	
				
				// m_nSpeed was already updated in onProgressChanged; here progress selects the
				// factor sent to the DVR, e.g. progress 2 gives speed -2 and factor -4.
				int value = seekBar.getProgress();							
				mVideoViewerManager.playFF(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(), m_nSelectCH, m_PlaySpeeds[value]);			
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Updates the popup text while dragging; the DVR is told of the change only when
				// the drag ends.
				m_nSpeed = progress - 4;
				m_nowSpeed.setText("Speed : " + m_nSpeed);				
			}
		});

		//channel
		m_btnCh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Resetting the adapter and re-checking from m_bChecked restores the single
				// selection each time the popup opens.
				m_chList.setAdapter(m_adapter);
				for(int i = 0; i < m_nMaxChannel; i++) {
					m_chList.setItemChecked(i, m_bChecked[i]);
				}
				m_chList.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_menu_in));
				m_pwChannel.showAtLocation(v, Gravity.BOTTOM, 0, m_searchMenu.getHeight());
				
				m_chList.setSelectionFromTop(mCurPos, 0);
			}
		});

		m_btnForwardPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
								
				// displayMoveBtn returns false in hidden mode, so nothing plays on a channel the
				// user may not view.
				if (displayMoveBtn(1)) {
					
					Log.d("raysharp", "Time : " + m_dateAndtime.get(Calendar.YEAR) + ", " + (m_dateAndtime.get(Calendar.MONTH) + 1) + ", " + m_dateAndtime.get(Calendar.DATE) + ", " + 
					m_dateAndtime.get(Calendar.HOUR_OF_DAY) + ", " + m_dateAndtime.get(Calendar.MINUTE) + ", " + m_dateAndtime.get(Calendar.SECOND));
					// Calendar months are zero-based, hence the +1; playback runs from the chosen
					// time to 23:59:59 of the same day.
					mVideoViewerManager.playStart(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(), m_nSelectCH, 
							m_dateAndtime.get(Calendar.YEAR), (m_dateAndtime.get(Calendar.MONTH) + 1), m_dateAndtime.get(Calendar.DATE),
							m_dateAndtime.get(Calendar.HOUR_OF_DAY),m_dateAndtime.get(Calendar.MINUTE), m_dateAndtime.get(Calendar.SECOND),
							23,59,59, mViewer);
					mViewer.setRenderDevice(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(),m_nSelectCH);
					mVideoViewerManager.playMute(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(), m_nSelectCH,0);
					
					m_bIsStartStream = true;					
					m_bIsNewSearchTime = false;
					
					SiteView.m_bIsDigitalZoom = true;
										
					if (!m_bIsViewInit) {
						m_bIsViewInit = true;
					}
				}
			}
		});

		m_btnBackPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayMoveBtn(2)) {
					// The speed is narrowed to a byte; m_nSpeed stays within -4..4.
					mController.startSearchStream(mViewer, mText, m_nSelectCH, m_dateAndtime, (byte)m_nSpeed, false, m_bIsNewSearchTime);
					m_bIsStartStream = true;					
					m_bIsNewSearchTime = false;

					SiteView.m_bIsDigitalZoom = true;

					if (!m_bIsViewInit) {
						m_bIsViewInit = true;
					}
				}				
			}
		});

		m_btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayMoveBtn(3)) {
					// Stops every channel, then returns the speed to 0 so the next play starts at
					// normal rate.
					playStop();
					setDefaultSpeed();
					m_bIsStartStream = false;
					SiteView.m_bIsDigitalZoom = true;
				}
			}
		});
	}
	
	
	// Reads the GL surface into a bitmap (RGBA to ARGB, flipped vertically)
    private Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl)
    	    throws OutOfMemoryError {
    	    // Two w*h int arrays are allocated, so a large read can throw OutOfMemoryError, which
    	    // the method declares and passes to its caller.
    	    int bitmapBuffer[] = new int[w * h];
    	    int bitmapSource[] = new int[w * h];

    	    IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
    	    intBuffer.position(0);

    	    try {
    	        // glReadPixels fills rows bottom-up with R,G,B,A bytes; on a little-endian device
    	        // each int reads as 0xAABBGGRR.
    	        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
    	        int offset1;
    	        int offset2;
    	        for (int i = 0; i < h; i++) {
    	            offset1 = i * w;
    	            // Row i is written to row h-1-i, flipping the image to top-down order.
    	            offset2 = (h - i - 1) * w;
    	            for (int j = 0; j < w; j++) {
    	                int texturePixel = bitmapBuffer[offset1 + j];
    	                // Swapping the low and third bytes turns 0xAABBGGRR into 0xAARRGGBB, which
    	                // is ARGB_8888 order.
    	                int blue = (texturePixel >> 16) & 0xff;
    	                int red = (texturePixel << 16) & 0x00ff0000;
    	                int pixel = (texturePixel & 0xff00ff00) | red | blue;
    	                bitmapSource[offset2 + j] = pixel;
    	            }
    	        }
    	    } catch (GLException e) {
    	        // A failed GL read yields null instead of a bitmap.
    	        return null;
    	    }

    	    return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    	}


	private void setDefaultSpeed() {
		m_nSpeed = 0;
        // Speed 0 is progress 4, factor 1; setText rebuilds the whole label rather than patching
        // the speed.
        m_seekBar.setProgress(m_nSpeed + 4);
        m_nowSpeed.setText("Speed : " + m_nSpeed);
        setText();
	}

	// set channel list
	private void initArray(int chNum) {

		// With chNum 0 the arrays are empty and the list has no rows.
		m_strChannel = new String[chNum];
		m_bChecked = new boolean[chNum];		
		for (int i = 0; i < chNum; i++) {
			if(i == m_nSelectCH) {
				m_bChecked[i] = true;
			} else {
				m_bChecked[i] = false;
			}
		}

		m_chPopup = View.inflate(this, R.layout.channel_list, null);
		m_chPopup.getBackground().setAlpha(150);
		// Tablets with eight or more channels get a taller popup; sizes are converted by
		// DPFromPixel.
		if(m_nMaxChannel >= 8 && m_bIsDeviceTablet) {
			m_pwChannel = new PopupWindow(m_chPopup, mGlobalController.DPFromPixel(200, this.getBaseContext()), mGlobalController.DPFromPixel(450, this.getBaseContext()), true);
		} else {
			m_pwChannel = new PopupWindow(m_chPopup, mGlobalController.DPFromPixel(150, this.getBaseContext()), mGlobalController.DPFromPixel(310, this.getBaseContext()), true);			
		}
		m_pwChannel.setClippingEnabled(false);
		m_pwChannel.setBackgroundDrawable(new BitmapDrawable());

		m_chList = (ListView)m_chPopup.findViewById(R.id.popup_list);
		m_chList.setCacheColorHint(0);
		m_chList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
				m_pwChannel.dismiss();								
				// Keeps exactly one channel marked, the tapped position.
				for(int i = 0; i < m_bChecked.length; i++)
				{
					if (i != position) {
						m_bChecked[i] = false;
					}
					else {
						m_bChecked[i] = true;
					}
				}
				m_nSelectCH = position;

				// Each row view must be a CheckBox; its check mark is flipped by hand.
				CheckBox checkBox = ((CheckBox)view);
				checkBox.setChecked(!checkBox.isChecked());
				
				setChannelText();
				mCurPos = position;
			}
		});

		m_chList.setDivider(null);
		m_chList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Labels are 1-based: index 0 becomes "CH1".
		for (int i = 0, j = 1; i < m_strChannel.length; i++, j++) {
			m_strChannel[i] = "CH" + j;
			arrChannel.add(m_strChannel[i]);
		}						
		// initArray runs once from onCreate, so arrChannel holds exactly one entry per channel.
		m_adapter = new ListAdapter(getApplicationContext(), R.layout.channel_list, arrChannel);
	}

	private LinearLayout createImageView() {
		// Vertical layout: the text label sits above the video surface, and both fill the
		// search_view container.
		LinearLayout layoutView = createLayout(LinearLayout.VERTICAL, Gravity.NO_GRAVITY, 1.0f, 
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// DateTime, Channel No., Speed
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		mText = tv;
		layoutView.addView(tv);

		OpenGLSurfaceView myView = new OpenGLSurfaceView(this);
		mViewer = myView;
		
		layoutView.addView(myView);

		return layoutView;
	}

	private LinearLayout createLayout(int orientation, int gravity, float weight,
           int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.weight = weight;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		layout.setLayoutParams(params);
		return layout;
	}

	
	public void setText() {
		// Produces, for example, "Channel : 3     <date time>     Speed : 0"; the setChannelText
		// and setSpeedText patches rely on these exact prefixes.
		mText.setText("Channel : " + (m_nSelectCH + 1) 
				+ "     " + fmDateAndTime.format(m_dateAndtime.getTime())
				+ "     Speed : " + m_nSpeed);
	}

	public void setChannelText() {
		StringBuilder strText = new StringBuilder(mText.getText());
		// The digits are patched in place after the "Channel : " prefix instead of rebuilding the
		// text.
		int firstIndex = strText.indexOf("Channel : ") + "Channel : ".length();

		if (m_nSelectCH + 1 > 9) {			
			// Two-digit numbers overwrite two characters: "3 " becomes "12" and the label keeps
			// its length.
			strText.replace(firstIndex, firstIndex + 2, Integer.toString(m_nSelectCH + 1));
		}
		else {
			// One digit plus a space overwrite the old two characters, so "12" becomes "3 ".
			strText.setCharAt(firstIndex, (char)((m_nSelectCH + 1) + '0'));
			strText.setCharAt(firstIndex + 1, ' ');
		}

		mText.setText(strText);
	}

	public void setSpeedText() {
		StringBuilder strText = new StringBuilder(mText.getText());
		// The speed is the last field, so the replace reaches the end of the text.
		int firstIndex = strText.indexOf("Speed : ") + "Speed : ".length();

		if (m_nSelectCH + 1 > 0) {
			// With a non-negative channel index this branch runs; replace clamps the end to the
			// text length, so "0" becomes "-4" and "-4" becomes "2".
			strText.replace(firstIndex, firstIndex + 2, Integer.toString(m_nSpeed));
		}
		else {
			strText.setCharAt(firstIndex, (char)(m_nSpeed + '0'));
			strText.setCharAt(firstIndex + 1, ' ');
		}

		mText.setText(strText);		
	}

	public boolean displayMoveBtn (int nClicked) {
			// The requested state is recorded even when hidden mode refuses the change.
			m_nMovieBtn = nClicked;

			if (mController.isHiddenMode(m_nSelectCH)) {
				mHandler.post(mPermissionError);
			}
			else {
				if (nClicked == 0) { 					// Initial State
					m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
					m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
				}
				else if (nClicked == 1) { 				// Forward Playing State
					m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_mover);
					m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
					m_btnPause.setEnabled(true);
					m_btnDateTime.setEnabled(false);
					m_btnCh.setEnabled(false);
					m_btnSpeed.setEnabled(true);

					// The end-of-playback timer is started once per play; the null check prevents
					// a second timer when play is pressed again.
					if(_searchSecTimer == null) {
						_searchSecTimer = new Timer();
						_searchSecTimer.schedule(new SearchSecTimer(), 1000, 1000);
					}
				}
				else if (nClicked == 2) {				// Backward Playing State
					m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
					m_btnForwardPlay.getBackground().setAlpha(70);					
					m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
					m_btnPause.setEnabled(true);
					m_btnForwardPlay.setEnabled(false);
					m_btnDateTime.setEnabled(false);
					m_btnCh.setEnabled(false);
					m_btnSpeed.setEnabled(true);	

					if(_searchSecTimer == null) {
						_searchSecTimer = new Timer();
						_searchSecTimer.schedule(new SearchSecTimer(), 1000, 1000);
					}
				}
				else if (nClicked == 3) {				// Stop State
					m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
					m_btnPause.setBackgroundResource(R.drawable.playback_pause_mover);
					m_btnForwardPlay.getBackground().setAlpha(255);
					m_btnForwardPlay.setEnabled(true);
					m_btnDateTime.setEnabled(true);
					m_btnCh.setEnabled(true);
					m_btnSpeed.setEnabled(false);

					// Stopping cancels the end-of-playback timer so a later play can start a fresh
					// one.
					if(_searchSecTimer != null) {
						_searchSecTimer.cancel();
						_searchSecTimer = null;
					}
				}
				return true;
			}
			return false;
	}

	private Timer _searchSecTimer = null;

	public class SearchSecTimer extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread: when the controller reports playback ended, the flag is
			// cleared first so the stop is handled once.
			if (m_bIsStartStream
					&& mController.getSearchStop()) {
				m_bIsStartStream = false;

				// Button and menu changes go through mHandler because views may only be touched on
				// the UI thread.
				mHandler.post(mDisplayStop);

				mController.stopSearchStream();
			}
		}
	}

	public class OneSecTimer extends TimerTask {
		@Override
		public void run() {
			
			// Acts only when the controller reports a state change; each failure state sets a
			// message and posts the error dialog.
			if (mController.isChangedCurrState()) {
				int nCurrState = mController.getCurrState();
				switch (nCurrState) {
					case GlobalDefine.STATE_DISCONN:
						m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
						mHandler.post(mToast);
						break;
					case GlobalDefine.STATE_UNREGISTER_USER:
						m_ToastMsg = "Error\nConnection Failure!\nIncorrect Login ID";
						mHandler.post(mToast);
						break;
					case GlobalDefine.STATE_LOGIN_FAIL:
						m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
						mHandler.post(mToast);
						break;
					case GlobalDefine.STATE_WRONG_PWD:
						m_ToastMsg = "Error\nConnection Failure!\nIncorrect Password";
						mHandler.post(mToast);
						break;
					case GlobalDefine.STATE_OLD_VERSION_OF_DVR:
						m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
						mHandler.post(mToast);
						break;
					case GlobalDefine.STATE_EXCEED_MAX_CONNECTION:
						m_ToastMsg = "Error\nConnection Failure!\nExceed max connection";
						mHandler.post(mToast);
						break;
					default:
						break;
				}
			}
		}
	}

	final Runnable mDisplayStop = new Runnable() {
		@Override
		public void run() {			
			// Puts the buttons in the stopped state and shows the menus again if they were hidden.
			displayMoveBtn(3); //stop		

			if (m_searchMenu.getVisibility() != View.VISIBLE) {
				m_searchMenu.setVisibility(View.VISIBLE);
				m_searchControl.setVisibility(View.VISIBLE);
			}
		}	
	};


	final Runnable mPermissionError = new Runnable() {
		@Override
		public void run() {
			new AlertDialog.Builder(RaysharpSearchView.this)
			.setMessage("No Permission")
			.setPositiveButton("OK", null).show();
		}	
	};	

	final Runnable mToast = new Runnable() {
		@Override
		public void run() {
			new AlertDialog.Builder(RaysharpSearchView.this)
			.setMessage(m_ToastMsg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming a connection error tears down the timers, then leaves the screen
					// as Back does, which stops play and closes the search.
					onDestroy();
					onBackPressed();
				}
			}).show();
		}	
	};

	@Override
	public void onBackPressed() {
		// Stops playback and clears the flag before super, so the onDestroy that follows closes
		// the search.
		playStop();	
		runningSearchVideo = false;
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The search is closed only on a Back exit; both timers are cancelled in every case.
		if (!runningSearchVideo) {
			mController.closeSearch();
		}

		if(_searchSecTimer != null) {
			_searchSecTimer.cancel();
			_searchSecTimer = null;
		}

		if (_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}
	}	


	
	public void playStop() {
		// Stops channels 0 through 15, or every channel of a larger DVR.
		for (int i = 0; i < Math.max(16, m_nMaxChannel); i++) {
			// The device's DVR id is looked up again on each iteration.
			mVideoViewerManager.playStop(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(), i);				
		}
	}
	
	/*Region: update video frame on surface view*/	
	private boolean m_bIsViewInit = false;

	/**
	 * Called on the UI thread from ProcessHandler for each frame-ready message with a DVR id and a
	 * channel.
	 */
	private void drawSurfaceView(int dvrId,int videoChl)
	{		
		PlayVideoData playVideoData = mController.getVideoViewerManager().getPlayVideoData(dvrId, videoChl);
		if (null != playVideoData) {
			long currDate = mController.getVideoViewerManager().getPlayTime(dvrId, videoChl);
			
			// The frame is drawn even when no play time is available yet.
			playVideoData.getOpenGLSurfaceView().DrawFrame();

			// Zero means no timestamp; otherwise the label follows the frame's time.
			if (currDate != 0) {	

				Date mCurrDate = new Date();				
	            // The play time is divided by 1000, so it is in microseconds: 5,000,000 becomes
	            // 5,000 ms, five seconds after the epoch.
	            mCurrDate.setTime((long)currDate/1000);
	            
				Calendar mCurrCalendar =Calendar.getInstance();
				// Fields are read in UTC and copied into m_dateAndtime as they are, so the label
				// shows the stream's UTC wall-clock values.
				mCurrCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				mCurrCalendar.setTime(mCurrDate);			
				
					m_dateAndtime.set(Calendar.YEAR, mCurrCalendar.get(Calendar.YEAR));
					m_dateAndtime.set(Calendar.MONTH, mCurrCalendar.get(Calendar.MONTH));
					m_dateAndtime.set(Calendar.DAY_OF_MONTH, mCurrCalendar.get(Calendar.DAY_OF_MONTH));
					m_dateAndtime.set(Calendar.HOUR_OF_DAY, mCurrCalendar.get(Calendar.HOUR_OF_DAY));
					m_dateAndtime.set(Calendar.MINUTE, mCurrCalendar.get(Calendar.MINUTE));
					m_dateAndtime.set(Calendar.SECOND,mCurrCalendar.get(Calendar.SECOND));
					setText();							
			}
		}
	}
	
	/*EndRegion*/
	

	/*Region: This ProcessHandler is used to update UI from the video thread*/
	static class ProcessHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected while messages are still queued;
		 * those messages are then dropped.
		 */
		WeakReference<RaysharpSearchView> mWeakReference;
		public ProcessHandler(RaysharpSearchView activity) {
			mWeakReference = new WeakReference<RaysharpSearchView>(activity);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			RaysharpSearchView activity = mWeakReference.get();
			Bundle dataBundle = msg.getData();
			if (activity != null) {
				switch(msg.what) {
				// arg1 carries the DVR id and arg2 the channel.
				case Intents.ACTION_REFRESH_VIDEO_VIEW: // frame data received
					activity.drawSurfaceView(msg.arg1,msg.arg2);												
					break;			
				default:
					break;
				}
			}
		}
	}
	/*EndRegion*/
}
