/*
 * Keeps a stored list of DVR sites, lets the user add, edit and delete them through a form, and
 * connects to the selected one before opening a live view. onCreate picks a tablet or phone layout
 * from the display metrics, loads the list through MyListManager, then binds the controls; on
 * phones the list and the form are two views swapped by visibility. A connect runs on a worker
 * thread: it closes any old controller, builds one for the site type, opens and logs in, polls its
 * state, and on success records the connected list index in mConnectDvr and starts the live
 * activity. Type 2 sites report their login result as messages to ProcessHandler instead of being
 * polled. mConnectDvr is copied into the static NUM_OF_CONNECT_SITE on pause and read back on
 * resume to label the Connect button.
 */
package com.quatenix.MDVR_HD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quatenix.eula.Eula_Honeywell_HRDP;
import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.GlobalController;
import com.quatenix.global.GlobalDefine;
import com.quatenix.netsafe.NetsafeController;
import com.quatenix.raysharp.RaysharpController;
import com.quatenix.socket.Site;
import com.quatenix.triumh.TriumHController;

import java.lang.ref.WeakReference;

public class AndroidTabletActivity extends Activity {
	public 	static final String DEBUG_TAG 							= "TabletDVR";
	
	public static final int DEFAULT_DVR_TYPE 							= 0;
	/**
	 * Channel count given to every site created by addSiteInfo.
	 */
	public static final int DEFAULT_DVR_CHANNEL 						= 4;
	/**
	 * Login code for type 1 and 3 sites; connectForController also compares _oem_code with the
	 * type 0 code below to decide whether the firmware check runs.
	 */
	public static final byte _DEF_OEM_CODE 								= (byte) 0x0C;
	public static final byte _DEF_NETSAFE_OEM_CODE 						= (byte) 0x05;

	/**
	 * Passed to netsafeVersionCheck; while it is false that method returns true without reading
	 * any version numbers.
	 */
	private boolean m_bNetsafeVersionCheck 								= false;	
	private View m_appDefaultView, m_viewSiteList,m_viewSiteInfo, m_LayoutSiteBtn,m_LayoutTransMenu;
	private ToggleButton m_btnEnableTrans;
	private Button m_btnInfoAdd, m_btnInfoUpdate, m_btnInfoDelete, m_btnInfoApply, m_btnInfoConnect, m_btnInfoClear, m_btnLiveView,m_btnListInfo,m_btnViewType;
	private EditText m_editSiteName,m_editSiteIP,m_editSitePort,m_editUserID,m_editUserPwd;
	
	private ProcessHandler m_processHandler;
	
	/**
	 * Counts unrecognised ProcessHandler messages in a row; every recognised code resets it to
	 * zero.
	 */
	private int m_handleUnknownCount;

	/**
	 * Static flags written by checkedDeviceType and checkedFirmareVersion during onCreate, so they
	 * hold the values from the most recent instance.
	 */
	public static boolean m_bIsDeviceTablet 							= false;
	public static boolean m_bIsICS 										= false;
	
	
	private MySpinner m_Spinner;
	private int m_nFormType 											= -1;		// type whose values the form holds
	private int m_nProcType 											= 0; 		// 0 : add, 1 : update  
	private MyListManager m_ListManager 								= null;
	/**
	 * connectSiteInfo calls clearController before creating the controller for the site type, so
	 * after a connect only that controller is set; types 1 and 3 share mTriumHController.
	 */
	private NetsafeController mNetsafeController 						= null;
	private TriumHController mTriumHController 							= null;
	private RaysharpController mRaysharpController						= null;
	
	/**
	 * Position and time of the last list click, used to spot a second click; mClickTime 0 means no
	 * first click is pending. mPos is also the row reselected after Apply on phones.
	 */
	private int mPos 													= -1;
	private long mClickTime 											= 0;

	/**
	 * Set by connectSiteInfo before each type 0, 1 or 3 connect; the type 2 path does not set it,
	 * so its login uses whatever value the previous connect or the default left.
	 */
	private byte 	_oem_code											= _DEF_OEM_CODE;
	
	/**
	 * While false, onCreate skips the licence dialog.
	 */
	private boolean m_bUsedEula 										= false;
	
	//Check the current site number during onPause, onResume
	public static int NUM_OF_CONNECT_SITE								= -1;
	/**
	 * List index of the connected site, or -1 after a disconnect or a dismissed error dialog.
	 * onResume overwrites it from NUM_OF_CONNECT_SITE, whose start value is -1, so the initial -2
	 * is replaced on the first resume.
	 */
	private int mConnectDvr 											= -2;
	private GlobalController mGlobalController 							= null;
	/**
	 * onCreate creates a placeholder here so the dismiss calls made before the first connect have
	 * an object; each connect replaces it with the dialog returned by ProgressDialog.show.
	 */
	private ProgressDialog m_ProgressDialog;
	/**
	 * Holds the Android release string; it is null in every new instance, so onCreate always reads
	 * it.
	 */
	private String m_FirmwareVersion		 			        	 	= null;
	/**
	 * Text for the mToast dialog; each caller assigns it before posting mToast, because the dialog
	 * reads it only when it is built on the UI thread.
	 */
	public String m_ToastMsg 											= "";
	
	/**
	 * Posted through progressHandler by the worker thread and the message handlers; it moves to
	 * the UI thread and shows a non-cancelable alert whose OK marks no site as connected.
	 */
	final Runnable mToast = new Runnable() { public void run(){
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(AndroidTabletActivity.this).setCancelable(false).setMessage(m_ToastMsg).setPositiveButton("OK", new 
					DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mConnectDvr = -1;
					}
				}).show();
			}
		});
	}};
	       
	@Override
	protected void onPause() {
		super.onPause();
		// Saved statically so onResume can restore it after the live view returns, including in a
		// new instance of this activity in the same process.
		NUM_OF_CONNECT_SITE = mConnectDvr;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast holds only because the app's Application object is a GlobalController.
		mGlobalController = (GlobalController) getApplicationContext();
		m_ProgressDialog = new ProgressDialog(this);
		m_processHandler = new ProcessHandler(this);
		
	    // Must run before setContentView, because the tablet flag picks the layout and every later
	    // findViewById depends on it.
	    checkedDeviceType();
	    
	    if(m_bIsDeviceTablet) {
	    	setContentView(R.layout.sitelist_info);
	    }
	    else {
	    	setContentView(R.layout.phone_main);
	    	// The phone layout is used in portrait only.
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
	    //showEULA
	    if(m_bUsedEula) {
	    	Eula_Honeywell_HRDP eula = new Eula_Honeywell_HRDP(this);
	        eula.show();
	    }
	    
	    //Screen Always On
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
	    if(m_FirmwareVersion==null)
			checkedFirmareVersion();
	    
		// The list manager is built before the controls, since their listeners and onResume read
		// m_ListManager.
		initSiteListManager();
		
		initLayoutControls();
	}
	
	@Override
	public void onBackPressed() {
		// Tablets always ask before exiting; phones ask only while the list is showing and
		// otherwise slide the form out and show the list. Exiting kills the process, which also
		// discards static state such as NUM_OF_CONNECT_SITE.
		if(m_bIsDeviceTablet) {
			AlertDialog.Builder alb = new AlertDialog.Builder(this);
			alb.setTitle("Exit Application");
			alb.setMessage("Would you like to Exit Application?");
			alb.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(
								android.content.DialogInterface arg0, int arg1) {
							AndroidTabletActivity.super.onBackPressed();
							Process.killProcess(Process.myPid());
						}
					});
			alb.setNegativeButton("No", null);
			alb.show();
		}
		else {
			if (m_viewSiteList.isShown() ) {
				AlertDialog.Builder alb = new AlertDialog.Builder(this);
				alb.setTitle("Exit Application");
				alb.setMessage("Would you like to Exit Application?");
				alb.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									android.content.DialogInterface arg0, int arg1) {
								AndroidTabletActivity.super.onBackPressed();
								Process.killProcess(Process.myPid());
							}
						});
				alb.setNegativeButton("No", null);
				alb.show();
			} else {
				m_viewSiteInfo.setVisibility(View.GONE);
				m_viewSiteInfo.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.siteinfo_menu_out));
				m_viewSiteList.setVisibility(View.VISIBLE);
			}	
		}
		
	}
	
	/**
	 * Closes every controller before finishing so no connection is left open.
	 */
	private void superFinish() {
		clearController();
		super.finish();
	}
	
	/**
	 * Tablets show the list and the form together, while phones get two views swapped by
	 * visibility. m_viewSiteList and m_LayoutSiteBtn are assigned only for phones, and the code
	 * that reads them runs only in phone branches; the clear, view-type and list-info buttons
	 * exist only on tablets.
	 */
	private void initLayoutControls() {
		if(m_bIsDeviceTablet) {
			m_btnListInfo = (Button)findViewById(R.id.dvr_list_info);
			
			m_appDefaultView = findViewById(R.id.appdefaults);
			m_appDefaultView.setVisibility(View.GONE);
			
			m_btnInfoClear = (Button)findViewById(R.id.dvr_clear);
			m_viewSiteInfo = findViewById(R.id.include1);
			m_btnViewType = (Button)findViewById(R.id.viewtype);
			
			m_LayoutTransMenu = findViewById(R.id.transcoding_menu);
			m_LayoutTransMenu.setVisibility(View.GONE);
			
			m_btnLiveView = (Button)findViewById(R.id.btn_goto_live);
			m_viewSiteInfo.setVisibility(View.VISIBLE);
			
		}
		else {
			m_viewSiteList = findViewById(R.id.include1_p);
			m_viewSiteInfo = findViewById(R.id.include2_p);
			m_LayoutTransMenu = findViewById(R.id.transcoding_menu);
			m_LayoutTransMenu.setVisibility(View.GONE);
			m_LayoutSiteBtn = findViewById(R.id.site_btn_layout);
			m_btnLiveView = (Button)findViewById(R.id.btn_goto_live_p);
			
			m_viewSiteList.setVisibility(View.VISIBLE);
			m_viewSiteInfo.setVisibility(View.GONE);
		}
		
		m_btnEnableTrans = (ToggleButton)findViewById(R.id.enable_transcoding);
		
		m_btnInfoAdd = (Button)findViewById(R.id.dvr_add);
		m_btnInfoUpdate = (Button)findViewById(R.id.dvr_update);
		m_btnInfoDelete = (Button)findViewById(R.id.dvr_delete);	
		m_btnInfoConnect = (Button)findViewById(R.id.dvr_connect);
		m_editSiteName = (EditText)findViewById(R.id.dvr_name);
		m_editSiteIP = (EditText)findViewById(R.id.dvr_ip_address);
		m_editSitePort = (EditText)findViewById(R.id.dvr_port);
		m_editUserID =(EditText)findViewById(R.id.dvr_id);
		m_editUserPwd = (EditText)findViewById(R.id.dvr_password);
		
		TextView labelDvrType = (TextView)findViewById(R.id.label_dvr_type);
		labelDvrType.setVisibility(View.VISIBLE);
		
		// Two type names are added, for positions 0 and 1, and position 0 is selected at start.
		m_Spinner = new MySpinner();
		m_Spinner.initSpinner(findViewById(R.id.dvr_type),this);
		m_Spinner.setTypeName(getString(R.string.siteTypeName0)); //netsafe
		m_Spinner.setTypeName(getString(R.string.siteTypeName1)); //triumh
		m_Spinner.setVisibility(true);
		
		m_Spinner.selectType(0);
		
		setControlsListener();
		
	}
	
	private void setControlsListener() {
		m_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			// Filling in a type's default port and user ID overwrites whatever the user typed.
			// The selection that RefreshInfo makes for a site's type keeps the site's own values.
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// For example, moving from type 0 to type 1 sets port 2000 and user admin, while
				// picking type 1 again leaves the fields alone.
				if (position == m_nFormType) return;
				m_nFormType = position;
				switch (position) {
				case 0:
					m_editSitePort.setText("2000");
					m_editUserID.setText("administrator");
					break;
				case 1:
					m_editSitePort.setText("2000");
					m_editUserID.setText("admin");
					break;
				case 2:
					m_editSitePort.setText("9000");
					m_editUserID.setText("admin");
					break;
				case 3:
					m_editSitePort.setText("2000");
					m_editUserID.setText("admin");
					break;
				default:
					Log.d(	DEBUG_TAG, "Unknown DVR Type");
					break;		
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Opens the live view only while the Connect button reads Disconnect. The site type picks
		// the target activity and which controller is put into GlobalController; types 1 and 3 use
		// the same activity, extra and controller.
		m_btnLiveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  if(m_btnInfoConnect.getText() =="Disconnect")
			   {	  
					Intent intent=null;
				   if(m_ListManager.m_CurrSite.m_SiteType==0)
				   {
					    
					    intent = new Intent(AndroidTabletActivity.this,SiteView.class);
						intent.putExtra("ConnectDVR", "NETSAFE");
					    mGlobalController.setController(mNetsafeController);
				   }
				   else if(m_ListManager.m_CurrSite.m_SiteType==1) 
				   {
				    intent = new Intent(AndroidTabletActivity.this,SiteView.class);	
					intent.putExtra("ConnectDVR", "TRIUMH");
				    
				    mGlobalController.setController(mTriumHController);
				   }
				   else if(m_ListManager.m_CurrSite.m_SiteType==2)
				   {
					 intent = new Intent(AndroidTabletActivity.this,RaysharpLiveView.class);
					 intent.putExtra("ConnectDVR","RAYSHARP");   
					 Log.d("raysharp","setcontrolslistener : raysharp");
                     mGlobalController.setController(mRaysharpController);
 				   }
				   else if(m_ListManager.m_CurrSite.m_SiteType==3)
				   {
					    
					    intent = new Intent(AndroidTabletActivity.this,SiteView.class);
						intent.putExtra("ConnectDVR", "TRIUMH");
					    
					    mGlobalController.setController(mTriumHController);
				   }
				   
				   if(null!=intent)
				       startActivityForResult(intent,1);
			   }
				else
			   {
				  new AlertDialog.Builder(AndroidTabletActivity.this).setTitle("Warning").setMessage("You should connect first").setPositiveButton("OK", null).show(); 
			   }
		
			
			}});
		
		
		// The toggle has already flipped when this runs. If a site is connected, OK disconnects
		// every controller and resets the Connect label, while Cancel flips the toggle back; with
		// no connection the new state simply stays. On phones the menu is hidden right away, since
		// the dialog does not block.
		m_btnEnableTrans.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(mConnectDvr >= 0) {
					AlertDialog.Builder adb = new AlertDialog.Builder(AndroidTabletActivity.this);
					adb.setTitle("Transcoding On/Off");
					adb.setMessage("You must reconnect before the new settings will take effect.");
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialogInterface, int i) {
							clearController();
							
							AlertDialog.Builder adb = new AlertDialog.Builder(AndroidTabletActivity.this);
							adb.setTitle("Success");
							adb.setMessage("Disconnect Success");
							adb.setPositiveButton("OK",null);
							adb.show();
							m_btnInfoConnect.setText("Connect");
							mConnectDvr=-1;
						
						}
					});
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {	
							m_btnEnableTrans.setChecked(!m_btnEnableTrans.isChecked());
						}
					});
					adb.show();	
				}
				
				if(!m_bIsDeviceTablet) {
					m_LayoutTransMenu.setVisibility(View.GONE);
					m_LayoutSiteBtn.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// Tablets save the form at once; phones clear the form, slide it in and arm Apply in add
		// mode.
		m_btnInfoAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(m_bIsDeviceTablet) {
					addSiteInfo();
				}
				else { // for phone	
					RefreshInfo();
					
					m_viewSiteInfo.setVisibility(View.VISIBLE);
					m_viewSiteInfo.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.siteinfo_menu_in));
					m_viewSiteList.setVisibility(View.GONE);
					
					initSiteInfo(GlobalDefine.INFO_ADD);
				}
				
			}
		});
		
		// Phones require a selected site (m_ID above -1) and load its values into the form before
		// arming Apply in update mode.
		m_btnInfoUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(m_bIsDeviceTablet) {
					updateSiteInfo();
				}
				else {  // for phone
					if(m_ListManager.m_CurrSite.m_ID > -1) {
						RefreshInfo(m_ListManager.m_CurrSite);	
						
						m_viewSiteInfo.setVisibility(View.VISIBLE);
						m_viewSiteInfo.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.siteinfo_menu_in));
						m_viewSiteList.setVisibility(View.GONE);
						
						initSiteInfo(GlobalDefine.INFO_UPDATE);							
					}
					else {
						new AlertDialog.Builder(AndroidTabletActivity.this).setTitle("Error").setMessage("Please select site.").setPositiveButton("OK", null).show();
					}
				}
			}
		});
		m_btnInfoDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// m_ID above -1 means a site is selected.
				if(m_ListManager.m_CurrSite.m_ID > -1) {
					deleteSiteInfo();
				}
				else {
					new AlertDialog.Builder(AndroidTabletActivity.this).setTitle("Error").setMessage("Please select site.").setPositiveButton("OK", null).show();
				}
			}
		});
		// Three cases: nothing selected, the selected site is the connected one (the button then
		// acts as Disconnect), or a new connect. A new connect shows a modal progress dialog and
		// disables the button until a failure path or onResume enables it again. The catch covers
		// only exceptions thrown on this thread, not those on the worker thread.
		m_btnInfoConnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				
				try{
					if(m_ListManager.getIndex() == -1)
					{
						AlertDialog.Builder adb = new AlertDialog.Builder(AndroidTabletActivity.this);
						adb.setTitle("Error");
						adb.setMessage("Please select a Site");
						adb.setPositiveButton("OK", null);
						adb.show();
					}
					else if(mConnectDvr == m_ListManager.getIndex()){
						clearController();
						
						AlertDialog.Builder adb = new AlertDialog.Builder(AndroidTabletActivity.this);
						adb.setTitle("Success");
						adb.setMessage("Disconnect Success");
						adb.setPositiveButton("OK",null);
						adb.show();
						m_btnInfoConnect.setText("Connect");
						mConnectDvr=-1;
					}
					else{
						// The dialog is indeterminate and not cancelable; storing it here makes
						// the later dismiss calls close this dialog.
						m_ProgressDialog = ProgressDialog.show(AndroidTabletActivity.this, "", "", true, false, null);
						m_btnInfoConnect.setEnabled(false);
				
						connectSiteInfo();
					}		
					
				}catch(Exception e){ 
					Toast.makeText(AndroidTabletActivity.this,"Connection Failure!\nPlease check network and device settings",Toast.LENGTH_SHORT).show(); 
				}
			}
		});
		
		// Clear calls site_Clear and reloads the form from the resulting current site; the
		// view-type button saves the form, then acts as a click on the list-info button.
		if(m_bIsDeviceTablet) {
			m_btnInfoClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_ListManager.site_Clear();
					RefreshInfo(m_ListManager.m_CurrSite);
				}
			});
			
			m_btnViewType.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					updateSiteInfo();
					m_btnListInfo.performClick();
				}
			});
		}
		
	}
	
	/**
	 * Used only on phones. Each call records add or update mode and sets a new Apply listener in
	 * place of the old one.
	 */
	private void initSiteInfo(int type) {
		m_nProcType = type;
		
		m_viewSiteList = findViewById(R.id.include1_p);
		m_viewSiteInfo = findViewById(R.id.include2_p);
		m_btnInfoApply = (Button)findViewById(R.id.dvr_apply);

		m_btnInfoApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				if( imm.isActive( m_editSiteName ) )  
				{  
					imm.hideSoftInputFromWindow( m_editSiteName.getWindowToken(), 0) ;  
				}
				if( imm.isActive( m_editSiteIP  ) )  
				{  
					imm.hideSoftInputFromWindow( m_editSiteIP.getWindowToken(), 0) ;  
				}
				if( imm.isActive( m_editSitePort ) )  
				{  
					imm.hideSoftInputFromWindow( m_editSitePort.getWindowToken(), 0) ;  
				}
				if( imm.isActive( m_editUserID ) )  
				{  
					imm.hideSoftInputFromWindow( m_editUserID.getWindowToken(), 0) ;  
				}
				if( imm.isActive( m_editUserPwd ) )  
				{  
					imm.hideSoftInputFromWindow( m_editUserPwd.getWindowToken(), 0) ;  
				}
				
				// The list comes back only when the save succeeds; on a validation error or a
				// duplicate name the form stays up so the user can correct it.
				if(m_nProcType == GlobalDefine.INFO_ADD) {
					if(addSiteInfo()) {
						m_viewSiteList.setVisibility(View.VISIBLE);
						m_viewSiteInfo.setVisibility(View.GONE);
					}
				} 
				else if(m_nProcType == GlobalDefine.INFO_UPDATE)
				{
					if(updateSiteInfo()) {				
						m_viewSiteList.setVisibility(View.VISIBLE);
						m_viewSiteInfo.setVisibility(View.GONE);
					}
				}
				
				// Marks the row at mPos as checked and scrolls it to the top, after resetting
				// m_nPreListPos to -1.
				m_ListManager.m_ListView.setItemChecked(mPos, true);
				m_ListManager.m_nPreListPos = -1;
				m_ListManager.m_ListView.setSelectionFromTop(mPos, 0);
			}
		});
	}

	/**
	 * Closes the shared controller first, then each per-type controller, nulling the fields so the
	 * next connect builds new ones. It runs on the worker thread at the start of a connect and on
	 * the UI thread on a disconnect.
	 */
	private void clearController() {
		if(mGlobalController != null)
			mGlobalController.close();
		if(mNetsafeController != null) {
			mNetsafeController.close();
			mNetsafeController = null;
		}
		if(mTriumHController != null) {
			mTriumHController.close();
			mTriumHController = null;
		}
		if(mRaysharpController != null) {
			mRaysharpController.close();
			mRaysharpController = null;
		}
		
	}
	
	private void initSiteListManager() {
		m_ListManager = new MyListManager();
		// Loads the saved sites before the click listener is attached.
		m_ListManager.initListManager(findViewById(android.R.id.list), this);	
		m_ListManager.SiteList_Load();

		setOnListClickListener();
	}

	/**
	 * A port of 0 or less shows as an empty field; saving that form then fails validation with the
	 * port prompt. m_nFormType is set before selectType so the spinner listener sees no change and
	 * keeps the site's port and user ID.
	 */
	private void RefreshInfo(Site CurrSite) {
		m_editSiteName.setText(CurrSite.m_SiteName);
		m_editSiteIP.setText(CurrSite.m_SiteIP);
		if(CurrSite.m_SitePort > 0)
			m_editSitePort.setText(Integer.toString(CurrSite.m_SitePort));
		else
			m_editSitePort.setText("");
		m_editUserID.setText(CurrSite.m_UserID);
		m_editUserPwd.setText(CurrSite.m_UserPwd);
		
		m_nFormType = CurrSite.m_SiteType;
		m_Spinner.selectType(CurrSite.m_SiteType);
	}
	
	/**
	 * Blanks the form and selects type 0. m_nFormType is not reset, so if it was 1 the listener
	 * fills in port 2000 and user administrator.
	 */
	private void RefreshInfo() {
		m_editSiteName.setText("");
		m_editSiteIP.setText("");
		m_editSitePort.setText("");
		m_editUserID.setText("");
		m_editUserPwd.setText("");
		
		m_Spinner.selectType(0); 
	}
	
	/**
	 * Returns 0 when the fields are valid, or the code of the first failed check (1 name, 2
	 * address, 3 port, 4 user ID), after showing one alert. A name made only of spaces, such as
	 * three blanks, passes the length check and is caught by the last test, returning 1 only when
	 * the other fields are valid. The password is never checked, so it may be empty.
	 */
	private int inputDataErrorCheck(String strSiteName, String strSiteIP, int nSitePort, String strUserID) {
		int nProcResult = 0;
		
		if (strSiteName.length() == 0) {
			new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("Please enter site name.").setPositiveButton("OK", null).show();		
						
			nProcResult = 1;
		}
		
		else if(strSiteIP.length() == 0) {
			new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("Please enter dvr address.").setPositiveButton("OK", null).show();		
						
			nProcResult = 2;
		}
		else if(nSitePort <= 0) {
			new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("Please enter network port.").setPositiveButton("OK", null).show();	
			
			nProcResult = 3;
		}
		else if(strUserID.length() == 0) {
			new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("Please enter your id.").setPositiveButton("OK", null).show();	
			
			nProcResult = 4;
		}
		else if(strSiteName.replace(" ","").equals("")) {
			new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("Please enter site name.").setPositiveButton("OK", null).show();		

			nProcResult = 1;
		}

		return nProcResult;
	}

   @Override
	protected void onResume() {
		super.onResume();
		// Records which activity is in front for other code that reads GlobalDefine.
		GlobalDefine.CurrentActivity	= GlobalDefine.MAIN_ACTIVITY;

		// Closes any progress dialog left by a connect that opened the live view, and enables the
		// Connect button that the connect disabled.
		if(m_ProgressDialog != null)
			m_ProgressDialog.dismiss();
		m_btnInfoConnect.setEnabled(true);
		
		mConnectDvr = NUM_OF_CONNECT_SITE;
        // The label changes only when a row is selected; otherwise it keeps its last text.
        if(m_ListManager.getIndex() != -1) {
        	if(mConnectDvr == m_ListManager.getIndex()){    		
        		m_btnInfoConnect.setText("Disconnect");
        	}
        	else{
        		m_btnInfoConnect.setText("Connect");
        	}
        }
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the shared controller, releases the list manager and drops the keep-screen-on
		// flag added in onCreate.
		mGlobalController.close();
		m_ListManager.Destroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Runs on the connect worker thread. Each pass sleeps 500 ms and then counts; the loop exits
	 * once the count reaches 21, so a controller whose state never changes gets about 10.5 s. An
	 * interrupted sleep is logged and that pass is not counted.
	 */
	private int getCurrState(DVRControllerInterface controller) {
		int bRet = -1;
		int nCurrState = 0;
		int nWhileCount = 0;
		
		// poll the controller state for about ten seconds
		while (true) {
			try {
				if(controller.isChangedCurrState() == true) {
					nCurrState = controller.getCurrState();
					bRet  = 1;
					break;	
				}
				Thread.sleep(500);
				nWhileCount = nWhileCount + 1;
				if(nWhileCount > 20) {
					break;
				}
			} catch (InterruptedException e) {
				Log.i("CurrState","Error Detect in Waiting..." + e.getMessage());
			}
		}
		
		// Return values: -1 means timeout, 1 means connected (state 2), and 0 means the state was
		// an error and already reported.
		if(bRet == 1) {
			// Every state other than STATE_CONNECTED sets a message, posts the error dialog,
			// dismisses the progress dialog and enables the Connect button, so the caller only has
			// to see a 0.
			bRet = 0;
			switch(nCurrState) {
			
			case GlobalDefine.STATE_CONNECTED:
				bRet = 1;
				break;
			case GlobalDefine.STATE_DISCONN:
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings.";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;
			case GlobalDefine.STATE_LOGIN_FAIL:
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings.";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);
				break;	
			case GlobalDefine.STATE_UNREGISTER_USER:
				m_ToastMsg = "Error\nConnection Failure!\nIncorrect Login ID";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;
			case GlobalDefine.STATE_WRONG_PWD:
				m_ToastMsg = "Error\nConnection Failure!\nIncorrect Password";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;
			case GlobalDefine.STATE_OLD_VERSION_OF_DVR:
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings.";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;	
			case GlobalDefine.STATE_EXCEED_MAX_CONNECTION:
				m_ToastMsg = "Error\nConnection Failure!\nExceed max connection";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;	
			case GlobalDefine.STATE_WRONG_SERVER_TYPE:
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings.";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);				
				break;	
			default:
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings.";
				progressHandler.post(mToast);
				
				m_ProgressDialog.dismiss();
				m_btnInfoConnect.setEnabled(true);
				break;
			}
		}
		return bRet;
	}
	
	  public void checkedDeviceType() {
		  DisplayMetrics displayMetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		  
		  // GlobalController decides from the metrics whether this is a tablet.
		  mGlobalController.setDeviceType(displayMetrics);
		  m_bIsDeviceTablet = mGlobalController.isDeviceTypeTablet();
	  }
	  
	  public void checkedFirmareVersion() {
		  // For example, release 4.4.2 or 5.1 sets m_bIsICS to true, while 6.0 or 10 sets it to
		  // false, since only the first character is tested.
		  m_FirmwareVersion = android.os.Build.VERSION.RELEASE;
		  
		  if(m_FirmwareVersion.startsWith("4") || m_FirmwareVersion.startsWith("5"))
			  m_bIsICS = true;
		  else
			  m_bIsICS = false;
	  }
	
	/**
	 * Returns true only when a new site was added. An empty port field leaves the port at 0, which
	 * validation refuses with code 3, and a port such as -5 is refused the same way. Site names
	 * must be unique: a name already in the list shows an alert and adds nothing.
	 */
	private boolean addSiteInfo() {
		boolean result = false;
		String strSiteName = m_editSiteName.getText().toString();
		int nSiteType = m_Spinner.getSelectedType();
		String strSiteIP = m_editSiteIP.getText().toString();
		int nSitePort = 0;
		if(m_editSitePort.getText().toString().length() > 0)
			try {
				nSitePort = Integer.valueOf(m_editSitePort.getText().toString());
			} catch (NumberFormatException e) {
				// a port too large for an int is refused as no port
			}
		String strUserID = m_editUserID.getText().toString();
		String strUserPwd = m_editUserPwd.getText().toString();
		
		if (inputDataErrorCheck(strSiteName, strSiteIP, nSitePort, strUserID) == 0) {		
			Site tSite = m_ListManager.getSiteByName(strSiteName);
			if(tSite == null) { // no site with this name yet
				m_ListManager.site_Add(strSiteName, nSiteType, strSiteIP, nSitePort, strUserID, strUserPwd, DEFAULT_DVR_CHANNEL);	
				result = true;
			}
			else {
				// On phones this keeps the form showing so the name can be changed.
				m_viewSiteInfo.setVisibility(View.VISIBLE);
				new AlertDialog.Builder(AndroidTabletActivity.this).setMessage("The Site already exist.").setPositiveButton("OK", null).show();				
			}
		}
		
		return result;
	}
	
	/**
	 * Validates like addSiteInfo and, when it passes, writes the form into the site whose m_ID is
	 * current; unlike addSiteInfo it does not look up the name.
	 */
	private boolean updateSiteInfo() {
		boolean result = false;
			
		String strSiteName = m_editSiteName.getText().toString();
		int nSiteType = m_Spinner.getSelectedType();
		String strSiteIP = m_editSiteIP.getText().toString();
		int nSitePort = 0;
		if(m_editSitePort.getText().toString().length() > 0)
			try {
				nSitePort = Integer.valueOf(m_editSitePort.getText().toString());
			} catch (NumberFormatException e) {
				// a port too large for an int is refused as no port
			}
		String strUserID = m_editUserID.getText().toString();
		String strUserPwd = m_editUserPwd.getText().toString();
	
		if (inputDataErrorCheck(strSiteName, strSiteIP, nSitePort, strUserID) != 0) {
		}
		else {
			m_ListManager.site_Modify(m_ListManager.m_CurrSite.m_ID, strSiteName, nSiteType, strSiteIP, nSitePort, strUserID, strUserPwd);
			result = true;
		}	
		
		return result;
	}
	
	/**
	 * Deletes only after confirmation. Tablets then reload the form from whatever site is now
	 * current; phones redraw the list.
	 */
	private void deleteSiteInfo() {
		new AlertDialog.Builder(this).setTitle("DVR Delete")
		.setMessage("Are you sure want to remove the selected DVR from the list?")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_ListManager.site_Delete();
				if(m_bIsDeviceTablet)
					RefreshInfo(m_ListManager.m_CurrSite);
				else
					m_viewSiteList.invalidate();
			}
		}).setNegativeButton("Cancel", null).show();
	}
	
	/**
	 * Shows the firmware error, then dismisses the progress dialog and enables the Connect button
	 * on the UI thread.
	 */
	private void showSupportVersionMessage() {
		 new AlertDialog.Builder(AndroidTabletActivity.this).setTitle("Error").setMessage("DVR Firmware is not supported.\nPlease contact technical support "+ "for firmware update.").setPositiveButton("OK",null).show();
			runOnUiThread(new Runnable() {
				public void run() {
					m_ProgressDialog.dismiss();
					m_btnInfoConnect.setEnabled(true);
				}
			});
	}

	/**
	 * When bCheck is true, it shows the firmware error and returns false for majors below 4 and
	 * for 4.0 to 4.4. For example, 3.9 and 4.4 fail while 4.5 and 5.0 pass.
	 */
	private boolean netsafeVersionCheck(boolean bCheck) {
		if(bCheck) {
			if (mNetsafeController.mSiteInfo.MajorVersion < 4) {
				showSupportVersionMessage();
				return false;
			}
			else if (mNetsafeController.mSiteInfo.MajorVersion == 4 
						&& mNetsafeController.mSiteInfo.MinorVersion < 5) {
				showSupportVersionMessage();
				return false;
			}
			else if (mNetsafeController.mSiteInfo.MajorVersion == 4
						&& mNetsafeController.mSiteInfo.MinorVersion < 5
						&& mNetsafeController.mSiteInfo.ReleaseVersion == 0
						&& mNetsafeController.mSiteInfo.BuildVersion <= 86) {
				showSupportVersionMessage();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Logs in without calling open and registers the controller with GlobalController only when
	 * login succeeds. It always returns 0; success or failure arrives later as messages to
	 * ProcessHandler.
	 */
	private int connectForRaysharp(DVRControllerInterface controller) {
		controller.setConnectInfo(m_ListManager.m_CurrSite);
		
		if(controller.login(_oem_code)) 
		   mGlobalController.setController(controller);
		return 0;
	}
	
	/**
	 * Returns 1 when connected, -2 when the failure was already reported (version check, timeout
	 * or error state), and 0 when open failed. The login result only decides whether
	 * GlobalController gets the controller; the state poll decides the outcome.
	 */
	private int connectForController(DVRControllerInterface controller) {
		int bRet = -2;
	
		controller.setConnectInfo(m_ListManager.m_CurrSite);
				
		if(controller.open()) {
			if(controller.login(_oem_code)) 
				mGlobalController.setController(controller);
			
			// The firmware check applies only to Netsafe sites.
			if(_oem_code == _DEF_NETSAFE_OEM_CODE) {
				if(netsafeVersionCheck(m_bNetsafeVersionCheck) == false)
					return bRet;
			}
					
			// -1 is a timeout, so this branch reports it itself; 0 means getCurrState already
			// reported the error, so only the button is enabled again.
			if((bRet = getCurrState(controller)) == -1) {
				m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
				progressHandler.post(mToast);
			    
				m_ProgressDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						m_btnInfoConnect.setEnabled(true);
					}
				});
				
				bRet = -2;						
			}
			else if( bRet == 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						m_btnInfoConnect.setEnabled(true);
					}
				});			
				
				bRet = -2;						
			}
		}
		else {
			// After a failed open it reports the error and returns 0, so connectSiteInfo continues
			// to its final dismiss message.
			m_ToastMsg = "Error\nConnection Failure!\nPlease check network and device settings";
			progressHandler.post(mToast);
		    
			m_ProgressDialog.dismiss();
			bRet = 0;
			
			runOnUiThread(new Runnable() {
				public void run() {
					m_btnInfoConnect.setEnabled(true);					
				}
			});				
		}
		
		return bRet;
	}
	

	/**
	 * Built while the activity is constructed on the main thread, so it runs there. Any message
	 * dismisses the progress dialog; controllers for types 0, 1 and 3 receive it too, and mToast
	 * is posted through it.
	 */
	private Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			m_ProgressDialog.dismiss();
		}
	};
	
	/**
	 * The whole connect runs on a new thread so the polling in getCurrState does not block the UI.
	 * Types 0, 1 and 3 end here: on 1 the index is recorded and the live view started, and -2
	 * returns early because the failure was already handled. After 0 or 1 a what=0 message
	 * dismisses the progress dialog. On success the Connect button stays disabled until onResume
	 * enables it.
	 */
	private void connectSiteInfo() {
		Thread	thread	= new Thread(new Runnable() {
			@Override
			public void run() {
				// Any earlier connection is closed before a new controller is built.
				clearController();
				int bRet = 0;		
				Intent intent = new Intent(AndroidTabletActivity.this,SiteView.class);
				try {				
					if(m_ListManager.m_CurrSite.m_SiteType == 0) {
						mNetsafeController = new NetsafeController(progressHandler);
						
						intent.putExtra("ConnectDVR", "NETSAFE");
						// Set before the connect call, since connectForController reads it for
						// login and to decide on the firmware check.
						_oem_code = _DEF_NETSAFE_OEM_CODE;
						bRet=connectForController(mNetsafeController);
					}
					else if(m_ListManager.m_CurrSite.m_SiteType == 1) {
						mTriumHController = new TriumHController(progressHandler,true);
						
						intent.putExtra("ConnectDVR", "TRIUMH");
						_oem_code = _DEF_OEM_CODE;
						bRet=connectForController(mTriumHController);
					}
					else if(m_ListManager.m_CurrSite.m_SiteType == 2)
					{
						Log.d("raysharp","Select raysharp");
						mRaysharpController = new RaysharpController(m_processHandler);
						
						intent.putExtra("ConnectDVR", "RAYSHARP");
						bRet=connectForRaysharp(mRaysharpController);
						
						// the login result arrives through m_processHandler
						return;
						
					}
					else if(m_ListManager.m_CurrSite.m_SiteType == 3){
						
						mTriumHController = new TriumHController(progressHandler,false);
						
						intent.putExtra("ConnectDVR", "TRIUMH");
						_oem_code = _DEF_OEM_CODE;
						bRet=connectForController(mTriumHController);
					}
					
					if(bRet == -2)
					return;

					
				} catch (Exception e) {
					// An exception counts as a non-success: the button is enabled again and the
					// dismiss message at the end still goes out.
					Log.d("loginfail",e.toString());
					bRet = 0;
					runOnUiThread(new Runnable() {
						public void run() {
							m_btnInfoConnect.setEnabled(true);
						}
					});					
				}
				
				
				if(bRet == 1) {
					mConnectDvr = m_ListManager.getIndex();
					startActivityForResult(intent,1);
				}

				runOnUiThread(new Runnable() {
					public void run() {
						progressHandler.sendEmptyMessage(0);
						
					}
				});			
			}});
		thread.start();
	}
	
	/**
	 * A first click selects the row, loads the form and sets the Connect label; a second click on
	 * the same row soon after acts as a Connect click.
	 */
	private void setOnListClickListener() {
		m_ListManager. m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> list, View v, int pos, long id) {
				if(mClickTime == 0) {
					m_ListManager.onListItemClick(m_ListManager.m_ListView, v, pos, id);
					RefreshInfo(m_ListManager.m_CurrSite);
					
					if(mConnectDvr == m_ListManager.getIndex()){    		
		        		m_btnInfoConnect.setText("Disconnect");
		        	}
		        	else{
		        		m_btnInfoConnect.setText("Connect");
		        	}	
					
					mClickTime = System.currentTimeMillis();
					mPos = pos;
				}		
				else {
					// For example, a click on row 2 at time 0 followed by row 2 at 800 ms connects
					// and clears the timer; a second click at 1500 ms or on row 3 is treated as a
					// new first click.
					long lClickTime = System.currentTimeMillis();

					// a second click on the same item within a second connects
					if(lClickTime - mClickTime <= 1000 && mPos == pos) {
						mClickTime = 0;
						mPos = -1;

						m_btnInfoConnect.performClick();
					}
					else {
						mClickTime = lClickTime;
						mPos = pos;
						
						m_ListManager.onListItemClick(m_ListManager.m_ListView, v, pos, id);
						RefreshInfo(m_ListManager.m_CurrSite);
						
						if(mConnectDvr == m_ListManager.getIndex()){    		
			        		m_btnInfoConnect.setText("Disconnect");
			        	}
			        	else{
			        		m_btnInfoConnect.setText("Connect");
			        	}	
					}
				}
				
			}
		});
	}

	/**
	 * Created in onCreate on the main thread, so messages run there. It gets the activity through
	 * a weak reference but reads the outer fields directly. Codes 9 to 12 share LoginFailed with
	 * different texts; 15, 16 and 109 only reset the unknown counter.
	 */
	class ProcessHandler extends Handler
	{
		WeakReference<AndroidTabletActivity> mWeakReference;

		public ProcessHandler(AndroidTabletActivity activity)
		{
			mWeakReference = new WeakReference<AndroidTabletActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			AndroidTabletActivity activity = mWeakReference.get();
			if ( activity != null )
			{
				switch ( msg.what )
				{
					// Code 5 is taken as a successful login: it records the selected index as
					// connected, opens the live view and dismisses the progress dialog.
					case 5: 
						 m_handleUnknownCount	= 0;
						 mConnectDvr = m_ListManager.getIndex();
						 runOnUiThread(new Runnable() {
								public void run() {
									 Intent intent = new Intent(AndroidTabletActivity.this,RaysharpLiveView.class);
									 intent.putExtra("ConnectDVR", "RAYSHARP");
									 setResult(RESULT_OK,intent);
									 startActivityForResult(intent,1);
									 progressHandler.sendEmptyMessage(0);				
							}});
					     break;			    	
				    case 9:
				    	 m_handleUnknownCount	= 0;
				    	 m_ToastMsg  = "Error\nConnection Failure!\nLogin failed!!";
						 LoginFailed();
					     break;
				    case 10:
				    	 m_handleUnknownCount	= 0;
				    	 m_ToastMsg  = "Error\nConnection Failure!\nInvalid user!!";
						 LoginFailed();
					     break;
				    case 11:
				    	 m_handleUnknownCount	= 0;
				    	 m_ToastMsg  = "Error\nConnection Failure!\nPassword error!!";
				    	 LoginFailed();
					     break;
				    case 12:
				    	 m_handleUnknownCount	= 0;
				    	 m_ToastMsg  = "Error\nConnection Failure!\nLogin failed!!";
				    	 LoginFailed();
					     break;		
				    case 15:
				    	 m_handleUnknownCount	= 0;
					     break;
				    case 16:
				    	 m_handleUnknownCount	= 0;
					     break;
				    case 109:
				    	 m_handleUnknownCount	= 0;
					     break;
				    	
					default:
						// too many unknown messages are reported as a failed login
						m_handleUnknownCount++;
						// For example, four unknown codes followed by a 15 reset the count to
						// zero; five unknown codes in a row post code 9, which resets the count
						// and shows the login-failed dialog.
						if(m_handleUnknownCount >= 5)
							m_processHandler.sendEmptyMessage(9);
						break;
				}
				
			}
		}

		/**
		 * Callers set m_ToastMsg first, since the posted dialog shows it. It dismisses the
		 * progress dialog, drops pending what=0 messages, closes the type 2 controller and enables
		 * the Connect button.
		 */
		private void LoginFailed()
		{

		    progressHandler.post(mToast);
			m_ProgressDialog.dismiss();
			 m_processHandler.removeMessages(0);
			if(mRaysharpController !=null)
				mRaysharpController.close();
			runOnUiThread(new Runnable() {
				public void run() {
					m_btnInfoConnect.setEnabled(true);
				}
			});			
		}
	}

}
