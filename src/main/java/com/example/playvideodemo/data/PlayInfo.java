/*
 * Enum of network message kinds, each carrying an int code read through getValue. Every constant
 * passes its code; one built with the no-argument constructor would get value 0, the same as
 * NetMsgConnectStart.
 */
package com.example.playvideodemo.data;

public enum PlayInfo {

    NetMsgConnectStart(0x0), NetMsgConnectSuccess(0x1), NetMsgConnectFail(0x2), NetMsgConnectClosed(0x3),

    NetMsgLoginRequest(0x64), NetMsgLoginSuccess(0x65), NetMsgLoginUserLogined(0x66), NetMsgLoginNoUserName(0x67), NetMsgLoginPasswordError(0x68), NetMsgLoginFail(0x69), NetMsgLoginNoRight(0x6a), NetMsgIpFilter(0x6b), NetMsgIpOverMaxUser(0x6c),

    NetMsgPreviewOpenStreamSuccess(0xca), NetMsgPreviewOpenStreamFail(0xcb),

    NetMsgRecordPlayOpenStreamSuccess(0x130), NetMsgRecordPlayOpenStreamFail(0x131),

    NetMsgSearchMonthDone(0x3e9), NetMsgSearchDayDone(0x3ea);
	
	int value;
	public int getValue(){
		return value;
	}

    PlayInfo(int cmd) {
    	value=cmd;
    }

    PlayInfo() {
    }

}
