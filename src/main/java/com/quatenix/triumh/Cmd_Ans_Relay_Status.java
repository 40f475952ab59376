/*
 * Parses a fixed 10-byte relay status reply: two 4-byte integers decoded by ByteArrayUtil, then a
 * relay number byte and a status byte.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Relay_Status extends HeaderPacket {
	public int _nData = 0;
	public int _nTime = 0;
	public byte _byRelayNum = 0;
	public byte _byRelayStatus = 0;
	
	@Override
	public boolean ParseData(byte[] PacketData) {
		int nPos = 0;
		_nData = ByteArrayUtil.byteArrayToInt(PacketData,nPos);		nPos += 4;
		_nTime = ByteArrayUtil.byteArrayToInt(PacketData,nPos);		nPos += 4;
		_byRelayNum = PacketData[nPos];								nPos++;
		_byRelayStatus = PacketData[nPos];							nPos++;
		
		// Always returns true; with a buffer shorter than 10 bytes the direct byte reads throw
		// ArrayIndexOutOfBoundsException instead.
		return true;
	}
	
	@Override
	public void Clear() {
		_nData = 0;
		_nTime = 0;
		_byRelayNum = 0;
		_byRelayStatus = 0;
	}

}
