/*
 * Holds the numeric constants of the Netsafe protocol layer as static finals: command codes, PTZ
 * action codes, image size choices, error and search state codes, and codec identifiers. Nothing
 * here runs, and these primitive constants are inlined at compile time, so changing a value means
 * recompiling every class that uses it. The command codes are typed short, the same type as the
 * wCommand field of NetsafePckHeader and the first parameter of the NetsafePck constructors, so
 * they can be passed there without a cast. Because the class extends GlobalDefine, code that names
 * NetsafeDefine also reaches the static members it inherits. In several groups the declaration
 * order is not numeric order, so compare values, not positions.
 */
package com.quatenix.netsafe;

import com.quatenix.global.GlobalDefine;

public class NetsafeDefine extends GlobalDefine{

    /**
     * STATUS_SUCCEED and STATUS_FAILED are int flags, 1 and 0, kept apart from the byte-typed ERR_
     * codes further down.
     */
    public static final int STATUS_SUCCEED = 1;
    public static final int STATUS_FAILED = 0;

    /**
     * The two shorts below split this value into 16-bit halves: FOURCC_USECODOC_X is the low half
     * (0x4F43) and FOURCC_USECODOC_Y the high half (0x4544), so (Y << 16) | X rebuilds 0x45444F43.
     */
    public final static long FOURCC_USECODOC = 0x45444F43;
    public final static short FOURCC_USECODOC_X = 0x4F43;
    public final static short FOURCC_USECODOC_Y = 0x4544;

    // NetSafe Command Callback Function Definition
    public static final short CMD_NEXT = 				0x0A;
    /**
     * Counting CMD_NEXT above, the codes from 0x0A through 0x23 form one run with no gaps and no
     * repeats.
     */
    public static final short CMD_PREVIOUS = 		0x0B;
    public static final short CMD_GET_KEY_FRAME = 	0x0C;
    public static final short CMD_CHECK_USER = 		0x0D;
    public static final short CMD_CHECK_PASSWORD = 	0x0E;
    public static final short CMD_INDEX_SEARCH =  	0x0F;
    public static final short CMD_PREVIEW_SEARCH =	0x10;
    public static final short CMD_OBJECT_SEARCH = 	0x11;
    public static final short CMD_BACKUP_SEARCH = 	0x12;
    public static final short CMD_REPLY = 			0x13;
    public static final short CMD_REQUEST	 = 		0x14;
    public static final short CMD_NO_REQUEST = 		0x15;
    public static final short CMD_SITE_INFO = 		0x16;
    public static final short CMD_GET_IMAGE_SIZE = 	0x17;
    public static final short CMD_GET_RECEIVER_TYPE_LIST = 0x18;

    /**
     * The user group is declared out of numeric order: ADD 0x19, GETINFO 0x1A, GETALLINFO 0x1B,
     * MODIFY 0x1C, DELETE 0x1D.
     */
    public static final short CMD_USER_ADD = 		0x19;
    public static final short CMD_USER_DELETE = 	0x1D;
    public static final short CMD_USER_MODIFY = 	0x1C;
    public static final short CMD_USER_GETINFO = 	0x1A;
    public static final short CMD_USER_GETALLINFO = 0x1B;


    public static final short CMD_GET_MONTHDATAINFO = 0x1E;
    public static final short CMD_GET_BACKUPSIZEINFO = 0x1F;
    public static final short CMD_GET_BACKUPPORT = 0x20;

    public static final short CMD_GET_UDP_LIVE = 0x21;
    public static final short CMD_KEEP_ALIVE = 0x22;
    public static final short CMD_PTZ_LOCK = 0x23;

    /**
     * From here on the codes are scattered rather than sequential (0x2B, 0x2C, 0x32, 0x33, 0x88,
     * 0x92, 0x108, 0x109, 0x136, 0x334 and more), so look through the whole class for a clash
     * before adding one.
     */
    public static final short CMD_STATUS_SEARCH = 0x2B;

    public static final short CMD_INDEX_CLIP_SEARCH = 0x32;
    public static final short CMD_INDEX_CLIP_DATA = 0x33;

    public static final short CMD_SYNC_CONNECT_INFO = 0x108;

    public static final short CMD_USER_ENCRYPT = 0x2C;

    public static final short CMD_USER_INFO_64 = 0x109;

    public static final short CMD_SET_LIVEPROTOCOL = 0x136;
    public static final short CMD_GET_SITE_TYPE = 0x88;

    public static final short CMD_SITE_CHANNEL_INFO = 0x92;

    public static final short CMD_LDAP_CHECK_USER = 0x334;
    public static final short CMD_LDAP_CHECK_PASSWORD = 0x335;

    public static final short CMD_SETUP_GET = 			0x5B;
    public static final short CMD_SETUP_SET = 			0x5C;

    public static final short CMD_SETUP_CameraInfo = 	0x65;


    //live
    public static final short CMD_LIVE_START= 0xC8;
    public static final short CMD_LIVE_STOP = 0xC9;
    public static final short CMD_LIVE_END = 0xF1;
    public static final short CMD_LIVE_REQUEST = 0xD0;

    public static final short CMD_PTZ = 0xCC;

    public static final short CMD_MOVE_PRESET = 0xCD;

    public static final short CMD_SET_PRESET = 0xCE;
    public static final short CMD_CLEAR_PRESET = 0x131;

    public static final short CMD_CONTROL_ON = 0xCA;
    public static final short CMD_CONTROL_OFF = 0xCB;

    public static final short CMD_LIVE_FIRST = 0xF3;

    public static final short CMD_MDVR_DISCONNECT = 0xF4;
    public static final short CMD_MDVR_CONNECT = 0xF5;

    /**
     * PTZ codes are int, not short, and they have gaps: 0 to 8, 20 to 26, then the presets 101 to
     * 110, so a loop over a numeric range meets undefined values such as 9 to 19.
     */
    public static final int PTZ_STOP 			= 0;
    public static final int PTZ_UP 				= 1;
    public static final int PTZ_DOWN 			= 2;
    public static final int PTZ_LEFT 			= 3;
    public static final int PTZ_RIGHT			= 4;
    public static final int PTZ_ZOOM_IN 		= 5;
    public static final int PTZ_ZOOM_OUT 		= 6;
    public static final int PTZ_FOCUS_IN 		= 7;
    public static final int PTZ_FOCUS_OUT 		= 8;

    public static final int PTZ_TOUR 			= 20;
    public static final int PTZ_IRIS_CLOSE 		= 21;
    public static final int PTZ_IRIS_OPEN 		= 22;
    public static final int PTZ_UPRIGHT			= 23;
    public static final int PTZ_UPLEFT			= 24;
    public static final int PTZ_DOWNRIGHT		= 25;
    public static final int PTZ_DOWNLEFT		= 26;

    /**
     * Each preset code is 100 plus its preset number, so PTZ_PRESET_1 + (n - 1) gives preset n;
     * for n = 7 that is 101 + 6 = 107. Only presets 1 to 10 are declared.
     */
    public static final int PTZ_PRESET_1	= 101;
    public static final int PTZ_PRESET_2	= 102;
    public static final int PTZ_PRESET_3	= 103;
    public static final int PTZ_PRESET_4	= 104;
    public static final int PTZ_PRESET_5	= 105;
    public static final int PTZ_PRESET_6	= 106;
    public static final int PTZ_PRESET_7	= 107;
    public static final int PTZ_PRESET_8	= 108;
    public static final int PTZ_PRESET_9	= 109;
    public static final int PTZ_PRESET_10	= 110;

    public static final short CMD_JPEG_FOR_MOBILE = 0x346;
    public static final short CMD_LIVE_IMAGE_RESIZE = 0x32A;
    public static final short CMD_SEARCH_IMAGE_RESIZE = 0x32D;
    public static final short CMD_SET_JPEG_MOBILE_RESIZE = 0x347;

    /**
     * The RES_ values run from 1 to 3; zero is not one of them.
     */
    public static final int RES_640p			= 1;
    public static final int RES_320p			= 2;
    public static final int RES_160p			= 3;



    /**
     * ERR_ codes are bytes, the same type as the btAnswer field of NetsafePckHeader; 101 and 102
     * still fit the signed byte range of -128 to 127.
     */
    public static final byte ERR_EOF = 				1;
    public static final byte ERR_NOINDEXFILE = 		101;
    public static final byte ERR_NOIMAGE = 			102;

    public static final short PASSWORD_LENGTH									= 21;
    /**
     * The video codec ids occupy 0x00 to 0x0A and 0x40 to 0x50, the FFMPEG ids 0x51 to 0x5B, and
     * the audio ids 0x81 to 0x86. Inside the 0x40 block the declarations skip around (0x45 before
     * 0x44, 0x4D before 0x4C), and 0x42 is unused.
     */
    public static final int CODECID_UNKNOWN                                      =0x00000000;
    public static final int CODECID_JPEG                                         =0x00000001;
    public static final int CODECID_MJPEG                                        =0x00000002;
    public static final int CODECID_RGB                                          =0x00000003;
    public static final int CODECID_RLE                                          =0x00000004;
    public static final int CODECID_BMF                                          =0x00000005;
    public static final int CODECID_YUV                                          =0x00000006;
    public static final int CODECID_MPEG2                                        =0x00000007;
    public static final int CODECID_MPEG4                                        =0x00000008;
    public static final int CODECID_YUV420                                       =0x00000009;
    public static final int CODECID_YUV411                                       =0x0000000A;
    public static final int CODECID_MULTICODEC                                   =0x00000040;
    public static final int CODECID_CUBIC                                        =0x00000041;
    public static final int CODECID_SAM2                                         =0x00000043;
    public static final int CODECID_CUBIC_LEGACY                                 =0x00000045;
    public static final int CODECID_4DIV                                         =0x00000044;
    public static final int CODECID_MPEG4_VS3001                                 =0x00000046;
    public static final int CODECID_MPEG2_VS3001                                 =0x00000047;
    public static final int CODECID_MJPEG_VS3001                                 =0x00000048;
    public static final int CODECID_MP4U                                         =0x00000049;
    public static final int CODECID_MPG4I_VS3001                                 =0x0000004A;
    public static final int CODECID_MP4I                                         =0x0000004B;
    public static final int CODECID_H264V                                        =0x0000004D;
    public static final int CODECID_MP4V                                         =0x0000004C;
    public static final int CODECID_MP4X                                         =0x0000004E;
    public static final int CODECID_MP4H                                         =0x0000004F;
    public static final int CODECID_H264_HW                                      =0x00000050;

    public static final int CODECID_PCM                                          =0x00000081;
    public static final int CODECID_IMA_ADPCM                                    =0x00000082;
    public static final int CODECID_MULAW_PCM                                    =0x00000083;
    public static final int CODECID_ADPCM                                        =0x00000084;
    public static final int CODECID_GSM610                                       =0x00000085;
    public static final int CODECID_9012_ADPCM                                   =0x00000086;

    public static final int CODEC_ID_FFMPEG_MPEG1VIDEO                           =0x00000051;
    public static final int CODEC_ID_FFMPEG_MPEG2VIDEO                           =0x00000052;
    public static final int CODEC_ID_FFMPEG_H263                                 =0x00000053;
    public static final int CODEC_ID_FFMPEG_MJPEG                                =0x00000054;
    public static final int CODEC_ID_FFMPEG_MPEG4                                =0x00000055;
    public static final int CODEC_ID_FFMPEG_MSMPEG4V1                            =0x00000056;
    public static final int CODEC_ID_FFMPEG_MSMPEG4V2                            =0x00000057;
    public static final int CODEC_ID_FFMPEG_MSMPEG4V3                            =0x00000058;
    public static final int CODEC_ID_FFMPEG_H264                                 =0x00000059;
    public static final int CODEC_ID_FFMPEG_H264_TP                              =0x0000005A;
    public static final int CODEC_ID_FFMPEG_MPEG4_TP                             =0x0000005B;

    /**
     * These two names repeat values that are already taken: 0x4A is also CODECID_MPG4I_VS3001 and
     * 0x4B is also CODECID_MP4I. A switch therefore cannot list both names of a pair as separate
     * cases.
     */
    public static final int CODEC_ID_MPEG4I_VS3001								 = 0x0000004A;
    public static final int CODEC_ID_MPEG4_DVR9012								 = 0x0000004B;

    public static final short MAX_DWORD_NUMBER = 2;
    

 	/**
 	 * The search states split by sign: FAIL and the three codes declared below are negative, while
 	 * SEARCHING, FINISH, FIND and FORMATTING run from 0 to 3, so a test for a value below zero
 	 * catches exactly the four negative codes.
 	 */
 	public static final short IDXSEARCH_FAIL = -1;
	public static final short IDXSEARCH_SEARCHING = 0;
	public static final short IDXSEARCH_FINISH = 1;
	public static final short IDXSEARCH_FIND = 2;
	public static final short IDXSEARCH_FORMATTING = 3;


	public static final short IDXSEARCH_INVALIDDATA = -2;
	public static final short IDXSEARCH_SOCKETERROR = -3;
	public static final short IDXSEARCH_NODATA = -4;

}
