/*
 * Reads a login reply: a 2-byte big-endian camera count, a 1-byte device type, then four
 * big-endian 32-bit masks, 19 bytes in all; Clear zeroes every parsed field.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Login  extends HeaderPacket
{

	public short  _maxCamera 		= 0;
	public byte   _typeOfDev 	= 0;
	public int    _connectMask   		= 0;
	public int    _recordMask   		= 0;
	public int    _protectMask   		= 0;
	public int    _permitMask   		= 0;

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;
		
		_maxCamera 		 	= ByteArrayUtil.byteArrayToShort( PacketData,iPos);
		iPos += 2;
		_typeOfDev  	= PacketData[iPos];
		iPos += 1;
		// The masks start at offset 3, directly after the device type byte.
		_connectMask 		= ByteArrayUtil.byteArrayToInt( PacketData,iPos);
		iPos += 4;
		_recordMask 		= ByteArrayUtil.byteArrayToInt( PacketData,iPos);
		iPos += 4;
		_protectMask 		= ByteArrayUtil.byteArrayToInt( PacketData,iPos);
		iPos += 4;
		_permitMask 		= ByteArrayUtil.byteArrayToInt( PacketData,iPos);
		iPos += 4;
		
		return true;
	}
	
	class LoginCameraInfo
	{
		int      _ptzAction;
		int      _ptzActionEx;
		byte   _alarmCount;
		byte   _sensorCount;
		byte[] _padding = new byte[2];
	};
	
	public void Clear( )
	{
		_maxCamera 	= 0;
		_typeOfDev 	= 0;
		_connectMask      	= 0;
		_recordMask  		= 0;
		_protectMask   		= 0;
		_permitMask   		= 0;
	}
}
