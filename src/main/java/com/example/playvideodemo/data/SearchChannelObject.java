/*
 * Plain record of one recorded segment: type, size, device id, channel, and start and end times,
 * with every field defaulting to 0.
 */
package com.example.playvideodemo.data;

public class SearchChannelObject {
    public int type = 0;
    public int fileSize = 0;
    public int dvrId = 0;
    public int channel = 0;
    public int startHour = 0;
    public int startMin = 0;
    public int startSec = 0;
    public int endHour = 0;
    public int endMin = 0;
    public int endSec = 0;
}
