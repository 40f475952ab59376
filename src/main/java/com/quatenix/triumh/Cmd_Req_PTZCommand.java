/*
 * Builds a PTZ control request with a 2-byte payload, the channel byte then the command byte,
 * placed right after the header.
 */
package com.quatenix.triumh;

public class Cmd_Req_PTZCommand extends HeaderPacket {
	public byte _ChannelNo = -1;
	public byte _Cmd = -1;

	@Override
	public int GetLength() {
		return super.GetLength() + 2;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		PacketData[nPos] = _ChannelNo;	
		nPos++;
		
		PacketData[nPos] = _Cmd;	
		nPos++;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_CONTROL_PTZ;
		_Result = 0;
		// nPos is two past the header here, so _AppendedDataLen is 2 and the returned nPos equals
		// GetLength().
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
