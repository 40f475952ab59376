/*
 * Displays video for one channel by running DisplayVideoFunction.videoThread on a plain Thread
 * that this object creates. All configuration and frame state lives in the DisplayVideoFunction
 * built from the controller, and every setter and getter forwards to it unchanged. start sets that
 * object's running and first-image flags and starts a thread only when none is alive. stop clears
 * the viewer and the running flag.
 */
package com.quatenix.global;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.quatenix.surfaceview.SView;

import kr.bratato.mdvr.VideoDecoder;

public class OldDisplayVideoThread implements Runnable, DisplayVideoInterface {

	/**
	 * Null until the first start; kept so start can test isAlive and avoid a second running
	 * thread.
	 */
	private Thread thread = null;
	/**
	 * Created once in the constructor; every forwarded call and the run loop share it.
	 */
	private DisplayVideoFunction m_DisplayVideoFunc = null;
	
	public OldDisplayVideoThread(DVRControllerInterface _controller)
	{
		m_DisplayVideoFunc = new DisplayVideoFunction(_controller);
	}

	public int getQueueSize() {
		return m_DisplayVideoFunc.getQueueSize();
	}

	public void setVideoData(VideoQueueThread newData) {
		m_DisplayVideoFunc.setVideoData(newData);
	}

	public void setJpegMode(boolean bJpegMode) {
		m_DisplayVideoFunc.setJpegMode(bJpegMode);
	}

	public void setDecoder(VideoDecoder _pDecoder) {
		m_DisplayVideoFunc.setDecoder(_pDecoder);
	}

	public void setImageSize(int nWidth, int nHeight) {
		m_DisplayVideoFunc.setImageSize(nWidth, nHeight);
	}

	public void setChannel(int _nChannel) {
		m_DisplayVideoFunc.setChannel(_nChannel);
	}

	public int getChannel() {
		return m_DisplayVideoFunc.getChannel();
	}

	public void setDisplayViewer(SView _viewer) {
		m_DisplayVideoFunc.setDisplayViewer(_viewer);
	}

	public SView getDisplayViewer() {
		return m_DisplayVideoFunc.getDisplayViewer();
	}

	public void setDisplayText(TextView _Textviewer) {
		m_DisplayVideoFunc.setDisplayText(_Textviewer);
	}

	public void setSpeed(byte _speed) {
		m_DisplayVideoFunc.setSpeed(_speed);
	}

	public void setSleepTime(int _time) {
		m_DisplayVideoFunc.setSleepTime(_time);
	}

	public void setSearchInfo(byte _speed, int _time) {
		m_DisplayVideoFunc.setSearchInfo(_speed, _time);
	}

	public void setSkip(int _skip) {
		m_DisplayVideoFunc.setSkip(_skip);
	}

	public void setCodecID(int _nCodecID) {
		m_DisplayVideoFunc.setCodecID(_nCodecID);
	}

	public int getCodecID() {
		return m_DisplayVideoFunc.getCodecID();
	}

	public Bitmap getBitmapImage() {
		return m_DisplayVideoFunc.getBitmapImage();
	}

	public boolean findVideoDecoder(int nSelectCodecID) {
		return m_DisplayVideoFunc.findVideoDecoder(nSelectCodecID);
	}

	public void setText(long u64CurTime) {
		m_DisplayVideoFunc.setText(u64CurTime);
	}

	public void setFirstImage() {
		m_DisplayVideoFunc.setFirstImage();
	}
	
	@Override
	public void setKeyframe(Bitmap bmKeyFrame) {
		m_DisplayVideoFunc.setKeyframe(bmKeyFrame);
	}

	
	@Override
	public void start() {
		m_DisplayVideoFunc._isRunningVideoThread = true;
		m_DisplayVideoFunc.m_bFirstImage = true; 
		// A thread that has not yet ended after stop goes on with the running flag set again;
		// otherwise a new Thread is started, as Thread.start works only once on one Thread.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void stop() {
		// Stop neither interrupts nor joins the thread and returns at once, so the thread can
		// still be alive when start is next called, the case start checks for.
		m_DisplayVideoFunc.mViewer = null;
		m_DisplayVideoFunc._isRunningVideoThread = false;
	}
	
	@Override
	public void run() {
		// Holds this instance's monitor for the whole videoThread call, so any other block that
		// synchronizes on this instance waits until it returns.
		synchronized (this) {
			m_DisplayVideoFunc.videoThread();
		}
	}
	
}
