/*
 * Builds a close-site request that carries one byte, the channel number, after the header.
 */
package com.quatenix.triumh;

public class Cmd_Req_CloseSite extends HeaderPacket {
	public byte _ChannelNo = -1;
	@Override
	public int GetLength() {
		return super.GetLength() + 1;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		
		// The buffer must hold at least GetLength() bytes. nPos ends one past the header, so
		// _AppendedDataLen is 1 and the return value equals GetLength().
		int nPos = super.GetLength();
		
		PacketData[nPos] = this._ChannelNo;	
		nPos += 1;
		_Protocol_ID = PacketIdentifier.ID_REQ_CLOSESITE;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
