/*
 * Builds a relay request with a 2-byte payload, placed right after the header.
 */
package com.quatenix.triumh;

public class Cmd_Req_Relay extends HeaderPacket{
	public byte _Action = -1;
	public byte _RelayNum = -1;
	
	@Override
	public int GetLength() {
		return super.GetLength() + 2;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		// The relay number goes on the wire before the action, the reverse of the field
		// declaration order.
		PacketData[nPos] = this._RelayNum;	
		nPos++;
		
		PacketData[nPos] = this._Action;	
		nPos++;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_RELAY;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
