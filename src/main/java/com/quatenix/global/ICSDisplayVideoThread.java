/*
 * Displays video for one channel by running DisplayVideoFunction.videoThread on an AsyncTask. The
 * DisplayVideoFunction built from the controller holds all configuration and frame state, and
 * every setter and getter here forwards to it unchanged. start sets that object's running and
 * first-image flags and then queues the task on the shared thread pool. stop clears its viewer and
 * running flag.
 */
package com.quatenix.global;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.TextView;

import com.quatenix.surfaceview.SView;

import kr.bratato.mdvr.VideoDecoder;

public class ICSDisplayVideoThread extends AsyncTask<Integer, Integer, Integer> implements DisplayVideoInterface {
	
	/**
	 * Sole holder of decoder, viewer, channel and playback settings; created once in the
	 * constructor and never replaced, so every call on this wrapper reaches the same object.
	 */
	private DisplayVideoFunction m_DisplayVideoFunc = null;
	
	public ICSDisplayVideoThread(DVRControllerInterface _controller)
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
		// Both flags are written before the task is queued, so they are already set when
		// doInBackground starts.
		m_DisplayVideoFunc._isRunningVideoThread = true;
		m_DisplayVideoFunc.m_bFirstImage = true; 
		// An AsyncTask can be executed only once, so a second start() on the same instance throws;
		// create a new instance to restart. The pool lets each channel's loop run beside the others.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	@Override
	public void stop() {
		// This calls the base onCancelled callback directly and does not call cancel(), so
		// isCancelled() stays false; the change stop makes is the cleared viewer and running flag
		// below.
		super.onCancelled();
		m_DisplayVideoFunc.mViewer = null;
		m_DisplayVideoFunc._isRunningVideoThread = false;
	}
    
    
	@Override
	protected Integer doInBackground(Integer... params) {
		// Holds this instance's monitor for as long as videoThread runs, so any other block that
		// synchronizes on this instance waits until it returns.
		synchronized (this) {
			m_DisplayVideoFunc.videoThread();
		}
		
		// The Integer result is unused, so null is returned.
		return null;
	}

	
}
