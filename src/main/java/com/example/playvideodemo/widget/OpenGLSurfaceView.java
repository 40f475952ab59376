/*
 * Displays video frames on an OpenGL ES 2.0 surface: all drawing goes to an OpenGLRender, which
 * also holds the device id and channel this view shows. Frames are drawn only on request, so the
 * code feeding frames calls DrawFrame once per new frame. Taps take focus only when a gesture
 * detector was passed in.
 */
package com.example.playvideodemo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RadioGroup;

import com.quatenix.MDVR_HD.R;
import com.quatenix.surfaceview.SurfaceViewInterface;

/**
 * 描述：集成SurfaceViewInterface，具备了渲染视频的能力
 */
public class OpenGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback, SurfaceViewInterface {
	private static final String TAG = OpenGLSurfaceView.class.getSimpleName();
	private OpenGLRender mRenderer;
	private Context _context;
	private GestureDetector mGestureScanner;

	public OpenGLSurfaceView(Context context) {
		super(context);
		this._context = context;
		init();
	}

	public OpenGLSurfaceView(Context context, GestureDetector gestureScannerParam) {
		super(context);
		this._context = context;
		mGestureScanner = gestureScannerParam;
		init();
	}
	
	public void init() {
		// 设置使用 OpenGL ES 2.0
		setEGLContextClientVersion(2);

		// 初始化渲染器
		mRenderer = new OpenGLRender(_context);
		// setEGLContextClientVersion must run before setRenderer; GLSurfaceView rejects a version
		// change once a renderer is set.
		setRenderer(mRenderer);
		// On-demand mode means nothing repaints by itself; without DrawFrame calls the last frame
		// stays on screen.
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		setBackgroundResource(R.drawable.image_button);
		RadioGroup.LayoutParams mapParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		mapParams.weight = 1;
		setLayoutParams(mapParams);

		setFocusableInTouchMode(true);
		setFocusable(true);
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		init();
	}

	public void setRenderDevice(int deviceId, int channel) {
		mRenderer.setRenderDevice(deviceId,channel);
	}

	public int getRenderDeviceId() {
		return mRenderer.getDeviceId();
	}

	public int getRenderDeviceChannel() {
		return mRenderer.getDeviceChannel();
	}

	public void DrawFrame() {
		requestRender();
	}
	
	/**
	 * Requests a redraw straight away so the renderer's clear flag shows without waiting for the
	 * next video frame.
	 */
	public void setClearFlag(boolean flag) {
		mRenderer.clearScreen = flag;
		DrawFrame();
	}
	
	public void setImageBitmap(Bitmap bm){
		
	}

	public boolean getFocused() {
		return isFocused();
	}
	
	private int x,y;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retval = false;
		if (mGestureScanner != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = (int)event.getX();
				y = (int)event.getY();
			}
			
			// 按下与抬起位置相近时获取焦点
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Counts as a tap only if the finger lifts within 119 px of the press on both
				// axes; a press at (100,100) passes for a lift at (219,100) but fails at
				// (220,100).
				if (x + 120 > (int)event.getX() && 
						x - 120 < (int)event.getX() &&
						y + 120 > (int)event.getY() &&
						y - 120 < (int)event.getY()) {
					requestFocus();
				}
			}
			retval = mGestureScanner.onTouchEvent(event);
		} else {
			// Without a gesture detector, touches are not consumed and the view never takes focus
			// from a tap.
			return false;
		}
		return retval;
	}

	public OpenGLRender getRender() {
		return mRenderer;
	}
}
