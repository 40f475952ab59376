package com.quatenix.socket;

import android.util.Log;

import com.quatenix.global.GlobalDefine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;

// TCP socket
public class SyncSocket extends GlobalDefine {
	// Const Variable
	public static final String DEBUG_TAG = "SyncSocket";

	/**
	 * Delay before the first connection check; checks then repeat every 3000 ms.
	 */
	private static final int CONNECT_CHECK_TIME = 10000;
	private static final int CONNECT_TIME_OUT = 20000;
	/**
	 * Used both as the read timeout and as the idle limit: no full read for more than 30000 ms
	 * marks the connection as failed.
	 */
	private static final int TIME_OUT = 30000;

	// Socket Variable
	private Socket mSocket = null;
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;

	private String m_ServerIP = null;
	private int m_nPort = 0;

	private Timer _keepAliveTimer = null;
	private Socket m_ConnectCheckSocket = null;
	private boolean m_bConnectCheckStop = false;
	public boolean m_bConnectError = false;

	public class ConnectCheckTimer extends TimerTask {
		@Override
		public void run() {
			// Each run cancels its own timer and, while checks are on, schedules a fresh one, so
			// only one timer is active at a time.
			_keepAliveTimer.cancel();
			_keepAliveTimer = null;

			if (m_bConnectCheckStop == false) {
				nowTime = System.currentTimeMillis();
				// preTime is updated only when read completes a full request, so this measures
				// time since the last complete read.
				if (nowTime - preTime > TIME_OUT) {
					m_bConnectError = true;
				} else {
					m_bConnectError = false;

					if (_keepAliveTimer == null) {
						_keepAliveTimer = new Timer();
					}

					_keepAliveTimer.schedule(new ConnectCheckTimer(), 1000,
							3000);
				}
			}
		}
	}

	// Description : Socket Open
	// Parameters : String, int
	// Return : boolean
	public boolean open(String strIP, int nPort) {
		boolean bOpened = false;

		try {
			mSocket = new Socket();
			SocketAddress addr = new InetSocketAddress(strIP, nPort);
			// Connect gives up after 20000 ms; any failure is logged and open returns false.
			mSocket.connect(addr, CONNECT_TIME_OUT);

			// Always true after a successful connect, since mSocket was just assigned.
			if (mSocket != null) {
				mSocket.setSoTimeout(TIME_OUT);
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();

				bOpened = true;
			}
		} catch (Exception e) {
			Log.i(DEBUG_TAG, "Socket open Error Exception!" + e.getMessage());
			close();
		}

		return bOpened;
	}

	// Description : Socket Opened or not
	// Parameters : None
	// Return : boolean
	public boolean IsOpened() {
		// Reports only that a socket object exists, not that it is still connected.
		if (mSocket != null)
			return true;
		else
			return false;
	}

	// Description : Keep Alive Timer
	// Parameters : String, int
	// Return : boolean
	public boolean keepAlive(String strIP, int nPort) {
		boolean bOpened = false;

		try {
			m_ServerIP = strIP;
			m_nPort = nPort;

			// A second call while a timer is active only updates the stored address and does not
			// start another timer.
			if (_keepAliveTimer == null) {
				m_bConnectCheckStop = false;
				_keepAliveTimer = new Timer();
				_keepAliveTimer.schedule(new ConnectCheckTimer(),
						CONNECT_CHECK_TIME, 3000);
			}

			bOpened = true;
		} catch (Exception e) {
			Log.i(DEBUG_TAG, "Socket open Error Exception!" + e.getMessage());
		}

		return bOpened;
	}

	// Description : Socket Close
	// Parameters : None
	// Return : None
	public void close() {
		try {
			// Socket Clsoe
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}

			// Input close
			if (mInputStream != null) {
				mInputStream.close();
				mInputStream = null;
			}

			// Output close
			if (mOutputStream != null) {
				mOutputStream.close();
				mOutputStream = null;
			}

			if (_keepAliveTimer != null) {
				// Set before cancelling so a check already running does not reschedule.
				m_bConnectCheckStop = true;
				_keepAliveTimer.cancel();
				_keepAliveTimer = null;
			}
		} catch (Exception e) {
			Log.i(DEBUG_TAG, "Socket close Error Exception!" + e.getMessage());
		}
	}

	// Description : Socket Check Readable Data Size
	// Parameters : None
	// Return : int
	public int availableReadSize() {
		// -1 means no stream or an error, which tells it apart from 0 bytes available.
		int nAvailable = -1;
		if (mInputStream != null) {
			try {
				nAvailable = mInputStream.available();
			} catch (IOException ex) {
				Log.i(DEBUG_TAG, "Socket read : IOException " + ex.getMessage());
			} catch (Exception e) {
				Log.i(DEBUG_TAG, "Socket read : Error Exception! "
						+ e.getMessage());
			}
		}

		return nAvailable;
	}

	// Description : Data read
	// Parameters : byte[], int,int
	// Return : int
	public int read(byte[] btOutData, int nOffset, int nSize) {
		// Returns nSize only when exactly nSize bytes were read or skipped; any error returns -1
		// and any partial data is lost to the caller.
		int nReadSize, nToBeReadSize, nTotalReadSize, nAvailableSize;
		int nResult = -1;

		// Initialize Variable
		nTotalReadSize = 0;

		// Data Read : All Data Read flage
		while (mInputStream != null) {
			// Calculate Data Size
			nToBeReadSize = nSize - nTotalReadSize;

			try {
				// Read Data Size
				nAvailableSize = mInputStream.available();

				// Check CurrentReadSize
				if (nToBeReadSize < nAvailableSize) {
					// The whole remainder is available and is read as it is.
				} else if (nAvailableSize > 0) {
					// Reads at most what is available now, so read does not block.
					nToBeReadSize = nAvailableSize;
				} else {
					// With nothing available it waits for one byte, so a closed connection reads -1
					// and the read timeout applies.
					nToBeReadSize = Math.min(nToBeReadSize, 1);
				}

				// Buffer Input or not
				if (btOutData == null) {
					// Read not Input Socket Buffer
					nReadSize = (int) mInputStream.skip(nToBeReadSize);
				} else {
					// Read Input Socket Buffer
					nReadSize = mInputStream.read(btOutData, nOffset
							+ nTotalReadSize, nToBeReadSize);
				}

				// Update total read size
				if (nReadSize >= 0) {
					// Increase data
					nTotalReadSize += nReadSize;

					if (nTotalReadSize != nSize) {
						// Yields the thread between polls; the loop has no time limit of its own.
						Thread.sleep(0);
					} else {
						preTime = System.currentTimeMillis();
						nResult = nTotalReadSize;
						break;
					}
				} else {
					// Read Fail
					break;
				}
			} catch (IOException ex) {
				// Error show debug
				Log.i(DEBUG_TAG, "Socket read : IOException " + ex.getMessage());
				break;
			} catch (InterruptedException e) {
				// Error show debug
				Log.i(DEBUG_TAG,
						"Socket read : Interrupt Error Detect "
								+ e.getMessage());
				break;
			} catch (Exception e) {
				// Error show debug
				Log.i(DEBUG_TAG, "Socket read : Error Exception! "
						+ e.getMessage());
				break;
			}
		}
		return nResult;
	}

	// Description : Data Write
	// Parameters : byte[], int
	// Return : boolean
	public boolean write(byte[] btData, int nSize) {
		boolean bResult = false;

		if (mOutputStream != null) {
			try {
				// Packet Write
				mOutputStream.write(btData, 0, nSize);
				bResult = true;

			} catch (Exception e) {
				// Show error
				Log.i(DEBUG_TAG,
						"Socket write Error Exception!" + e.getMessage());
			}
		}
		return bResult;
	}
	
	public boolean socketConnection() {
		// Throws if open was never called or after close, because mSocket is then null.
		return mSocket.isConnected();
	}
}
