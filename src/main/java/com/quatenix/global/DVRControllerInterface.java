/*
 * Declares the operations a DVR connection object offers the app: login, opening and closing the
 * connection, and live streaming of one channel or a channel range into surface views. It also
 * covers playback search by date with speed and direction, plus PTZ, relay, hidden-camera and
 * camera-name queries. GlobalController keeps one implementation and, when closing, calls
 * stopStream before close.
 */
package com.quatenix.global;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.quatenix.socket.Site;
import com.quatenix.socket.SyncSocket;
import com.quatenix.surfaceview.SurfaceViewInterface;

import java.util.Calendar;

public interface DVRControllerInterface {
	public final static int DVR_NETSAFE = 0;
	public final static int DVR_TRIUMH = 1;
	public boolean login(byte nOEMCode);
	public boolean open();
	public void close();
	public void setView(SurfaceViewInterface sview, int nChannel);
	public void setView(SurfaceViewInterface[] sview, int nStart, int nEnd);
	public boolean getConnected();
	public long getLastTime();
	/**
	 * DisplayVideoFunction.setText calls this with each displayed frame's timestamp, so
	 * getLastTime reports the time of the last frame shown.
	 */
	public void setLastTime(long lastTime);
	public void closeSearch();
	public boolean isChangedCurrState();
	public int getCurrState();
	public int getMaxChannel();
	public void startStream(SurfaceViewInterface[] sview, int nStart, int nEnd);
	public void startStream(SurfaceViewInterface sview, int nCh);
	public void stopStream();
	public Bitmap getBitmapImage(int nChannel);
	public void setConnectInfo(Site connectInfo);
	public Site getConnectInfo();
	public void setConnectSocket(SyncSocket sock);
	public SyncSocket getConnectSocket();
	public boolean isSearchMode();
	public boolean searchLogin();
	public boolean setSearchDate(Calendar calendar);
	public void setSearchView(SurfaceViewInterface sview, TextView timeText, int nChannel);
	public String getType();
	public void startSearchStream(SurfaceViewInterface sview ,TextView timeText, int nChannel, Calendar starttime,byte speed, boolean direction, boolean bPlay);
	public void stopSearchStream();
	public boolean getSearchStop();
	public boolean isExportMode();
	public boolean isPTZMode(int ch);
	public void RequestPTZCommand(int ch, int cmd);
	public String getCameraName(int ch);
	public boolean isHiddenMode(int ch);
	public void RequestRelayOnOff(int num, byte type);
	public int getMaxRelay();
	public byte[] getRelayStatus();
	public void reqMPVideo(boolean bJpegMode);
}
