package com.quatenix.netsafe;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.quatenix.MDVR_HD.AndroidTabletActivity;
import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.DisplayVideoFunction;
import com.quatenix.global.DisplayVideoInterface;
import com.quatenix.global.ICSDisplayVideoThread;
import com.quatenix.global.OldDisplayVideoThread;
import com.quatenix.global.VideoQueueThread;
import com.quatenix.socket.Site;
import com.quatenix.socket.SyncSocket;
import com.quatenix.surfaceview.SView;
import com.quatenix.surfaceview.SurfaceViewInterface;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Client of a Netsafe DVR over three connections: the main one (login, keep-alive, PTZ, relays),
 * the live one (JPEG pictures for mobiles, or the cubic stream) and the search one (recording
 * table and recorded pictures). Packets are NetsafePck records, answers repeat the command.
 */
public class NetsafeController extends NetsafeDefine implements DVRControllerInterface {
	public static final int		MAX_DISP_CHANNEL		= 16;
	public static final String	DEBUG_TAG				= "NetsafeController";
	public static final int		MAX_QUEUE_SIZE			= 1000;
	private static final int	KEEP_ALIVE_TIME			= 7000;
	private static final int	ANSWER_TIME_OUT			= 10000;
	/** A DVR that answers none of three keep-alives is taken as gone. */
	private static final int	LINK_TIME_OUT			= 3 * KEEP_ALIVE_TIME;

	public NetsafeSiteInfo			mSiteInfo;
	private Site					mSite				= null;
	private SyncSocket				mConnection			= null;
	private SyncSocket				mLiveConnection		= null;
	private SyncSocket				mSearchConnection	= null;
	private NetsafeConnectInfo		mConnectInfo		= null;
	private NetsafeSearchData		mSearchData			= null;

	private int						mCurrState			= STATE_DISCONN;
	private boolean					m_bCurrStateChange	= false;
	private volatile boolean		_isRunningRecvThread	= false;
	private volatile boolean		_isRunningLiveThread	= false;
	private volatile boolean		_isRunningSearch	= false;
	private volatile long			mLastAnswerTime		= 0;
	private Timer					mKeepAliveTimer		= null;

	private int						mCHCount			= 0;
	private String[]				m_strCameraName		= null;
	private boolean[]				m_bPTZ				= null;
	private int						mMaxRelay			= 0;
	private byte[]					mRelayStatus		= new byte[0];
	private long					m_lLastTime			= 0;
	private boolean					m_bJpegMode			= true;
	private boolean					m_bSearchStop		= false;

	private DisplayVideoInterface[]	mVideoThread		= null;
	private boolean[]				m_bIsVideoThread	= null;
	private int						mCurStartCH			= -1;
	private int						mCurEndCH			= -1;
	private DisplayVideoInterface	mSearchVideoThread	= null;

	/** The controller reports through its state (getCurrState), so it posts nothing to handler. */
	public NetsafeController(Handler handler) {
		mSiteInfo = new NetsafeSiteInfo();
	}

	public String getType() {
		return "Netsafe";
	}

	private void SetCurrState(int curr_state) {
		mCurrState = curr_state;
		m_bCurrStateChange = true;
	}

	public int getCurrState() {
		return mCurrState;
	}

	public boolean isChangedCurrState() {
		boolean bRes = m_bCurrStateChange;
		m_bCurrStateChange = false;
		return bRes;
	}

	// ---- packets

	private static boolean send(SyncSocket sock, NetsafePck pck) {
		if (sock == null)
			return false;
		byte[] data = new byte[pck.getLength()];
		pck.packetizing(data, 0);
		synchronized (sock) {
			return sock.write(data, data.length);
		}
	}

	private static NetsafePck intPacket(short command, int category, int value) {
		return new NetsafePck(command, (byte) category, value, 4);
	}

	/** Reads one packet, waiting while running says so and at most timeOut ms; null on none. */
	private static NetsafePck receive(SyncSocket sock, long timeOut) {
		long start = System.currentTimeMillis();
		try {
			while (sock.availableReadSize() == 0) {
				if (System.currentTimeMillis() - start > timeOut)
					return null;
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			return null;
		}
		byte[] header = new byte[8];
		if (sock.read(header, 0, header.length) != header.length)
			return null;
		NetsafePck pck = new NetsafePck();
		pck.parseFrom(header, 0);
		pck.pData = new byte[Math.max(pck.nSize, 0)];
		if (pck.nSize > 0 && sock.read(pck.pData, 0, pck.nSize) != pck.nSize)
			return null;
		return pck;
	}

	/** Sends a request and waits for the answer with the same command. */
	private static NetsafePck request(SyncSocket sock, NetsafePck pck) {
		if (!send(sock, pck))
			return null;
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < ANSWER_TIME_OUT) {
			NetsafePck ans = receive(sock, ANSWER_TIME_OUT);
			if (ans == null)
				return null;
			if (ans.wCommand == pck.wCommand)
				return ans;
		}
		return null;
	}

	// ---- connection

	public void setConnectInfo(Site connectInfo) {
		mSite = connectInfo;
	}

	public Site getConnectInfo() {
		return mSite;
	}

	public void setConnectSocket(SyncSocket sock) {
		mConnection = sock;
	}

	public SyncSocket getConnectSocket() {
		return mConnection;
	}

	public boolean getConnected() {
		return mConnection != null;
	}

	public boolean open() {
		if (mSite == null)
			return false;
		mConnection = new SyncSocket();
		if (!mConnection.open(mSite.m_SiteIP, mSite.m_SitePort)) {
			mConnection = null;
			return false;
		}
		return true;
	}

	/** Runs the login steps in order; the first that fails sets its state and ends the login. */
	public boolean login(byte oemCode) {
		byte[] user = mSite.m_UserID.getBytes();
		NetsafePck ans = request(mConnection, new NetsafePck(CMD_CHECK_USER, (byte) 0, user, user.length));
		if (ans == null)
			return failLogin(STATE_DISCONN);
		if (ans.btAnswer == 2)
			return failLogin(STATE_EXCEED_MAX_CONNECTION);
		if (ans.btAnswer != STATUS_SUCCEED)
			return failLogin(STATE_UNREGISTER_USER);

		byte[] password = Arrays.copyOf(mSite.m_UserPwd.getBytes(), PASSWORD_LENGTH);
		ans = request(mConnection, new NetsafePck(CMD_CHECK_PASSWORD, (byte) 0, password, password.length));
		if (ans == null || ans.btAnswer != STATUS_SUCCEED)
			return failLogin(ans == null ? STATE_DISCONN : STATE_WRONG_PWD);

		ans = request(mConnection, new NetsafePck(CMD_GET_SITE_TYPE));
		if (ans == null || ans.pData.length < 4)
			return failLogin(STATE_DISCONN);
		NetsafeSiteTypeInfo siteType = new NetsafeSiteTypeInfo();
		siteType.parseFrom(ans.pData, 0);
		if (siteType.btCompany != oemCode)
			return failLogin(STATE_WRONG_SERVER_TYPE);

		ans = request(mConnection, new NetsafePck(CMD_SITE_INFO));
		if (ans == null || ans.pData.length < 8)
			return failLogin(STATE_DISCONN);
		mSiteInfo.parseFrom(ans.pData, 0);
		mCHCount = Math.min(mSiteInfo.btChannel & 0xFF, MAX_DISP_CHANNEL);

		ans = request(mConnection, new NetsafePck(CMD_SYNC_CONNECT_INFO));
		if (ans == null)
			return failLogin(STATE_DISCONN);
		mConnectInfo = new NetsafeConnectInfo();
		mConnectInfo.parseFrom(ans.pData, 0, Math.max(mSiteInfo.btChannel & 0xFF, 1));

		ans = request(mConnection, new NetsafePck(CMD_SITE_CHANNEL_INFO));
		if (ans == null || ans.pData.length < 16)
			return failLogin(STATE_DISCONN);
		NetsafeChannelInfo channelInfo = new NetsafeChannelInfo();
		channelInfo.parseFrom(ans.pData, 0);
		mMaxRelay = channelInfo.btControl & 0xFF;
		mRelayStatus = new byte[mMaxRelay];

		ans = request(mConnection, intPacket(CMD_SETUP_GET, 0, CMD_SETUP_CameraInfo));
		if (ans == null)
			return failLogin(STATE_DISCONN);
		m_strCameraName = new String[mCHCount];
		m_bPTZ = new boolean[mCHCount];
		NetsafeCameraInfoEx camera = new NetsafeCameraInfoEx();
		for (int i = 0; i < mCHCount && (i + 1) * camera.getLength() <= ans.pData.length; i++) {
			camera.parseFrom(ans.pData, i * camera.getLength());
			m_strCameraName[i] = PacketyzingUtil.getStringFromByte(camera.cn);
			m_bPTZ[i] = camera.cp != 0;
		}

		_isRunningRecvThread = true;
		mLastAnswerTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			public void run() {
				RecvThreadLoop();
			}
		}, DEBUG_TAG).start();
		mKeepAliveTimer = new Timer();
		mKeepAliveTimer.schedule(new KeepAliveMsg(), KEEP_ALIVE_TIME, KEEP_ALIVE_TIME);
		SetCurrState(STATE_CONNECTED);
		return true;
	}

	private boolean failLogin(int state) {
		Log.i(DEBUG_TAG, "Login failed : " + state);
		SetCurrState(state);
		return false;
	}

	/** Answers on the main connection: keep-alives and the relay masks. */
	private void RecvThreadLoop() {
		SyncSocket sock = mConnection;
		while (_isRunningRecvThread && sock != null) {
			NetsafePck pck = receive(sock, 1000);
			if (pck == null)
				continue;
			mLastAnswerTime = System.currentTimeMillis();
			if ((pck.wCommand == CMD_CONTROL_ON || pck.wCommand == CMD_CONTROL_OFF) && pck.pData.length >= 4) {
				byte[] status = new byte[mMaxRelay];
				new NetsafeRelayStatus().parseFrom(status, PacketyzingUtil.byteArrayToInt(pck.pData, 0));
				mRelayStatus = status;
			}
		}
	}

	public class KeepAliveMsg extends TimerTask {
		public void run() {
			if (!send(mConnection, new NetsafePck(CMD_KEEP_ALIVE))
					|| System.currentTimeMillis() - mLastAnswerTime > LINK_TIME_OUT) {
				Log.i(DEBUG_TAG, "Link dropped");
				cancel();
				_isRunningRecvThread = false;
				SetCurrState(STATE_DISCONN);
			}
		}
	}

	/** Disconnects and closes every connection; safe to call again and before open(). */
	public void close() {
		if (mKeepAliveTimer != null) {
			mKeepAliveTimer.cancel();
			mKeepAliveTimer = null;
		}
		stopStream();
		closeSearch();
		_isRunningRecvThread = false;
		_isRunningLiveThread = false;
		if (mConnection != null) {
			send(mConnection, new NetsafePck(CMD_MDVR_DISCONNECT));
			mConnection.close();
			mConnection = null;
		}
		if (mLiveConnection != null) {
			mLiveConnection.close();
			mLiveConnection = null;
		}
	}

	/** Opens a second connection to port and introduces it with the session id. */
	private SyncSocket connectPort(int port) {
		SyncSocket sock = new SyncSocket();
		if (mSite == null || mConnectInfo == null || !sock.open(mSite.m_SiteIP, port))
			return null;
		NetsafePck ans = request(sock, intPacket(CMD_MDVR_CONNECT, 0, mConnectInfo.wSID));
		if (ans == null || ans.btAnswer != STATUS_SUCCEED) {
			sock.close();
			return null;
		}
		return sock;
	}

	// ---- permissions and channel information

	private boolean hasPermission(int permission) {
		if (mConnectInfo == null)
			return false;
		int wPermission = mConnectInfo.userPermission.wPermission;
		return ((wPermission >> NetsafeConnectInfo.UserPermission_V1.USER_GRANT) & 1) != 0
				|| ((wPermission >> permission) & 1) != 0;
	}

	public int getMaxChannel() {
		return mCHCount;
	}

	public boolean isHiddenMode(int ch) {
		if (mConnectInfo == null || mConnectInfo.userPermission.dwHidden == null)
			return false;
		return ((mConnectInfo.userPermission.dwHidden[ch / 32] >> (ch % 32)) & 1) != 0;
	}

	public boolean isPTZMode(int ch) {
		return m_bPTZ != null && ch >= 0 && ch < mCHCount && m_bPTZ[ch] && !isHiddenMode(ch)
				&& hasPermission(NetsafeConnectInfo.UserPermission_V1.USER_PANTILT);
	}

	public boolean isExportMode() {
		return hasPermission(NetsafeConnectInfo.UserPermission_V1.USER_BACKUP);
	}

	public boolean isSearchMode() {
		return hasPermission(NetsafeConnectInfo.UserPermission_V1.USER_SEARCH);
	}

	public String getCameraName(int ch) {
		if (m_strCameraName == null || ch < 0 || ch >= mCHCount || m_strCameraName[ch] == null)
			return null;
		String name = m_strCameraName[ch].trim();
		return name.length() > CAMERA_NAME_LENGTH ? name.substring(0, CAMERA_NAME_LENGTH) : name;
	}

	public long getLastTime() {
		return m_lLastTime;
	}

	public void setLastTime(long lastTime) {
		m_lLastTime = lastTime;
	}

	// ---- PTZ and relays

	/** The Netsafe PTZ code of a GlobalDefine PTZ_CONTROL_* code, -1 where it has none. */
	public static int getPTZCommand(int cmd) {
		switch (cmd) {
		case PTZ_CONTROL_STOP:			return PTZ_STOP;
		case PTZ_CONTROL_UP:			return PTZ_UP;
		case PTZ_CONTROL_DOWN:			return PTZ_DOWN;
		case PTZ_CONTROL_LEFT:			return PTZ_LEFT;
		case PTZ_CONTROL_RIGHT:			return PTZ_RIGHT;
		case PTZ_CONTROL_ZOOM_IN:		return PTZ_ZOOM_IN;
		case PTZ_CONTROL_ZOOM_OUT:		return PTZ_ZOOM_OUT;
		case PTZ_CONTROL_FOCUS_IN:		return PTZ_FOCUS_IN;
		case PTZ_CONTROL_FOCUS_OUT:		return PTZ_FOCUS_OUT;
		case PTZ_CONTROL_TOUR:			return PTZ_TOUR;
		case PTZ_CONTROL_IRIS_CLOSE:	return PTZ_IRIS_CLOSE;
		case PTZ_CONTROL_IRIS_OPEN:		return PTZ_IRIS_OPEN;
		case PTZ_CONTROL_RIGHT_UP:		return PTZ_UPRIGHT;
		case PTZ_CONTROL_LEFT_UP:		return PTZ_UPLEFT;
		case PTZ_CONTROL_RIGHT_DN:		return PTZ_DOWNRIGHT;
		case PTZ_CONTROL_LEFT_DN:		return PTZ_DOWNLEFT;
		default:
			if (cmd >= PTZ_CONTROL_PRESET_1 && cmd <= PTZ_CONTROL_PRESET_10)
				return PTZ_PRESET_1 + (cmd - PTZ_CONTROL_PRESET_1);
			return -1;
		}
	}

	public void RequestPTZCommand(int ch, int cmd) {
		int code = getPTZCommand(cmd);
		if (code == -1 || !isPTZMode(ch))
			return;
		send(mConnection, intPacket(code >= PTZ_PRESET_1 ? CMD_MOVE_PRESET : CMD_PTZ, ch, code));
	}

	public void RequestRelayOnOff(int num, byte type) {
		if (num < 0 || num >= mMaxRelay)
			return;
		send(mConnection, intPacket(type == 1 ? CMD_CONTROL_ON : CMD_CONTROL_OFF, 0, num));
	}

	public int getMaxRelay() {
		return hasPermission(NetsafeConnectInfo.UserPermission_V1.USER_RELAYOUT) ? mMaxRelay : 0;
	}

	public byte[] getRelayStatus() {
		return mRelayStatus;
	}

	// ---- live

	private DisplayVideoInterface newDisplayThread() {
		DisplayVideoInterface thread = AndroidTabletActivity.m_bIsICS ? new ICSDisplayVideoThread(this)
				: new OldDisplayVideoThread(this);
		thread.setJpegMode(m_bJpegMode);
		thread.setCodecID(m_bJpegMode ? CODECID_JPEG : DisplayVideoFunction.CODECID_CUBIC);
		return thread;
	}

	private void initStream() {
		if (m_bIsVideoThread == null) {
			m_bIsVideoThread = new boolean[mCHCount];
			mVideoThread = new DisplayVideoInterface[mCHCount];
		}
	}

	public void startStream(SurfaceViewInterface[] sview, int nStart, int nEnd) {
		stopStream();
		initStream();
		int mask = 0;
		int j = 0;
		for (int i = Math.max(nStart, 0); i <= nEnd && i < mCHCount; i++) {
			if (isHiddenMode(i) || j >= sview.length)
				continue;
			mVideoThread[i] = newDisplayThread();
			mVideoThread[i].setDisplayViewer((SView) sview[j++]);
			mVideoThread[i].setChannel(i);
			mVideoThread[i].start();
			m_bIsVideoThread[i] = true;
			mask |= 1 << i;
		}
		mCurStartCH = nStart;
		mCurEndCH = nEnd;
		requestLive(mask, j);
	}

	public void startStream(SurfaceViewInterface sview, int nCh) {
		startStream(new SurfaceViewInterface[] { sview }, nCh, nCh);
	}

	/** Opens the live connection on first use and asks for the channels of mask. */
	private void requestLive(int mask, int count) {
		if (mask == 0)
			return;
		if (mLiveConnection == null) {
			mLiveConnection = connectPort(mConnectInfo.wLivePort & 0xFFFF);
			if (mLiveConnection == null)
				return;
			_isRunningLiveThread = true;
			final SyncSocket sock = mLiveConnection;
			new Thread(new Runnable() {
				public void run() {
					LiveThreadLoop(sock);
				}
			}, DEBUG_TAG + " live").start();
		}
		if (m_bJpegMode)
			send(mLiveConnection, intPacket(CMD_JPEG_FOR_MOBILE, count > 1 ? RES_320p : RES_640p, mask));
		else
			send(mLiveConnection, intPacket(CMD_LIVE_START, 0, mask));
	}

	public void stopStream() {
		if (mLiveConnection != null && mCurStartCH >= 0)
			send(mLiveConnection, new NetsafePck(CMD_LIVE_STOP));
		if (m_bIsVideoThread != null) {
			for (int i = 0; i < mCHCount; i++) {
				if (m_bIsVideoThread[i])
					mVideoThread[i].stop();
				m_bIsVideoThread[i] = false;
			}
		}
		mCurStartCH = -1;
		mCurEndCH = -1;
	}

	private void LiveThreadLoop(SyncSocket sock) {
		while (_isRunningLiveThread && sock == mLiveConnection) {
			NetsafePck pck = receive(sock, 1000);
			if (pck == null)
				continue;
			VideoQueueThread buffer = new VideoQueueThread();
			int ch;
			if (pck.wCommand == CMD_JPEG_FOR_MOBILE && pck.pData.length >= 8) {
				NetsafeImageInfo image = new NetsafeImageInfo();
				int idx = image.parseFrom(pck.pData, 0);
				ch = image.wCamera;
				buffer.jpegData = Arrays.copyOfRange(pck.pData, idx, idx + image.dwImage_size);
				buffer.nKey = -1;
				buffer.lTime = System.currentTimeMillis();
			} else if (pck.wCommand == CMD_LIVE_START && pck.pData.length >= 40) {
				NetsafeCodecHeaderInfo codec = new NetsafeCodecHeaderInfo();
				int idx = codec.parseFrom(pck.pData, 0) + codec.nCodecHeaderSize;
				NetsafeIndexHeader index = new NetsafeIndexHeader();
				idx = index.parseFrom(pck.pData, idx);
				ch = index.c_no;
				buffer.jpegData = Arrays.copyOfRange(pck.pData, idx, idx + index.file_size);
				buffer.nKey = (index.keyframe_pos == index.file_pos) ? -1 : 0;
				buffer.nPosX = index.x;
				buffer.nPosY = index.y;
				buffer.nWidth = index.width;
				buffer.nHeight = index.height;
				buffer.nRecordType = index.record_type;
				buffer.lTime = index.r_time * 1000L;
			} else {
				continue;
			}
			if (m_bIsVideoThread != null && ch >= 0 && ch < mCHCount && m_bIsVideoThread[ch]
					&& mVideoThread[ch].getQueueSize() < MAX_QUEUE_SIZE)
				mVideoThread[ch].setVideoData(buffer);
		}
	}

	public void setView(SurfaceViewInterface[] sview, int nStart, int nEnd) {
		initStream();
		// The page's surfaces go in order to its channels that are not hidden, as in startStream.
		int j = 0;
		for (int i = Math.max(nStart, 0); i <= nEnd && i < mCHCount && j < sview.length; i++) {
			if (isHiddenMode(i))
				continue;
			if (m_bIsVideoThread[i])
				mVideoThread[i].setDisplayViewer((SView) sview[j]);
			j++;
		}
	}

	public void setView(SurfaceViewInterface sview, int nChannel) {
		initStream();
		if (nChannel >= 0 && nChannel < mCHCount && m_bIsVideoThread[nChannel])
			mVideoThread[nChannel].setDisplayViewer((SView) sview);
	}

	public Bitmap getBitmapImage(int nChannel) {
		if (m_bIsVideoThread == null || nChannel < 0 || nChannel >= mCHCount || !m_bIsVideoThread[nChannel])
			return null;
		return mVideoThread[nChannel].getBitmapImage();
	}

	/** true: JPEG pictures for mobiles; false: the cubic stream. Applies from the next startStream. */
	public void reqMPVideo(boolean bJpegMode) {
		m_bJpegMode = bJpegMode;
	}

	// ---- search

	public boolean searchLogin() {
		if (mSearchConnection == null)
			mSearchConnection = connectPort(mConnectInfo.wSearchPort & 0xFFFF);
		return mSearchConnection != null;
	}

	public void closeSearch() {
		stopSearchStream();
		if (mSearchConnection != null) {
			mSearchConnection.close();
			mSearchConnection = null;
		}
	}

	/** Asks for the recording table of the date on a worker thread. */
	public boolean setSearchDate(Calendar calendar) {
		final SyncSocket sock = mSearchConnection;
		if (sock == null)
			return false;
		final int date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
		new Thread(new Runnable() {
			public void run() {
				synchronized (sock) {
					NetsafePck ans = request(sock, intPacket(CMD_STATUS_SEARCH, 0, date));
					if (ans != null) {
						NetsafeSearchData data = new NetsafeSearchData();
						data.parseFrom(ans.pData, 0);
						mSearchData = data;
					}
				}
			}
		}).start();
		return true;
	}

	public void setSearchView(SurfaceViewInterface sview, TextView timeText, int nChannel) {
		if (mSearchVideoThread != null) {
			mSearchVideoThread.setDisplayViewer((SView) sview);
			mSearchVideoThread.setDisplayText(timeText);
			mSearchVideoThread.setChannel(nChannel);
		}
	}

	public void startSearchStream(SurfaceViewInterface sview, TextView timeText, final int nChannel, Calendar starttime,
			byte speed, final boolean direction, boolean bPlay) {
		stopSearchStream();
		final SyncSocket sock = mSearchConnection;
		// As TriumHController does, a start time that the recording table shows unrecorded stops
		// the search at once.
		int slot = (starttime.get(Calendar.HOUR_OF_DAY) * 60 + starttime.get(Calendar.MINUTE)) / 10;
		if (sock == null || (bPlay && mSearchData != null && !mSearchData.getRecTable(nChannel, slot))) {
			m_bSearchStop = true;
			return;
		}
		m_bSearchStop = false;
		mSearchVideoThread = AndroidTabletActivity.m_bIsICS ? new ICSDisplayVideoThread(this) : new OldDisplayVideoThread(this);
		mSearchVideoThread.setJpegMode(true);
		mSearchVideoThread.setDisplayViewer((SView) sview);
		mSearchVideoThread.setDisplayText(timeText);
		mSearchVideoThread.setSpeed(speed);
		mSearchVideoThread.setChannel(nChannel);
		mSearchVideoThread.start();
		final DisplayVideoInterface display = mSearchVideoThread;

		final long time = (!bPlay && m_lLastTime != 0) ? m_lLastTime / 1000 : starttime.getTimeInMillis() / 1000;
		// Paced as TriumHController paces playback: faster speeds wait less between pictures.
		final int sleepTime = direction ? Math.max(40 - 10 * speed, 0) : Math.max(800 - 100 * speed, 0);
		_isRunningSearch = true;
		new Thread(new Runnable() {
			public void run() {
				synchronized (sock) {
					NetsafePck ans = request(sock, intPacket(CMD_INDEX_SEARCH, nChannel, (int) time));
					NetsafeIndexHeader index = new NetsafeIndexHeader();
					while (_isRunningSearch && display == mSearchVideoThread) {
						// ERR_EOF has the value of STATUS_SUCCEED: an answer without a picture ends the search.
						if (ans == null || ans.btAnswer != STATUS_SUCCEED || ans.pData.length < index.getLength()) {
							m_bSearchStop = true;
							return;
						}
						int idx = index.parseFrom(ans.pData, 0);
						VideoQueueThread buffer = new VideoQueueThread();
						buffer.jpegData = Arrays.copyOfRange(ans.pData, idx, idx + index.file_size);
						buffer.nKey = -1;
						buffer.lTime = index.r_time * 1000L;
						if (display.getQueueSize() < MAX_QUEUE_SIZE)
							display.setVideoData(buffer);
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							return;
						}
						byte[] last = new byte[index.getLength()];
						index.packetizing(last, 0);
						ans = request(sock, new NetsafePck(direction ? CMD_NEXT : CMD_PREVIOUS, (byte) nChannel, last, last.length));
					}
				}
			}
		}, DEBUG_TAG + " search").start();
	}

	public void stopSearchStream() {
		_isRunningSearch = false;
		if (mSearchVideoThread != null) {
			mSearchVideoThread.stop();
			mSearchVideoThread = null;
		}
	}

	public boolean getSearchStop() {
		return m_bSearchStop;
	}
}
