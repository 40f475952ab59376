/*
 * Reads four consecutive bytes as the release, major, minor and revision numbers; Clear sets them
 * back to zero.
 */
package com.quatenix.triumh;

public class Cmd_Ans_OSInfo extends HeaderPacket
{

	public byte   _byRelease			= 0;
	public byte   _byMajor			= 0;
	public byte   _byMinor			= 0;
	public byte   _byRevision			= 0;

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;
		
		// Bytes stay signed, so values above 127 read as negative.
		_byRelease		 	= PacketData[iPos++];
		_byMajor  		= PacketData[iPos++];
		_byMinor	   		= PacketData[iPos++];
		_byRevision   		= PacketData[iPos++];
		
		return true;
	}
	
	
	public void Clear( )
	{
		_byRelease			= 0;
		_byMajor			= 0;
		_byMinor			= 0;
		_byRevision			= 0;
	}
}
