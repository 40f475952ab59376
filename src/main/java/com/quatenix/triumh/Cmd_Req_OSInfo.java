package com.quatenix.triumh;

/**
 * Header-only request with no appended data.
 */
public class Cmd_Req_OSInfo extends HeaderPacket {
	@Override
	public int GetLength() {
		int nLen = super.GetLength() + 0;
		return nLen;	
	}
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		_Protocol_ID = 184549378;
		_Result = 0;
		_AppendedDataLen = 0;
		super.MakePacketData(PacketData, PacketDataLen);
		return this.GetLength();		
	}

}
