/*
 * Integer codes used as message types and actions: process result kinds, network results for
 * login, preview stream and record playback, a view refresh action and two search actions. The
 * NET_MSG values here differ from the codes in the PlayInfo enum (login success is 5 here but 0x65
 * there), so the two sets cannot stand in for each other.
 */
package com.example.playvideodemo.data;

public class Intents {

    public static final int PROCESS_LOGIN_RESULT = 0;
    public static final int PROCESS_LIVE_RESULT = 1;
    public static final int PROCESS_PLAYBACK_RESULT = 2;

    public static final int NET_MSG_LOGIN_SUCCESS = 5;
    public static final int NET_MSG_LOGIN_FAIL = 9;
    public static final int NET_MSG_LOGIN_FAIL_INVALID_USER = 10;
    public static final int NET_MSG_LOGIN_FAIL_INVALID_PW = 11;
    public static final int NET_MSG_LOGIN_FAIL_MAX_USER = 12;

    public static final int NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS = 15;
    public static final int NET_MSG_PREVIEW_OPEN_STREAM_FAIL = 16;

    public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS = 26;
    public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL = 27;

    public static final int ACTION_REFRESH_VIDEO_VIEW = 109;

    /* search */
    public static final int ACTION_SEARCH_DEVICE_DAYS_IN_MONTH = 213;
    public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_DONE = 214;
    /* search end */

}
