/*
 * Wraps a native video library and keeps Java-side bookkeeping for it. It holds a per-instance
 * list of DeviceInfo entries, each mapping a string key (an IP or a device id) to an integer dvrId
 * and to the PlayVideoData attached per channel. loginDevice resolves or creates the dvrId with
 * getDvrId and passes it to native login; logoutDevice calls native loginOut and then drops the
 * entry. The observer is static, so every instance shares it, and the static update and
 * requestRender calls forward to it. The static initializer loads both libraries when the class is
 * initialized, before any native method can run.
 */
package com.example.playvideodemo.api;

import android.util.Log;

import com.example.playvideodemo.data.DataObserver;
import com.example.playvideodemo.data.DeviceInfo;
import com.example.playvideodemo.data.PlayVideoData;
import com.example.playvideodemo.data.SearchChannelObject;
import com.example.playvideodemo.widget.OpenGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SCDevice {
    private List<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();
    /**
     * Static and shared by all instances: setDataUpdater on any one of them replaces the target
     * for every update and requestRender call, and while it is null both calls do nothing.
     */
    private static DataObserver mDataObserver = null;

    static {
        // Loaded in this order at class initialization; a library that cannot be found fails here
        // with UnsatisfiedLinkError.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("RSIOSNet");
    }

    public void setDataUpdater(DataObserver updater) {
        mDataObserver = updater;
    }

    /**
     * Passes the five values unchanged to ViewInfoUpdate; nothing is filtered by id or channel
     * here.
     */
    public static void update(int msgType, int msgData1, int msgData2, int id,
            int channel) {
        if (mDataObserver != null) {
            mDataObserver.ViewInfoUpdate(msgType, msgData1, msgData2, id,
                    channel);
        }
    }

    public static void requestRender(int id, int channel) {
        if (mDataObserver != null) {
            mDataObserver.viewUpdate(id, channel);
        }
    }

    public static void write(byte[] v, int id, int channel) {

    }

    public int loginDevice(String deviceIpAddr, String devicePort,
            String loginUserName, String loginPassword, String deviceId,
            int protocolType) {
        String[] value = new String[] { deviceIpAddr, devicePort,
                loginUserName, loginPassword };
        Log.i("loginDevice***", "deviceIpAddr=" + deviceIpAddr + " devicePort="
                + devicePort + " loginUserName=" + loginUserName
                + " type=" + protocolType);
        // All four strings are checked before any id is resolved, so a null here throws without
        // adding a DeviceInfo entry; deviceId is not part of this check and must be non-null
        // because equals is called on it.
        if (value[0] == null || value[1] == null || value[2] == null
                || value[3] == null) {
            throw new NullPointerException();
        }

        int dvrId;
        // An empty deviceId keys the device by its IP, otherwise the id string is the key, so one
        // IP logged in under two ids gets two dvrIds.
        if (deviceId.equals("")) {
            dvrId = getDvrId(deviceIpAddr);
        } else {
            dvrId = getDvrId(deviceId);
        }
        // Returns whatever native login returns; the entry getDvrId may have added stays in the
        // list whatever that result is.
        return login(value, dvrId, protocolType);
    }

    /**
     * Returns the stored id of a matching key, adding a new entry with an id above every held one
     * when none matches.
     */
    public int getDvrId(String ip) {
        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getIp().equals(ip)) {
                return deviceInfo.getDvrId();
            }
        }
        // Starting at size + 1 and raising to every held id + 1 keeps ids unique after removals:
        // with ids 1 and 3 held, size 2 gives 3, then id 3 raises it to 4.
        int dvrId = size + 1;
        for (DeviceInfo deviceInfo : mDeviceInfoList)
            dvrId = Math.max(dvrId, deviceInfo.getDvrId() + 1);
        mDeviceInfoList.add(new DeviceInfo(dvrId, ip));
        Log.i("getDvrId", "ip==============" + ip + " size=" + dvrId);
        return dvrId;
    }

    public int logoutDevice(int dvrId) {
        // The native logout runs even when no entry holds dvrId.
        loginOut(dvrId);

        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getDvrId() == dvrId) {
                // The break is needed because remove shifts later items down and size is now
                // stale, so looping on could read past the end.
                mDeviceInfoList.remove(i);
                break;
            }
        }

        // Always 1, whatever loginOut returned.
        return 1;
    }

    /**
     * Returns null when no entry has this key.
     */
    public DeviceInfo getDeviceInfo(String ip) {
        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getIp().equals(ip)) {
                return deviceInfo;
            }
        }
        return null;
    }

	/**
	 * Same lookup by dvrId, returning null when none matches.
	 */
	public DeviceInfo getDeviceInfo(int dvrId) {
		int size = mDeviceInfoList.size();
		for (int i = 0; i < size; i++) {
			DeviceInfo deviceInfo = mDeviceInfoList.get(i);
			if (deviceInfo.getDvrId() == dvrId) {
				return deviceInfo;
			}
		}
		return null;
	}

    public void addPlayVideoData(int dvrId, int channel,
            OpenGLSurfaceView openGLSurfaceView) {
        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getDvrId() == dvrId) {
                List<PlayVideoData> playVideoDataList = deviceInfo
                        .getPlayVideoDataList();
                int size1 = playVideoDataList.size();
                for (int j = 0; j < size1; j++) {
                    PlayVideoData playVideoData = playVideoDataList.get(j);
                    // An existing entry for the channel is kept as it is, so a second call with a
                    // different view does not replace it.
                    if (playVideoData.getChannel() == channel) {
                        return;
                    }
                }
                // Reached only for a device whose dvrId matches; with no match nothing is added.
                PlayVideoData playVideoData = new PlayVideoData(channel,
                        openGLSurfaceView);
                playVideoDataList.add(playVideoData);
            }
        }
    }

    public void removePlayVideoData(int dvrId, int channel) {
        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getDvrId() == dvrId) {
                List<PlayVideoData> playVideoDataList = deviceInfo
                        .getPlayVideoDataList();
                int size1 = playVideoDataList.size();
                for (int j = 0; j < size1; j++) {
                    PlayVideoData playVideoData = playVideoDataList.get(j);
                    if (playVideoData.getChannel() == channel) {
                        // Returning right after remove keeps the loop from indexing with the stale
                        // size1.
                        playVideoDataList.remove(j);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null when either the device or the channel is missing.
     */
    public PlayVideoData getPlayVideoData(int dvrId, int channel) {
        int size = mDeviceInfoList.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(i);
            if (deviceInfo.getDvrId() == dvrId) {
                List<PlayVideoData> playVideoDataList = deviceInfo
                        .getPlayVideoDataList();
                int size1 = playVideoDataList.size();
                for (int j = 0; j < size1; j++) {
                    PlayVideoData playVideoData = playVideoDataList.get(j);
                    if (playVideoData.getChannel() == channel) {
                        return playVideoData;
                    }
                }
            }
        }
        return null;
    }

    public void destroyAll() {
        // Only the native side is torn down; mDeviceInfoList keeps its entries.
        destroy();
    }

    // to be used for initial.
    public native int init();

    /**
     * @brief initialize P2P
     * @param id
     */
    public native int initP2P(String id);

    /**
     * @brief login to dvr with IP, port, user name and password
     * @param value
     */
    public native int login(String[] value, int id, int protocolType);

    /**
     * @brief logout dvr specified by id
     * @param id
     */
    public native int loginOut(int id);

    // to be used for searching recorded video list.
    public native int searchMonth(int id, int channel, int wndIndex);

    public native int searchDay(int id, int channel, int iYear, int iMonth,
            int wndIndex, int eventType);

    public native SearchChannelObject[] searchDayDetail(int id, int channel);

    // to be used for live.
    public native int liveStart(int id, int channel);

    public native int liveMute(int id, int channel, int mute);

    public native int liveStop(int id, int channel);

    // to be used for recorded video playback.
    public native int playStart(int id, int channel, int iYear, int iMonth,
            int iDay, int sh, int sm, int ss, int eh, int em, int es);

    public native int playStop(int id, int channel);

    public native int playSeek(int id, int channel, int iYear, int iMonth,
            int iDay, int sh, int sm, int ss, int eh, int em, int es);

    public native void playFF(int id, int channel, int speed);

    public native void playMute(int id, int channel, int mute);

    public native long getPlayTime(int id, int channel);

    // to be used for local video playback.
    public native int localStart(String filePath);

    public native int localStop();

    public native void opengl2Init();

    public native void render(int id, int channel);

    public native int getChannelNum(int id);

    private native void destroy();
    
}
