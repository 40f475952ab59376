/*
 * Parses an info reply at fixed offsets: the permit-function byte at 17 and a big-endian
 * permit-camera mask at 19. The network and channel sections are read only when _maxChannel is
 * nonzero. ParseData never sets _maxChannel, so the caller must assign it beforehand. Each nested
 * record parses from a given offset and returns where the next record starts, which chains them in
 * order.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Info  extends HeaderPacket
{
	public short  _wPermitCamera  = 0;
	public byte   _btPermitFunction  = 0;
	public int    _maxChannel    = 0 ;
	public String   _strCameraName[]  = null;

	public class CHANNEL_INFO_EX
	{
		public short  _nSize  = 0;
		public byte[]   _szTitle  = null;
		public byte   covert;
		public byte   typeOfResolution;
		public byte   recordFPS;
		public byte   recordMode;
		public byte   camStatus;
		public byte   ptzProtocolType;
		public byte   audioNum;
		public int    dwReserved[] = new int[4] ;

		/**
		 * A channel record is a 2-byte big-endian title length, the title, seven single bytes and
		 * 16 skipped bytes. That makes it 25 + title length bytes, so an 8-byte title spans 33.
		 */
		public int ParseData( byte[] PacketData, int iPos )
		{
			_nSize  	= ByteArrayUtil.byteArrayToShort( PacketData,iPos );
			iPos += 2;

			_szTitle    		= new byte[_nSize];
			System.arraycopy(PacketData, iPos, _szTitle, 0, _nSize);
			iPos += _nSize;
			covert  			= PacketData[iPos];
			iPos += 1;
			typeOfResolution  	= PacketData[iPos];
			iPos += 1;
			recordFPS  			= PacketData[iPos];
			iPos += 1;
			recordMode  		= PacketData[iPos];
			iPos += 1;
			camStatus  			= PacketData[iPos];
			iPos += 1;
			ptzProtocolType  	= PacketData[iPos];
			iPos += 1;
			audioNum  			= PacketData[iPos];
			iPos += 1;
			iPos += 16;

			return iPos;
		}
	}

	public class NETWORK_INFO_EX
	{
		public short   nMacAddressSize  = 0; //-- 맥어드레스 길이 (맥어드레스 수신용)
		public short   nDDNSAddressSize  = 0; //-- DDNS 길이(DDNS 수신용)
		/**
		 * Skips 25 bytes, then two length-prefixed fields with 1 byte between them and 18 bytes
		 * after. The total is 48 + both lengths: a 6-byte MAC and an empty DDNS span 54 bytes.
		 */
		public int ParseData( byte[] PacketData, int iPos )
		{
			iPos += 25;
			nMacAddressSize    	= ByteArrayUtil.byteArrayToShort( PacketData,  iPos );
			iPos += 2;
			iPos += nMacAddressSize;
			iPos += 1;
			nDDNSAddressSize		= ByteArrayUtil.byteArrayToShort( PacketData, iPos );
			iPos += 2;
			iPos += nDDNSAddressSize;
			iPos += 18;

			return iPos;
		}
	}


	public NETWORK_INFO_EX netInfoEx        = new NETWORK_INFO_EX();  // 일단 초기화
	public CHANNEL_INFO_EX	channelInfoEx[]  = null;

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;
		
		// Bytes 0 to 16 are skipped.
		iPos += 17;
		_btPermitFunction  		= PacketData[iPos];
		iPos += 1;
		iPos += 1;
		_wPermitCamera  		= ByteArrayUtil.byteArrayToShort( PacketData,iPos);
		iPos += 2;
		
		// After the fixed part the offset is 21.
		if(_maxChannel != 0)
		{
			// These 18 skipped bytes put the network record at offset 39.
			iPos += 12;
			iPos += 3;
			iPos += 3;

			iPos = netInfoEx.ParseData( PacketData, iPos );

			channelInfoEx	= new CHANNEL_INFO_EX[_maxChannel];
			_strCameraName  = new String[_maxChannel];

			for(int i = 0; i < _maxChannel; i++)
			{
				channelInfoEx[i]	 = new CHANNEL_INFO_EX();
				iPos = channelInfoEx[i].ParseData(PacketData, iPos);
				_strCameraName[i] = ByteArrayUtil.getStringFromByte(channelInfoEx[i]._szTitle);
			}	
		}
		
		return true;
	}
	
	/**
	 * Resets only the camera mask.
	 */
	public void Clear()
	{
		_wPermitCamera = 0;
	}

}
