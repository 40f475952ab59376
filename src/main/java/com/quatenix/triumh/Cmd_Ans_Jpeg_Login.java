/*
 * Reads six consecutive big-endian 32-bit values, 24 bytes in all, into the mask and reserve
 * fields in declaration order; Clear zeroes all six.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Jpeg_Login  extends HeaderPacket
{
	public int   _Mask_Camera = 0;
	public int   _Mask_PTZ = 0;
	public int   _Mask_Permission = 0;
	public int   _Mask_Function = 0;
	public int   _Reserve1 = 0;
	public int   _Reserve2 = 0;

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;

		// Bytes 00 00 00 05 at the start give a camera mask of 5.
		_Mask_Camera 		 	= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;
		_Mask_PTZ  				= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;
		_Mask_Permission   		= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;
		_Mask_Function    		= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;
		_Reserve1  				= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;
		_Reserve2 				= ByteArrayUtil.byteArrayToInt(PacketData,iPos);
		iPos += 4;

		return true;
	}


	public void Clear( )
	{
		_Mask_Camera = 0;
		_Mask_PTZ = 0;
		_Mask_Permission = 0;
		_Mask_Function = 0;
		_Reserve1 = 0;
		_Reserve2 = 0;

	}
}
