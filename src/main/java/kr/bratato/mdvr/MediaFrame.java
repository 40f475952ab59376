/*
 * Carries one frame's byte data, how many of those bytes are media data, and its channel number;
 * VideoDecoder passes it to native decodeFrame.
 */
package kr.bratato.mdvr;

public class MediaFrame {
	public static final int HEADER_SIZE = 64;

	public static final int MediaFrameTypeVideo = 0x00;
	public static final int MediaFrameTypeAudio = 0x01;

	private int _channel_num;
	private byte[] _data;
	private long _realMediaDataSize;

	public void setH264Data(byte[] buffer, long bufferSize) {

		// The caller's array itself is stored, so later writes to it show through data().
		this._data = buffer;
		this._realMediaDataSize = bufferSize;

	}	
	
	
	public void setChannelNum(int channelNum) {
		_channel_num = channelNum;
	}

	public byte[] data() {
		return _data;
	}

	public long realMediaDataSize() {
		return _realMediaDataSize;
	}

	public int firstChannel() {
		return _channel_num;
	}

}
