/*
 * Builds a stream-change request with a 2-byte payload, channel then type, placed right after the
 * header.
 */
package com.quatenix.triumh;

public class Cmd_Req_ChangeStream  extends HeaderPacket{
	public byte _channel;
	public byte _type;
	
	@Override
	public int GetLength() {
		return super.GetLength() + 2;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		// The payload is written first and _AppendedDataLen is then taken from how far nPos moved,
		// here 2. The header is written last, and the returned nPos equals GetLength().
		int nPos = super.GetLength();
		PacketData[nPos] = _channel;			nPos++;
		PacketData[nPos] = _type;				nPos++;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_CHANGESTREAM;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
		
		super.MakePacketData(PacketData, PacketDataLen);
		return nPos;
	}

}
