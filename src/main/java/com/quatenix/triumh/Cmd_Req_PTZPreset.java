/*
 * Builds a PTZ preset request with a 3-byte payload: channel, command and auto-mode bytes, in that
 * order, with auto-mode defaulting to 0.
 */
package com.quatenix.triumh;

public class Cmd_Req_PTZPreset extends HeaderPacket {
	public byte _ChannelNo = -1;
	public byte _Cmd = -1;
	public byte _nAutoMode = 0;

	@Override
	public int GetLength() {
		return super.GetLength() + 3;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		PacketData[nPos] = _ChannelNo;	
		nPos++;
		
		PacketData[nPos] = _Cmd;	
		nPos++;
		
		PacketData[nPos] = _nAutoMode;	
		nPos++;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_PTZ_PRESET;
		_Result = 0;
		// nPos is three past the header here, so _AppendedDataLen is 3 and the returned nPos
		// equals GetLength().
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
