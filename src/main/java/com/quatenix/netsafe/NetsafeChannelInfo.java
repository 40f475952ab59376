/*
 * Reads a fixed 16-byte channel record: two 4-byte ints for board type and count, then eight
 * single bytes in declaration order, the last three being reserves. parseFrom returns the offset
 * just past the record, so parsing from offset 10 returns 26. The reserve bytes are still read so
 * the returned offset lands on the next field.
 */
package com.quatenix.netsafe;

public class NetsafeChannelInfo {
	
	public int nBoardType;
	public int nBoardCount;
	public byte btCamera;
	public byte btSensor;
	public byte btControl;
	public byte btAudio;
	public byte btTVOutChannel;
	public byte btReserve1;
	public byte btReserve2;
	public byte btReserve3;

	/**
	 * The read order must match the packet layout exactly; moving one read shifts every field
	 * after it.
	 */
	public int parseFrom(byte[] packetData, int nIndex) {
	    nBoardType = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	    nIndex += 4;

	    nBoardCount = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	    nIndex += 4;

	    btCamera = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btSensor = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btControl = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btAudio = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btTVOutChannel = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btReserve1 = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btReserve2 = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    btReserve3 = PacketyzingUtil.byteArrayToByte(packetData, nIndex);
	    nIndex += 1;

	    return nIndex;
	}
}
