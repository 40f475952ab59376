/*
 * Builds a disconnect request made of the header alone, with no appended data; MakePacketData
 * returns the header length.
 */
package com.quatenix.triumh;

public class Cmd_Req_Disconnect extends HeaderPacket {
	@Override
	public int GetLength() {
		return super.GetLength();
	}
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		
		_Protocol_ID = PacketIdentifier.ID_REQ_DISCONNECT;
		_Result = 0;
		_AppendedDataLen = 0;
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return this.GetLength();
	}
}
