/*
 * Adapts the DVR controller interface to a VideoViewerManager. The constructor builds the manager
 * and starts its P2P layer, and setConnectInfo stores the target Site. login passes that site's
 * address and credentials to the manager, then caches the device info found for the site's IP.
 * close, getConnectInfo and getMaxChannel use that cached device's id, so they depend on login
 * having run first. Most other interface methods do nothing or return fixed values.
 */
package com.quatenix.raysharp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.socket.Site;
import com.quatenix.socket.SyncSocket;
import com.quatenix.surfaceview.SurfaceViewInterface;
import com.example.playvideodemo.data.DeviceInfo;
import com.example.playvideodemo.manage.VideoViewerManager;

import java.util.Calendar;

public class RaysharpController implements DVRControllerInterface{

	private Handler mProcessHandler		= null;
	/**
	 * Set by setConnectInfo and read by login and getConnectInfo, so setConnectInfo must be called
	 * before either of them.
	 */
	private Site mSiteInfo				= null;

	private VideoViewerManager			mVideoViewerManager				= null;
	
    /**
     * Filled by login. Its DVR id is the key used for logout and for the channel count lookups.
     */
    private DeviceInfo					mCurrDeviceInfo					= null;    
	
    public RaysharpController(Handler parentHandler) {
		mProcessHandler = parentHandler;
		// The manager is given the same handler this controller received.
		mVideoViewerManager = new VideoViewerManager(mProcessHandler);
		// P2P Init
		mVideoViewerManager.initializeP2P();
	}

	@Override
	public boolean open() {
		return true;
	}

	@Override
	public void close() {
		mVideoViewerManager.logout(mCurrDeviceInfo.getDvrId());
	}

	@Override
	public boolean login(byte nOEMCode) {
		Log.d("raysharp", "Push the login button : " + mSiteInfo.m_SiteIP);
        if(mSiteInfo != null){
			//Raysharp Login Process
	        int nLoginType = mVideoViewerManager.login(mSiteInfo.m_SiteIP, String.valueOf(mSiteInfo.m_SitePort), 
	        		mSiteInfo.m_UserID, mSiteInfo.m_UserPwd, "", 0);
	        // Only a result of 1 is logged; any other result still falls through to the device
	        // lookup below.
	        if(nLoginType == 1){
	        	Log.d("raysharp", "Login request");
	        }
		}
        
        // Runs whatever the login result was, because the device is looked up by IP alone.
        mCurrDeviceInfo = mVideoViewerManager.getDeviceInfo(mSiteInfo.m_SiteIP);
        
        // Always reports success, so callers cannot detect a failed login from this value.
        return true;
	}

	@Override
	public void startStream(SurfaceViewInterface[] mAvStreamPlayer, int nStart, int nEnd) {

	}

	@Override
	public void startStream(SurfaceViewInterface mAvStreamPlayer, int nSelected) {

	}

	@Override
	public void stopStream() {

	}

	@Override
	public void setView(SurfaceViewInterface[] mAvStreamPlayer, int nStart, int nEnd) {

	}

	@Override
	public void setView(SurfaceViewInterface mAvStreamPlayer, int nSelected) {

	}

	@Override
	public void RequestRelayOnOff(int ch, byte byOnOff) {

	}

	@Override
	public byte[] getRelayStatus() {
		return null;
	}

	@Override
	public int getMaxRelay() {
		return 0;
	}

	@Override
	public void RequestPTZCommand(int ch, int cmd) {

	}

	@Override
	public boolean searchLogin() {
		return true;
	}

	@Override
	public void closeSearch() {

	}

	@Override
	public void startSearchStream(SurfaceViewInterface streamPlayer, TextView timeTextView, int nChannel,
			Calendar starttime, byte searchTime, boolean bNext, boolean isDevice) {

	}

	@Override
	public void stopSearchStream() {

	}

	@Override
	public boolean setSearchDate(Calendar calendar) {
		return false;
	}

	@Override
	public void setSearchView(SurfaceViewInterface streamPlayer, TextView timeTextView, int nChannel) {

	}

	@Override
	public boolean getSearchStop() {
		return false;
	}

	@Override
	public boolean isChangedCurrState() {
		return false;
	}

	@Override
	public int getCurrState() {
		return 0;
	}

	@Override
	public void setLastTime(long curtime) {

	}

	@Override
	public long getLastTime() {
		return 0;
	}

	@Override
	public boolean isExportMode() {
		return true;
	}

	@Override
	public boolean isSearchMode() {
		return true;
	}

	@Override
	public String getCameraName(int cameraIndex) {
		return null;
	}

	@Override
	public boolean isPTZMode(int channel) {
		return false;
	}

	@Override
	public boolean isHiddenMode(int hiddenIndex) {
		return false;
	}

	@Override
	public Site getConnectInfo() {
		// Overwrites the channel count in the shared Site object with the manager's current value
		// before returning it. The caller therefore sees a fresh count, and so does anyone else
		// holding the same Site.
		mSiteInfo.m_SiteChannel = mVideoViewerManager.getChannelNum(mCurrDeviceInfo.getDvrId());
		return mSiteInfo;
	}

	@Override
	public void setConnectSocket(SyncSocket sock) {

	}

	@Override
	public SyncSocket getConnectSocket() {
		return null;
	}

	@Override
	public void setConnectInfo(Site connectInfo) {
		mSiteInfo = connectInfo;
		Log.d("raysharp", "set connect site : " + mSiteInfo.m_SiteIP);
	}

	@Override
	public String getType() {
		return "Raysharp";
	}

	@Override
	public boolean getConnected() {
		return false;
	}

	@Override
	public int getMaxChannel() {
		return mVideoViewerManager.getChannelNum(mCurrDeviceInfo.getDvrId());
	}

	@Override
	public Bitmap getBitmapImage(int channel) {
		return null;
	}

	@Override
	public void reqMPVideo(boolean bReq) {

	}

	/**
	 * Lets callers reach manager features that the controller interface does not expose.
	 */
	public VideoViewerManager getVideoViewerManager() {
		return mVideoViewerManager;
	}
}
