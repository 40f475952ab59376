/*
 * Shows one video channel as an image view that either zooms digitally or hands taps to a gesture
 * detector. A handler ticks once a second while the site view activity is current. recvedData
 * resets the tick counter, so a channel that stops calling it falls back to the logo image.
 * Attaching restarts the tick chain and detaching stops it.
 */
package com.quatenix.surfaceview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quatenix.MDVR_HD.R;
import com.quatenix.MDVR_HD.SiteView;
import com.quatenix.global.GlobalDefine;

public class SView extends ImgViewTouch implements SurfaceViewInterface	{
	
	public int m_nWidth = 0;
	public int m_nHeight = 0;
	
	private int x, y;
	private GestureDetector gestureScanner;
	
	private Handler m_Handler = null;
	private int recvedTimeCount = 0;
	
	/**
	 * Shows the logo but stays unfocusable and has no gesture detector, so touches are ignored
	 * unless digital zoom is on.
	 */
	public SView(Context context) {
		super(context);
		initView(true, false);
	}

	/**
	 * The only constructor that makes the view focusable, and the only one that sets a detector to
	 * receive taps.
	 */
	public SView(Context context, GestureDetector gestureScanner) {
		super(context);
		this.gestureScanner = gestureScanner;
		initView(true, true);
	}
	
	public SView(Context context, boolean bChlogo) {
		super(context);
		initView(bChlogo, false);
	}
	@SuppressLint("HandlerLeak")
	private void initView(boolean bChlogo, boolean bFocus) {
		if(bChlogo) {
			this.setBackgroundResource(R.drawable.image_button);
		} 
		// Fill-parent size with weight 1 lets sibling views in the same linear container share the
		// space equally.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams( RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT );
		params.weight = 1.0f;
		this.setLayoutParams(params);
		this.setFocusable(bFocus);
		this.setFocusableInTouchMode(bFocus);

		if(bChlogo) {
			this.setImageResource(R.drawable.chlogo);
		}
		
			// Falls back to the channel logo when no data arrived for 5 ticks
			m_Handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					// The counter climbs from 0 to 5 over five ticks; from the sixth tick without
					// recvedData, the logo is set again on each tick.
					if(recvedTimeCount<5) {
						recvedTimeCount++;
					} else {
						setImageResource(R.drawable.chlogo);
					}
					// Ticks stop once another activity is current, and only onAttachedToWindow
					// starts them again.
					if(GlobalDefine.CurrentActivity == GlobalDefine.SITE_VIEW_ACTIVITY) {
						sendEmptyMessageDelayed( 0, 1000 );
					}
				};
			};
			// Code 1 starts the chain and reposts use code 0; onAttachedToWindow checks both codes
			// so it never starts a second chain.
			m_Handler.sendEmptyMessage(1);
	}
	

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The check starts again when a detached view comes back.
		if (!m_Handler.hasMessages(0) && !m_Handler.hasMessages(1))
			m_Handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view that is gone no longer reposts its check, so the handler does not keep it.
		m_Handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Reports this view's own focus; ch does not change the result.
	 */
	public boolean getFocused(int ch)
	{
		return this.isFocused();
	}
	
	public void setImageSize(int nWidth, int nHeight)
	{
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}
	
	static final int DRAG = 1;
    static final int NONE = 0;
    static final int ZOOM = 2;
    int mode = NONE;
    
    float oldDist = 1f;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		boolean bRet = false;
		// Digital zoom is a static flag on SiteView; it switches to matrix scaling and lets the
		// parent class handle the touch.
		if(SiteView.m_bIsDigitalZoom == true) {
			super.setScaleType(ImageView.ScaleType.MATRIX);
			bRet = super.onTouchEvent(event);
		} else {
			if(this.gestureScanner != null) {
				// The down point is kept so the up event can tell a tap from a drag.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					x = (int) event.getX();
					y = (int) event.getY();
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// The touch counts as a tap when the finger moved less than 120 px on both
					// axes. A down at (100,100) and an up at (219,40) takes focus; an up at
					// (220,100) does not.
					if((x + 120 > (int) event.getX() && 
							x - 120 < (int) event.getX()) &&
							(y + 120 > (int) event.getY() && 
							y - 120 < (int) event.getY())) {
						this.requestFocus();
					}
				}
				// Every event in this branch reaches the detector, tap or not; with no detector
				// and zoom off, the method returns false.
				bRet = gestureScanner.onTouchEvent(event);
			}
		}
		return bRet;
	}
	
	@Override
	public void resetMatrix() {
		super.resetMatrix();
	}
	
	/**
	 * Resetting the counter holds off the logo fallback for another five ticks.
	 */
	public void recvedData() {
		recvedTimeCount = 0;
	}
	
}
