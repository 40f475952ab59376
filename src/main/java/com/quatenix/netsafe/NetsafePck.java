/*
 * Adds a payload to the 8-byte header of NetsafePckHeader and writes both into one buffer. The
 * constructors without data leave pData null and nSize 0, and none of the constructors sets
 * btAnswer, so it stays 0. getLength and packetizing both count the header plus nSize bytes.
 */
package com.quatenix.netsafe;

public class NetsafePck extends NetsafePckHeader {
	public byte pData[];
	
	public NetsafePck() {
		pData = null;
		wCommand = 0;
		btCategory = 0;
		nSize = 0;
	}

	public NetsafePck(short a_wCommand) {
		pData = null;
		wCommand = a_wCommand;			// Our packet Command (to identify it)
		btCategory = 0;
		nSize = 0;
	}

	public NetsafePck(short a_wCommand, byte a_btCategory) {
		pData = null;
		wCommand = a_wCommand;			// Our packet Command (to identify it)
		btCategory = a_btCategory;
		nSize = 0;
	}

	/**
	 * Allocates nSize bytes and stores a_nData little-endian in the first four, leaving the rest
	 * zero; if a_nSize is below 4, writing the int throws.
	 */
	public NetsafePck(short a_wCommand, byte a_btCategory, int a_nData, int a_nSize) {
		wCommand = a_wCommand;			// Our packet Command (to identify it)
		btCategory = a_btCategory;
		nSize = a_nSize;
		pData = new byte[a_nSize];
		PacketyzingUtil.IntToByteArray(pData, 0, a_nData);
	}

	public NetsafePck(short a_wCommand, byte a_btCategory, byte[] a_pData, int a_nSize) {
		wCommand = a_wCommand;			// Our packet Command (to identify it)
		btCategory = a_btCategory;
		nSize = a_nSize;
		pData = new byte[a_nSize];
		PacketyzingUtil.ByteArrayToByteArray(pData, 0, a_pData, a_nSize);
	}

	@Override
	public int getLength() {
		return super.getLength() + nSize;
	}
	
	/**
	 * A null pData works here as long as nSize is 0, because the copy loop then never touches it.
	 */
	@Override
	public int packetizing(byte[] PacketData, int Offset) {
		int idx = Offset;
		
		idx = super.packetizing(PacketData, idx);
		
		idx = PacketyzingUtil.ByteArrayToByteArray(PacketData, idx, pData, nSize);
		
		return idx;
	}
}
