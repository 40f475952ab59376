/*
 * Builds a next-file request with an 8-byte payload: the channel byte followed by the 7 bytes of
 * btPadding, which are zero unless a caller changes them.
 */
package com.quatenix.triumh;

public class Cmd_Req_NextVODFile extends HeaderPacket {
	public byte btChannelNo = -1;
	public byte[] btPadding = new byte[7];

	@Override
	public int GetLength() {
		return super.GetLength() + 8;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		PacketData[nPos] = this.btChannelNo;	
		nPos += 1;

		// Exactly 7 bytes are copied, so a replacement btPadding must hold at least 7 bytes.
		System.arraycopy(this.btPadding, 0, PacketData, nPos, 7);		
		nPos += 7;

		_Protocol_ID = PacketIdentifier.ID_REQ_NEXTFILE;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}


}
