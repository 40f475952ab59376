/*
 * Builds and drives a single-channel video screen with optional camera pan, tilt, zoom and preset
 * controls, and turns taps and button presses into calls on a DVRControllerInterface. setLayout
 * must run first, because it stores the container, context, display helper and controller that
 * every later method uses. selectView then places a touchable viewer panel, where a quick double
 * tap clicks the live-view button. On tablets whose channel is in PTZ mode, it also adds a strip
 * of ten preset buttons and calls EventFunc, which wires every control to send commands for the
 * selected channel. The direction and zoom buttons are never built here: they come in through
 * setPTZButton and setZoomButton and must be supplied before EventFunc runs.
 */
package com.quatenix.MDVR_HD;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.GlobalDefine;
import com.quatenix.util.DisplayUtil;
import com.example.playvideodemo.widget.OpenGLSurfaceView;

/**
 * Keeps its views in fields so the builders, the listener wiring and the setters can share them;
 * one instance serves the one channel stored in mPTZNum.
 */
public class RaysharpPTZDisplay extends GlobalDefine
{
    private static final String DEBUG_TAG = "PTZDisplay";    
    /**
     * Container that receives the panels; it must be a LinearLayout because setLayout casts the
     * given view to one.
     */
    public LinearLayout mLayout = null;    
    /**
     * Replaced on every createImageView call, so setImageBitmap always draws into the most
     * recently built viewer.
     */
    protected OpenGLSurfaceView mViewer;
    private TextView mText;
    /**
     * Channel number sent with every PTZ command; set by selectView and read by the listeners when
     * they fire, so a later selectView redirects listeners that already exist.
     */
    private int mPTZNum = 0;
    /**
     * Down time in milliseconds of the pending first tap, with 0 meaning no tap is pending; it
     * lives on the instance, so it survives rebuilding the viewer.
     */
    private long m_lFirTouchTime = 0;
    /**
     * Down time of the latest follow-up tap, compared against the first tap's time.
     */
    private long m_lSecTouchTime = 0;
    private Context m_context;
    private DisplayUtil mDisplayUtil;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int mStartNum = 0;
    private DVRControllerInterface mController = null;
    /**
     * Preset button width and height in dp, converted to pixels through DisplayUtil before use.
     */
    private static final int BUTTON_SIZE = 35;
    /**
     * Passed straight to setTextSize, which treats the value as scaled pixels.
     */
    private static final int BUTTON_FONT_SIZE = 25;
    /**
     * Preset fields are filled either by createPreset or by setPresetButton; whichever ran last
     * decides which buttons EventFunc wires.
     */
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
    /**
     * Direction and zoom fields stay null until setPTZButton and setZoomButton provide them.
     */
    private Button m_btnPTZLeft = null;
    private Button m_btnPTZRight = null;
    private Button m_btnPTZUp = null;
    private Button m_btnPTZDown = null;
    private Button m_btnZoomIn = null;
    private Button m_btnZoomOut = null;
    /**
     * Clicked by the viewer's double-tap handler.
     */
    private Button m_btnLiveView = null;
    /**
     * When false, selectView never adds the preset strip and never wires any control.
     */
    private boolean m_bIsDeviceTablet = false;

    /**
     * Must be called before any other method: v has to be a LinearLayout, and the context feeds
     * both the view builders and the dp-to-pixel helper.
     */
    public void setLayout(Button btnLiveView, View v, Context c, DVRControllerInterface cls, boolean bIsDeviceTablet)
    {        	
        m_btnLiveView = btnLiveView;
        mLayout = (LinearLayout)v;        
        m_context = c;
        mDisplayUtil = new DisplayUtil();
        mDisplayUtil.setContext(m_context);
        mController = cls;
        m_bIsDeviceTablet = bIsDeviceTablet;
    }

    /**
     * Detaches every panel from the container, but mViewer and mText still point at the removed
     * views until selectView builds new ones.
     */
    public void clear()
    {
        mLayout.removeAllViews();
    }
 
    public OpenGLSurfaceView getImageViewer()
    {
        return mViewer;
    }
    
    public int getStartNum()
    {
        return mStartNum;
    }
    
    public void setStartNum(int nStartNum)
    {
        mStartNum = nStartNum;
    }

    /**
     * Returns the channel last passed to selectView, or 0 before any call.
     */
    public int getSelectImage() 
    {
        return mPTZNum;
    }

    /**
     * Adds to whatever children mLayout already has without removing them, so two calls without
     * clear in between leave two viewers. The viewer goes in at index 0 and the preset strip at
     * index 1, directly after it.
     */
    public void selectView(int n) 
    {
        mPTZNum = n;
        mLayout.addView(createImageView(), 0);
        if (m_bIsDeviceTablet)
        {
		    // isPTZMode is asked per channel, so a channel without PTZ gets only the viewer, even
		    // on a tablet.
		    if (mController.isPTZMode(mPTZNum))
		    {
		        mLayout.addView(createPTZView(), 1);
		        // Must follow createPTZView, because createPreset has just replaced the preset
		        // fields and the listeners must attach to those new buttons; the direction and
		        // zoom fields must also be set by now, or EventFunc dereferences null.
		        EventFunc();
		    }
	    }
    }

    /**
     * Needs selectView to have run, since mViewer stays null until createImageView builds it.
     */
    public void setImageBitmap(Bitmap bm) 
    {
        mViewer.setImageBitmap(bm);
    }

    /**
     * Same precondition as setImageBitmap: mText exists only after createImageView.
     */
    public void setImageText(String str) 
    {
        mText.setText(str);
    }

    /**
     * Always returns null, so callers cannot read the current frame back through this class.
     */
    public Bitmap getImageBitmap() 
    {
        return null;
    }

    /**
     * Builds the viewer panel, a vertical layout holding the caption and the OpenGL surface, and
     * stores both views in fields for the setters.
     */
    private LinearLayout createImageView() 
    {
        LinearLayout lb = createLayout(LinearLayout.VERTICAL, Gravity.NO_GRAVITY, 1.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lb.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent evt) {
                // a second tap within 200 ms of the first one triggers the live view button
                boolean bRet = false;
                // Only ACTION_DOWN is handled, and comparing the getDownTime values of successive
                // downs measures the gap between taps.
                if(MotionEvent.ACTION_DOWN == evt.getAction())
                {
                    // Trace: a first down at 1000 ms stores 1000. A second down at 1150 is within
                    // 1000 + 200, so the button is clicked and the state resets. A second down at
                    // 1300 is too late and becomes the new first tap.
                    if(0 == m_lFirTouchTime)
                    {
                        m_lFirTouchTime = evt.getDownTime();
                    }
                    else
                    {
                        m_lSecTouchTime = evt.getDownTime();
                        if(m_lSecTouchTime <= m_lFirTouchTime + 200)
                        {
                            // Resetting to 0 makes a third quick tap start a fresh pair instead of
                            // clicking again.
                            m_lFirTouchTime = 0;
                            m_btnLiveView.performClick();
                        }
                        else
                        {
                            m_lFirTouchTime = m_lSecTouchTime;
                        }
                    }
                    // Returning true for the down event makes the layout claim the gesture, so it
                    // keeps receiving that gesture's later events; every other action returns
                    // false.
                    bRet = true;
                }
                return bRet;
            }
        });
        // Added before the surface, so in the vertical layout the caption sits above the video.
        TextView tv = new TextView(m_context);
        tv.setGravity(Gravity.CENTER_HORIZONTAL|
            Gravity.BOTTOM);
        mText = tv;
        lb.addView(tv);
        OpenGLSurfaceView s = new OpenGLSurfaceView(m_context);
        mViewer = s;
        lb.addView(s);
        return lb;
    }

    private LinearLayout createPTZView() 
    {
        // Horizontal strip weighted 6.0, against the viewer's 1.0, when mLayout shares space
        // between the two panels.
        LinearLayout lbPTZ = createLayout(LinearLayout.HORIZONTAL, Gravity.NO_GRAVITY, 6.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        lbPTZ.addView(createPreset(), 0);
        
        return lbPTZ;
    }
    
    private LinearLayout createPreset()
    {
        // Nesting: lbViewer holds lbList, which stacks the PRESET label over lbNum, the row of
        // numbered buttons.
        LinearLayout lbViewer = createLayout(LinearLayout.HORIZONTAL, Gravity.NO_GRAVITY, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout lbList = null;
        LinearLayout lbNum = null;
        
        lbList = createLayout(LinearLayout.VERTICAL, Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Left padding of 20 dp, converted to pixels for the current screen density.
        lbList.setPadding(mDisplayUtil.PixelFromDP(20), 0, 0, 0);        
        TextView tv = new TextView(m_context);
        tv.setText("PRESET");
        tv.setGravity(Gravity.CENTER);
        lbList.addView(tv);
        
        lbNum = createLayout(LinearLayout.HORIZONTAL, Gravity.CENTER, 1.0f, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lbNum.setPadding(0, mDisplayUtil.PixelFromDP(10), 0, 0);
        // Each pass builds button i with label i and stores it in the matching field; the default
        // branch never runs, because i stays between 1 and 10.
        for(int i = 1;i<=10;i++)
        {
            switch (i)
            {
            case 1: 
                m_btnPreset1 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset1.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset1.setTextColor(m_btnPreset1.getResources().getColor(R.color.color_white));
                m_btnPreset1.setBackgroundResource(R.drawable.preset_btn);
                
                lbNum.addView(m_btnPreset1);
                break;
            case 2:
                m_btnPreset2 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset2.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset2.setTextColor(m_btnPreset2.getResources().getColor(R.color.color_white));
                m_btnPreset2.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset2);
                break;
            case 3:
                m_btnPreset3 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset3.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset3.setTextColor(m_btnPreset3.getResources().getColor(R.color.color_white));
                m_btnPreset3.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset3);
                break;
            case 4:
                m_btnPreset4 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset4.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset4.setTextColor(m_btnPreset4.getResources().getColor(R.color.color_white));
                m_btnPreset4.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset4);
                break;
            case 5:
                m_btnPreset5 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset5.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset5.setTextColor(m_btnPreset5.getResources().getColor(R.color.color_white));
                m_btnPreset5.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset5);
                break;    
            case 6:
                m_btnPreset6 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset6.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset6.setTextColor(m_btnPreset6.getResources().getColor(R.color.color_white));
                m_btnPreset6.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset6);
                break;
            case 7:
                m_btnPreset7 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset7.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset7.setTextColor(m_btnPreset7.getResources().getColor(R.color.color_white));
                m_btnPreset7.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset7);
                break;
            case 8:
                m_btnPreset8 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset8.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset8.setTextColor(m_btnPreset8.getResources().getColor(R.color.color_white));
                m_btnPreset8.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset8);
                break;
            case 9:
                m_btnPreset9 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset9.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset9.setTextColor(m_btnPreset9.getResources().getColor(R.color.color_white));
                m_btnPreset9.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset9);
                break;
            case 10:
                m_btnPreset10 = createButton(String.valueOf(i),
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE), 
                    mDisplayUtil.PixelFromDP(BUTTON_SIZE),
                    Gravity.CENTER);
                m_btnPreset10.setTextSize(BUTTON_FONT_SIZE);
                m_btnPreset10.setTextColor(m_btnPreset10.getResources().getColor(R.color.color_white));
                m_btnPreset10.setBackgroundResource(R.drawable.preset_btn);
                lbNum.addView(m_btnPreset10);
                break;
            default:
                break;    
            }
        }
        // The row is added after the label, so the label heads the column.
        lbList.addView(lbNum);
        lbViewer.addView(lbList);
        return lbViewer;
    }

    /**
     * Attaches listeners to the ten preset buttons and the six motion buttons, so every one of
     * those fields must be non-null at this point. A preset tap sends one command on click, while
     * a motion button sends a move on press and a stop on release.
     */
    public void EventFunc()
    {
        m_btnPreset1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                // mPTZNum is read when the click happens, not when the listener is created.
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_1);
            }
        });
        
        m_btnPreset2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_2);
            }
        });
        
        m_btnPreset3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_3);
            }
        });
        m_btnPreset4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_4);
            }
        });
        m_btnPreset5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_5);
            }
        });
        m_btnPreset6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_6);
            }
        });
        m_btnPreset7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_7);
            }
        });
        m_btnPreset8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_8);
            }
        });
        m_btnPreset9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_9);
            }
        });
        m_btnPreset10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_PRESET_10);
            }
        });
        m_btnPTZLeft.setOnTouchListener(new View.OnTouchListener()
        {   
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Press starts the motion and release or cancel sends STOP, so the camera moves
                // only while the finger stays down. Handling CANCEL covers gestures that end
                // without an UP, which would otherwise leave the last move command running.
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_LEFT);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                // Returning false lets the button's own handling still see the event, so its
                // pressed look and click behaviour carry on.
                return false;
            }
        });
        // Same press-to-move, release-to-stop pattern as the left button, with the RIGHT command.
        m_btnPTZRight.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_RIGHT);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                return false;
            }
        });
        
        // Same pattern, sending UP while held.
        m_btnPTZUp.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_UP);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                return false;
            }
        });
        
        // Same pattern, sending DOWN while held.
        m_btnPTZDown.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_DOWN);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                return false;
            }
        });
        
        // Zoom follows the same pattern: ZOOM_IN while held, then STOP on release or cancel.
        m_btnZoomIn.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_ZOOM_IN);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                return false;
            }
        });
        
        // ZOOM_OUT while held, then STOP on release or cancel.
        m_btnZoomOut.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_ZOOM_OUT);
                }
                else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
                {
                    mController.RequestPTZCommand(mPTZNum, GlobalDefine.PTZ_CONTROL_STOP);
                }
                return false;
            }
        });
    }
    
    /**
     * Weighted variant: weight sets this layout's share of spare space in its parent LinearLayout.
     */
    private LinearLayout createLayout(int orientation, int align, float weight, int width, int height)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.weight = weight;
        LinearLayout lb = new LinearLayout(m_context);
        lb.setOrientation(orientation);
        lb.setGravity(align);
        lb.setLayoutParams(lp);
        return lb;
    }
    
    /**
     * Unweighted variant; LayoutParams leaves weight at 0, so the layout claims no share of spare
     * space.
     */
    private LinearLayout createLayout(int orientation, int align, int width, int height)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        LinearLayout lb = new LinearLayout(m_context);
        lb.setOrientation(orientation);
        lb.setGravity(align);
        lb.setLayoutParams(lp);
        return lb;
    }
    /**
     * Width and height are in pixels, so callers convert dp first, as createPreset does.
     */
    private Button createButton(String text, int width, int height, int align)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        Button btn = new Button(m_context);
        btn.setText(text);
        btn.setGravity(align);
        btn.setLayoutParams(lp);
        return btn;
    }

    /**
     * Each view must be a Button or the cast throws; alpha 150 out of 255 makes each background
     * partly see-through.
     */
    public void setPTZButton(View up, View down, View left, View right)
    {
        m_btnPTZUp = (Button)up;
        m_btnPTZUp.getBackground().setAlpha(150);
        m_btnPTZDown = (Button)down;
        m_btnPTZDown.getBackground().setAlpha(150);
        m_btnPTZLeft = (Button)left;
        m_btnPTZLeft.getBackground().setAlpha(150);
        m_btnPTZRight = (Button)right;
        m_btnPTZRight.getBackground().setAlpha(150);
    }
    
    /**
     * Acts only on the views passed in, not on the stored fields; nVisibility takes View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    public void setPTZButtonVisibility(int nVisibility, View up, View down, View left, View right)
    {
        up.setVisibility(nVisibility);
        down.setVisibility(nVisibility);
        left.setVisibility(nVisibility);
        right.setVisibility(nVisibility);
    }
    /**
     * Stores outside preset buttons with the same cast and alpha treatment; a later createPreset
     * call overwrites these fields with its own buttons.
     */
    public void setPresetButton(View preset1, View preset2, View preset3, View preset4, View preset5, View preset6, View preset7, View preset8, View preset9, View preset10)
    {
        m_btnPreset1 = (Button)preset1;
        m_btnPreset1.getBackground().setAlpha(150);
        m_btnPreset2 = (Button)preset2;
        m_btnPreset2.getBackground().setAlpha(150);
        m_btnPreset3 = (Button)preset3;
        m_btnPreset3.getBackground().setAlpha(150);
        m_btnPreset4 = (Button)preset4;
        m_btnPreset4.getBackground().setAlpha(150);
        m_btnPreset5 = (Button)preset5;
        m_btnPreset5.getBackground().setAlpha(150);
        m_btnPreset6 = (Button)preset6;
        m_btnPreset6.getBackground().setAlpha(150);
        m_btnPreset7 = (Button)preset7;
        m_btnPreset7.getBackground().setAlpha(150);
        m_btnPreset8 = (Button)preset8;
        m_btnPreset8.getBackground().setAlpha(150);
        m_btnPreset9 = (Button)preset9;
        m_btnPreset9.getBackground().setAlpha(150);
        m_btnPreset10 = (Button)preset10;
        m_btnPreset10.getBackground().setAlpha(150);
    }
    /**
     * Supplies the zoom buttons that EventFunc requires, with the same cast and alpha handling as
     * setPTZButton.
     */
    public void setZoomButton(View zoomin, View zoomout)
    {
        m_btnZoomIn = (Button)zoomin;
        m_btnZoomIn.getBackground().setAlpha(150);
        m_btnZoomOut = (Button)zoomout;
        m_btnZoomOut.getBackground().setAlpha(150);
    }
}
