/*
 * Reads a codec ID and header size as two consecutive 4-byte ints, returning the offset 8 bytes
 * further on.
 */
package com.quatenix.netsafe;

public class NetsafeCodecHeaderInfo {

	public int nCodecID;
	public int nCodecHeaderSize;

	public int parseFrom(byte[] packetData, int nIndex) 
	{
	    nCodecID = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	    nIndex += 4;
	    nCodecHeaderSize = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	    nIndex += 4;

	    return nIndex;
	}
}
