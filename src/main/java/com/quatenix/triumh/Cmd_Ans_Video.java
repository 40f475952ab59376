/*
 * Parses a video frame reply. An 18-byte header gives channel, type, width, height, date, time and
 * a length field, and the frame bytes are then copied from offset 29 into _VideoData. Clear
 * releases only the frame buffer.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Video extends HeaderPacket {
	public byte _AccessChanelNo = -1;			//1 byte
	public byte _VideoType = -1;				//1 byte
	public short _VideoWidth = 0;				//2 byte
	public short _VideoHeight = 0;				//2 byte
	public int _VideoTime = 0;					//4 byte
	public int _VideoDate = 0;					//4 byte
	public int _VideoDataLen = 0;				//4 byte
	public byte[] _VideoData;
	@Override

	public boolean ParseData(byte[] PacketData) {
		boolean bRes = false;
		int nPos = 0;
		_AccessChanelNo = PacketData[nPos++];
		_VideoType = PacketData[nPos++];
		_VideoWidth = ByteArrayUtil.byteArrayToShort(PacketData, nPos); 		nPos+=2;
		_VideoHeight = ByteArrayUtil.byteArrayToShort(PacketData, nPos); 		nPos+=2;
		// The date is read before the time, so the date field comes first on the wire.
		_VideoDate = ByteArrayUtil.byteArrayToInt(PacketData, nPos);			nPos+=4;
		_VideoTime = ByteArrayUtil.byteArrayToInt(PacketData, nPos);			nPos+=4;
		
		_VideoDataLen = ByteArrayUtil.byteArrayToInt(PacketData, nPos); 		nPos+=4;
		// The length field counts 11 bytes more than the frame. Example: a field of 111 copies 100
		// bytes starting at offset 29 and needs at least 129 packet bytes. A field of 11 or less
		// returns false and leaves _VideoData as it was.
		if(_VideoDataLen>11 && _VideoDataLen-11 <= PacketData.length-(8+16+5))
		{
			_VideoData = new byte[_VideoDataLen-11];
			System.arraycopy(PacketData, 8+16+5, _VideoData, 0, _VideoDataLen-11);
			// After this step _VideoDataLen holds the length of _VideoData.
			_VideoDataLen -= 11;
			bRes = true;
		}
		return bRes;
	}
	@Override
	public void Clear() {
		_VideoData = null;
	}
	
	
}
