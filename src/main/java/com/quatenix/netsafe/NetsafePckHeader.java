/*
 * Maps an 8-byte packet header to and from a little-endian buffer: the command as a short, then
 * the category and answer bytes, then the payload size as an int. packetizing and parseFrom use
 * the same order and each returns the offset after the header.
 */
package com.quatenix.netsafe;

public class NetsafePckHeader {
	public short wCommand;					// Our packet Command (to identify it)
	public byte btCategory;
	public byte btAnswer;
	public int nSize;
	
	/**
	 * Neither constructor sets btAnswer, so it stays 0 until parseFrom or a caller assigns it.
	 */
	public NetsafePckHeader() {
		wCommand = 0;			// Our packet Command (to identify it)
		btCategory = 0;
		nSize = 0;
	}

	public NetsafePckHeader(short a_wCommand, byte a_btCategory, int a_nSize) {
		wCommand = a_wCommand;		// Our packet Command (to identify it)
		btCategory = a_btCategory;
		nSize = a_nSize;
	}

	public int packetizing(byte[] PacketData, int Offset) {
		int idx = Offset;
		
		idx = PacketyzingUtil.ShortToByteArray(PacketData, idx, wCommand);
		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, btCategory);
		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, btAnswer);
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, nSize);
		
		return idx;
	}
	
	public int parseFrom(byte[] ParseData, int Offset) {
		int idx = Offset;

		wCommand = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;

		btCategory = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		
		btAnswer = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;

		nSize = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;
		
		return idx;
	}

	public int getLength() {
		// wCommand, btCategory, btAnswer, nSize
		return 2 + 1 + 1 + 4;
	}
}
