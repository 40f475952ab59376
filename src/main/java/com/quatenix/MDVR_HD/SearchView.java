/*
 * Plays back recorded video for one chosen channel, starting from a chosen date and time, and lets
 * the user pick the channel, speed and start time, play forward or backward, pause, and save a
 * snapshot. onCreate gets the controller from the application object, restores any retained
 * channel, speed, time and button state, builds a status label and an SView, wires the controls,
 * and hands the viewer and date to the controller. The play and pause buttons go through
 * displayMoveBtn, which checks hidden mode, sets button states and starts or stops SearchSecTimer.
 * That timer polls getSearchStop, while OneSecTimer polls the connection state; both only set
 * fields and post Runnables to mHandler, so dialogs and view changes run on the thread that built
 * the activity.
 */
package com.quatenix.MDVR_HD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.GlobalController;
import com.quatenix.global.GlobalDefine;
import com.quatenix.surfaceview.SView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends Activity {
	public static final String DEBUG_TAG = "SearchView";
	
	public Button m_btnBackPlay, m_btnForwardPlay, m_btnPause;
	Button m_btnSpeed, m_btnDateTime, m_btnDateTimeClose, m_btnDateTimeOK;
	TextView m_dateAndtimeLabel;
	private SView mViewer;
	private boolean	m_bIsViewInit;
	Bundle savedInstanceState;
	DateFormat fmDateAndTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	/**
	 * Stays false until the date-time OK button is pressed once; until then the picker opens at
	 * the current clock time instead of m_dateAndtime.
	 */
	private boolean	m_IsSetTime=false;
	/**
	 * Set in onCreate and cleared only in onBackPressed; onDestroy calls closeSearch only when it
	 * is false, so a destroy that did not come through Back leaves the search open.
	 */
	private boolean runningSearchVideo=false;
	
	TimePicker m_timePicker;
	DatePicker m_datePicker;
	View m_dtPopup;
	PopupWindow m_pwDateTime;
	int m_currentDay, m_currentMonth, m_currentYear, m_currentHour, m_currentMin;
	/**
	 * Start time for the search. It is kept across recreation through the retained map, and
	 * onRetainNonConfigurationInstance can move it forward to the controller's last time.
	 */
	Calendar 	m_dateAndtime=null;									// 검색일자
	
	private final boolean	USE_DDMS=false;
	private boolean m_bIsDeviceTablet=false;

	private TextView mText;
	 ListView m_chList;
	 View m_chPopup, m_speedPopup, m_searchMenu, m_searchControl;
	 TextView m_nowSpeed;
	 PopupWindow m_pwChannel, m_pwSpeed;
	 SeekBar m_seekBar;
	 ListAdapter m_adapter;
	 
	 /**
	  * Parallel to m_bChecked, both sized to the controller's channel count; entries are 1-based
	  * labels "CH1".."CHn", while m_nSelectCH is 0-based.
	  */
	 String[] m_strChannel;
	 boolean[] m_bChecked;
	 Button m_btnCh, m_btnShot;
	 private String m_strPath;
	 String mCapturePath=null;
	 ArrayList<String> arrChannel=new ArrayList<String>();
	 
 /**
  * Button codes for displayMoveBtn and m_nMovieBtn; 0 means no button is active.
  */
 static final int MOVE_FORWARD = 1;
	static final int MOVE_BACK = 2;
	static final int PAUSE = 3;
	/**
	 * m_nSpeed is the seek bar progress minus 5, so progress 7 gives speed 2 and the default 0
	 * maps to progress 5; it is cast to byte when passed to the controller.
	 */
	int m_nMaxChannel=0, m_nSelectCH=0, m_nSpeed=0;
	private GlobalController	mGlobalController=null;
	private DVRControllerInterface mController=null;

	public LinearLayout mLayout=null;
	
	/**
	 * Non-null only while a forward or backward play is active; displayMoveBtn creates it and
	 * PAUSE or onDestroy cancels it.
	 */
	private Timer	_searchSecTimer=null;
	
	/**
	 * Set by the play buttons and cleared by pause or by SearchSecTimer; SearchSecTimer reads it
	 * on its timer thread.
	 */
	private boolean	m_bIsStartStream=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		runningSearchVideo=true;
		SiteView.m_bIsDigitalZoom=false;
		
		mGlobalController = (GlobalController)getApplicationContext();
		mController=mGlobalController.getController();
		m_nMaxChannel=mController.getMaxChannel();
		m_bIsDeviceTablet=mGlobalController.isDeviceTypeTablet();
		
		setContentView(R.layout.search_phone);
		// Default channel index, replaced below if a retained map exists.
		m_nSelectCH = GlobalDefine.Search_FocusedCh;
		Object obj=getLastNonConfigurationInstance();
		if ( obj != null ) {	// ONRetain
			// These keys must match the ones written in onRetainNonConfigurationInstance.
			HashMap<String, Object> map=(HashMap<String, Object>)obj;
			m_nSelectCH=(Integer) map.get("SelectView");
			m_nSpeed=(Integer) map.get("Speed");
			m_dateAndtime=(Calendar)map.get("DateAndTime");
			// Restoring a play state makes displayMoveBtn redraw that button and start the poll
			// timer, but m_bIsStartStream starts false, so the poll does nothing and the stream is
			// not restarted until play is pressed.
			m_nMovieBtn=(Integer) map.get("MovieClicked");
		}
		else {	// No ONRetain
			m_dateAndtime = Calendar.getInstance();
		}
		
		mLayout = (LinearLayout)findViewById(R.id.search_view);
		mLayout.addView(createImageView());
		
		initSaveDir();
		initButton();
		initArray(m_nMaxChannel);
		setText();
		mCurPos=m_nSelectCH;
		
		displayMoveBtn(m_nMovieBtn);
		// The first play after creation tells the controller the search time is new.
		m_bIsNewSearchTime=true;
 	
		mController.setSearchView(mViewer, mText, m_nSelectCH);
		mController.setSearchDate(m_dateAndtime);
		
		// initButton hides the bottom menu; it is shown again here once everything is wired.
		m_searchMenu.setVisibility(View.VISIBLE);
		
		if (_oneSecTimer == null) {
			// The first run is after 500 ms, then one run every 1000 ms, until onDestroy cancels
			// it.
			_oneSecTimer = new Timer();
			_oneSecTimer.schedule(new OneSecTimer(), 500, 1000);
		}
		
	} 
	
	@Override
	public void onResume() {
		super.onResume();
			GlobalDefine.CurrentActivity = GlobalDefine.SEARCH_VIEW_ACTIVITY;
			// Makes the next play call mViewer.setIsInit(false) once after each resume.
			m_bIsViewInit = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The date-time popup layout depends on orientation on phones, so it is rebuilt here. The
		// picker values are read first so the new pickers show the same selection, and the popup
		// is reopened if it was open.
		boolean isShowedPicker=false;
		if (m_pwDateTime.isShowing()) {
			isShowedPicker=true;
			m_pwDateTime.dismiss();
		}
		
		m_currentYear=m_datePicker.getYear();
		m_currentMonth=m_datePicker.getMonth();
		m_currentDay=m_datePicker.getDayOfMonth();
		
		m_currentHour=m_timePicker.getCurrentHour();
		m_currentMin=m_timePicker.getCurrentMinute();

		// This also re-finds m_btnDateTime and sets fresh listeners on it and on the new popup's
		// buttons.
		initDateTimeButton();
		
		m_timePicker.setCurrentHour(m_currentHour);
		m_timePicker.setCurrentMinute(m_currentMin);
		m_datePicker.updateDate(m_currentYear, m_currentMonth, m_currentDay);
		
		if (isShowedPicker) {
			m_pwDateTime.showAtLocation(m_searchMenu, Gravity.BOTTOM, 0,m_searchMenu.getHeight());
		}
		
		// Resets any zoom or pan on the viewer after the size change.
		mViewer.setScaleType(ImageView.ScaleType.MATRIX);
		mViewer.resetMatrix();
		SiteView.m_bIsDigitalZoom=true;	
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// A positive last time from the controller replaces the chosen start, so a recreated
		// screen resumes near where playback was; 0 or less keeps the time the user picked.
		m_lLastTime=mController.getLastTime();
		if (m_lLastTime > 0)
			m_dateAndtime.setTimeInMillis(m_lLastTime);
		
 		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("SelectView", m_nSelectCH);
		map.put("Speed", m_nSpeed);
		map.put("DateAndTime", m_dateAndtime);
		map.put("MovieClicked", m_nMovieBtn);
		return map;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (AndroidTabletActivity.m_bIsICS) {
			super.invalidateOptionsMenu();	
		}
		if (m_searchMenu.getVisibility() == View.VISIBLE) {
			m_searchMenu.setAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_menu_out));
			m_searchMenu.setVisibility(View.GONE);
			m_searchControl.setAnimation(AnimationUtils.loadAnimation(this,R.anim.top_menu_out));
			m_searchControl.setVisibility(View.GONE);
		} else {
			m_btnDateTime.setAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_menu_in));
			m_btnSpeed.setAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_menu_in));
			m_btnCh.setAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_menu_in));
			m_btnShot.setAnimation(AnimationUtils.loadAnimation(this,R.anim.bottom_menu_in));
			m_searchMenu.setVisibility(View.VISIBLE);
			m_searchControl.setAnimation(AnimationUtils.loadAnimation(this,R.anim.top_menu_in));
			m_searchControl.setVisibility(View.VISIBLE);
		}
		return false;
	}
	
	private void initSaveDir() {
		// A fixed path under /sdcard named after the app; snapshots are written here.
		m_strPath = "/sdcard/" + getString(R.string.app_name);
		
		File saveDir = new File(m_strPath);
		// The folder is created only when it is missing; the result of mkdirs is not checked.
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
	}
	
	private void initDateTimeButton() {
		// Tablets always use the wide layout; phones pick it by current orientation.
		if (m_bIsDeviceTablet) {
			m_dtPopup = View.inflate(this,R.layout.datetimepopup,null);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				m_dtPopup   = View.inflate(this,R.layout.datetimepopup,null);
			else
				m_dtPopup   = View.inflate(this,R.layout.datetimepopup_phone,null);
		}
		
		m_btnDateTime 	 = (Button)findViewById(R.id.datetimeBtn);
		m_datePicker 	 = (DatePicker)m_dtPopup.findViewById(R.id.date);	
		m_datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);	// 키보드 비활성화
		m_timePicker   	=	(TimePicker)m_dtPopup.findViewById(R.id.time);
		m_timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);	// 키보드 비활성화
		m_btnDateTimeOK = (Button)m_dtPopup.findViewById(R.id.btnok_dt);
		m_btnDateTimeClose = (Button)m_dtPopup.findViewById(R.id.btnclose_dt);

		// The hour is read and set again around the 24-hour switch so the shown hour is kept.
		int tempHour=m_timePicker.getCurrentHour();
		m_timePicker.setIs24HourView(true);
		m_timePicker.setCurrentHour(tempHour);
		
		// The popup is focusable so the pickers can take touch input while it is open.
		m_pwDateTime     = new PopupWindow(m_dtPopup, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, true);
	
		m_btnDateTime.setOnClickListener(new Button.OnClickListener() {
				public void onClick(final View v) {
					// Before the first OK, the pickers open at now; after that, they open at the
					// last confirmed search time.
					if (!m_IsSetTime) {
						Calendar now = Calendar.getInstance();
						m_datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
						m_timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
						m_timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
					} else {
						// Date.getYear counts from 1900, so a stored year of 124 becomes 2024
						// here.
						m_datePicker.updateDate(m_dateAndtime.getTime().getYear()+1900,m_dateAndtime.getTime().getMonth(),m_dateAndtime.getTime().getDate());
						m_timePicker.setCurrentHour(m_dateAndtime.getTime().getHours());
						m_timePicker.setCurrentMinute(m_dateAndtime.getTime().getMinutes());
					}
					m_dtPopup.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_menu_in));
					m_dtPopup.getBackground().setAlpha(150);
					
					m_pwDateTime.setBackgroundDrawable(new BitmapDrawable());
					m_pwDateTime.setOutsideTouchable(false);
					m_pwDateTime.setClippingEnabled(false);
					m_pwDateTime.showAtLocation(v, Gravity.BOTTOM, 0,m_searchMenu.getHeight()) ;
				}
		});
	
		m_btnDateTimeOK.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {
				// clear() drops all fields first, so only the picked values count; for example a
				// pick of 14:05 becomes 14:05:00.000 on the picked day.
				m_dateAndtime.clear();
				m_dateAndtime.set(Calendar.YEAR, m_datePicker.getYear());
				m_dateAndtime.set(Calendar.MONTH,m_datePicker.getMonth());
				m_dateAndtime.set(Calendar.DAY_OF_MONTH,m_datePicker.getDayOfMonth());
				m_dateAndtime.set(Calendar.HOUR_OF_DAY,m_timePicker.getCurrentHour());
				m_dateAndtime.set(Calendar.MINUTE,m_timePicker.getCurrentMinute());
				m_dateAndtime.set(Calendar.SECOND, 0);
				m_dateAndtime.set(Calendar.MILLISECOND, 0);
				m_pwDateTime.dismiss() ;
				setText();
				// The next play tells the controller the search time changed; the play handlers
				// clear this flag again.
				m_bIsNewSearchTime=true;
				m_IsSetTime=true;
				
				mController.setSearchDate(m_dateAndtime);
	        }
		});
	
		m_btnDateTimeClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {
				// Close discards the picker values and leaves m_dateAndtime as it was.
				m_pwDateTime.dismiss() ;
			}
		});
	}
	
	private void initButton() {
		initDateTimeButton();
		
		m_searchMenu   = findViewById(R.id.searchMenu);
		// Kept hidden until onCreate finishes wiring, then made visible there.
		m_searchMenu.setVisibility(View.INVISIBLE);
		m_searchControl = findViewById(R.id.search_controller);
				 
		m_btnSpeed = (Button)findViewById(R.id.speed);
		m_speedPopup = View.inflate(this,R.layout.speedbar,null);
		m_seekBar = (SeekBar)m_speedPopup.findViewById(R.id.bar);
		m_nowSpeed = (TextView)m_speedPopup.findViewById(R.id.speedtext);
		m_btnCh = (Button)findViewById(R.id.channelBtn);
		
		 m_btnShot = (Button)findViewById(R.id.snapshotBtn);
		 m_btnForwardPlay = (Button)findViewById(R.id.forward_play);
		 m_btnBackPlay = (Button)findViewById(R.id.back_play);
		 m_btnPause = (Button)findViewById(R.id.pause);
		 
		 // The progress offset of 5 must match the minus 5 in onProgressChanged.
		 m_seekBar.setProgress(m_nSpeed +5);
		 m_nowSpeed.setText("Speed : "+m_nSpeed);
		 m_pwSpeed = new PopupWindow(m_speedPopup,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		
		 /*----- button image set start -----*/	
		 m_searchControl.getBackground().setAlpha(200);
		 m_btnDateTime.getBackground().setAlpha(200);
		 m_btnSpeed.getBackground().setAlpha(200);
		 m_btnCh.getBackground().setAlpha(200);
		 m_btnShot.getBackground().setAlpha(200);
		
			/*----- button image set end -----*/
		
		m_btnShot.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Snapshots are allowed only in export mode; otherwise a "No Permission" dialog is
				// shown.
				if (mController.isExportMode()) {
					if (m_strPath == null) {
						initSaveDir();
					}
					
					if (mViewer != null) {
						// A viewer with no decoded frame size yet reports 0, which leads to the
						// "No Capture Data" dialog.
						if (mViewer.m_nWidth > 0 && mViewer.m_nHeight > 0) {
							mViewer.buildDrawingCache();
							Bitmap captureView = mViewer.getDrawingCache();
							if (captureView == null) {
								Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
							} else {
								String capturePath = null;
								try {
									String strFileName = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date());
									// The name joins the 1-based channel and the current time,
									// giving a path like m_strPath + "/CH1_yyyyMMdd_HHmmss.jpeg";
									// saves in the same second share a name.
									capturePath = m_strPath + "/CH" + (m_nSelectCH + 1) + strFileName + ".jpeg";
									if (mCapturePath == null || mCapturePath != capturePath) {
										FileOutputStream fos = new FileOutputStream(capturePath);
										captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
										fos.close();
									}
								} catch (IOException e) {
									capturePath = null;
									e.printStackTrace();
								}
								// capturePath stays set only when the file was written.
								if (capturePath != null) {
									new AlertDialog.Builder(SearchView.this).setTitle("Snapshot").setMessage("Success\n" + capturePath).setPositiveButton("OK",null).show();
									// Asks the media scanner to index the new file so gallery apps
									// can see it.
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + capturePath)));				
								}
							}
						} else {
							new AlertDialog.Builder(SearchView.this).setTitle("Snapshot").setMessage("Failed : No Capture Data").setPositiveButton("OK",null).show();
						}
					}

				} else {
					mHandler.post(mPermissionError);
				}
			}
		});
		
		m_btnSpeed.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				m_speedPopup.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_menu_in));
				m_pwSpeed.setBackgroundDrawable(new BitmapDrawable());
				m_pwSpeed.setClippingEnabled(true);				
				m_pwSpeed.getBackground().setAlpha(200);
				// -1 sets no window animation; the popup view's own animation is set just above.
				m_pwSpeed.setAnimationStyle(-1);
				m_pwSpeed.showAtLocation(v, Gravity.BOTTOM, 0,m_searchMenu.getHeight()) ;
			}
		});
		
		m_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				setSpeedText();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				m_nSpeed = progress-5;
				m_nowSpeed.setText("Speed : "+m_nSpeed);
			}
		});
		
		
		m_btnCh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The adapter and check marks are set again on each open so the list shows the
				// current m_bChecked state.
				m_chList.setAdapter(m_adapter);
				
				for (int i = 0; i<m_nMaxChannel; i++) {
					m_chList.setItemChecked(i, m_bChecked[i]);
				}
				m_chList.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_menu_in));
				m_pwChannel.showAtLocation(v, Gravity.BOTTOM, 0,m_searchMenu.getHeight());
				
				// Scrolls so the selected channel row is at the top.
				m_chList.setSelectionFromTop(mCurPos,0);
						 
			}
		});
		
		
		m_btnForwardPlay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// displayMoveBtn returns false in hidden mode, so nothing starts for a hidden
				// channel.
				if (displayMoveBtn(MOVE_FORWARD)) {
					// true selects forward play; the back button passes false. m_bIsNewSearchTime
					// is true only for the first play after creation or after a new time is
					// confirmed.
					mController.startSearchStream(mViewer, mText, m_nSelectCH, m_dateAndtime, (byte)m_nSpeed, true,m_bIsNewSearchTime);
					m_bIsStartStream=true;
					m_bIsNewSearchTime=false;
					SiteView.m_bIsDigitalZoom=true;	
					// setIsInit(false) is sent to the viewer only on the first play after each
					// resume.
					if(!m_bIsViewInit) {
						mViewer.setIsInit(m_bIsViewInit);
						m_bIsViewInit = true;
					}
				}
			}
		});

		
		m_btnBackPlay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (displayMoveBtn(MOVE_BACK)) {
					mController.startSearchStream(mViewer, mText, m_nSelectCH, m_dateAndtime, (byte)m_nSpeed, false,m_bIsNewSearchTime);
					m_bIsStartStream=true;
					m_bIsNewSearchTime=false;
					SiteView.m_bIsDigitalZoom=true;	
					if(!m_bIsViewInit) {
						mViewer.setIsInit(m_bIsViewInit);
						m_bIsViewInit = true;
					}
				}
			}
		});


		m_btnPause.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (displayMoveBtn(PAUSE)) {
					// The stream is stopped only when displayMoveBtn accepts the pause, so in
					// hidden mode the stream is left running.
					mController.stopSearchStream();	
					m_bIsStartStream=false;
					SiteView.m_bIsDigitalZoom=true;
				}
			}
		});
	}
	
	private void initArray(int chNum) {
		// Exactly one entry, the selected channel, starts checked.
		m_strChannel = new String[chNum];
		 m_bChecked = new boolean[chNum];
		
		 for (int i = 0; i<chNum; i++) {
			 if (i == m_nSelectCH) {
				 m_bChecked[i] = true;
			 } else {
				 m_bChecked[i] = false;
			 }
		 }
		 
		 m_chPopup = View.inflate(this,R.layout.channel_list, null);
		 m_chPopup.getBackground().setAlpha(150);
		 // Tablets with 8 or more channels get a larger list, 200 by 450 instead of 150 by 310,
		 // both passed through DPFromPixel.
		 if (m_nMaxChannel >= 8 && m_bIsDeviceTablet) {
			 m_pwChannel = new PopupWindow(m_chPopup, mGlobalController.DPFromPixel(200, getBaseContext()), mGlobalController.DPFromPixel(450, getBaseContext()), true);
		 } else {
			 m_pwChannel = new PopupWindow(m_chPopup, mGlobalController.DPFromPixel(150, getBaseContext()),mGlobalController.DPFromPixel(310, getBaseContext()), true);
		 }
		 
		 m_pwChannel.setClippingEnabled(false);
		 m_pwChannel.setBackgroundDrawable(new BitmapDrawable());
		 m_chList = (ListView)m_chPopup.findViewById(R.id.popup_list);
		 m_chList.setCacheColorHint(0);
		 m_chList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A pick closes the popup, checks only that row and makes it the selected
					// channel; the change takes effect on the next play.
					m_pwChannel.dismiss();
					 // 위치 받아오기
						for(int i=0; i<m_bChecked.length;i++) {
							if (i!= position)
								m_bChecked[i] = false;
							else
								m_bChecked[i] = true;
						}
						 
						m_nSelectCH = position;
						// The row view is cast to CheckBox, so the row layout must be one; its
						// check is flipped here.
						CheckBox checkBox = (CheckBox)view;
						checkBox.setChecked((!checkBox.isChecked()) ? true:false);
						 setChannelText();
						 mCurPos=position;
			 }
		 });
		 
			m_chList.setDivider(null);
			m_chList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			int j = 1;
			// Labels are 1-based, so index 0 shows "CH1". arrChannel is appended to, so this runs
			// once, from onCreate.
			for (int i = 0; i<m_strChannel.length; i++) {
				m_strChannel[i] = "CH" + j;
				arrChannel.add(m_strChannel[i]);
				j = j+1;
			}
			
			m_adapter = new ListAdapter(getApplicationContext(), R.layout.channel_list, arrChannel);
		}
		
		private LinearLayout createImageView() {
			// A vertical column with weight 1 that fills its parent: the status label on top and
			// the video view below.
			LinearLayout layoutView = createLayout(LinearLayout.VERTICAL, 0, 1, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			// mText and mViewer are set here and used by the label methods, the controller calls
			// and the snapshot code.
			mText = tv;
			layoutView.addView(tv);
			
			SView	myView = new SView(this);
			mViewer = myView;
			layoutView.addView(myView);
			
			return layoutView;
		}
		
		private LinearLayout createLayout(int orientation, int gravity, float weight, int width, int height) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.weight = weight;
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(orientation);
			layout.setGravity(gravity);
			layout.setLayoutParams(params);
			
			return layout;
		}
		
	public void setText() {
		// The label looks like "Channel : 3     <date time>     Speed : -2"; setChannelText and
		// setSpeedText edit this text in place and depend on its exact wording.
		mText.setText("Channel : " + (m_nSelectCH + 1) + "     " + fmDateAndTime.format(m_dateAndtime.getTime()) + "     Speed : " + m_nSpeed);
	}
	
	public void setChannelText() {
		StringBuilder strText = new StringBuilder(mText.getText());
		// "Channel : " is 10 characters, so firstIndex is the first digit.
		int firstIndex = strText.indexOf("Channel : ") + 10;
		// Two-digit numbers overwrite two characters; one digit is written followed by a space, so
		// going from "12" to channel 3 gives "3 ".
		if (m_nSelectCH + 1 > 9) {
			strText.replace(firstIndex, firstIndex + 2, Integer.toString(m_nSelectCH + 1));
		} else {
			strText.setCharAt(firstIndex, (char)(m_nSelectCH + 1 + '0'));
			strText.setCharAt(firstIndex + 1, ' ');
		}
		mText.setText(strText);
	}
	
	public void setSpeedText() {
		StringBuilder strText = new StringBuilder(mText.getText());
		// "Speed : " is 8 characters. replace() limits the end to the text length, so "Speed : 0"
		// with speed -3 becomes "Speed : -3", and "-3" with speed 2 becomes "2".
		int firstIndex = strText.indexOf("Speed : ") + 8;
		
		// For any channel index of 0 or more this test holds, so the replace branch runs.
		if (m_nSelectCH + 1 > 0) {
			strText.replace(firstIndex, firstIndex + 2, Integer.toString(m_nSpeed));
		} else {
			strText.setCharAt(firstIndex, (char)(m_nSpeed + '0'));
			strText.setCharAt(firstIndex + 1, ' ');
		}
		mText.setText(strText);
	}
	
	private Timer	_oneSecTimer=null;
	
	public class OneSecTimer extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; it reacts only when the controller reports a change, and
			// states not listed here are ignored.
			if (mController.isChangedCurrState()) {
				int nCurrState=mController.getCurrState();		
				switch(nCurrState) {
				
				case GlobalDefine.STATE_UNREGISTER_USER:
					// The message is stored in a field and the dialog is posted, because dialogs
					// must be built on the handler's thread.
					m_ToastMsg = "Error\nConnection Failure!\nIncorrect Login ID";
					mHandler.post(mToast);
					break;
				case GlobalDefine.STATE_WRONG_PWD:
					m_ToastMsg = "Error\nConnection Failure!\nIncorrect Password";
					mHandler.post(mToast);
					break;
				case GlobalDefine.STATE_EXCEED_MAX_CONNECTION:
					m_ToastMsg = "Error\nConnection Failure!\nExceed max connection";
					mHandler.post(mToast);
					break;

				case GlobalDefine.STATE_DISCONN:
				case GlobalDefine.STATE_LOGIN_FAIL:
				case GlobalDefine.STATE_OLD_VERSION_OF_DVR:
					m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
					mHandler.post(mToast);
					break;
				}
			}
		}
	}
	
	final Runnable mToast = new Runnable() {
		public void run() {
			// m_ToastMsg is read when the Runnable runs, so a later message set before this runs
			// replaces the earlier one.
			new AlertDialog.Builder(SearchView.this).setMessage(m_ToastMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						// Closing the error dialog tears down the timers, then leaves the screen
						// as Back does, which stops the stream and closes the search.
						onDestroy();
						onBackPressed();
					}
			}).show();
		}
	};
	
	final Runnable mPermissionError = new Runnable() {
		public void run() {
			new AlertDialog.Builder(SearchView.this).setMessage("No Permission")
					.setPositiveButton("OK", null)
					.show();
		}
	};
	
	/**
	 * Created with the activity, so posted Runnables run on the thread that created it.
	 */
	final Handler mHandler = new Handler();
	final Runnable mDisplayStop = new Runnable(){
		public void run(){
			// Puts the buttons in the paused state, which also cancels SearchSecTimer, and shows
			// the bars again if the menu key had hidden them.
			displayMoveBtn(PAUSE);
			if(m_searchMenu.getVisibility()!=View.VISIBLE){	
				m_searchMenu.setVisibility(View.VISIBLE);
				m_searchControl.setVisibility(View.VISIBLE);
			} 
			return;
		}
	};
	
	public class SearchSecTimer extends TimerTask {

		@Override
		public void run() {
			// The flag is cleared before the UI is posted, so later runs before cancellation do
			// nothing.
			if (m_bIsStartStream) {
				boolean	bReachedMax=mController.getSearchStop();
				if (bReachedMax) {
					m_bIsStartStream=false;
					mHandler.post(mDisplayStop);
					
					// The stream is stopped here on the timer thread, while the button reset runs
					// on the handler thread.
					mController.stopSearchStream();
				}
			}
		}
		
	}
	
	
	/**
	 * The last requested button code; it is saved even when the request is refused, and it is
	 * retained across recreation.
	 */
	private int m_nMovieBtn = 0;
	public boolean displayMoveBtn(int nClicked) {
		boolean bRet = false;
		m_nMovieBtn = nClicked;
		// The hidden-mode check uses the selected channel, so every button code, including PAUSE,
		// is refused for a hidden channel.
		if (mController.isHiddenMode(m_nSelectCH)) {
			mHandler.post(mPermissionError);
		}else{
			// Code 0 resets only the button images; enabled states and the timer are left as they
			// are.
			if (nClicked == 0) {
				m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
				m_btnBackPlay.setBackgroundResource(R.drawable.playback_prv_normal);
				m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
			}
			
			else if (nClicked == MOVE_FORWARD) {	// Play
				m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_mover);
				m_btnBackPlay.setBackgroundResource(R.drawable.playback_prv_normal);
				// The opposite direction is dimmed to alpha 70 and disabled, and the date, channel
				// and speed controls are locked while playing.
				m_btnBackPlay.getBackground().setAlpha(70);
				m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
				m_btnPause.setEnabled(true);
				m_btnBackPlay.setEnabled(false);
				m_btnDateTime.setEnabled(false);
				m_btnCh.setEnabled(false);
				m_btnSpeed.setEnabled(false);
				
				// At most one poll timer runs; a second play press keeps the existing one.
				if (_searchSecTimer == null) {
					_searchSecTimer = new Timer();
					_searchSecTimer.schedule(new SearchSecTimer(), 1000, 1000);
				}
			}
			
			else if (nClicked == MOVE_BACK) {	// Rewind
				m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
				m_btnForwardPlay.getBackground().setAlpha(70);
				m_btnBackPlay.setBackgroundResource(R.drawable.playback_prv_mover);
				m_btnPause.setBackgroundResource(R.drawable.playback_pause_normal);
				m_btnPause.setEnabled(true);
				m_btnForwardPlay.setEnabled(false);
				m_btnDateTime.setEnabled(false);
				m_btnCh.setEnabled(false);
				m_btnSpeed.setEnabled(false);
				
				if (_searchSecTimer == null) {
					_searchSecTimer = new Timer();
					_searchSecTimer.schedule(new SearchSecTimer(), 1000, 1000);
				}
			}
			
			else if (nClicked == PAUSE)	{	// Pause
				m_btnForwardPlay.setBackgroundResource(R.drawable.playback_next_normal);
				m_btnBackPlay.setBackgroundResource(R.drawable.playback_prv_normal);
				m_btnPause.setBackgroundResource(R.drawable.playback_pause_mover);
				// Restores the full alpha that the play branches lowered, and enables all controls
				// again.
				m_btnForwardPlay.getBackground().setAlpha(255);
				m_btnBackPlay.getBackground().setAlpha(255);
				m_btnForwardPlay.setEnabled(true);
				m_btnBackPlay.setEnabled(true);
				m_btnDateTime.setEnabled(true);
				m_btnCh.setEnabled(true);
				m_btnSpeed.setEnabled(true);
				
				if (_searchSecTimer != null) {
					_searchSecTimer.cancel();
					_searchSecTimer=null;
				}
			}
			// Any code not refused by hidden mode returns true, including unknown values.
			bRet = true;
		}
		
		return bRet;
	}

	@Override
	public void onBackPressed() {
		// The stream is stopped before leaving, and runningSearchVideo is cleared so onDestroy
		// also closes the search.
		mController.stopSearchStream();
		runningSearchVideo=false;
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Timers are cancelled here so their threads stop posting to a finished activity.
		if (!runningSearchVideo)
			mController.closeSearch();
		if (_searchSecTimer != null) {
			_searchSecTimer.cancel();
			_searchSecTimer = null;
		}
		
		if (_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer=null;
		}
	}

	
	/**
	 * The last playback time read from the controller in onRetainNonConfigurationInstance.
	 */
	public long	m_lLastTime;
	public boolean m_bIsNewSearchTime=true;
	/**
	 * The channel list row to scroll to, kept in step with m_nSelectCH.
	 */
	private int 	mCurPos=-1;
	/**
	 * Written by OneSecTimer on its thread and read by mToast on the handler thread.
	 */
	public String	m_ToastMsg="";
	
}
