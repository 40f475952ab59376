/*
 * Parses a relay reply: an unsigned count byte followed by that many status bytes, copied into
 * _byRelayStatus; any bytes past the count are ignored.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Relay_Info extends HeaderPacket {
	public byte _byMaxRelay = 0;
	public byte[] _byRelayStatus = null;
	
	@Override
	public boolean ParseData(byte[] PacketData) {
		int nPos = 0;
		if(PacketData == null || PacketData.length < 1) return false;
		_byMaxRelay = PacketData[nPos];			nPos++;
		int nRelayCount = _byMaxRelay & 0xFF;
		// When this check fails, _byMaxRelay has already been set but _byRelayStatus keeps its
		// earlier value.
		if(PacketData.length - nPos < nRelayCount) return false;
		_byRelayStatus = new byte[nRelayCount];
		System.arraycopy(PacketData, nPos, _byRelayStatus, 0, nRelayCount);
		
		return true;
	}
	
	@Override
	public void Clear() {
		_byMaxRelay = 0;
		_byRelayStatus = null;
	}

}
