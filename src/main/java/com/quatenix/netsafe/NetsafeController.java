package com.quatenix.netsafe;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.socket.Site;
import com.quatenix.socket.SyncSocket;
import com.quatenix.surfaceview.SurfaceViewInterface;

import java.util.Calendar;

/**
 * Client of a Netsafe DVR. The connection itself is not written yet: open() answers false, so a
 * Netsafe site reports the network failure on Connect.
 */
public class NetsafeController extends NetsafeDefine implements DVRControllerInterface {
	public NetsafeSiteInfo mSiteInfo;
	private Handler mHandler;
	private Site mSite;
	private SyncSocket mSocket;
	private long mLastTime = 0;

	public NetsafeController(Handler handler) {
		mHandler = handler;
		mSiteInfo = new NetsafeSiteInfo();
	}

	public String getType() {
		return "Netsafe";
	}

	public boolean open() {
		return false;
	}

	public boolean login(byte nChannel) {
		return false;
	}

	public void close() {
	}

	public void setView(SurfaceViewInterface sview, int nChannel) {
	}

	public void setView(SurfaceViewInterface[] sview, int nStart, int nEnd) {
	}

	public boolean getConnected() {
		return false;
	}

	public long getLastTime() {
		return mLastTime;
	}

	public void setLastTime(long lastTime) {
		mLastTime = lastTime;
	}

	public void closeSearch() {
	}

	public boolean isChangedCurrState() {
		return false;
	}

	public int getCurrState() {
		return 0;
	}

	public int getMaxChannel() {
		return 0;
	}

	public void startStream(SurfaceViewInterface[] sview, int nStart, int nEnd) {
	}

	public void startStream(SurfaceViewInterface sview, int nCh) {
	}

	public void stopStream() {
	}

	public Bitmap getBitmapImage(int nChannel) {
		return null;
	}

	public void setConnectInfo(Site connectInfo) {
		mSite = connectInfo;
	}

	public Site getConnectInfo() {
		return mSite;
	}

	public void setConnectSocket(SyncSocket sock) {
		mSocket = sock;
	}

	public SyncSocket getConnectSocket() {
		return mSocket;
	}

	public boolean isSearchMode() {
		return false;
	}

	public boolean searchLogin() {
		return false;
	}

	public boolean setSearchDate(Calendar calender) {
		return false;
	}

	public void setSearchView(SurfaceViewInterface sview, TextView timeText, int nChannel) {
	}

	public void startSearchStream(SurfaceViewInterface sview, TextView timeText, int nChannel, Calendar starttime, byte speed, boolean direction, boolean bPlay) {
	}

	public void stopSearchStream() {
	}

	public boolean getSearchStop() {
		return true;
	}

	public boolean isExportMode() {
		return false;
	}

	public boolean isPTZMode(int ch) {
		return false;
	}

	public void RequestPTZCommand(int ch, int cmd) {
	}

	public String getCameraName(int ch) {
		return "";
	}

	public boolean isHiddenMode(int ch) {
		return false;
	}

	public void RequestRelayOnOff(int num, byte type) {
	}

	public int getMaxRelay() {
		return 0;
	}

	public byte[] getRelayStatus() {
		return new byte[0];
	}

	public void reqMPVideo(boolean nChange) {
	}
}
