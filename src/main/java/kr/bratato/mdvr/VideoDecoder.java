/*
 * Java front end to the native ffmpegutils library, which is loaded with the class; the
 * constructor then calls native test(). initVideoDecoder takes a channel count, findVideoDecoder
 * binds a codec to a channel, decodeMediaFrame fills an AVFrame from a MediaFrame, and
 * destroyDecoder releases native state.
 */
package kr.bratato.mdvr;

import android.util.Log;

public class VideoDecoder {
	static {		
		System.loadLibrary("ffmpegutils");
	}
	
	public static final String DEBUG_TAG = "VideoDecoder";
	
	public static final int CODEC_ID_H264 = 0;
	public static final int CODEC_ID_MPEG4 = 1;
	public static final int CODEC_ID_ETC = 2;
	

	public VideoDecoder() {
		this.test();
	}
	
	public boolean initVideoDecoder(int nMaxChannel) {
		boolean bRet = true;

		// Only -1 counts as failure; any other native result returns true.
		if(this.initDecoder(nMaxChannel) == -1) {
			Log.d(DEBUG_TAG, "Init Video Decoder Fail");
			bRet = false;
		}
		
		return bRet;
	}

	/**
	 * Accepts only 0, 1 and 2; any other ID makes findVideoDecoder return false without calling
	 * native code.
	 */
	private boolean checkedCodecID(int nCodecID) {
		boolean bRet = false;
		
		switch (nCodecID) {

		case CODEC_ID_H264:
			bRet = true;
			break;
		case CODEC_ID_MPEG4:
			bRet = true;
			break;		
		case CODEC_ID_ETC:
			bRet = true;
			break;		
		default:
			break;
		}
		
		
		return bRet;
	}
	
	
	public boolean findVideoDecoder(int nSelectChannel, int nSelectCodecID) {
		boolean bRet = false;
		
		if(this.checkedCodecID(nSelectCodecID)) {
			if(this.findDecoder(nSelectChannel, nSelectCodecID) == -1) {
				Log.d(DEBUG_TAG, "Find Video Decoder Fail");
			} else {
				bRet = true;
			}
		}

		return bRet;
	}

	public boolean decodeMediaFrame(MediaFrame mediaFrame, AVFrame decodeframe, int nChannel) {
		boolean bRet = false;

		int returnInt = this.decodeFrame(mediaFrame, decodeframe, nChannel);
		
		// -1 means decoding failed and 1 means no picture was produced; any other result, such as
		// 0, returns true.
		if(returnInt == -1) {
			Log.d(DEBUG_TAG, "Decoding frame failed : " + nChannel);
		} else if (returnInt == 1) {
			Log.d(DEBUG_TAG, "Got picture failed : " + nChannel);
		} else {
			bRet = true;
		}
		
		return bRet;
	}
	
	// 디코더를 종료할때 사용..
	public void destroyDecoder() {
		this.dealloc();	
	}
	
	/**
	 * These native methods are public, so callers can reach findDecoder directly and skip the
	 * codec ID check.
	 */
	public native int findDecoder(int nSelectChannel, int nSelectCodecID);
	
	public native int initDecoder(int nMaxChannel);
	
	public native int decodeFrame(MediaFrame mediaFrame, AVFrame decodeframe, int nChannel);
	
	public native int getMaxChannel();
	
	public native void dealloc();
	
	public native int test();
	
}
