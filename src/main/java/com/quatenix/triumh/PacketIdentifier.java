package com.quatenix.triumh;

/**
 * Each answer ID is its request ID with the top nibble set to A. For example, 0x0A031000 |
 * 0xA0000000 gives 0xAA031000. Keep this pairing when adding new IDs.
 */
public class PacketIdentifier {

	// Identifier
	
	public static final int ID_REQ_LOGIN        		= 0x0A000001; // 1차 로그인		
	/**
	 * Answer IDs are at or above 0x80000000, so as Java ints they are negative. Compare them with
	 * == only.
	 */
	public static final int ID_ANS_LOGIN        		= 0xAA000001; // 1차 로그인	
	public static final int ID_REQ_OPENSITE        		= 0x0A000002; // 2차 로그인		
	public static final int ID_ANS_OPENSITE        		= 0xAA000002; // 2차 로그인
	public static final int ID_REQ_CLOSESITE        	= 0x0A090000; // Site Connection 
	public static final int ID_ANS_CLOSESITE        	= 0xAA090000; // Site Connection
	
	public static final int ID_REQ_RELAY_INFO        	= 0x0A031000; //Relay server info
	public static final int ID_ANS_RELAY_INFO	        = 0xAA031000; //Relay server info 
	
	public static final int ID_REQ_RELAY        		= 0x0A031001;
	public static final int ID_ANS_RELAY        		= 0xAA031001;

	public static final int ID_REQ_LOGOUT       		= 0x0B010002; // Site session Disconnection
	public static final int ID_ANS_LOGOUT       		= 0xAB010002; // Site session Disconnection
	public static final int ID_REQ_CLOSECHANNEL 		= 0x0B010004; // Stream Session Disconnection
	public static final int ID_ANS_CLOSECHANNEL 		= 0xAB010004; // Stream Session Disconnection
	public static final int ID_REQ_OPENCHANNEL  		= 0x0B010003; // Stream Session Connection
	public static final int ID_ANS_OPENCHANNEL  		= 0xAB010003; // Stream Session Connection
	public static final int ID_REQ_JPEG_LOGIN   		= 0x0B010001; // Stream Session Connection
	public static final int ID_ANS_JPEG_LOGIN   		= 0xAB010001; // Stream Session Connection
	/**
	 * Same value as ID_REQ_LOGOUT. Both cannot be separate case labels in one switch.
	 */
	public static final int ID_REQ_DISCONNECT   		= 0x0B010002; // Stream Session Disconnection

	public static final int ID_REQ_PROTO_VER    		= 0x0B000003; // 프로토콜 버전		
	public static final int ID_ANS_PROTO_VER    		= 0xAB000003; // 프로토콜 버전
	public static final int ID_REQ_HWINFO       		= 0x0B000001; // 하드웨어 정보
	public static final int ID_ANS_HWINFO       		= 0xAB000001; // 하드웨어 정보
	public static final int ID_REQ_OSINFO       		= 0x0B000002; // OS 정보		
	public static final int ID_ANS_OSINFO       		= 0xAB000002; // OS 정보
	public static final int ID_REQ_HEARTBEAT    		= 0x0B000000; // Heart_beat 신호
	public static final int ID_ANS_HEARTBEAT    		= 0xAB000000; // Heart_beat 신호
	public static final int ID_REQ_BYPASS    			= 0x0AF00000; // 부가서비스 오퍼레이션
	public static final int ID_ANS_BYPASS    			= 0xAAF00000; // 부가서비스 오퍼레이션

	public static final int ID_REQ_CHANGESTREAM			= 0x0AA00008; // Stream Change
	public static final int ID_ANS_CHANGESTREAM 		= 0xAAA00008; // Stream Change	
	public static final int ID_REQ_NEXTFILE    			= 0x0A060008; // request for next file	
	public static final int ID_ANS_NEXTFILE    			= 0xAA060008; // request for next file		
	public static final int ID_REQ_FAST_PLAY			= 0x0A060005; // fast play	
	public static final int ID_ANS_FAST_PLAY 			= 0xAA060005; // fast play		
	public static final int ID_REQ_CONTROL_PTZ  		= 0x0B030001; // PTZ Control
	public static final int ID_ANS_CONTROL_PTZ  		= 0xAB030001; // PTZ Control	
	public static final int ID_REQ_PTZ_PRESET   		= 0x0A030207; // PTZ 프리셋
	public static final int ID_ANS_PTZ_PRESET   		= 0xAA030207; // PTZ 프리셋	
	public static final int ID_REQ_PTZ_OSD_MENU			= 0x0B030002; // PTZ 메뉴
	public static final int ID_ANS_PTZ_OSD_MENU 		= 0xAB030002; // PTZ 메뉴			
	public static final int ID_REQ_RECORDINFO   		= 0x0A040004; // VOD Search 프로토콜 버전		
	public static final int ID_ANS_RECORDINFO   		= 0xAA040004; // VOD Search 프로토콜 버전
	public static final int ID_REQ_INFO         		= 0x0A07000F; // Server Setup Info 요청		
	public static final int ID_ANS_INFO         		= 0xAA07000F; // Server Setup Info 요청

	/**
	 * No request ID pairs with this answer in this class.
	 */
	public static final int ID_ANS_RELAY_STATUS   	 	= 0xAA050801; //Relay Connection info 
	
	/**
	 * These two have no ID_REQ_ partner here. Their values follow the answer-side pattern.
	 */
	public static final int ID_TRANSPORTEDVIDEO = 0xAB020001; // Video data
	public static final int ID_TRANSPORTEDSITE = 0xAA020101; // Status data
}
