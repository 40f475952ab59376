/*
 * Runs one client session with a video recorder over a socket connection. open() starts a receive
 * loop on an AsyncTask or a Thread, depending on the platform flag. That loop waits until login()
 * has written its packet, then reads answer packets and updates shared fields: channel count,
 * camera and permission info, versions, relays and the recorded-minute table. H.264 frames are
 * decoded with one shared VideoDecoder and queued to per-channel display threads for live view, or
 * to a single search thread for playback; JPEG frames are queued undecoded. Callers poll
 * isChangedCurrState()/getCurrState() for connection results, and close() stops the timers, the
 * loop and the socket.
 */
package com.quatenix.triumh;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.quatenix.MDVR_HD.AndroidTabletActivity;
import com.quatenix.global.DVRControllerInterface;
import com.quatenix.global.DisplayVideoInterface;
import com.quatenix.global.ICSDisplayVideoThread;
import com.quatenix.global.OldDisplayVideoThread;
import com.quatenix.global.VideoQueueThread;
import com.quatenix.socket.Site;
import com.quatenix.socket.SyncSocket;
import com.quatenix.surfaceview.SView;
import com.quatenix.surfaceview.SurfaceViewInterface;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import kr.bratato.mdvr.AVFrame;
import kr.bratato.mdvr.MediaFrame;
import kr.bratato.mdvr.VideoDecoder;

/**
 * Gets its state, packet-ID and error constants from TriumHDefine. Every Request method writes to
 * mConnection and is a no-op while _isConnected is false, except sendBypassMessage and
 * changeStream.
 */
public class TriumHController extends TriumHDefine implements DVRControllerInterface {
	/**
	 * Upper bound for mCHCount and the fixed length of every mCameraInfo array built from a login
	 * answer; camera counts from the recorder are clamped to it.
	 */
	public static final int		MAX_DISP_CHANNEL		= 16;
	public static final String	DEBUG_TAG				= "TriumHController";
	/**
	 * Frame-queue bound for display threads: once a queue holds this many frames, non-key frames
	 * are dropped, but frames marked as key frames are still queued.
	 */
	public static final int		MAX_QUEUE_SIZE			= 1000;

	private boolean				m_bJpegMode				= false;
	private Site				mSiteInfo				= null;
	private SyncSocket			mConnection				= null;
	/**
	 * Condition of the receive loop. It is cleared by close(), by the keep-alive timer, by login
	 * error answers and by bypass refusals, which all end the loop and keep the state they set.
	 */
	private boolean				_isRunningRecvThread	= false;
	/**
	 * Set to true by open() and copied into the login packet; RequestInfo always sends its own
	 * packet with encryption off.
	 */
	private boolean				m_bEncrypt				= true;
	private recv_thread_ICS		mLiveThreadICS;
	private recv_thread_Old		mLiveThreadOld;
	private SyncSocket			mKeepAlive				= null;
	/**
	 * Polls the keep-alive socket for a connection error, first after 3 s and then every 2 s.
	 */
	private Timer				_oneSecTimer			= null;
	/**
	 * Created by the receive loop once the session starts; every 7 s it sends an OS info request
	 * as a heartbeat.
	 */
	private Timer				hKeepAliveMsg			= null;
	/**
	 * Set by open() after the receive thread starts and cleared when the receive loop ends; the
	 * Request methods check it before writing.
	 */
	private boolean				_isConnected			= false;
	/**
	 * Holds the receive loop in its wait until login() has written the login packet.
	 */
	private boolean				_isTryConnecting		= true;
	/**
	 * Set by the ID_ANS_INFO answer; login() polls it for up to about five seconds.
	 */
	private boolean				_isLoginSucceed			= false;
	private boolean				mIsJpegLogin;
	/**
	 * Last state passed to SetCurrState; m_bCurrStateChange marks it unread until
	 * isChangedCurrState() is called.
	 */
	private int					mCurrState				= 0;
	private boolean				m_bCurrStateChange		= false;
	
	/**
	 * When true, the "CONNECTION_INCREASE = OK" bypass reply triggers a firmware version check
	 * against a minimum for the reported frame size.
	 */
	public boolean 					m_bVersionCheck	    = false;
	/**
	 * Cleared, and m_ToastMsg filled with the text to show, when the firmware check rejects the
	 * recorder.
	 */
	public	boolean  				m_bIsMsg            = true;
	public	String   				m_ToastMsg			= "";
	
	/**
	 * Filled from the DVR_INFO_REQUEST and DVR_INFO_VER bypass replies as substrings at fixed
	 * offsets; they stay null until those replies arrive.
	 */
	public String					strFrameSize;
	public String					strVerBuild;
	public String					strVerMajor;
	public String					strVerMinor;
	public String					strVerRelease;
	
	/**
	 * Target for mReceiveOpenCH, so the PTZ check runs on the handler's thread and not on the
	 * receive thread.
	 */
	private Handler					mHandler;

	// H264 variable
	private boolean[]				m_bPlaying			= null;
	private SurfaceViewInterface	mSearchViewer		= null;
	/**
	 * Shared by all display threads and the search thread; it is initialized with the channel
	 * count from login or hardware info and destroyed in close().
	 */
	public VideoDecoder				m_Decoder			= new VideoDecoder();
	/**
	 * False until the first decodable key frame of a search arrives; until then non-key search
	 * frames are dropped.
	 */
	private boolean					m_bSearchPlaying	= false;
	/**
	 * Date (yyyymmdd) of the last record-info request, so setSearchDate sends nothing when the
	 * same day is selected again.
	 */
	private int						m_nPreSearchDate	= 0;
	/**
	 * Reused to turn a video file's creation date into epoch milliseconds stored in mUnixTime.
	 */
	private Calendar				mDateAndTime		= Calendar.getInstance();
	/**
	 * Epoch milliseconds of the current video file's creation; each search frame's display time is
	 * this plus the frame's timestamp.
	 */
	private long					mUnixTime			= 0;
	// Connect And Command variable
	private int						mHWType				= 0;
	private int						mCHCount			= 0;
	/**
	 * Channel of the most recently received frame; it is also the channel named in next-file and
	 * fast-play requests.
	 */
	private int						mCurCH				= -1;
	/**
	 * First and last channel of the open view, or -1 when none is open; frames for channels
	 * outside this range are dropped.
	 */
	private int						mCurStartCH			= -1;
	private int						mCurEndCH			= -1;
	/**
	 * Bit mask from the ID_ANS_INFO answer; for a non-admin user, channel i is hidden unless bit
	 * (1 << i) is set.
	 */
	private int						mPermitCamera		= 0;
	/**
	 * Set from ID_ANS_INFO permission bits (bit 1 search, bit 2 PTZ) and used for non-admin
	 * logins.
	 */
	private byte					mPermitFunction_bSearch = 0;
	private byte					mPermitFunction_bPTZ = 0;
	private byte					mOS_Release			= 0;
	private byte					mOS_Major			= 0;
	private byte					mOS_Minor			= 0;
	private byte					mOS_Revision		= 0;
	/**
	 * Packed OS version: release*1000 + major*100 + minor*10 + revision, e.g. 1,2,3,4 gives 1234.
	 */
	private int						mOSVerNo			= 0;
	private byte					mProto_Release		= 0;
	private byte					mProto_Major		= 0;
	private byte					mProto_Minor		= 0;
	private byte					mProto_Revision		= 0;
	/**
	 * Packed protocol version with the same weights as mOSVerNo; mReceiveOpenCH compares it with
	 * PROTO_VER_STL_IPC_MERGE.
	 */
	private int						mProtoVerNo			= 0;
	/**
	 * Stays -1 until a relay info answer arrives; RequestRelayOnOff sends nothing for a channel
	 * above it.
	 */
	private int						mMaxRelay			= -1;
	private byte[]					mRelayStatus		= null;
	/**
	 * Set by mReceiveOpenCH for the first channel of the open view; RequestPTZCommand sends
	 * nothing while it is false.
	 */
	public boolean					m_bPTZ_CH			= false;
	/**
	 * m_bIsBackPlay marks a backward search. m_bIsFirstBackPlay records that the first frame of
	 * the search already produced the backward or fast-play request, so it is sent once per search
	 * start.
	 */
	public boolean					m_bIsBackPlay		= false;
	public boolean					m_bIsFirstBackPlay	= false;
	/**
	 * Search start as yyyymmdd and hhmmss integers from getDate/getTime.
	 */
	public int						m_nSearchDate		= 0;
	public int						m_nSearchTime		= 0;

	/**
	 * Set when no recorded minute is found or the recorder reports a VOD error; callers read it
	 * through getSearchStop().
	 */
	private boolean					m_bSearchStop		= false;
	public boolean					m_bIsSearchMode		= false;
	/**
	 * 1 only for forward searches faster than speed 4. The first frame then triggers a fast
	 * forward play request and is not decoded.
	 */
	public int						m_nSkip				= 0;
	/**
	 * Epoch-millisecond position that a search resumes from when the caller does not ask for a new
	 * search time and the value is non-zero.
	 */
	public long						m_lLastTime			= 0;
	
	/**
	 * Set from the DUAL_STREAM_INFO bypass reply; RequestChannelOpen uses it to choose the live
	 * sub-stream access mode, and live view uses it to decide whether split-view delta frames are
	 * shown.
	 */
	private boolean 				m_bIsSupportedSubStream;

	// Display Thread
	private DisplayVideoInterface[]	mVideoThread		= null;
	/**
	 * Parallel to mVideoThread: true when the channel has a started display thread that should
	 * receive frames.
	 */
	private boolean[]				m_bIsVideoThread	= null;
	private DisplayVideoInterface	mSearchVideoThread	= null;
	/**
	 * True while mSearchVideoThread is set up for the current search; stopSearchStream clears it,
	 * so the next search builds a new thread.
	 */
	private boolean					m_bIsSearchVideoThread	= false;
	private String[]				m_strCameraName		= null;
	/**
	 * Recorded-minute table from the last ID_ANS_RECORDINFO answer; null until setSearchDate has
	 * been answered.
	 */
	private Cmd_Ans_RecordInfo		mRecordInfo			= null;
	// variable for Skip mode
	private int  					m_nSleepTime        = 0;	
	
	/**
	 * Export, PTZ and search rights, filled when a login answer is parsed.
	 */
	private AuthInfo				mAuthInfo			= null;
	/**
	 * Per-channel exist, PTZ, hidden and function flags, rebuilt on each login answer with
	 * MAX_DISP_CHANNEL entries.
	 */
	private CameraInfo[]			mCameraInfo			= null;
	
	/**
	 * Posted to mHandler when an open-channel or open-site answer arrives. It sets m_bPTZ_CH from
	 * the camera info of mCurStartCH, provided the protocol or OS version allows PTZ.
	 */
	final Runnable	mReceiveOpenCH	= new Runnable() {
		public void run() {
			// check ptz channel
			// The channel just opened is the first of the view; a PTZ view opens one channel.
			if (mCurStartCH >= 0) {
				/* check ptz protocol option */
				boolean	bPTZCheck = false;
				
				// PTZ is checked when the protocol version is at least the merge level, or on solo
				// hardware with a high enough OS version; otherwise m_bPTZ_CH keeps its previous
				// value.
				if 		(mProtoVerNo >= PROTO_VER_STL_IPC_MERGE)	bPTZCheck = true;
				else if (mHWType == HW_TYPE_STL_SOLO && mOSVerNo >= OS_VER_STL_PTZ_POSSIBLE)	bPTZCheck = true;
				
				if (bPTZCheck) {
					m_bPTZ_CH = false;
					// The channel counts as PTZ only if it exists, is not hidden for this user and
					// carries the PTZ flag from login and info.
					if (mCameraInfo != null && mCameraInfo[mCurStartCH].bExist && !mCameraInfo[mCurStartCH].bHidden && mCameraInfo[mCurStartCH].bPTZ)
						m_bPTZ_CH = true;
				}
			}
		}
	};

	/**
	 * Stores the UI handler and the login flavour; mIsJpegLogin selects the JPEG login packet and
	 * changes how answers and live frames are handled.
	 */
	public TriumHController(Handler handler, boolean isJpegLogin) {
		mHandler = handler;
		mIsJpegLogin = isJpegLogin;
		m_bIsSupportedSubStream = false;
	}

	public String getType() {
		return "TriumH";
	}

	public Site getConnectInfo() {
		return mSiteInfo;
	}

	public SyncSocket getConnectSocket() {
		return mConnection;
	}

	public void setConnectInfo(Site _site) {
		mSiteInfo = _site;
	}

	public void setConnectSocket(SyncSocket socket) {
		mConnection = socket;
	}

	/**
	 * Reports only whether a socket object exists, not whether login succeeded; close() and a
	 * failed open() reset it to null.
	 */
	public boolean getConnected() {
		if (mConnection == null){
			return false;
		} else{
			return true;
		}
	}

	/**
	 * Stays 0 until a login or hardware-info answer sets the camera count.
	 */
	public int getMaxChannel() {
		return mCHCount;
	}

	public boolean isPTZMode(int ch) {
		// Returns false before login and for channels at or above the camera count.
		if (mCameraInfo == null || ch >= mCHCount || mCameraInfo[ch] == null) return false;
		return mCameraInfo[ch].bPTZ;
	}
	
	public boolean isExportMode() {
		if (mAuthInfo == null) return false;
		return mAuthInfo.bExportAuth;
	}

	public boolean isSearchMode() {
		if (mAuthInfo == null) return false;
		return mAuthInfo.bSearchAuth;
	}

	/**
	 * Reads the hidden flag built from mPermitCamera at login; mCameraInfo must already exist.
	 */
	public boolean isHiddenMode(int ch)	{
		return mCameraInfo[ch].bHidden;
	}
	
	/**
	 * Epoch-millisecond resume point that startSearchStream and NextSearchStream use when
	 * bIsNewSearchTime is false.
	 */
	public void setLastTime(long lLastTime) {
		m_lLastTime = lLastTime;
	}
	
	public long getLastTime() {
		return m_lLastTime;
	}

	/**
	 * Returns false without a site or when the socket cannot connect, and then leaves mConnection
	 * null. On success it starts the receive loop, which blocks until login() runs, and sends an
	 * info request for the user ID.
	 */
	public boolean open() {
		if (mSiteInfo == null) return false;
		
		mConnection = new SyncSocket();
		
		if (!mConnection.open(mSiteInfo.m_SiteIP, mSiteInfo.m_SitePort)) {
			mConnection = null;
			return false;
		} else {
			m_bEncrypt = true;
			// Must be set before the receive thread starts, or its read loop would exit at once.
			_isRunningRecvThread = true;

			// Pre-ICS platforms run the loop on a plain Thread; ICS and later use an AsyncTask.
			if (AndroidTabletActivity.m_bIsICS) {
				mLiveThreadICS = new recv_thread_ICS();
				mLiveThreadICS.execute(null, null, null);
			} else {
				mLiveThreadOld = new recv_thread_Old();
				mLiveThreadOld.start();
			}

			// Set before RequestInfo, which sends nothing while _isConnected is false.
			_isConnected = true;
			RequestInfo(mSiteInfo.m_UserID);
			
			return true;
		}
	}

	/**
	 * Order matters: the keep-alive timers stop first, the loop flag is cleared, the disconnect
	 * packet is written while the socket is still open, then the socket is closed and the decoder
	 * destroyed.
	 */
	public void close() {
		stopKeepAlive();
		
		if (mLiveThreadICS != null) {
			_isRunningRecvThread = false;
			// Calling onCancelled directly only runs the callback; the loop ends because
			// _isRunningRecvThread is now false or because the read fails once the socket closes.
			mLiveThreadICS.onCancelled();
			mLiveThreadICS = null;
		}
		if (mLiveThreadOld != null) {
			_isRunningRecvThread = false;
			// interrupt() wakes a sleeping loop; the loop itself ends on the flag check or on a
			// failed read after the socket closes.
			mLiveThreadOld.interrupt();
			mLiveThreadOld = null;
		}

		RequestDisconnect();

		if (mConnection != null)
			mConnection.close();

		mConnection = null;

		m_Decoder.destroyDecoder();
	}

	/**
	 * Always returns true and sends nothing.
	 */
	public boolean searchLogin() {
		return true;
	}

	public void closeSearch() {

	}

	/**
	 * Runs RecvThreadLoop inside doInBackground and returns 0 when it finishes; none of the
	 * progress or result callbacks is used.
	 */
	class recv_thread_ICS extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			RecvThreadLoop();
			return 0;
		}
	}

	/**
	 * Runs RecvThreadLoop on a plain thread for platforms where the AsyncTask path is not used.
	 */
	class recv_thread_Old extends Thread {
		public void run() {
			RecvThreadLoop();
		}
	}
	
	/**
	 * Opens the keep-alive socket once per session. On failure it reports STATE_LOGIN_FAIL and
	 * returns false; otherwise keepAliveTimer polls the socket every 2 s after a 3 s delay.
	 */
	private boolean startKeepAlive(final String ip, final int port) {
		if (mKeepAlive == null) {
			mKeepAlive = new SyncSocket();
			if (!mKeepAlive.keepAlive(ip, port)) {
				SetCurrState(STATE_LOGIN_FAIL);
				mKeepAlive = null;
				return false;
			} else {
				_oneSecTimer = new Timer();
				_oneSecTimer.schedule(new keepAliveTimer(), 3000, 2000);
			}
		}
		
		return true;
	}
	
	/**
	 * Cancels the heartbeat and poll timers and closes the keep-alive socket; it can be called
	 * repeatedly because each part is checked for null.
	 */
	private void stopKeepAlive() {
		if (hKeepAliveMsg != null)
			hKeepAliveMsg.cancel();
		if(_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}
		if (mKeepAlive != null) {
			mKeepAlive.close();
			mKeepAlive = null;
		}
	}

	/**
	 * When the keep-alive socket reports an error, it stops the receive loop, reports
	 * STATE_DISCONN and cancels its own timer.
	 */
	public class keepAliveTimer extends TimerTask {
		public void run() {
			if (mKeepAlive != null && mKeepAlive.m_bConnectError) {
				Log.i("KeepAlive", "Server Disconncet!!!");
				_isRunningRecvThread = false;
				SetCurrState(STATE_DISCONN);
				if(_oneSecTimer != null) {
					_oneSecTimer.cancel();
				}
				_oneSecTimer = null;
				mKeepAlive = null;
			}
		}
	}

	/**
	 * Allocates the per-channel arrays once, sized by mCHCount, so the camera count must be known
	 * before the first call; later changes to mCHCount do not resize them.
	 */
	public void initStream() {
		// Display thread
		if (m_bIsVideoThread == null) {
			m_bIsVideoThread = new boolean[mCHCount];
			if (AndroidTabletActivity.m_bIsICS) {
				// The array's element type follows the platform flag, and startStream creates
				// display threads with the same flag, so stores into it match the runtime type.
				mVideoThread = new ICSDisplayVideoThread[mCHCount];
			} else {
				mVideoThread = new OldDisplayVideoThread[mCHCount];
			}

			for (int i = 0; i < mCHCount; i++) {
				m_bIsVideoThread[i] = false;
			}
		}

		if (m_bPlaying == null) {
			m_bPlaying = new boolean[mCHCount];
		}
	}

	/**
	 * Stops any open view, starts a display thread for each non-hidden channel in [first, last]
	 * and opens those channels. Surfaces are used in order and hidden channels are skipped, e.g.
	 * first 4, last 7 with channel 5 hidden gives 4 to surfaces[0], 6 to surfaces[1] and 7 to
	 * surfaces[2].
	 */
	public void startStream(SurfaceViewInterface[] surfaces, int first, int last) {
		stopStream();
		initStream();
		m_bIsSearchMode = false;

		int j = 0;
		int k = 0;
		for (int i = 0; i < mCHCount; i++) {
			// Clearing m_bPlaying makes every channel wait for a new SPS key frame before
			// decoding.
			m_bPlaying[i] = false;
			if (i >= first && i <= last) {
				if (!mCameraInfo[k].bHidden && m_bIsVideoThread != null) {
					if (AndroidTabletActivity.m_bIsICS) {
						mVideoThread[i] = new ICSDisplayVideoThread(this);
					} else {
						mVideoThread[i] = new OldDisplayVideoThread(this);
					}
					m_bIsVideoThread[i] = true;
					mVideoThread[i].setDisplayViewer((SView) surfaces[j]);
					mVideoThread[i].setJpegMode(m_bJpegMode);
					mVideoThread[i].setChannel(i);
					mVideoThread[i].setDecoder(m_Decoder);
					
					if (mCameraInfo[k].bHidden) {
						mVideoThread[i].stop();
					} else {
						mVideoThread[i].start();
					}
					j++;
				}
			} else {
				if (m_bIsVideoThread != null) {
					m_bIsVideoThread[i] = false;
				}
			}
			k++;
		}

		// The range is set before the open requests, so the receive loop accepts frames for these
		// channels as soon as they arrive.
		mCurStartCH = first;
		mCurEndCH = last;

		// Open CH
		for (int i = mCurStartCH; i <= mCurEndCH; i++) {
			// changeChannel(-1, i) only sends an open request, because no channel is closed first.
			if (!mCameraInfo[i].bHidden) {
				changeChannel(-1, i);
			}
		}
	}

	/**
	 * Single-channel form: a display thread is started for ch even when it is hidden, but the open
	 * request is only sent for a non-hidden channel.
	 */
	public void startStream(SurfaceViewInterface surface, int ch) {
		stopStream();
		initStream();

		for (int i = 0; i < mCHCount; i++) {
			m_bPlaying[i] = false;
			if (i == ch) {
				if (m_bIsVideoThread != null) {
					if (AndroidTabletActivity.m_bIsICS) {
						mVideoThread[i] = new ICSDisplayVideoThread(this);
					} else {
						mVideoThread[i] = new OldDisplayVideoThread(this);
					}

					m_bIsVideoThread[i] = true;
					mVideoThread[i].setDisplayViewer((SView) surface);
					mVideoThread[i].setJpegMode(m_bJpegMode);
					mVideoThread[i].setChannel(i);
					mVideoThread[i].setDecoder(m_Decoder);
					mVideoThread[i].start();
				}
			} else {
				if (m_bIsVideoThread != null) {
					m_bIsVideoThread[i] = false;
				}
			}
		}

		mCurStartCH = ch;
		mCurEndCH = ch;

		for (int i = mCurStartCH; i <= mCurEndCH; i++) {
			if (!mCameraInfo[i].bHidden) {
				changeChannel(-1, i);
			}
		}
	}

	/**
	 * Sends close requests for the non-hidden channels of the current range, stops their display
	 * threads and resets the range to -1. With no open view the loop runs once with i = -1, and
	 * the i >= 0 check skips it.
	 */
	public void stopStream() {
		for (int i = mCurStartCH; i <= mCurEndCH; i++) {
			if (i >= 0) {
				if (!mCameraInfo[i].bHidden) {
					RequestChannelClose(i);
				}

				if (mVideoThread != null) {
					if (m_bIsVideoThread[i]) {
						mVideoThread[i].stop();
						m_bIsVideoThread[i] = false;
					}
				}

				if (m_bPlaying != null) {
					m_bPlaying[i] = false;
				}
			}
		}

		mCurStartCH = -1;
		mCurEndCH = -1;
	}

	/**
	 * Moves running display threads to new surfaces without reopening channels; here the surface
	 * index is i - first, and hidden channels are not skipped.
	 */
	public void setView(SurfaceViewInterface[] surfaces, int first, int last) {
		initStream();

		for (int i = 0; i < mCHCount; i++) {
			// Resets m_bPlaying so each rebound channel waits for the next SPS frame. Channels
			// outside the range only lose their flag, so the receive loop stops queuing frames for
			// them.
			m_bPlaying[i] = false;
			if (i >= first && i <= last) {
				if (m_bIsVideoThread != null) {
					if (m_bIsVideoThread[i]) {
						mVideoThread[i].setDisplayViewer((SView) surfaces[i - first]);
					}
				}
			} else {
				if (m_bIsVideoThread != null) {
					m_bIsVideoThread[i] = false;
				}
			}
		}
	}

	/**
	 * Single-channel form of setView, with the same reset of m_bPlaying and of the other channels'
	 * flags.
	 */
	public void setView(SurfaceViewInterface surface, int ch) {
		initStream();

		for (int i = 0; i < mCHCount; i++) {
			m_bPlaying[i] = false;
			if (i == ch) {
				if (m_bIsVideoThread != null) {
					if (m_bIsVideoThread[i]) {
						mVideoThread[i].setDisplayViewer((SView) surface);
					}
				}
			} else {
				if (m_bIsVideoThread != null) {
					m_bIsVideoThread[i] = false;
				}
			}
		}
	}

	/**
	 * Returns null before initStream has run or when the channel has no active display thread.
	 */
	public Bitmap getBitmapImage(int ch) {
		if (m_bIsVideoThread == null) return null;

		Bitmap bm = null;
		if (m_bIsVideoThread[ch]) {
			bm = mVideoThread[ch].getBitmapImage();
		}
		return bm;
	}

	/**
	 * Sends the relay command, then records the requested state locally; a later
	 * ID_ANS_RELAY_STATUS answer overwrites that entry with the recorder's value.
	 */
	public void RequestRelayOnOff(int ch, byte onoff) {
		if (!_isConnected || mMaxRelay < ch) return;
		Log.i(DEBUG_TAG, "RequestRelayOnOff : " + ch + ", byOnOff : " + onoff);

		Cmd_Req_Relay cmd = new Cmd_Req_Relay();
		cmd._Action = onoff;
		cmd._RelayNum = (byte) ch;

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
		if (mRelayStatus != null && ch >= 0 && ch < mRelayStatus.length)
			mRelayStatus[ch] = onoff;
	}

	public byte[] getRelayStatus() {
		return mRelayStatus;
	}

	public int getMaxRelay() {
		return mMaxRelay;
	}

	/**
	 * Returns null before the info answer has arrived; longer names are cut to CAMERA_NAME_LENGTH
	 * characters.
	 */
	public String getCameraName(int ch) {
		String name = null;
		if (m_strCameraName != null && ch < mCHCount) {
			if (m_strCameraName[ch] != null) {
				if (m_strCameraName[ch].length() > CAMERA_NAME_LENGTH) {
					name = m_strCameraName[ch].substring(0, CAMERA_NAME_LENGTH);
				} else {
					name = m_strCameraName[ch];
				}
			}
		}
		return name;
	}

	/**
	 * Sends nothing unless m_bPTZ_CH is set. Each mapped command is wrapped in PTZ_CNTL_START and
	 * PTZ_CNTL_END bypass messages. Codes at or above PTZ_PRESET_1 go out as a preset packet
	 * carrying the offset from PTZ_PRESET_1; the others go out as a move command.
	 */
	public void RequestPTZCommand(int ch, int cmd) {
		if (!_isConnected || !m_bPTZ_CH) return;

		int ans = getPTZCommand(cmd);

		if (ans != -1) {
			// Send Bypass messages
			sendBypassMessage("PTZ_CNTL_START\n");

			if (ans >= PTZ_PRESET_1) {
				Cmd_Req_PTZPreset request = new Cmd_Req_PTZPreset();
				request._ChannelNo = (byte) ch;
				request._Cmd = (byte) (ans - PTZ_PRESET_1);
				int length = request.GetLength();
				byte[] data = new byte[length];
				request.MakePacketData(data, length);

				mConnection.write(data, length);
			} else {
				Cmd_Req_PTZCommand request = new Cmd_Req_PTZCommand();
				request._ChannelNo = (byte) ch;
				request._Cmd = (byte) ans;
				int length = request.GetLength();
				byte[] data = new byte[length];
				request.MakePacketData(data, length);

				mConnection.write(data, length);
			}
			sendBypassMessage("PTZ_CNTL_END\n");
		}

	}

	/**
	 * Maps UI control codes to protocol codes. Tour and unknown codes give -1, which
	 * RequestPTZCommand skips.
	 */
	public int getPTZCommand(int command) {
		int ans = -1;
		switch (command) {
		case PTZ_CONTROL_STOP:
			ans = PTZ_STOP;
			break;
		case PTZ_CONTROL_LEFT:
			ans = PTZ_LEFT;
			break;
		case PTZ_CONTROL_RIGHT:
			ans = PTZ_RIGHT;
			break;
		case PTZ_CONTROL_UP:
			ans = PTZ_UP;
			break;
		case PTZ_CONTROL_DOWN:
			ans = PTZ_DOWN;
			break;
		case PTZ_CONTROL_LEFT_UP:
			ans = PTZ_LEFT_UP;
			break;
		case PTZ_CONTROL_RIGHT_UP:
			ans = PTZ_RIGHT_UP;
			break;
		case PTZ_CONTROL_LEFT_DN:
			ans = PTZ_LEFT_DN;
			break;
		case PTZ_CONTROL_RIGHT_DN:
			ans = PTZ_RIGHT_DN;
			break;
		case PTZ_CONTROL_ZOOM_IN:
			ans = PTZ_ZOOM_IN;
			break;
		case PTZ_CONTROL_ZOOM_OUT:
			ans = PTZ_ZOOM_OUT;
			break;
		case PTZ_CONTROL_FOCUS_IN:
			ans = PTZ_FOCUS_IN;
			break;
		case PTZ_CONTROL_FOCUS_OUT:
			ans = PTZ_FOCUS_OUT;
			break;
		case PTZ_CONTROL_IRIS_OPEN:
			ans = PTZ_IRIS_OPEN;
			break;
		case PTZ_CONTROL_IRIS_CLOSE:
			ans = PTZ_IRIS_CLOSE;
			break;
		case PTZ_CONTROL_SPEED_UP:
			ans = PTZ_SPEED_UP;
			break;
		case PTZ_CONTROL_SPEED_DN:
			ans = PTZ_SPEED_DN;
			break;
		case PTZ_CONTROL_TOUR:
			ans = -1;
			break;
		// Preset
		case PTZ_CONTROL_PRESET_1:
			ans = PTZ_PRESET_1;
			break;
		case PTZ_CONTROL_PRESET_2:
			ans = PTZ_PRESET_2;
			break;
		case PTZ_CONTROL_PRESET_3:
			ans = PTZ_PRESET_3;
			break;
		case PTZ_CONTROL_PRESET_4:
			ans = PTZ_PRESET_4;
			break;
		case PTZ_CONTROL_PRESET_5:
			ans = PTZ_PRESET_5;
			break;
		case PTZ_CONTROL_PRESET_6:
			ans = PTZ_PRESET_6;
			break;
		case PTZ_CONTROL_PRESET_7:
			ans = PTZ_PRESET_7;
			break;
		case PTZ_CONTROL_PRESET_8:
			ans = PTZ_PRESET_8;
			break;
		case PTZ_CONTROL_PRESET_9:
			ans = PTZ_PRESET_9;
			break;
		case PTZ_CONTROL_PRESET_10:
			ans = PTZ_PRESET_10;
			break;
		}
		return ans;
	}

	/**
	 * Writes the disconnect packet only while connected and only when the socket still exists;
	 * close() calls it before closing the socket.
	 */
	public void RequestDisconnect() {
		if (!_isConnected)	return;
		Log.i(DEBUG_TAG, "RequestDisconnect");

		Cmd_Req_Disconnect request = new Cmd_Req_Disconnect();

		int length = request.GetLength();
		byte[] data = new byte[length];
		request.MakePacketData(data, length);

		if (mConnection != null)
			mConnection.write(data, length);
	}

	/**
	 * Builds a JPEG or normal login packet from the site's ID and password and writes it. After a
	 * successful write it releases the receive loop, opens the keep-alive socket and blocks the
	 * caller while polling _isLoginSucceed. The return value is the write result, not the login
	 * outcome.
	 */
	public boolean login(byte OEMCode) {			///////////////////  Login
		byte[] data;
		int length;
		if (mIsJpegLogin) {
			Cmd_Req_Jpeg_Login login = new Cmd_Req_Jpeg_Login();
			login.bEncrypt = m_bEncrypt;
			login._UserID = mSiteInfo.m_UserID;
			login._Password = mSiteInfo.m_UserPwd;
			login._oemInfo = OEMCode;

			Log.i(DEBUG_TAG, "Login 1 : " + login._UserID + "," + login._oemInfo);

			length = login.GetLength();
			data = new byte[length];
			login.MakePacketData(data, length);
		} else {
			Cmd_Req_Login login = new Cmd_Req_Login();
			login.bEncrypt = m_bEncrypt;
			login._UserID = mSiteInfo.m_UserID;
			login._Password = mSiteInfo.m_UserPwd;
			login._oemInfo = OEMCode;

			Log.i(DEBUG_TAG, "Login 2 : " + login._UserID + "," + login._oemInfo);

			length = login.GetLength();
			data = new byte[length];
			login.MakePacketData(data, length);
		}

		boolean result = mConnection.write(data, length);
		if (result) {
			// Clearing this flag lets RecvThreadLoop leave its 60 ms wait and start reading
			// answers.
			_isTryConnecting = false;
			
			startKeepAlive(mSiteInfo.m_SiteIP, mSiteInfo.m_SitePort);
			// Polls about once a second: after five one-second sleeps timer reaches 5 and the loop
			// ends, so the wait lasts at most about five seconds.
			int timer = 0;
			
			while (true) {
				Log.d("CheckLogin", "Check login! : " + _isLoginSucceed);
				if (_isLoginSucceed) break;
				if (timer++ >= 5) break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else
			SetCurrState(STATE_DISCONN);

		return result;
	}

	public void RequestHWInfo() {
		if (!_isConnected)	return;
		Log.i(DEBUG_TAG, "RequestHWInfo >>>> ");

		Cmd_Req_HWInfo cmd = new Cmd_Req_HWInfo();

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
	}

	/**
	 * Requests camera names and permissions for the user. The ID_ANS_INFO answer also sets
	 * _isLoginSucceed.
	 */
	public void RequestInfo(String ID) {
		if (!_isConnected)	return;

		Cmd_Req_Info info = new Cmd_Req_Info();
		info.bEncrypt = false;
		info._UserID = ID;

		int length = info.GetLength();
		byte[] data = new byte[length];
		info.MakePacketData(data, length);
		mConnection.write(data, length);
	}

	public void RequestOSInfo() {
		if (!_isConnected)	return;
		Log.i(DEBUG_TAG, "RequestOSInfo >>>> ");

		Cmd_Req_OSInfo cmd = new Cmd_Req_OSInfo();

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
	}

	public void RequestRelayInfo() {
		if (!_isConnected)	return;
		Log.i(DEBUG_TAG, "RequestRelayInfo >>>> ");

		Cmd_Req_Relay_Info cmd = new Cmd_Req_Relay_Info();

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
	}

	public void RequestProtoVer() {
		if (!_isConnected)	return;
		Log.i(DEBUG_TAG, "RequestProtoVer >>>> ");

		Cmd_Req_ProtoVer cmd = new Cmd_Req_ProtoVer();

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
	}
	
	/**
	 * Sends a DUAL_STREAM_INFO query before each open. The reply arrives asynchronously, so the
	 * access mode chosen here uses the sub-stream flag from an earlier reply. JPEG mode opens a
	 * channel with the JPEG video type; otherwise a site open uses live or live-sub mode.
	 */
	public void RequestChannelOpen(int ch) {
		if (!_isConnected)	return;

		Log.i("changestream", "Send dual stream info message");
		sendBypassMessage("DUAL_STREAM_INFO");

		if (m_bJpegMode) {
			Cmd_Req_OpenCH request = new Cmd_Req_OpenCH();
	
			request._AccessMode = Cmd_Req_OpenCH.LIVEMODE;
			request._ChannelNo = (byte) ch;			// Channel No.
			request._VideoType = Cmd_Req_OpenCH.JPEGTYPE;
			
			Log.i("requestChannel", "RequestChannelOpen1 : " + request._ChannelNo);
			
			int length = request.GetLength();
			byte[] data = new byte[length];
			request.MakePacketData(data, length);
	
			mConnection.write(data, length);
		} else {
			Cmd_Req_OpenSite request = new Cmd_Req_OpenSite();
			if(m_bIsSupportedSubStream){
				request._AccessMode = Cmd_Req_OpenCH.LIVESUBMODE;
			} else {
				request._AccessMode = Cmd_Req_OpenSite.LIVEMODE;
			}

			request._ChannelNo = (byte) ch;			// Channel No.
	
			Log.i("requestChannel", "RequestChannelOpen2 : " + request._ChannelNo);
			
			int length = request.GetLength();
			byte[] data = new byte[length];
			request.MakePacketData(data, length);
	
			mConnection.write(data, length);
		}
	}

	/**
	 * Maps subMode to stream type 1 (sub) or 0 (main) for the given channel.
	 */
	public void changeStream( boolean subMode, int channel ) {
		Cmd_Req_ChangeStream cmd = new Cmd_Req_ChangeStream();
		cmd._channel = (byte)channel;
		if(subMode == true) {
			cmd._type = 1;
		} else {
			cmd._type = 0;
		}
	}
	
	/**
	 * Closes with the channel packet in JPEG mode and with the site packet otherwise, mirroring
	 * RequestChannelOpen.
	 */
	public void RequestChannelClose(int ch) {
		if (!_isConnected)	return;

		if (m_bJpegMode) {
			Log.i("requestChannel", "RequestChannelClose : " + ch);
			Cmd_Req_CloseCH cmd = new Cmd_Req_CloseCH();
			cmd._ChannelNo = (byte) ch;

			int length = cmd.GetLength();
			byte[] data = new byte[length];
			cmd.MakePacketData(data, length);

			mConnection.write(data, length);
		} else {
			Log.i("requestChannel", "RequestChannelClose : " + ch);
			Cmd_Req_CloseSite cmd = new Cmd_Req_CloseSite();
			cmd._ChannelNo = (byte) ch;

			int length = cmd.GetLength();
			byte[] data = new byte[length];
			cmd.MakePacketData(data, length);
	
			mConnection.write(data, length);
		}
	}
	
	/**
	 * Converts the time to a minute of the day, e.g. 13:45 gives 13*60+45 = 825, and looks that
	 * minute up for the channel. Returns false before any record info has been received.
	 */
	private boolean existRecordData(int ch, Calendar dateAndtime) {
		if (mRecordInfo == null)	return false;
	
		int nowtime = dateAndtime.get(Calendar.HOUR_OF_DAY)*60 + dateAndtime.get(Calendar.MINUTE);
		return mRecordInfo.getRecTable(ch, nowtime);
	
	}

	/**
	 * Scans minute by minute from the given time, forward when bNext is set and backward
	 * otherwise, for the first recorded minute of the day. The scan changes dateAndtime in place.
	 * If no minute is found it only sets the stop flag. Otherwise it replaces any running search,
	 * configures the search thread, fixes the view range to ch, sets the pacing, sends a VOD open
	 * and starts the thread.
	 */
	public void startSearchStream(SurfaceViewInterface surface, TextView textView, int ch, Calendar dateAndtime, byte btSpeed, boolean bNext, boolean bIsNewSearchTime) {
		boolean isExist = false;
		int hour   = dateAndtime.get(Calendar.HOUR_OF_DAY);
		int minute = dateAndtime.get(Calendar.MINUTE);

		// The scan stays within minutes 0 to 1439: forward from 23:59 with no record steps to
		// 24:00 = 1440 and stops, and backward from 00:00 steps to -1 and stops.
		while( (hour*60+minute) < 1440 && (hour*60+minute) >= 0 ) {
			dateAndtime.set(Calendar.HOUR_OF_DAY, hour);
			dateAndtime.set(Calendar.MINUTE, minute);

			if (existRecordData(ch, dateAndtime)) {
				isExist = true;
				break;
			}

			if( bNext ) {
				minute++;
				if(minute==60) {
					minute=0;
					hour++;
				}
			} else {
				minute--;
				if(minute<0) {
					minute=59;
					hour--;
				}
			}
		}

		if (!isExist) {
			setSearchStop();
		} else {
			m_bSearchStop = false;
			stopSearchStream();
			if (!m_bIsSearchVideoThread) {
				m_bIsSearchVideoThread = true;
				if (AndroidTabletActivity.m_bIsICS) {
					mSearchVideoThread = new ICSDisplayVideoThread(this);
				} else {
					mSearchVideoThread = new OldDisplayVideoThread(this);
				}
			}

			mSearchVideoThread.setDisplayViewer((SView) surface);
			mSearchVideoThread.setDisplayText(textView);
			mSearchVideoThread.setSpeed(btSpeed);
			mSearchVideoThread.setChannel(ch);
			mSearchVideoThread.setDecoder(m_Decoder);

			mSearchViewer = surface;

			mCurStartCH = ch;
			mCurEndCH = ch;
			mCurCH = ch;
			
			m_bIsSearchMode = true;
			m_bSearchPlaying = false;
			// Continues from the last shown position unless the caller asked for a new search
			// time.
			if(!bIsNewSearchTime && m_lLastTime != 0) {
				dateAndtime.setTimeInMillis(m_lLastTime);
			}
			
			m_nSearchDate = getDate(dateAndtime);
			m_nSearchTime = getTime(dateAndtime);

			// Pacing in ms per decoded frame. Forward at speed 2 sleeps 40-20 = 20 ms and backward
			// at speed 2 sleeps 800-200 = 600 ms. Above speed 4 there is no sleep, and only
			// forward sets m_nSkip to request fast play.
			if( bNext ) {
				if( btSpeed <= 4 ) {
					m_nSleepTime = (40-10*btSpeed);
					m_nSkip = 0;
				} else {
					m_nSleepTime = 0;
					m_nSkip = 1;
				}
			} else {
				if( btSpeed <= 4 ) {
					m_nSleepTime = (800-100*btSpeed);
					m_nSkip = 0;
				} else {
					m_nSleepTime = 0;
					m_nSkip = 0;
				}
			}

			setIsNextPlay(bNext);
			// Both branches open with direction 0. The receive loop then sends the backward or
			// fast-forward request when the first frame arrives, based on m_bIsBackPlay and
			// m_nSkip.
			if(bNext) {
				m_bIsBackPlay = false;
				m_bIsFirstBackPlay = false;
				RequestSearchChannelOpen(ch, m_nSearchDate, m_nSearchTime, (byte) 0);
			} else {
				m_bIsBackPlay = true;
				m_bIsFirstBackPlay = false;
				RequestSearchChannelOpen(ch, m_nSearchDate, m_nSearchTime, (byte) 0);
			}

			mSearchVideoThread.start();
		}
	}

	/**
	 * Turns JPEG mode off whatever the argument is, so later channel opens use the site packet.
	 */
	public void reqMPVideo(boolean bJpegMode) {
		m_bJpegMode = false;
	}

	/**
	 * Direction of the latest search as given to startSearchStream.
	 */
	private boolean m_bNext;
	private void setIsNextPlay(boolean next) {
		m_bNext = next;
	}
	
	private boolean getIsNextPlay() {
		return m_bNext;
	}

	/**
	 * Same setup as startSearchStream but without scanning: if the given minute has no recording,
	 * it only sets the stop flag. bRepeat selects forward (true) or backward pacing and play.
	 */
	public void NextSearchStream(SurfaceViewInterface surface, TextView textView, int ch, Calendar dateAndtime, byte btSpeed, boolean bRepeat, boolean bIsNewSearchTime) {
		if( !existRecordData(ch, dateAndtime) ) {
			setSearchStop();
		} else {
			m_bSearchStop = false;
			stopSearchStream();
			if (!m_bIsSearchVideoThread) {
				m_bIsSearchVideoThread = true;
				if (AndroidTabletActivity.m_bIsICS) {
					mSearchVideoThread = new ICSDisplayVideoThread(this);
				} else {
					mSearchVideoThread = new OldDisplayVideoThread(this);
				}
			}

			mSearchVideoThread.setDisplayViewer((SView) surface);
			mSearchVideoThread.setDisplayText(textView);
			mSearchVideoThread.setSpeed(btSpeed);
			mSearchVideoThread.setChannel(ch);
			mSearchVideoThread.setDecoder(m_Decoder);

			mSearchViewer = surface;

			mCurStartCH = ch;
			mCurEndCH = ch;
			mCurCH = ch;

			m_bIsSearchMode = true;
			m_bSearchPlaying = false;
	
			if(!bIsNewSearchTime && m_lLastTime != 0) {
				dateAndtime.setTimeInMillis(m_lLastTime);
			}
			
			m_nSearchDate = getDate(dateAndtime);
			m_nSearchTime = getTime(dateAndtime);

			if( bRepeat ) {
				if( btSpeed <= 4 ) {
					m_nSleepTime = (40-10*btSpeed);
					m_nSkip = 0;
				} else {
					m_nSleepTime = 0;
					m_nSkip = 1;
				}
			} else {
				if( btSpeed <= 4 ) {
					m_nSleepTime = (800-100*btSpeed);
					m_nSkip = 0;
				} else {
					m_nSleepTime = 0;
					m_nSkip = 0;
				}
			}
	
			if(bRepeat) {
				m_bIsBackPlay = false;
				m_bIsFirstBackPlay = false;
				RequestSearchChannelOpen(ch, m_nSearchDate, m_nSearchTime, (byte) 0);
			} else {
				m_bIsBackPlay = true;
				m_bIsFirstBackPlay = false;
				RequestSearchChannelOpen(ch, m_nSearchDate, m_nSearchTime, (byte) 0);
			}

			mSearchVideoThread.start();
		}
	}
	
	/**
	 * Closes the search channel at mCurStartCH when set, stops the search thread and clears range
	 * and play flags. Clearing m_bIsSearchVideoThread makes the next search create a new display
	 * thread.
	 */
	public void stopSearchStream() {
		if (mCurStartCH != -1) {
			RequestSearchChannelClose(mCurStartCH);
		}

		m_bSearchPlaying = false;

		if(m_bIsSearchVideoThread) {
			mSearchVideoThread.stop();
		}

		m_bIsBackPlay = false;
		m_bIsFirstBackPlay = false;
		mCurStartCH = -1;
		mCurEndCH = -1;
		m_bIsSearchVideoThread = false;
	}

	/**
	 * Rebinds the existing search thread to a new surface, label and channel; it does nothing when
	 * no search thread is active.
	 */
	public void setSearchView(SurfaceViewInterface surface, TextView textView, int ch) {
		if (m_bIsSearchVideoThread)	{
			mSearchVideoThread.setDisplayViewer((SView) surface);
			mSearchVideoThread.setDisplayText(textView);
			mSearchVideoThread.setChannel(ch);
		}
	}

	/**
	 * Builds a channel mask with bit i set for each channel from start to end, e.g. 0..3 gives
	 * 0b1111 = 15 and 0..15 gives 0xFFFF. The i & 31 keeps each shift within an int.
	 */
	private int makeBitMask(int start, int end) {
		int[] nBitMask = new int[mCHCount];
		for (int i = 0; i < mCHCount; i++) {
			nBitMask[i] = (1 << (i & 31));
		}

		int bit = 0;
		for (int i = start; i <= end; i++) {
			bit |= nBitMask[i];
		}

		return bit;
	}

	/**
	 * Requests the recorded-minute table for every channel of the given day. It returns true
	 * without sending when the day equals the last requested one, and false when not connected.
	 */
	public boolean setSearchDate(Calendar dateAndtime) {
		if (!_isConnected)	return false;

		int nDate = getDate(dateAndtime);
		if (m_nPreSearchDate == nDate)	return true;
		m_nPreSearchDate = nDate;

		Cmd_Req_RecordInfo cmd = new Cmd_Req_RecordInfo();
		cmd.dwDate = nDate;
		cmd.dwChannelMask = makeBitMask(0, mCHCount - 1);

		int length = cmd.GetLength();
		byte[] data = new byte[length];
		cmd.MakePacketData(data, length);
		mConnection.write(data, length);
		return true;
	}

	/**
	 * Packs the time as hhmmss, e.g. 13:05:09 gives 130000 + 500 + 9 = 130509.
	 */
	public int getTime(Calendar dateAndtime) {
		int nTime = 0;
		nTime = nTime + dateAndtime.get(Calendar.HOUR_OF_DAY) * 10000;
		nTime = nTime + dateAndtime.get(Calendar.MINUTE) * 100;
		nTime = nTime + dateAndtime.get(Calendar.SECOND);
		return nTime;
	}

	/**
	 * Packs the date as yyyymmdd; Calendar.MONTH is zero-based, so 1 is added, e.g. month index 0
	 * and day 5 contribute 1*100 + 5 = 105.
	 */
	public int getDate(Calendar dateAndtime) {
		int nDate = 0;
		nDate = nDate + dateAndtime.get(Calendar.YEAR) * 10000;
		nDate = nDate + (dateAndtime.get(Calendar.MONTH) + 1) * 100;
		nDate = nDate + dateAndtime.get(Calendar.DAY_OF_MONTH);
		return nDate;
	}

	/**
	 * Opens a channel in VOD mode at the given date, time and direction; the recorder answers with
	 * ID_ANS_OPENSITE and then streams file headers and frames.
	 */
	public void RequestSearchChannelOpen(int ch, int nDate, int nTime, byte byDirection) {
		if (!_isConnected)	return;

		Cmd_Req_OpenSite request = new Cmd_Req_OpenSite();
		request._AccessMode = Cmd_Req_OpenSite.VODMODE; // Search Video
		request._ChannelNo = (byte) ch; // Channel No.
		request._nDate = nDate;
		request._nTime = nTime;
		request._byDirection = byDirection;

		Log.i(DEBUG_TAG, "Search Date : " + nDate + ", Time : " + nTime + ", Direction : " + byDirection);

		int length = request.GetLength();
		byte[] data = new byte[length];
		request.MakePacketData(data, length);

		mConnection.write(data, length);
	}
	
	/**
	 * Asks the recorder to play from a frame timestamp; the long is cut to int. The receive loop
	 * passes 0 for backward play and 1 for forward fast play.
	 */
	public void RequestSearchChannelOpenBackward(int ch, long timeStamp, byte byDirection) {
		if (!_isConnected)	return;
		Cmd_Req_FastNormalPlay request = new Cmd_Req_FastNormalPlay();
		request._ChannelNo = (byte) ch; // Channel No.
		request._dwTimeStamp = (int)timeStamp;
		request._byForward = byDirection;

		Log.i("requestChannel", "RequestSearchChannelOpen : " + request._ChannelNo);
		Log.i(DEBUG_TAG, "Search timeStamp : " + timeStamp + ", Direction : " + byDirection);

		int length = request.GetLength();
		byte[] data = new byte[length];
		request.MakePacketData(data, length);

		mConnection.write(data, length);
	}

	/**
	 * Sends the site-close packet for a search channel, skipping the write when the socket is
	 * gone.
	 */
	public void RequestSearchChannelClose(int ch) {
		if (!_isConnected)	return;

		Cmd_Req_CloseSite request = new Cmd_Req_CloseSite();
		request._ChannelNo = (byte) ch; // Channel No.

		int length = request.GetLength();
		byte[] data = new byte[length];
		request.MakePacketData(data, length);
		if(mConnection != null) {
			mConnection.write(data, length);
		}
	}

	/**
	 * Does nothing when both channels are equal; a negative ch_from means only the open request is
	 * sent.
	 */
	public void changeChannel(int ch_from, int ch_to) {
		if (ch_from == ch_to) return;
		if (ch_from >= 0)
			RequestChannelClose(ch_from);
		RequestChannelOpen(ch_to);
	}

	private void setSearchStop() {
		m_bSearchStop = true;
	}

	public boolean getSearchStop() {
		return m_bSearchStop;
	}
	
	/**
	 * Sends a text command through the bypass packet regardless of _isConnected. Without a socket
	 * it sends nothing and returns true.
	 */
	public boolean sendBypassMessage(String Message) {
		Cmd_Req_Bypass request = new Cmd_Req_Bypass();
		request.message = Message;

		int length = request.GetLength();
		byte[] data = new byte[length];
		request.MakePacketData(data, length);

		return (mConnection == null) ? true : mConnection.write(data, length);
	}
	
	/**
	 * Records the state and marks it unread; several changes before the next poll leave only the
	 * latest one visible.
	 */
	private void SetCurrState(int curr_state) {
		mCurrState = curr_state;
		m_bCurrStateChange = true;
	}

	public int getCurrState() {
		return mCurrState;
	}

	/**
	 * Read-and-clear: returns true once per batch of changes and then false until SetCurrState
	 * runs again.
	 */
	public boolean isChangedCurrState() {
		boolean bRes = false;
		if (m_bCurrStateChange) {
			m_bCurrStateChange = false;
			bRes = true;
		}
		return bRes;
	}
	
	/**
	 * Classifies a frame by its start code. It returns 1 when the first four bytes read as the
	 * integer 1 and the NAL type in the low five bits of byte 4 is 7, 2 when that type is 1, 3 for
	 * a three-byte 00 00 01 prefix and 0 otherwise. Callers treat 1 as a key frame, 2 as a delta
	 * frame and 3 as the path using decoder index 1.
	 */
	private int isIFrame(byte[] Frame) {
		int nCheck = ByteArrayUtil.byteArrayToInt(Frame, 0);
		if (nCheck == 1) {
			byte byCheck = Frame[4];
			byCheck &= 0x1F;
			
			// NAL unit type 7 -> 1, type 1 -> 2
			if (byCheck == 0x07) {
				return 1;
			} else if (byCheck == 0x01) {
				return 2;
			}
		} else if (Frame[0] == 0x00 && Frame[1] == 0x00 && Frame[2] == 0x01) {
			return 3;
		}
		return 0;
	}

	/**
	 * Waits for login(), then reads a fixed header and its body in a loop and dispatches on the
	 * protocol ID. It ends when the flag is cleared, a read fails or a body reaches 2.5 MiB, and
	 * then sets the final state and clears the session flags.
	 */
	private void RecvThreadLoop() {
		MediaFrame h264Frame   = new MediaFrame();
		AVFrame picture   = new AVFrame();
		// Stays true unless a login error answer carries a result code outside the listed ones;
		// the end of the loop then reports STATE_DISCONN over STATE_LOGIN_FAIL.
		boolean bLoginError = true;
		
		// Polls every 60 ms until login() clears _isTryConnecting after writing the login packet.
		while(_isTryConnecting)	{
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
			}
		}

		// The read loop only runs when open() connected; otherwise the thread ends here.
		if (_isConnected) {
			int ret = 0;
			// The header buffer is 12 bytes; the 102400-byte body buffer is replaced by a larger
			// one when a packet needs more.
			byte[] header = new byte[12];
			byte[] body = new byte[256 * 400];
			TransportedVideo transVideo = new TransportedVideo();
			TransportedSite transSite = new TransportedSite();
			HeaderPacket headerData = new HeaderPacket();
			hKeepAliveMsg = new Timer();
			// Heartbeat: an OS info request every 7 s, first after 7 s, while the loop runs.
			hKeepAliveMsg.schedule(new KeepAliveMsg(), 7000, 7000);

			// The flag is checked both before and after the blocking read, so a stop requested
			// during the read ends the loop before the packet is processed.
			while (_isRunningRecvThread && mConnection.read(header, 0, headerData.GetLength()) != -1 && _isRunningRecvThread) {
				headerData.ParseData(header);

				// Error-result branch: VOD failures end the search, end-of-frames asks for the
				// next file, and login errors end the session.
				if (headerData._Result != ErrorCode.VG_ERR_SUCCESS) {
					// These VOD errors stop the search, so the next frames wait for a new key
					// frame.
					if(headerData._Result == ErrorCode.VG_ERR_VOD_NOFILE || headerData._Result == ErrorCode.VG_ERR_VOD_BADFILE ||
						headerData._Result == ErrorCode.VG_ERR_VOD_BADHDR || headerData._Result == ErrorCode.VG_ERR_VOD_REC ||
						headerData._Result == ErrorCode.VG_ERR_VOD_NOREC || headerData._Result == ErrorCode.VG_ERR_VOD_NODIR) {
						setSearchStop();
						m_bIsFirstBackPlay = false;
						m_bSearchPlaying = false;
					} else if(headerData._Result == ErrorCode.VG_ERR_VOD_EOFRAME) {
						// 다음 VOD 파일 요청
						byte[] errorBody = new byte[2];
						// The two-byte error body is consumed first, so the next header read
						// starts on a packet boundary.
						mConnection.read(errorBody, 0, 2);
						Cmd_Req_NextVODFile reqNextVODFile = new Cmd_Req_NextVODFile();
						reqNextVODFile.btChannelNo = (byte) mCurCH;
						int length = reqNextVODFile.GetLength();
						byte[] data = new byte[length];
						reqNextVODFile.MakePacketData(data, length);
						mConnection.write(data, length);
						continue;
					}

					// skip packets that are not answers
					if ((headerData._Protocol_ID & 0x80000000) == 0) {
						continue;
					}

					// Short error bodies are read here; error bodies of 100 bytes or more are read
					// by the general body read below.
					if (headerData._AppendedDataLen > 0 && headerData._AppendedDataLen < 100) {
						ret = mConnection.read(body, 0, headerData._AppendedDataLen);
						if (ret == -1) {
							break;
						}
					}

					// Plain answers fall through to the login check below. Open answers with an
					// error report STATE_NO_CAMERA, and close or next-file answers with an error
					// are skipped.
					switch (headerData._Protocol_ID) {
					case PacketIdentifier.ID_ANS_LOGIN:
					case PacketIdentifier.ID_ANS_HEARTBEAT:
					case PacketIdentifier.ID_ANS_HWINFO:
					case PacketIdentifier.ID_ANS_OSINFO:
					case PacketIdentifier.ID_ANS_PROTO_VER:
					case PacketIdentifier.ID_ANS_LOGOUT:
					case PacketIdentifier.ID_ANS_CONTROL_PTZ:
					case PacketIdentifier.ID_ANS_PTZ_OSD_MENU:
						break;
					case PacketIdentifier.ID_ANS_OPENSITE:
					case PacketIdentifier.ID_ANS_OPENCHANNEL:
						SetCurrState(STATE_NO_CAMERA);
						continue;
					case PacketIdentifier.ID_ANS_NEXTFILE:
					case PacketIdentifier.ID_ANS_CLOSESITE:
					case PacketIdentifier.ID_ANS_CLOSECHANNEL:
						continue;
					default:
						Log.d("TriumHSearch", "Protocol ID : " + headerData._Protocol_ID);
						break;
					}

					// login answer with error result; the login is not sent again without encryption
					if (headerData._Protocol_ID == PacketIdentifier.ID_ANS_LOGIN || headerData._Protocol_ID == PacketIdentifier.ID_ANS_JPEG_LOGIN) {
						// A result code not listed below gives STATE_LOGIN_FAIL and leaves
						// bLoginError false.
						bLoginError = false;
						switch (headerData._Result) {
						case ErrorCode.VG_ERR_NOTREG_USER:
							bLoginError = true;
							SetCurrState(STATE_UNREGISTER_USER);
							break;
						case ErrorCode.VG_ERR_WRONG_PSWD:
							bLoginError = true;
							SetCurrState(STATE_WRONG_PWD);
							break;
						case ErrorCode.VG_ERR_NOT_CAMERA:
						case ErrorCode.VG_ERR_NOT_RECORD:
						case ErrorCode.VG_ERR_SKIP_DATA:
							SetCurrState(STATE_NO_CAMERA);
							bLoginError = true;
							break;
						default:
							SetCurrState(STATE_LOGIN_FAIL);
						}

						ErrorCode code = new ErrorCode();
						code.ShowMessage(headerData._Result);

						// Ends the loop as stopped, so the refusal state set above is kept.
						_isRunningRecvThread = false;
						break;
					}
				}

				// Ends the loop after a login refusal stopped it, before any body is read.
				if (!_isRunningRecvThread)
					break;

				// A body of 2.5 MiB (2621440 bytes) or more ends the loop; smaller ones are read
				// into body, which grows when needed.
				if (headerData._AppendedDataLen != 0) {
					if (headerData._AppendedDataLen >= (1024 * 1024 * 2.5))
						break;
					if (body.length < headerData._AppendedDataLen) {
						body = new byte[headerData._AppendedDataLen];
					}
					// an error answer's short body was already read above
					if (headerData._Result == ErrorCode.VG_ERR_SUCCESS || headerData._AppendedDataLen >= 100)
						ret = mConnection.read(body, 0, headerData._AppendedDataLen);

					if (ret == -1) {
						break;
					}
				} else {
					// Error answers without a body stop the search the same way.
					if(headerData._Result == ErrorCode.VG_ERR_VOD_NOFILE || 		
			       		headerData._Result == ErrorCode.VG_ERR_VOD_BADFILE ||
			       		headerData._Result == ErrorCode.VG_ERR_VOD_BADHDR ||
			       		headerData._Result == ErrorCode.VG_ERR_VOD_REC ||
			       		headerData._Result == ErrorCode.VG_ERR_VOD_NOREC || 
			       		headerData._Result == ErrorCode.VG_ERR_VOD_EOFRAME ||
			       		headerData._Result == ErrorCode.VG_ERR_VOD_NODIR) {
						setSearchStop();
						m_bIsFirstBackPlay = false;
						m_bSearchPlaying = false;
					}
				}

				// Main dispatch; for error answers this runs on the short body already read above.
				switch (headerData._Protocol_ID) {
				case PacketIdentifier.ID_ANS_LOGIN:
					// Queries version, recorder type, connection slot and dual-stream support; the
					// replies are handled in the ID_ANS_BYPASS case.
					sendBypassMessage("DVR_INFO_VER");
					sendBypassMessage("DVR_INFO_REQUEST");
					sendBypassMessage("CONNECTION_INCREASE");
					sendBypassMessage("DUAL_STREAM_INFO"); //Dual stream;
					Log.i(DEBUG_TAG, "## Recv ans login..." + headerData._AppendedDataLen + ", " + mOSVerNo);
					// An empty login answer gives MAX_DISP_CHANNEL visible cameras without PTZ and
					// leaves mCHCount unchanged.
					if (headerData._AppendedDataLen == 0) {
						mCameraInfo = new CameraInfo[MAX_DISP_CHANNEL];
						for (int i = 0; i < MAX_DISP_CHANNEL; i++) {
							mCameraInfo[i] = new CameraInfo();
							mCameraInfo[i].bExist = true;
							mCameraInfo[i].bPTZ = false;
							mCameraInfo[i].bHidden = false;
							mCameraInfo[i].bFunction = true;
						}
					} else if (headerData._AppendedDataLen == 24) {
						// Jpeg 모드 인증
						continue;
					} else {
						// A non-empty body, other than the 24-byte JPEG form, carries the camera
						// count and the connect and permit masks.
						Cmd_Ans_Login ansLogin = new Cmd_Ans_Login();
						ansLogin.ParseData(body);
						// Clamped to 0..MAX_DISP_CHANNEL, e.g. 32 gives 16 and -1 gives 0, before
						// the decoder is sized.
						mCHCount = Math.max(0, Math.min(ansLogin._maxCamera, MAX_DISP_CHANNEL));
						m_Decoder.initVideoDecoder(mCHCount);

						if (mAuthInfo == null) mAuthInfo = new AuthInfo();
						mCameraInfo = new CameraInfo[MAX_DISP_CHANNEL];

						// The "admin" user ID gets all rights and no hidden channels; other users
						// get rights from the last info answer.
						if(mSiteInfo.m_UserID.equals("admin")) {
							mAuthInfo.bExportAuth = true;
							mAuthInfo.bPTZAuth = true;
							mAuthInfo.bSearchAuth = true;
							for (int i = 0; i < MAX_DISP_CHANNEL; i++) {
								mCameraInfo[i] = new CameraInfo();
								// The masks are read most significant bit first: channel i is bit
								// 31-i, e.g. 0xC0000000 marks channels 0 and 1.
								mCameraInfo[i].bExist = (((ansLogin._connectMask >> (31 - i)) & 1) != 0) ? true : false;
								mCameraInfo[i].bPTZ = (((ansLogin._permitMask >> (31 - i)) & 1) != 0) ? true : false;
								if(mCameraInfo[i].bPTZ)
									Log.d("TriumHController", "Supported PTZ : "+i);
								else
									Log.d("TriumHController", "Not supported PTZ : "+i);
								
								if(mCameraInfo[i].bExist)
									Log.d("TriumHController", "Exist channel : "+i);
								else
									Log.d("TriumHController", "Not exist channel : "+i);

								mCameraInfo[i].bHidden = false;
							}
						// ID 별(관리자 및 유저) 권한 분리
						} else {
							// PTZ and search rights come from the permission bits of the last
							// ID_ANS_INFO answer. Visibility uses mPermitCamera bit i, counted
							// from the low end, unlike the login masks.
							mAuthInfo.bExportAuth = true;
							mAuthInfo.bPTZAuth    = (mPermitFunction_bPTZ > 0)    ? true : false;
							mAuthInfo.bSearchAuth = (mPermitFunction_bSearch > 0) ? true : false;

							for (int i = 0; i < MAX_DISP_CHANNEL; i++) {
								mCameraInfo[i] = new CameraInfo();
								mCameraInfo[i].bExist = (((ansLogin._connectMask >> (31 - i)) & 1) != 0) ? true : false;
								mCameraInfo[i].bPTZ = (mAuthInfo.bPTZAuth && (((ansLogin._permitMask >> (31 - i)) & 1) != 0)) ? true : false;
								mCameraInfo[i].bHidden = ((mPermitCamera & (1 << i)) != 0) ? false : true;
							}
						}
					}

					// The info request sent here is answered with ID_ANS_INFO, which trims PTZ by
					// protocol type and sets _isLoginSucceed for login().
					SetCurrState(STATE_CONNECTED);
					RequestRelayInfo();
					RequestInfo(mSiteInfo.m_UserID);
					break;
				// Only the 24-byte JPEG login answer is parsed. It adds per-channel function flags
				// and requests hardware, protocol, OS, relay and user info, since this answer
				// carries no camera count.
				case PacketIdentifier.ID_ANS_JPEG_LOGIN:
					sendBypassMessage("DVR_INFO_VER");
					sendBypassMessage("DVR_INFO_REQUEST");
					sendBypassMessage("CONNECTION_INCREASE");
					sendBypassMessage("DUAL_STREAM_INFO"); //Dual stream;
					Log.i(DEBUG_TAG, "## Recv ans login..." + headerData._AppendedDataLen + ", " + mOSVerNo);
					if (headerData._AppendedDataLen == 24) {
						Cmd_Ans_Jpeg_Login ansLogin = new Cmd_Ans_Jpeg_Login();
						ansLogin.ParseData(body);
						if (mAuthInfo == null) mAuthInfo = new AuthInfo();
						mCameraInfo = new CameraInfo[MAX_DISP_CHANNEL];

						if(mSiteInfo.m_UserID.equals("admin")) {
							mAuthInfo.bExportAuth = true;
							mAuthInfo.bPTZAuth = true;
							mAuthInfo.bSearchAuth = true;

							for (int i = 0; i < MAX_DISP_CHANNEL; i++) {
								mCameraInfo[i] = new CameraInfo();
								mCameraInfo[i].bExist = (((ansLogin._Mask_Camera >> (31 - i)) & 1) != 0) ? true : false;
								mCameraInfo[i].bPTZ = (((ansLogin._Mask_PTZ >> (31 - i)) & 1) != 0) ? true : false;
								mCameraInfo[i].bHidden = false;
								// bFunction is set only by JPEG login answers and by the
								// empty-body default.
								mCameraInfo[i].bFunction = (((ansLogin._Mask_Function >> (31 - i)) & 1) != 0) ? true : false;
							}
						// ID 별(관리자 및 유저) 권한 분리
						} else {
							mAuthInfo.bExportAuth = true;
							mAuthInfo.bPTZAuth    = (mPermitFunction_bPTZ > 0)    ? true : false;
							mAuthInfo.bSearchAuth = (mPermitFunction_bSearch > 0) ? true : false;

							for (int i = 0; i < MAX_DISP_CHANNEL; i++) {
								mCameraInfo[i] = new CameraInfo();
								mCameraInfo[i].bExist = (((ansLogin._Mask_Camera >> (31 - i)) & 1) != 0) ? true : false;
								mCameraInfo[i].bPTZ = (mAuthInfo.bPTZAuth && (((ansLogin._Mask_PTZ >> (31 - i)) & 1) != 0)) ? true : false;
								mCameraInfo[i].bHidden = ((mPermitCamera & (1 << i)) != 0) ? false : true;
								mCameraInfo[i].bFunction = (((ansLogin._Mask_Function >> (31 - i)) & 1) != 0) ? true : false;
							}
						}
						
						// The hardware info answer sets mCHCount and initializes the decoder for
						// JPEG sessions.
						RequestHWInfo();
						SetCurrState(STATE_CONNECTED);
						RequestProtoVer();
						RequestOSInfo();
						RequestRelayInfo();
						RequestInfo(mSiteInfo.m_UserID);
					}

					break;
				// Site packets carry either an H.264 frame (video type 1) or a file header with a
				// creation date (video type 0).
				case PacketIdentifier.ID_TRANSPORTEDSITE: {
					VideoQueueThread buffer = new VideoQueueThread();
					if (headerData._AppendedDataLen > 0) {
						transSite._AppendedDataLen = headerData._AppendedDataLen;
						boolean isVideoData = transSite.ParseData(body);
						// Frames outside the open view are dropped, e.g. with a view of 4..7 a
						// frame for channel 2 is ignored.
						if(transSite._AccessChanelNo < 0 || transSite._AccessChanelNo < mCurStartCH || transSite._AccessChanelNo > mCurEndCH) {
							Log.i(DEBUG_TAG, "## Recv transported site " + mCurStartCH + ", " + mCurEndCH + ", " + mCurCH);
							break;
						}

						mCurCH = transSite._AccessChanelNo;

						if (isVideoData) {
							if (transSite._VideoType == 1) {
								// Search 모드
								if (m_bIsSearchMode) {
									if (mSearchViewer != null && mSiteInfo != null && m_bIsSearchVideoThread) {
										// Search frames are used only while a search thread and
										// surface exist.
										int nIFrame = isIFrame(transSite._VideoData);

										if (nIFrame == 1 || nIFrame == 2) {
											// The first frame of a backward search, or of a fast
											// forward search, is not shown: its timestamp is sent
											// in a backward or fast-play request, once per search
											// start.
											if (m_bIsBackPlay && !m_bIsFirstBackPlay) {
												m_bIsFirstBackPlay = true;
												RequestSearchChannelOpenBackward( mCurCH, transSite.dataUnit.dwTimeStamp, (byte) 0 );
											} else if (!m_bIsBackPlay && !m_bIsFirstBackPlay && m_nSkip == 1) {
												m_bIsFirstBackPlay = true;
												RequestSearchChannelOpenBackward( mCurCH, transSite.dataUnit.dwTimeStamp, (byte) 1 );
											} else if (nIFrame == 1 || m_bSearchPlaying) {
												if (!m_bSearchPlaying) {
													mSearchVideoThread.findVideoDecoder(0);
													m_bSearchPlaying = true;
												}
												if (nIFrame == 1) {
													// nKey -1 marks a key frame and 0 a delta frame for
													// the display thread.
													buffer.nKey = -1;
												} else {
													buffer.nKey = 0;
												}
												
												// Frame time in epoch ms, used for the on-screen
												// time and the resume position.
												buffer.lTime = mUnixTime + transSite.dataUnit.dwTimeStamp;
												
												h264Frame.setH264Data(transSite._VideoData, transSite._VideoData.length);
												if (m_Decoder.decodeMediaFrame(h264Frame, picture, mCurCH)) {
													buffer.data = picture.data();
													buffer.nWidth = picture.width();
													buffer.nHeight = picture.height();

													if (m_bIsSearchVideoThread) {
														// An SPS frame is queued even when the queue is
														// full; other frames only below MAX_QUEUE_SIZE.
														if (nIFrame == 1 || mSearchVideoThread.getQueueSize() < MAX_QUEUE_SIZE) {
															mSearchVideoThread.setVideoData(buffer);
														}
														try {
															// Skip mode 일때는 딜레이 시간을 변경해준다.
															Thread.sleep( m_nSleepTime );
														} catch (InterruptedException e) {
															 Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
														}
													}
												}
											}
										} else if (nIFrame >= 3) {
											// Same first-frame handling for three-byte start-code
											// streams.
											if (m_bIsBackPlay && !m_bIsFirstBackPlay) {
												m_bIsFirstBackPlay = true;
												RequestSearchChannelOpenBackward( mCurCH, transSite.dataUnit.dwTimeStamp, (byte) 0 );
											} else if (!m_bIsBackPlay && !m_bIsFirstBackPlay && m_nSkip == 1) {
												m_bIsFirstBackPlay = true;
												RequestSearchChannelOpenBackward( mCurCH, transSite.dataUnit.dwTimeStamp, (byte) 1 );
											} else if (nIFrame == 3 || m_bSearchPlaying) {
												// These streams use decoder index 1, and every frame
												// is marked as a key frame.
												if (!m_bSearchPlaying) {
													mSearchVideoThread.findVideoDecoder(1);
													m_bSearchPlaying = true;
												}
												
												buffer.nKey = -1;

												buffer.lTime = mUnixTime + transSite.dataUnit.dwTimeStamp;

												h264Frame.setH264Data(transSite._VideoData, transSite._VideoData.length);
												if(m_Decoder.decodeMediaFrame(h264Frame, picture, mCurCH)) {
													buffer.data = picture.data();
													buffer.nWidth = picture.width();
													buffer.nHeight = picture.height();

													if (m_bIsSearchVideoThread) {
														if (mSearchVideoThread.getQueueSize() < MAX_QUEUE_SIZE) {
															mSearchVideoThread.setVideoData(buffer);
														}
														try {
															// Skip mode 일때는 딜레이 시간을 변경해준다.
															Thread.sleep( m_nSleepTime );
														} catch (InterruptedException e) {
															 Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
														}
													}
												}
											}
										}
									}
								} else { // Display mode
									// Live view: frames are decoded only for channels with an
									// active display thread.
									if (m_bIsVideoThread != null) {
										if (mSiteInfo != null && mCurCH < m_bIsVideoThread.length && m_bIsVideoThread[mCurCH]) {
											int nIFrame = isIFrame(transSite._VideoData);
											if (nIFrame == 1 || nIFrame == 2) {
												// Each channel waits for its own SPS frame after
												// startStream or setView reset m_bPlaying.
												if (nIFrame == 1 || m_bPlaying[mCurCH]) {
													if (!m_bPlaying[mCurCH]) {
														mVideoThread[mCurCH].findVideoDecoder(0);
														m_bPlaying[mCurCH] = true;
													}

													if (nIFrame == 1) {
														buffer.nKey = -1;
													} else if (mCurStartCH != mCurEndCH && !mIsJpegLogin) {
														buffer.nKey = 0;
														if ((transSite.header.vsProperties != null && transSite.header.vsProperties.wWidth >= 960) || !m_bIsSupportedSubStream) {
															// 분할 화면에서 고해상도이거나 서브 스트림 미지원이면 프레임을 건너뜀
															continue;
														}
													} else {
														buffer.nKey = 0;
													}

													h264Frame.setH264Data(transSite._VideoData, transSite._VideoData.length);
													if (m_Decoder.decodeMediaFrame(h264Frame,	picture, mCurCH)) {
														buffer.data = picture.data();
														buffer.nWidth = picture.width();
														buffer.nHeight = picture.height();

														if (m_bIsVideoThread[mCurCH]) {
															// With a full queue, delta frames are logged and
															// dropped; SPS frames are still queued.
															if (nIFrame != 1 && mVideoThread[mCurCH].getQueueSize() >= MAX_QUEUE_SIZE) {
																Log.i("QueueFull", "channel : " + mCurCH + ", frametype : " + nIFrame + ", QueueSize : " + mVideoThread[mCurCH].getQueueSize());
															} else {
																mVideoThread[mCurCH].setVideoData(buffer);
															}
														}
													}
												}
											} else if ( nIFrame >= 3) {
												// Three-byte start-code frames start decoder index 1
												// on the first one and are all marked as key frames.
												if (nIFrame == 3 || m_bPlaying[mCurCH]) {
													if (!m_bPlaying[mCurCH]) {
														mVideoThread[mCurCH].findVideoDecoder(1);
														m_bPlaying[mCurCH] = true;
													}
													buffer.nKey = -1;
													h264Frame.setH264Data(transSite._VideoData,
															transSite._VideoData.length);
													if (m_Decoder.decodeMediaFrame(h264Frame,
															picture, mCurCH)) {
														buffer.data = picture.data();
														buffer.nWidth = picture.width();
														buffer.nHeight = picture.height();
														if (m_bIsVideoThread[mCurCH]) {
															if (mVideoThread[mCurCH].getQueueSize() < MAX_QUEUE_SIZE) {
																mVideoThread[mCurCH].setVideoData(buffer);
															}
														}
													}
												}
											}
										}
									}//end of display mode
								}
							} else if (transSite._VideoType == 0 && transSite.header != null && transSite.header.fileProperties != null) {
								int nBiasHour = transSite.header.fileProperties.dwCreationDate.nGMTBias / 60;
								// Calendar months are zero-based, so byMonth - 1; the date is read
								// in the device's default time zone.
								mDateAndTime.set(transSite.header.fileProperties.dwCreationDate.wYear,
										transSite.header.fileProperties.dwCreationDate.byMonth - 1,
										transSite.header.fileProperties.dwCreationDate.byDay,
										transSite.header.fileProperties.dwCreationDate.byHour,
										transSite.header.fileProperties.dwCreationDate.byMin,
										transSite.header.fileProperties.dwCreationDate.bySec);
								mUnixTime = mDateAndTime.getTime().getTime();
							}
						}

						// transSite is reused for every site packet, so it is cleared after each
						// one.
						transSite.Clear();
					}
					break;
				}
				case PacketIdentifier.ID_ANS_CLOSECHANNEL:
					Log.i(DEBUG_TAG, "## Close Channel");
					break;
				case PacketIdentifier.ID_ANS_OPENSITE:
					Log.i(DEBUG_TAG, "## Recv ans opensite...");
					SetCurrState(STATE_CONNECTED);
					// Opening a live or VOD site reports the connection and runs the PTZ check on
					// the handler's thread.
					mHandler.post(mReceiveOpenCH);
					break;
				// Camera names are copied for mCHCount channels, and permission bit 2 gives PTZ,
				// bit 1 search, e.g. 0x06 grants both. mCameraInfo must have been built by a login
				// answer first.
				case PacketIdentifier.ID_ANS_INFO:
					Log.i(DEBUG_TAG, "## Recv Info..." + headerData._AppendedDataLen
							+ ", MaxChannel : " + mCHCount);
					m_strCameraName = new String[mCHCount];
					Cmd_Ans_Info info = new Cmd_Ans_Info();
					info._maxChannel = mCHCount;
					info.ParseData(body);
					mPermitCamera = info._wPermitCamera;
					mPermitFunction_bPTZ = (byte)((info._btPermitFunction >> 2) & 0x01);
					mPermitFunction_bSearch = (byte)((info._btPermitFunction >> 1) & 0x01);

					for (int i = 0; i < mCHCount; i++) {
						m_strCameraName[i] = info._strCameraName[i];
						// PTZ stays on only for channels whose protocol type is 1.
						mCameraInfo[i].bPTZ &= (info.channelInfoEx[i].ptzProtocolType == 1);

						Log.d("ptzstatus", i+ ". Camera ptz status : "+mCameraInfo[i].bPTZ);
					}
					Log.i("Hidden", "## Info...PremitCamera - " + mPermitCamera);
					// Releases the wait in login().
					_isLoginSucceed = true;
					break;
				// Replies are parsed by fixed character positions; any parse failure, such as a
				// reply shorter than an offset, is caught and only logged.
				case PacketIdentifier.ID_ANS_BYPASS:
					try {
						Cmd_Ans_Bypass ansBypass = new Cmd_Ans_Bypass();
						ansBypass.ParseData(body, headerData._AppendedDataLen);
						// No free connection slot: the state is reported, the socket closed and
						// the loop stopped.
						if(ansBypass.message.equals("CONNECTION_INCREASE = FAIL\n")) {
							SetCurrState(STATE_EXCEED_MAX_CONNECTION);
							mConnection.close();
							_isRunningRecvThread = false;
						} else if(ansBypass.message.substring(0, 12).equals("DVR_INFO_VER")) {
							// Version digits sit at fixed offsets: major at 15, minor at 17,
							// release at 19 and build at 21..22.
							strVerMajor = ansBypass.message.substring(15,16);
							strVerMinor = ansBypass.message.substring(17,18);
							strVerRelease = ansBypass.message.substring(19,20);
							strVerBuild = ansBypass.message.substring(21,23);
					     	Log.i(DEBUG_TAG, "## ID_ANS_BYPASS..."+ansBypass.message+", "+ansBypass.message.substring(0,12)+", "+strVerMajor+", "+strVerMinor+", "+strVerRelease+", "+strVerBuild);
						} else if(ansBypass.message.substring(0, 16).equals("DVR_INFO_REQUEST")) {
							// The frame-size text follows a '-' at offset 22, 23 or 27, checked in
							// that order.
							if( ansBypass.message.substring(22,23).equals("-") )
								strFrameSize = ansBypass.message.substring(23,26);
							else if( ansBypass.message.substring(23,24).equals("-") )
								strFrameSize = ansBypass.message.substring(24,27);
							else if( ansBypass.message.substring(27,28).equals("-") )
								strFrameSize = ansBypass.message.substring(28,ansBypass.message.length());
					     	// Non-JPEG logins must report type "NDX" at offsets 19..21, otherwise
					     	// the session ends with STATE_WRONG_SERVER_TYPE.
					     	String strDVRType = ansBypass.message.substring(19,22);
					     	if(!mIsJpegLogin && !strDVRType.equals("NDX")) {
					     		SetCurrState(STATE_WRONG_SERVER_TYPE);
								mConnection.close();
								_isRunningRecvThread = false;
					     	} else {
					     		Log.i(DEBUG_TAG, "## DVR_INFO_REQUEST..."+ansBypass.message+", "+ansBypass.message.substring(0,16)+", "+strDVRType);
					     	}
						} else if(ansBypass.message.substring(0, 16).equals("DUAL_STREAM_INFO")) {
					     	Log.i(DEBUG_TAG, "## DUAL_STREAM_INFO..."+ansBypass.message+", "+ansBypass.message.substring(17,18));
					     	// A '1' at offset 17 means the recorder supports the live sub-stream.
					     	if(ansBypass.message.substring(17,18).compareTo("1") == 0) {
					     		m_bIsSupportedSubStream = true;
								Log.d("changestream", "It's Live sub mode : " + mCurStartCH + ", " + mCurEndCH);
					     	} else {
					     		m_bIsSupportedSubStream =false;
								Log.d("changestream", "It's Live mode : " + mCurStartCH + ", " + mCurEndCH);
					     	}
					     	
							// The result is applied to each channel of the open view.
							if(mCurStartCH >= 0 &&  mCurEndCH >= 0) {
								for (int i = mCurStartCH; i <= mCurEndCH; i++) {
									changeStream(m_bIsSupportedSubStream,i);
								}
							}
						} else if(ansBypass.message.equals("CONNECTION_INCREASE = OK\n") && m_bVersionCheck) {
							// Packs the version as major*10^7 + minor*10^5 + release*1000 + build,
							// e.g. 1,2,3,45 gives 10203045, and compares it with the minimum for
							// the 240 or 480 frame size. Both earlier replies must have arrived,
							// or the parse throws and is only logged.
							int nVer =	(Integer.parseInt(strVerMajor)*10000000)+(Integer.parseInt(strVerMinor)*100000)
									   +(Integer.parseInt(strVerRelease)*1000)+Integer.parseInt(strVerBuild);
							if(strFrameSize.equals("240")) {
								if(nVer < CONNECT_VER_240) {
									m_ToastMsg = "DVR Firmware is not supported.\n" +
											"Please contact technical support for firmware update.";
									m_bIsMsg = false;
									SetCurrState(STATE_OLD_VERSION_OF_DVR);
									mConnection.close();
									_isRunningRecvThread = false;
								}
							} else if(strFrameSize.equals("480")) {
								if(nVer < CONNECT_VER_480) {
									m_ToastMsg = "DVR Firmware is not supported.\n" +
											"Please contact technical support for firmware update.";
									m_bIsMsg = false;
									SetCurrState(STATE_OLD_VERSION_OF_DVR);
									mConnection.close();
									_isRunningRecvThread = false;
								}
							}
						}
					} catch (Exception e) {
						Log.i(DEBUG_TAG, "Packet ERROR == " + e.getMessage());
					}
					break;
				case PacketIdentifier.ID_ANS_HEARTBEAT:
					Log.i(DEBUG_TAG, "## Recv Heartbeat...");
					break;
				case PacketIdentifier.ID_ANS_HWINFO:
					Log.i(DEBUG_TAG, "## Recv HWInfo..." + headerData._AppendedDataLen);
					// A 2-byte body gives hardware type and camera count; the count is clamped
					// like the login count and re-sizes the decoder.
					if (headerData._AppendedDataLen == 2) {
						Cmd_Ans_HWInfo cmd = new Cmd_Ans_HWInfo();
						cmd.ParseData(body);
						mHWType  = cmd._HWType;
						mCHCount = Math.max(0, Math.min(cmd._CameraCount, MAX_DISP_CHANNEL));
						m_Decoder.initVideoDecoder(mCHCount);
						Log.i(DEBUG_TAG, "## HWInfo...Type - " + mHWType + ", CamCnt - " + mCHCount);
					}
					break;
				case PacketIdentifier.ID_ANS_OSINFO:
					Log.i(DEBUG_TAG, "## Recv OSInfo..." + headerData._AppendedDataLen);
					// A 4-byte body gives the OS version; the heartbeat requests it every 7 s, so
					// this runs regularly.
					if (headerData._AppendedDataLen == 4) {
						Cmd_Ans_OSInfo cmd = new Cmd_Ans_OSInfo();
						cmd.ParseData(body);
						mOS_Release = cmd._byRelease;
						mOS_Major   = cmd._byMajor;
						mOS_Minor   = cmd._byMinor;
						mOS_Revision= cmd._byRevision;
						mOSVerNo    = (mOS_Release * 1000) + (mOS_Major * 100) + (mOS_Minor * 10) + mOS_Revision;
						Log.i(DEBUG_TAG, "## OS Info : " + mOS_Release + " " + mOS_Major + " " + mOS_Minor + " " + mOS_Revision);
					}
					break;
				case PacketIdentifier.ID_ANS_PROTO_VER:
					Log.i(DEBUG_TAG, "## Recv Proto Version..." + headerData._AppendedDataLen);
					if (headerData._AppendedDataLen == 4) {
						Cmd_Ans_ProtoVer cmd = new Cmd_Ans_ProtoVer();
						cmd.ParseData(body);
						mProto_Release = cmd._byRelease;
						mProto_Major   = cmd._byMajor;
						mProto_Minor   = cmd._byMinor;
						mProto_Revision= cmd._byRevision;
						mProtoVerNo    = (mProto_Release * 1000) + (mProto_Major * 100) + (mProto_Minor * 10) + mProto_Revision;							
						Log.i(DEBUG_TAG, "## Protocol Version : " + mProto_Release + " " + mProto_Major + " " + mProto_Minor + " " + mProto_Revision);
					}
					break;
				case PacketIdentifier.ID_ANS_OPENCHANNEL:
					Log.i(DEBUG_TAG, "## Recv ans openchannel...");
					SetCurrState(STATE_CONNECTED);
					mHandler.post(mReceiveOpenCH);
					break;
				case PacketIdentifier.ID_ANS_RELAY_INFO:
					Log.i(DEBUG_TAG, "## Recv RelayInfo..." + headerData._AppendedDataLen);

					// Replaces the relay count and status array with the recorder's values.
					if(headerData._AppendedDataLen > 0) {
						Cmd_Ans_Relay_Info cmd = new Cmd_Ans_Relay_Info();
						cmd.ParseData(body);
						mMaxRelay   = cmd._byMaxRelay;
						mRelayStatus= cmd._byRelayStatus;
						for (int i = 0; mRelayStatus != null && i < mMaxRelay && i < mRelayStatus.length; i++)
							Log.i(DEBUG_TAG, "## Relay [" + i + "] : " + mRelayStatus[i]);
						Log.i(DEBUG_TAG, "## Relay Max : " + mMaxRelay);
					}
					break;
				case PacketIdentifier.ID_ANS_RELAY:
					Log.i(DEBUG_TAG,"## Recv Relay..." + headerData._AppendedDataLen + " Result : " + headerData._Result);
					break;
				case PacketIdentifier.ID_ANS_RELAY_STATUS:
					Log.i(DEBUG_TAG, "## Recv RelayStatus..." + headerData._AppendedDataLen);

					// A 10-byte body reports one relay's new state; indexes outside the status
					// array are ignored.
					if(headerData._AppendedDataLen == 10) {
						Cmd_Ans_Relay_Status cmd = new Cmd_Ans_Relay_Status();
						cmd.ParseData(body);
						if (mRelayStatus != null && cmd._byRelayNum >= 0 && cmd._byRelayNum < mRelayStatus.length)
							mRelayStatus[cmd._byRelayNum] = cmd._byRelayStatus;

						Log.i(DEBUG_TAG, "## Relay Num : " + cmd._byRelayNum + ", Relay Status : " + cmd._byRelayStatus);
					}
					break;
				// JPEG frames pass the same range check and are queued without decoding, only
				// below MAX_QUEUE_SIZE.
				case PacketIdentifier.ID_TRANSPORTEDVIDEO: {
					Log.i(DEBUG_TAG, "## Recv transported video ");
					VideoQueueThread buffer = new VideoQueueThread();
					if (headerData._AppendedDataLen > 0) {
						boolean isVideoData = transVideo.ParseData(body);

						if(transVideo._AccessChanelNo < 0 || transVideo._AccessChanelNo < mCurStartCH || transVideo._AccessChanelNo > mCurEndCH) {
							break;
						}

						mCurCH = transVideo._AccessChanelNo;

						if (isVideoData && m_bIsVideoThread != null && mSiteInfo != null && mCurCH < m_bIsVideoThread.length) {
							if (m_bIsVideoThread[mCurCH]) {
								buffer.jpegData = transVideo._VideoData;
								if (mVideoThread[mCurCH].getQueueSize() < MAX_QUEUE_SIZE) {
									mVideoThread[mCurCH].setVideoData(buffer);
								}
							}
						}

						transVideo.Clear();
					}
					break;
				}
				// The recorded-minute table is parsed into one reused object that existRecordData
				// reads.
				case PacketIdentifier.ID_ANS_RECORDINFO:
					Log.i(DEBUG_TAG, "## Recv RecordInfo...");
					if (mRecordInfo == null)
						mRecordInfo = new Cmd_Ans_RecordInfo();

					mRecordInfo.ParseData(body);
					break;
				case PacketIdentifier.ID_ANS_NEXTFILE:
					Cmd_Ans_NextVODFile ansNextVODFile = new Cmd_Ans_NextVODFile();
					ansNextVODFile.ParseData(body);
					break;
				default:
					Log.i(DEBUG_TAG, "## Recv default..." + headerData._Protocol_ID + "," + headerData._AppendedDataLen);
					break;
				}
			}

			// Set after an unlisted login error, overriding STATE_LOGIN_FAIL with STATE_DISCONN.
			if (!bLoginError) {
				Log.i(DEBUG_TAG, "############# Recv Thread end...Login Error");
				SetCurrState(STATE_DISCONN);
			}
			
			// The flag is still set only when the loop ended on a failed read or an oversized
			// body, so that case is reported as STATE_DISCONN; stops that cleared the flag keep
			// their own state.
			if (_isRunningRecvThread) {
				Log.i(DEBUG_TAG, "############# Recv Thread end...State Disconn");
				SetCurrState(STATE_DISCONN);
			}

			// Clearing _isConnected makes every later Request call a no-op until open() runs
			// again.
			_isConnected = false;
			_isTryConnecting = false;
			_isRunningRecvThread = false;
			hKeepAliveMsg.cancel();

			Log.i(DEBUG_TAG, "############# Recv Thread end...");
		}
	}
	
	/**
	 * Heartbeat task for hKeepAliveMsg: sends an OS info request, whose answer refreshes mOSVerNo.
	 */
	public class KeepAliveMsg extends TimerTask {
		public void run() {
			Log.i("Timer","############# Return to 0..");
			RequestOSInfo();
		}
	}

	/**
	 * Rights filled at login: admin gets all; others get export plus the PTZ and search bits.
	 */
	class AuthInfo {
		boolean bExportAuth;
		boolean bPTZAuth;
		boolean bSearchAuth;
	}

	/**
	 * Per-channel flags from the login masks and mPermitCamera; bPTZ is trimmed again by the info
	 * answer.
	 */
	class CameraInfo {
		boolean bExist; // connect mask
		boolean bPTZ; // permit mask
		boolean bHidden; // permit camera
		boolean bFunction;
	}

}
