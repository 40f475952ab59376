/*
 * Reads an 8-byte little-endian record at a given offset (a camera short, a reserved short and an
 * image size int) and returns the offset just past it.
 */
package com.quatenix.netsafe;

public class NetsafeImageInfo {
	
	public short wCamera;
	public short wReserved;
	public int dwImage_size;
	
	public int parseFrom(byte[] ParseData, int Offset) {
		int idx = Offset;
		
		wCamera = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		wReserved = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		dwImage_size = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;

		return idx;
	}
}
