/*
 * Builds and drives a camera view panel. setLayout supplies the host layout, live-view button,
 * context, controller and tablet flag. selectView then adds an image area and, for tablets whose
 * chosen channel is in PTZ mode, a preset panel, and wires the listeners. Preset clicks and
 * direction or zoom presses become controller PTZ commands for the channel stored by selectView,
 * and double-tapping the image area clicks the live-view button. Direction and zoom buttons come
 * from the caller, while preset buttons come from createPreset or setPresetButton, whichever
 * assigned them last.
 */
package com.quatenix.MDVR_HD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.GlobalDefine;
import com.quatenix.surfaceview.SView;
import com.quatenix.util.DisplayUtil;

public class MyPTZDisplay extends GlobalDefine {
	private static final String DEBUG_TAG = "PTZDisplay";
	/**
	 * Preset button side in dp, converted to pixels before use.
	 */
	private static final int BUTTON_SIZE = 35;
	/**
	 * Preset label text size, in scaled pixels.
	 */
	private static final int BUTTON_FONT_SIZE = 25;
	
	/**
	 * Image surface created by createImageView; it stays null until selectView runs, which
	 * getImageBitmap checks for.
	 */
	protected SView mViewer;
	/**
	 * Caption view created by createImageView; setImageText writes to it, so it must follow
	 * selectView.
	 */
	private TextView mText;
	private Context m_context;
	private DisplayUtil mDisplayUtil;
	
	public LinearLayout mLayout = null;
	/**
	 * Channel number sent with every PTZ command; listeners read it when fired, so a later
	 * selectView retargets them.
	 */
	private int	 mPTZNum = 0;
	/**
	 * Down time in ms of the pending first tap; 0 means no tap is pending.
	 */
	private long m_lFirTouchTime = 0;
	private long m_lSecTouchTime = 0;

	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private int   mStartNum = 0;
	private DVRControllerInterface mController = null;
		
	private Button m_btnPreset1 = null;
	private Button m_btnPreset2 = null;
	private Button m_btnPreset3 = null;
	private Button m_btnPreset4 = null;
	private Button m_btnPreset5 = null;
	private Button m_btnPreset6 = null;
	private Button m_btnPreset7 = null;
	private Button m_btnPreset8 = null;
	private Button m_btnPreset9 = null;
	private Button m_btnPreset10 = null;
	private Button m_btnPTZLeft  = null;
	private Button m_btnPTZRight = null;
	private Button m_btnPTZUp    = null;
	private Button m_btnPTZDown  = null;	
	private Button m_btnZoomIn   = null;
	private Button m_btnZoomOut  = null;
	/**
	 * Clicked from code when the image area is double-tapped.
	 */
	private Button m_btnLiveView = null;
	
	/**
	 * The preset panel is added and the listeners are wired from selectView only when this is
	 * true.
	 */
	private boolean m_bIsDeviceTablet     = false;
	
	/**
	 * Must run before selectView and the builders, since they use the layout, context, display
	 * helper and controller stored here; the view must be a LinearLayout or the cast fails.
	 */
	public void setLayout(Button btnLiveView, View view, Context context, 
						  DVRControllerInterface controller, boolean bIsDeviceTablet) {
    	m_btnLiveView = btnLiveView;
    	mLayout  = (LinearLayout) view;
    	m_context = context;
    	// The helper gets the context here because createPreset later uses it to convert dp to
    	// pixels.
    	mDisplayUtil = new DisplayUtil();
    	mDisplayUtil.setContext(m_context);
    	
    	mController = controller;
    	m_bIsDeviceTablet = bIsDeviceTablet;
    }

    /**
     * Removes the image area and any preset panel; selectView inserts at index 0 without removing
     * anything, so call this first to avoid stacking panels.
     */
    public void clear() {
		mLayout.removeAllViews();
    }

    public SView getImageViewer() {
    	return mViewer;
    }  

	public int getStartNum(){
    	return mStartNum;
    }
    
    public void setStartNum(int StartNum){
    		mStartNum = StartNum;
    }
    
    /**
     * Returns the channel last passed to selectView, or 0 before any call.
     */
    public int getSelectImage(){
    	return mPTZNum;
    }
    
    /**
     * Example: on a tablet whose channel 3 is in PTZ mode, the layout gets the image area at index
     * 0 and the preset panel at index 1; on a phone only the image area is added and no listeners
     * are wired here.
     */
    public void selectView(int nSelectNum) {
    	mPTZNum = nSelectNum;
    	
    	mLayout.addView(createImageView(), 0);
    	if ( m_bIsDeviceTablet && mController.isPTZMode(mPTZNum) == true) {
    		mLayout.addView(createPTZView(), 1);
      		// Wiring needs the preset buttons just built plus the direction and zoom buttons given
      		// earlier through setPTZButton and setZoomButton.
      		EventFunc(); 		
    	}
    }
    
    /**
     * Valid only after selectView has created the viewer.
     */
    public void setImageBitmap(Bitmap bm){
    	mViewer.setImageBitmap(bm);
	}
    
    public void setImageText(String strName) {
		mText.setText(strName);
    }
    
    /**
     * Returns null when there is no viewer or its recorded size is not positive; otherwise it
     * draws the viewer's drawable into a new ARGB_8888 bitmap of exactly m_nWidth by m_nHeight, so
     * a 640 by 480 viewer yields a 640x480 copy.
     */
    public Bitmap getImageBitmap() {
    	Bitmap bitmap = null;
    	
    	if ( mViewer == null || mViewer.m_nWidth <= 0 || mViewer.m_nHeight <= 0 )
    		return bitmap;
    	
    	mViewer.buildDrawingCache();
        Drawable drawable = mViewer.getDrawable();
        bitmap = Bitmap.createBitmap(mViewer.m_nWidth, mViewer.m_nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's bounds to the whole bitmap so it fills the copy; the new bounds also
        // stay on the drawable for later draws.
        drawable.setBounds(0, 0, mViewer.m_nWidth, mViewer.m_nHeight);
        drawable.draw(canvas); 

    	return bitmap;
    }
    
	/**
	 * Vertical column with weight 1.0 holding the caption and image surface; each call makes new
	 * views and replaces mText and mViewer.
	 */
	private LinearLayout createImageView() {
		LinearLayout layoutView = createLayout(LinearLayout.VERTICAL, 0, 1.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutView.setOnTouchListener( new View.OnTouchListener() {			
			public boolean onTouch(View view, MotionEvent motionevent) {
				// Only down events count. With a first down at 1000 ms, a second at 1150 ms falls
				// within 200 ms, clicks the live-view button and clears the pending tap, while a
				// second at 1300 ms becomes the new first tap.
				if (motionevent.getAction() ==  MotionEvent.ACTION_DOWN) {
					if ( m_lFirTouchTime == 0 ) {						
						m_lFirTouchTime = motionevent.getDownTime();
					}
					else {
						m_lSecTouchTime = motionevent.getDownTime();					
						if ( m_lSecTouchTime <= ( m_lFirTouchTime + 200 ) ) { // double click
							m_lFirTouchTime = 0;
							m_btnLiveView.performClick();
						}
						else {
							m_lFirTouchTime = m_lSecTouchTime;
						}
					}
					// Consuming the down event lets the layout receive the rest of the gesture;
					// other actions return false.
					return true;					
				}
				return false;
			}				
		});
		
		TextView tv = new TextView(m_context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mText = tv;
		layoutView.addView(tv);
		
		SView myView = new SView(m_context);
		mViewer = myView;
		layoutView.addView(myView);
		
		return layoutView;
	}

	 /**
	  * Wraps the preset panel in a horizontal row whose weight of 6.0 is set against the image
	  * area's 1.0 in the host layout.
	  */
	 private LinearLayout createPTZView() {
		 	LinearLayout layoutPTZView = createLayout(LinearLayout.HORIZONTAL, 0, 6.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
		 	layoutPTZView.addView(createPreset(), 0);		

			return layoutPTZView;
	 }
	
	/**
	 * Builds a column with 20 dp of left padding, a PRESET label and one row of ten 35 dp square
	 * buttons labelled 1 to 10. Each button goes into its m_btnPreset field for EventFunc, which
	 * overwrites any buttons given to setPresetButton.
	 */
	private LinearLayout createPreset() {
		
		LinearLayout layoutView = createLayout(LinearLayout.HORIZONTAL, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	   	LinearLayout layoutPreset = createLayout(LinearLayout.VERTICAL, Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	layoutPreset.setPadding(mDisplayUtil.PixelFromDP(20), 0, 0, 0);
    	
    	TextView tv = new TextView(m_context);
    	tv.setText("PRESET");
    	tv.setGravity(Gravity.CENTER);    	
    	layoutPreset.addView(tv);
    	
   	    LinearLayout layout1 = createLayout(LinearLayout.HORIZONTAL, Gravity.CENTER, 1.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
   	    layout1.setPadding(0, mDisplayUtil.PixelFromDP(10), 0, 0);
   	    
   	    // The loop index both labels each button and picks which field receives it; all ten cases
   	    // build their buttons the same way.
   	    for (int i = 1; i <= 10; i++) {
   	    	switch(i) {
	   	    	case 1: {
	   	    		m_btnPreset1 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	// The label size follows the user's font scale, but the button itself keeps
	   		    	// its fixed 35 dp size.
	   		    	m_btnPreset1.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset1.setTextColor(m_btnPreset1.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset1.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset1);   			    	
	   	    	} break;
	   	    	case 2: {
	   	    		m_btnPreset2 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset2.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset2.setTextColor(m_btnPreset2.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset2.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset2);   			    	
	   	    	} break;
	   	    	case 3: {
	   	    		m_btnPreset3 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset3.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset3.setTextColor(m_btnPreset3.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset3.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset3);   			    	
	   	    	} break;
	   	    	case 4: {
	   	    		m_btnPreset4 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset4.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset4.setTextColor(m_btnPreset4.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset4.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset4);   			    	
	   	    	} break;
	   	    	case 5: {
	   	    		m_btnPreset5 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset5.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset5.setTextColor(m_btnPreset5.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset5.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset5);   			    	
	   	    	} break;
	   	    	case 6: {
	   	    		m_btnPreset6 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset6.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset6.setTextColor(m_btnPreset6.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset6.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset6);   			    	
	   	    	} break;
	   	    	case 7: {
	   	    		m_btnPreset7 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset7.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset7.setTextColor(m_btnPreset7.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset7.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset7);   			    	
	   	    	} break;
	   	    	case 8: {
	   	    		m_btnPreset8 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset8.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset8.setTextColor(m_btnPreset8.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset8.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset8);   			    	
	   	    	} break;
	   	    	case 9: {
	   	    		m_btnPreset9 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset9.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset9.setTextColor(m_btnPreset9.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset9.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset9);   			    	
	   	    	} break;
	   	    	case 10: {
	   	    		m_btnPreset10 = createButton(String.valueOf(i), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), mDisplayUtil.PixelFromDP(BUTTON_SIZE - 0), Gravity.CENTER);
	   		    	m_btnPreset10.setTextSize(BUTTON_FONT_SIZE);
	   		    	m_btnPreset10.setTextColor(m_btnPreset10.getResources().getColor(R.color.color_white));
	   		    	m_btnPreset10.setBackgroundResource(R.drawable.preset_btn);   		    	
	   		    	layout1.addView(m_btnPreset10);   			    	
	   	    	} break;	   	    		
   	    	}
	   	}

   	    layoutPreset.addView(layout1);
   		layoutView.addView(layoutPreset);   		    	
		
    	return layoutView;
    	
	}	
	
    /**
     * Attaches listeners to the current button fields, so all ten presets, the four directions and
     * both zoom buttons must be assigned first. Calling it again replaces the earlier listeners,
     * since each view holds one click and one touch listener.
     */
    public void EventFunc(){     	
    	m_btnPreset1.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		// Each click sends one preset command for the channel selected at the moment of
        		// the click.
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_1);
        	}
    	});
    	
    	m_btnPreset2.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_2);
        	}
    	});    		
    	
    	m_btnPreset3.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_3);
        	}
    	});    		
    	
    	m_btnPreset4.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_4);
        	}
    	});    		
    	
    	m_btnPreset5.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_5);
        	}
    	});    		
    	
    	m_btnPreset6.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_6);
        	}
    	});    		
    	
    	m_btnPreset7.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_7);
        	}
    	});    		
    	
    	m_btnPreset8.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_8);
        	}
    	});    		
    	
    	m_btnPreset9.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_9);
        	}
    	});    		
    	
    	m_btnPreset10.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_10);
        	}
    	});    		
    	
    	// movement and zoom run while pressed; releasing sends the stop command (0)
    	m_btnPTZLeft.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN)
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_LEFT);
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				// Returning false lets the button's own touch handling, such as its pressed state,
				// run as well. A cancelled press also sends the stop command.
				return false;
			}
		});
    	m_btnPTZRight.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN)
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_RIGHT);
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				return false;
			}
		});
    	m_btnPTZUp.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_UP);
				}
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				return false;
			}
		});
    	
    	m_btnPTZDown.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_DOWN);
				}
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				return false;
			}
		});
    	
    	m_btnZoomIn.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_ZOOM_IN);
				}
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				return false;
			}
		});
    	
    	
    	m_btnZoomOut.setOnTouchListener(new View.OnTouchListener() {
    		
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_ZOOM_OUT);
				}
				else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
					mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
				return false;
			}
		});
	}
    
	/**
	 * Width and height are layout-param values such as MATCH_PARENT or pixel counts; the weight
	 * only takes effect when the parent is a LinearLayout.
	 */
	private LinearLayout createLayout(int orientation, int gravity, float weight, int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.weight = weight;
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		layout.setLayoutParams(layoutParams);
	    
		return layout;
	}

	/**
	 * Same as the weighted overload, but the weight stays at its default of 0.
	 */
	private LinearLayout createLayout(int orientation, int gravity, int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(orientation);
		layout.setGravity(gravity);
		layout.setLayoutParams(layoutParams);
		
		return layout;
	}
	
    /**
     * Width and height are in pixels; callers convert from dp with PixelFromDP first.
     */
    private Button createButton(String text, int width, int height, int gravity) {
    	LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(width, height);
		Button btn = new Button(m_context);
		btn.setText(text);
		btn.setGravity(gravity);
		btn.setLayoutParams(btnLayoutParam);
		
		return btn;
    }    
    
    /**
     * Keeps the caller's direction buttons for EventFunc. Each view must be a Button with a
     * background, and an alpha of 150 out of 255 leaves that background about 59 percent opaque.
     */
    public void setPTZButton(View btnUp, View btnDown, View btnLeft, View btnRight) {
    	m_btnPTZUp = (Button)btnUp;
    	m_btnPTZUp.getBackground().setAlpha(150);
    	m_btnPTZDown = (Button)btnDown;
    	m_btnPTZDown.getBackground().setAlpha(150);
    	m_btnPTZLeft = (Button)btnLeft;
    	m_btnPTZLeft.getBackground().setAlpha(150);
    	m_btnPTZRight = (Button)btnRight;
    	m_btnPTZRight.getBackground().setAlpha(150);
    }
    
    /**
     * modeFlag is a View visibility constant such as VISIBLE, INVISIBLE or GONE; it acts on the
     * views passed in, not on the stored buttons.
     */
    public void setPTZButtonVisibility(int modeFlag, View btnUp, View btnDown, View btnLeft, View btnRight) {
    	btnUp.setVisibility(modeFlag);
    	btnDown.setVisibility(modeFlag);
    	btnLeft.setVisibility(modeFlag);
    	btnRight.setVisibility(modeFlag);
    }
    
    /**
     * Another source of the ten preset buttons, for layouts built elsewhere; a later createPreset
     * replaces them, and the same cast and alpha rule applies.
     */
    public void setPresetButton(View btnPreview1, View btnPreview2, View btnPreview3, View btnPreview4, View btnPreview5,
			View btnPreview6, View btnPreview7, View btnPreview8, View btnPreview9, View btnPreview10) {
    	m_btnPreset1 = (Button)btnPreview1;
    	m_btnPreset1.getBackground().setAlpha(150);
    	m_btnPreset2 = (Button)btnPreview2;
    	m_btnPreset2.getBackground().setAlpha(150);
    	m_btnPreset3 = (Button)btnPreview3;
    	m_btnPreset3.getBackground().setAlpha(150);
    	m_btnPreset4 = (Button)btnPreview4;
    	m_btnPreset4.getBackground().setAlpha(150);
    	m_btnPreset5 = (Button)btnPreview5;
    	m_btnPreset5.getBackground().setAlpha(150);
    	m_btnPreset6 = (Button)btnPreview6;
    	m_btnPreset6.getBackground().setAlpha(150);
    	m_btnPreset7 = (Button)btnPreview7;
    	m_btnPreset7.getBackground().setAlpha(150);
    	m_btnPreset8 = (Button)btnPreview8;
    	m_btnPreset8.getBackground().setAlpha(150);
    	m_btnPreset9 = (Button)btnPreview9;
    	m_btnPreset9.getBackground().setAlpha(150);
    	m_btnPreset10 = (Button)btnPreview10;
    	m_btnPreset10.getBackground().setAlpha(150);
    }
    
    /**
     * Supplies the zoom pair that EventFunc wires, with the same cast and alpha rule as
     * setPTZButton.
     */
    public void setZoomButton(View btnZoomIn, View btnZoomOut) {
    	m_btnZoomIn = (Button)btnZoomIn;
    	m_btnZoomIn.getBackground().setAlpha(150);
    	m_btnZoomOut = (Button)btnZoomOut;
    	m_btnZoomOut.getBackground().setAlpha(150);
    }
}
