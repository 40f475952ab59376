/*
 * Parses one packet body into public fields: an 18-byte header read in order, then a payload
 * copied into a new array. ParseData returns true only when a payload was copied, and Clear drops
 * the payload but keeps the header fields.
 */
package com.quatenix.triumh;

public class TransportedVideo extends HeaderPacket {
	public byte _AccessChanelNo = -1;
	public byte _VideoType = -1;
	public short _VideoWidth = 0;
	public short _VideoHeight = 0;
	public int _VideoTime = 0;
	public int _VideoDate = 0;
	public int _VideoDataLen = 0;
	public byte[] _VideoData;
	
	@Override
	public boolean ParseData(byte[] PacketData) {
		boolean bRes = false;
		int iStartPos = 0;

		_AccessChanelNo = PacketData[iStartPos++];
		_VideoType = PacketData[iStartPos++];
		_VideoWidth = ByteArrayUtil.byteArrayToShort(PacketData, iStartPos);
		iStartPos += 2;
		_VideoHeight = ByteArrayUtil.byteArrayToShort(PacketData, iStartPos);
		iStartPos += 2;
		_VideoDate = ByteArrayUtil.byteArrayToInt(PacketData, iStartPos);
		iStartPos += 4;
		_VideoTime = ByteArrayUtil.byteArrayToInt(PacketData, iStartPos);
		iStartPos += 4;
		_VideoDataLen = ByteArrayUtil.byteArrayToInt(PacketData, iStartPos);
		iStartPos += 4;

		try {
			// the reported length includes 11 bytes that are not video data
			if (_VideoDataLen > 11) {
				// Lengths over 2.5 MiB (2,621,440) are refused before anything is allocated.
				if (_VideoDataLen > 2.5 * 1024 * 1024)
					return false;

				// For example, a length of 1011 gives a 1000-byte array filled from offsets 29 to
				// 1028. The header ends at offset 18, so offset 29 skips the 11 further bytes. A
				// packet too short for the copy throws inside the try and yields false.
				_VideoData = new byte[_VideoDataLen - 11];
				// video payload starts at offset 29 of the packet
				System.arraycopy(PacketData, 29,
						_VideoData, 0, _VideoDataLen - 11);
				_VideoDataLen -= 11;

				bRes = true;
			}

		} catch (Exception e) {
			bRes = false;
		}

		return bRes;
	}
	
	@Override
	public void Clear() {
		_VideoData = null;
	}

}
