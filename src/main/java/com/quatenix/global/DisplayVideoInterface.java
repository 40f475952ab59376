/*
 * Contract for a per-channel display worker: queueing frames, setting decoder, codec, channel,
 * view, label, speed, sleep and skip, and starting and stopping display. Its methods mirror the
 * public methods of DisplayVideoFunction.
 */
package com.quatenix.global;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.quatenix.surfaceview.SView;

import kr.bratato.mdvr.VideoDecoder;

public interface DisplayVideoInterface {
	int getQueueSize();
	void setVideoData(VideoQueueThread data);
	void setJpegMode(boolean bJpegMode);
	void setDecoder(VideoDecoder decoder);
	void setImageSize(int nWith, int nHeight);
	void setChannel(int nChannel);
	int getChannel();
	void setDisplayViewer(SView view);
	SView getDisplayViewer();
	void setDisplayText(TextView text);
	void setSpeed(byte btSpeed);
	void setSleepTime(int nSleepTime);
	void setSearchInfo(byte btSpeed, int nSleepTime);
	void setSkip(int nSkip);
	void setCodecID(int nCodecID);
	int getCodecID();
	boolean findVideoDecoder(int nSelectCodecID);
	void setText(long nTime);
	void setFirstImage();
	void setKeyframe(Bitmap bmKeyFrame);
	Bitmap getBitmapImage();
	void start();
	void stop();
}
