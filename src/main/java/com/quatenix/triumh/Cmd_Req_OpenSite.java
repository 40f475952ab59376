/*
 * Builds an open-site request: a 2-byte size, the server name characters, access mode, channel, a
 * 4-byte date and a 4-byte time, then the DST and direction bytes.
 */
package com.quatenix.triumh;

public class Cmd_Req_OpenSite extends HeaderPacket {
	public static final int LIVEMODE = 0x00; 
	public static final int VODMODE = 0x01;
	
	/**
	 * Must equal the byte length of _szServerName; 7 for "BrataTo".
	 */
	public short _nSize = 7;
	public String _szServerName = "BrataTo";		
	public byte _AccessMode = -1;
	public byte _ChannelNo = -1;
	public int _nDate = 0;
	public int _nTime = 0;
	public byte _byDST = 0;
	public byte _byDirection = 0;
	
	public Cmd_Req_OpenSite(){
		
	}

	@Override
	public int GetLength() {
		// 21 = 2 + 7 + 1 + 1 + 4 + 4 + 1 + 1 with the default 7-character name. A name of another
		// length changes the bytes written but not this value, so _nSize, _szServerName and this
		// constant must move together.
		return super.GetLength() + 21;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		ByteArrayUtil.ShortToByte(PacketData, nPos, _nSize);
		nPos += 2;

		// With a null name no characters are written, so _AppendedDataLen becomes 14 instead of 21
		// while GetLength still reports 21.
		if(_szServerName != null) {
			ByteArrayUtil.StringToByte(PacketData, nPos, _szServerName); 
			nPos += _szServerName.length();
		} 
		
		PacketData[nPos] = _AccessMode;	
		nPos += 1;
		
		PacketData[nPos] = _ChannelNo;	
		nPos += 1;
		
		ByteArrayUtil.IntToByte(PacketData, nPos, _nDate);
		nPos += 4;
		
		ByteArrayUtil.IntToByte(PacketData, nPos, _nTime);
		nPos += 4;
				
		PacketData[nPos] = _byDST;	
		nPos += 1;
		
		PacketData[nPos] = _byDirection;	
		nPos += 1;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_OPENSITE;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
