/*
 * Holds one device's integer dvrId and the string key it was registered under, which SCDevice
 * matches against an IP or a device id. It also holds a mutable list of per-channel PlayVideoData
 * that SCDevice edits in place through the getter.
 */
package com.example.playvideodemo.data;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private int dvrId;
    private String ip;
    private List<PlayVideoData> playVideoDataList = new ArrayList<PlayVideoData>();

    public DeviceInfo(int dvrId, String ip) {
        this.dvrId = dvrId;
        this.ip = ip;
    }

    public int getDvrId() {
        return dvrId;
    }

    public void setDvrId(int dvrId) {
        this.dvrId = dvrId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<PlayVideoData> getPlayVideoDataList() {
        return playVideoDataList;
    }

    public void setPlayVideoDataList(List<PlayVideoData> playVideoDataList) {
        this.playVideoDataList = playVideoDataList;
    }

}
