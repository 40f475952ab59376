/*
 * Reads byte 0 as the hardware type and byte 1 as the camera count; Clear leaves both unchanged.
 */
package com.quatenix.triumh;

public class Cmd_Ans_HWInfo extends HeaderPacket
{
	public byte	_HWType 		= -1;
	public byte	_CameraCount 	= -1;

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;
		
		_HWType		= PacketData[iPos++];
		_CameraCount	= PacketData[iPos++];

		return true;
	}
	
	
	public void Clear( )
	{

	}

}
