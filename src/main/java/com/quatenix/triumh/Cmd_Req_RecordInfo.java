/*
 * Builds a record-info request with an 8-byte payload: a 4-byte date, then a 4-byte channel mask.
 */
package com.quatenix.triumh;

public class Cmd_Req_RecordInfo extends HeaderPacket {
	/**
	 * These fields have package access, so only code in com.quatenix.triumh can set them.
	 */
	int dwDate;
	int dwChannelMask;
	
	@Override
	public int GetLength() {
		return super.GetLength() + 8;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		ByteArrayUtil.IntToByte(PacketData, nPos, this.dwDate);
		nPos += 4;	
		
		ByteArrayUtil.IntToByte(PacketData, nPos, this.dwChannelMask);
		nPos += 4;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_RECORDINFO;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		// The method returns GetLength(), which equals nPos because the payload is exactly 8
		// bytes.
		return this.GetLength();
	}
}
