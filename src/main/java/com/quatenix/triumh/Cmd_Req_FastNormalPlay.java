/*
 * Builds a fast/normal play request with a 6-byte payload: a channel byte, a 4-byte timestamp
 * written by ByteArrayUtil.IntToByte, and a direction byte that defaults to 1.
 */
package com.quatenix.triumh;

public class Cmd_Req_FastNormalPlay extends HeaderPacket{
	public byte _ChannelNo = -1;
	public int _dwTimeStamp = 0;
	public byte _byForward = 1;

	@Override
	public int GetLength() {
		return super.GetLength() + 6;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		PacketData[nPos] = this._ChannelNo;	
		nPos += 1;

		ByteArrayUtil.IntToByte(PacketData, nPos, this._dwTimeStamp);
		nPos += 4;
		
		PacketData[nPos] = this._byForward;	
		nPos += 1;
		_Protocol_ID = PacketIdentifier.ID_REQ_FAST_PLAY;
		_Result = 0;
		// 1 + 4 + 1 = 6 appended bytes, matching the extra length that GetLength adds.
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}


}
