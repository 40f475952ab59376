/*
 * Reads an 8-byte site record at a given offset (two bytes, one little-endian short, then four
 * single bytes) and returns the offset just past it.
 */
package com.quatenix.netsafe;

public class NetsafeSiteInfo {
	public byte bIsPal;			// 0x00 : NTSC, other: PAL
	public byte btChannel;		// max channel
	public short wMAXFrame;
	public byte MajorVersion;
	public byte MinorVersion;
	public byte ReleaseVersion;
	public short BuildVersion;

	public int parseFrom(byte[] ParseData, int Offset) {
		int idx = Offset;

		bIsPal = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		btChannel = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;

		wMAXFrame = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		
		MajorVersion = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		// Keeps only the low four bits, so a stored 0x23 becomes 3.
		MajorVersion &= 0xF;
		MinorVersion = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		ReleaseVersion = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		// Reads one byte as unsigned, so BuildVersion ranges from 0 to 255 and 0xFF yields 255
		// rather than -1.
		BuildVersion = PacketyzingUtil.unsignedByteToShort(ParseData, idx);
		idx += 1;

		return idx;
	}
}
