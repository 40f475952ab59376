/*
 * Builds an open-channel request with an 11-byte payload: channel, access mode, video type, then
 * the VOD initial date and time as 4-byte integers. The int constants are not referenced in this
 * class, and assigning one to a byte field needs a cast.
 */
package com.quatenix.triumh;

public class Cmd_Req_OpenCH extends HeaderPacket {
	public static final int LIVEMODE = 0x00; 
	public static final int VODMODE = 0x01;
	
	public static final int LIVESUBMODE = 0x0a; 
	public static final int VODSUBMODE = 0x0b;
	
	public static final int JPEGTYPE = 0;
	public static final int H264TYPE = 1;

	public byte _ChannelNo = -1;
	public byte _AccessMode = -1;
	public byte _VideoType = -1;
	public int _VODInitialDate = 0;
	public int _VODInitialTime = 0;

	public Cmd_Req_OpenCH(){
		
	}


	@Override
	public int GetLength() {
		return super.GetLength() + 11;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		PacketData[nPos] = this._ChannelNo;	
		nPos += 1;
		
		// mode 
		PacketData[nPos] = (_AccessMode);				
		nPos += 1;
		
		PacketData[nPos] = (_VideoType);				
		nPos += 1;

		ByteArrayUtil.IntToByte(PacketData, nPos, _VODInitialDate);
		nPos += 4;
		

		ByteArrayUtil.IntToByte(PacketData, nPos, _VODInitialTime);
		nPos += 4;


		
		_Protocol_ID = PacketIdentifier.ID_REQ_OPENCHANNEL;
		_Result = 0;
		// 1 + 1 + 1 + 4 + 4 = 11, matching GetLength. The date and time are written whatever the
		// access mode is.
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
