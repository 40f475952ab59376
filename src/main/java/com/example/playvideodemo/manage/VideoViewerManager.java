package com.example.playvideodemo.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.playvideodemo.api.SCDevice;
import com.example.playvideodemo.data.DataObserver;
import com.example.playvideodemo.data.DeviceInfo;
import com.example.playvideodemo.data.Intents;
import com.example.playvideodemo.data.PlayInfo;
import com.example.playvideodemo.data.PlayVideoData;
import com.example.playvideodemo.data.SearchChannelObject;
import com.example.playvideodemo.widget.OpenGLSurfaceView;
import com.tutk.IOTC.P2PTunnelAPIs;

/**
 * 描述：管理类，各个Activity通过调用该类操作设备的实时画面和录像画面显示
 */
public class VideoViewerManager implements DataObserver{
	private static final String TAG = VideoViewerManager.class.getSimpleName();
	
	private SCDevice mScDevice;
	private Handler mHandler;
	private int nStart=-1,m_nInit=-1;
	
	private int m_nMapIndex=-1;//p2p 端口映射句柄
	
	private P2PTunnelAPIs m_commApis = null;
	public VideoViewerManager(Handler handler){
		this.mHandler = handler;
		//通过API创建设备类
		if(this.mScDevice == null) {
			this.mScDevice = new SCDevice();
			this.mScDevice.init();
			this.mScDevice.setDataUpdater(this);
		}
		m_commApis = new P2PTunnelAPIs();
	}
	
	public int loginByDDNSID(String strID,String strPort,String strName,String strPasswd){

		String username = "YOUR_P2P_USERNAME";//开发商提供给的username
		String password = "YOUR_P2P_PASSWORD";//开发商提供给的password
		// 用户名和密码各补足到64字节
		if (username.length() < 64) 
		{
			// Each credential is padded with NUL characters to exactly 64 chars, so the auth block
			// is the two fields back to back; a value already 64 or longer is left as is and
			// shifts the layout.
			int nNum = 64 - username.length();
			for (int i = 0; i < nNum; i++) 
			{
				username += '\0';
			}
		}	
		if (password.length() < 64) 
		{
			int nNum = 64 - password.length();
			for (int i = 0; i < nNum; i++) 
			{
				password += '\0';
			}
		}	
		// With both fields padded and ASCII-only, this gives 128 bytes: username in bytes 0-63,
		// password in bytes 64-127.
		byte[] pAuthData = (username + password).getBytes();
	    int[] pnErrFromDeviceCB = new int[1];
	    // A negative result means no tunnel; nStart keeps that value, and logout later passes it
	    // to Disconnect as it stands.
	    nStart = m_commApis.P2PTunnelAgent_Connect(
	            strID,
	            pAuthData, pAuthData.length, 
	            pnErrFromDeviceCB);
	    // The buffer size is 512*1000 = 512000 bytes, set before any port mapping uses the tunnel.
	    if(nStart>=0){
	    	//分配接收发送缓冲区大小
	        m_commApis.P2PTunnel_SetBufSize(nStart, 512*1000);
	        //端口映射：第一个参数nStart是通过P2PTunnelAgent_Connect得到的值; 第二个参数为本地端口地址; 第三个参数为访问局域网内DVR设备的端口
	        m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart,9000,Integer.valueOf(strPort));//m_nMapIndex返回值大于等于0为连接成功
	        Log.i("","m_nMapIndex***************"+m_nMapIndex);
	        if(m_nMapIndex>=0){
				// The id returned by login is dropped; this method only reports 1 for a mapped
				// tunnel, and the login outcome arrives later through ViewInfoUpdate.
				login("127.0.0.1",String.valueOf(9000),strName,strPasswd,strID,1);
	        	return 1;
			}else{
				//关闭与DVR的连接
		        m_commApis.P2PTunnelAgent_Disconnect(nStart);
			}
	        
	    }
		
		// Returned both when the connect fails and when the mapping fails.
		return -1;
	}
	/**
	 * 用户登陆
	 * @param deviceIpAddr		设备IP地址
	 * @param devicePort		登陆设备的端口号
	 * @param loginUserName		登陆的用户名 
	 * @param loginPassword		登陆的密码
	 * @param type				登陆类型
	 * @return 					SCDevice的id
	 */
	public int login(String deviceIpAddr,String devicePort,String loginUserName,String loginPassword,String deviceId,int type){
		int dvrId;
		dvrId = this.mScDevice.loginDevice(deviceIpAddr, devicePort, loginUserName, loginPassword,deviceId, type);
		return dvrId;
	}
	
	/**
	 * 登陆离开当前使用的设备
	 * @param dvrId 	SCDevice的id
	 */
	public int logout(int dvrId) {
		Log.i(TAG, "m_nMapIndex======="+m_nMapIndex+" nStart="+nStart);
		// The mapping is stopped before the tunnel is disconnected, since the mapping belongs to
		// that tunnel.
		if(m_nMapIndex>=0){
			m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
		}
		// Both handles are reset to -1 so a second logout skips StopPortMapping and the next
		// connect starts from a clean state.
		m_nMapIndex=-1;
		// 关闭与DVR的连接
        m_commApis.P2PTunnelAgent_Disconnect(nStart);
        nStart=-1;
		return this.mScDevice.logoutDevice(dvrId);
	}
	
	public void initializeP2P(){
		// The result is stored in m_nInit and not checked here; this must run before loginByDDNSID
		// opens a tunnel.
		m_nInit = m_commApis.P2PTunnelAgentInitialize(4);
	}
	
	public void deInitializeP2P(){
		m_commApis.P2PTunnelAgentDeInitialize();
	}
	
	/**
	 * 预览播放
	 * @param dvrId 			SCDevice的id
	 * @param channel 			预览哪个通道的画面
	 * @param openGLSurfaceView 显示的控制
	 */
	public int playVideo(int dvrId,int channel,OpenGLSurfaceView openGLSurfaceView){
		// The view is registered before the stream starts so frames reported through viewUpdate
		// already have a target.
		this.mScDevice.addPlayVideoData(dvrId, channel, openGLSurfaceView);
		// 开始视频
		return this.mScDevice.liveStart(dvrId, channel);
	}

	/**
	 * @param dvrId
	 * @param channel
	 * @param isMute
	 */
	public int liveMute(int dvrId, int channel, int isMute)
	{
		return this.mScDevice.liveMute(dvrId, channel, isMute);
	}
	
	/**
	 * 关闭预览
	 * @param dvrId 	SCDevice的id
	 * @param channel 	要关闭哪个通道
	 */
	public int stopVideo(int dvrId,int channel){
		// The view is unregistered before the stream stops, the reverse of playVideo.
		this.mScDevice.removePlayVideoData(dvrId, channel);
		return this.mScDevice.liveStop(dvrId, channel);
	}
	
	/**
	 * 获取设备的通道数量
	 * @param dvrId 	SCDevice的id
	 * @return			通道个数
	 */
	public int getChannelNum(int dvrId){
		return this.mScDevice.getChannelNum(dvrId);
	}
	
	/**
	 * 根据设备IP地址获取该设备的id
	 * @param ip 		  设备的ip
	 * @return            该设备对应的id
	 */
	public int getDvrId(String ip){
		return this.mScDevice.getDvrId(ip);
	}
	
	public DeviceInfo getDeviceInfo(String ip) {
		return this.mScDevice.getDeviceInfo(ip);
	}

	public DeviceInfo getDeviceInfo(int dvrId) {
		return this.mScDevice.getDeviceInfo(dvrId);
	}
	
	public PlayVideoData getPlayVideoData(int dvrId, int channel) {
		return this.mScDevice.getPlayVideoData(dvrId, channel);
	}
	
	public int playStart(int dvrId, int channel, final int year, final int month, final int day, final int startHour, 
			final int startMinute, final int startSecond, final int endHour, final int endMinute, final int endSecond, OpenGLSurfaceView glSurfaceView) {
		// Same order as playVideo: register the view, then open the recorded stream for the given
		// day and time range.
		this.mScDevice.addPlayVideoData(dvrId, channel, glSurfaceView);
		return this.mScDevice.playStart(dvrId, channel, year, month, day, startHour, startMinute, startSecond, endHour, endMinute, endSecond);
	}
	
	public int playStop(int dvrId, int channel) {
		this.mScDevice.removePlayVideoData(dvrId, channel);
		return this.mScDevice.playStop(dvrId, channel);
	}
	/**
	 * 录像回放静音
	 * @param dvrId
	 * @param channel
	 * @param isMute
	 */
	public void playMute(int dvrId, int channel, int isMute){
		this.mScDevice.playMute(dvrId, channel, isMute);
	}
	
	/**
	 * 录像回放快进快退
	 * @param dvrId
	 * @param channel
	 * @param multiple
	 */
	public void playFF(int dvrId,int channel, int multiple){
		this.mScDevice.playFF(dvrId, channel, multiple);
	}
	
	public int playSeek(int dvrId, int channel, final int year, final int month, final int day, final int startHour, 
			final int startMinute, final int startSecond, final int endHour, final int endMinute, final int endSecond) {
		return this.mScDevice.playSeek(dvrId, channel, year, month, day, startHour, startMinute, startSecond, endHour, endMinute, endSecond);
	}
	
	/**
	 * 查找月录像
	 * @param dvrId
	 * @param startYear
	 * @param startMonth
	 */
	public void searchMonth(int dvrId,int startYear,int startMonth){
		Log.i(TAG, "searchMonth*************** dvrId="+dvrId+" year="+startYear+" month="+startMonth);
		this.mScDevice.searchMonth(dvrId, startYear, startMonth);
	}
	
	/**
	 * 查找一天录像的数量及其类型
	 * @param dvrId
	 * @param channel
	 * @param year
	 * @param month
	 * @param day
	 */
	public void searchDay(int dvrId,int channel, int year, int month, int day){
		// The last argument selects the recording source and is fixed at 3 for every day search.
		this.mScDevice.searchDay(dvrId, channel, year, month, day, 3);//录像来源
	}
	
	public SearchChannelObject[] searchDayDetail(int dvrId,int channel) {
		return this.mScDevice.searchDayDetail(dvrId, channel);
	}
	
	/**
	 * 返回播放录像的时间，时间转换成long类型
	 * @param dvrId
	 * @param channel
	 * @return
	 */
	public long getPlayTime(int dvrId,int channel){
		return this.mScDevice.getPlayTime(dvrId, channel);
	}
	
	/**
	 * 设置handler
	 */
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	/**
	 * 更新界面信息
	 */
	@Override
	public void viewUpdate(int deviceId,int channel) {
		// Frame notifications are dropped while no handler is set; the receiver sees the device id
		// in arg1 and the channel in arg2.
		if (mHandler != null){
			Message msg = new Message();
			msg.what = Intents.ACTION_REFRESH_VIDEO_VIEW;
			msg.arg1 = deviceId;
			msg.arg2 = channel;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	/**
	 * 更新信息
	 * type:消息域
	 * data:数据域
	 * reserve:预留域
	 * dvrId:设备ID
	 * channel:当前界面ID
	 */
	public void ViewInfoUpdate(int type, int data, int reserve, int dvrId,
			int channel) {
		Log.i(TAG, "ViewInfoUpdate*****type="+type+"  data="+data+" reserve="+reserve+" dvrId="+dvrId+" channel="+channel);

		// The login, preview and playback types are checked before the search-done values, so if a
		// search-done value ever equals one of them it is handled as login, preview or playback
		// status.
		if (type == Intents.PROCESS_LOGIN_RESULT) {
			// 登录状态信息
			processLoginAction(type, data, reserve, dvrId, channel);
		} else if (type == Intents.PROCESS_LIVE_RESULT) {
			// 预览状态信息
			processPreviewAction(type, data, reserve, dvrId, channel);
		} else if (type == Intents.PROCESS_PLAYBACK_RESULT) {
			// 录像回放状态信息
			processPlayRecordAction(type, data, reserve, dvrId, channel);
		} else if(type == PlayInfo.NetMsgSearchMonthDone.getValue()){
			// arg1 carries data and arg2 the device id.
			Message msg = new Message();
			msg.what = Intents.ACTION_SEARCH_DEVICE_DAYS_IN_MONTH;
			msg.arg1 = data;
			msg.arg2 = dvrId;
			if (mHandler != null)
				mHandler.sendMessage(msg);
		} else if(type == PlayInfo.NetMsgSearchDayDone.getValue()){
			Message msg = new Message();
			// For the day search arg1 is the device id and arg2 the channel, a different layout
			// from the month message.
			msg.what = Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_DONE;
			msg.arg1 = dvrId;
			msg.arg2 = channel;
			if (mHandler != null)
				mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 处理登陆的状态信息
	 * @param type     消息域
	 * @param data     消息状态域
	 * @param reserve  预留域
	 * @param dvrId    消息命令的设备ID
	 * @param channel  当前的通道
	 */
	private void processLoginAction(int type, int data, int reserve, int dvrId, int channel) {
		// A data value that matches none of the cases below is still sent, with what left at 0.
		Message msg = new Message();
		if (data == PlayInfo.NetMsgLoginSuccess.getValue()) {
			// 登陆成功
			msg.what = Intents.NET_MSG_LOGIN_SUCCESS;
		} else if (data == PlayInfo.NetMsgLoginFail.getValue() || data == PlayInfo.NetMsgConnectFail.getValue()) {
			// 登陆或连接失败
			msg.what = Intents.NET_MSG_LOGIN_FAIL;
		} else if (data == PlayInfo.NetMsgLoginNoUserName.getValue()) {
			// 用户名不存在
			msg.what = Intents.NET_MSG_LOGIN_FAIL_INVALID_USER;
		} else if (data == PlayInfo.NetMsgLoginPasswordError.getValue()) {
			// 密码错误
			msg.what = Intents.NET_MSG_LOGIN_FAIL_INVALID_PW;
		}
		
		// The device id and channel travel in the Bundle, not in arg1 or arg2.
		Bundle updataData = new Bundle();
		updataData.putInt("dvrId", dvrId);
		updataData.putInt("channel", channel);
		msg.setData(updataData);
		
		Log.d("viewerlog", "Process login action data : " + data);
		if (mHandler != null){
			mHandler.sendMessage(msg);
		} 
	}

	/**
	 * 处理预览状态信息
	 * @param type     消息域
	 * @param data     消息状态域
	 * @param reserve  预留域
	 * @param dvrId    消息命令的设备ID
	 * @param channel  当前的通道
	 */
	private void processPreviewAction(int type, int data, int reserve, int dvrId, int channel) {
		// Unmatched data values are sent with what 0, as in processLoginAction.
		Message msg = new Message();
		if (data == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
			// 预览打开成功
			msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS;
		} else if (data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
			// 预览打开失败
			msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL;
		}
		Bundle updataData = new Bundle();
		updataData.putInt("dvrId", dvrId);
		updataData.putInt("channel", channel);
		msg.setData(updataData);
		Log.d("viewerlog", "Process preview action : " + type);
		if (mHandler != null){
			mHandler.sendMessage(msg);
		} 
	}

	/**
	 * 处理录像回放状态信息
	 * @param type     消息域
	 * @param data     消息状态域
	 * @param reserve  预留域
	 * @param dvrId    消息命令的设备ID
	 * @param channel  当前的通道
	 */
	private void processPlayRecordAction(int type, int data, int reserve, int dvrId, int channel) {
		// Unmatched data values are sent with what 0, as in processLoginAction.
		Message msg = new Message();
		if (data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()) {
			// 回放打开成功
			msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS;
		} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()) {
			// 回放打开失败
			msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL;
		}
		Bundle updataData = new Bundle();
		updataData.putInt("dvrId", dvrId);
		updataData.putInt("channel", channel);
		msg.setData(updataData);
		Log.d("viewerlog", "Process play record action : " + type);
		if (mHandler != null){
			mHandler.sendMessage(msg);
		} 
	}
}
