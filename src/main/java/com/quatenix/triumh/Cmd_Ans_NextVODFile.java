/*
 * Builds a next-file request and parses its reply, both with an 8-byte body of a channel number
 * followed by 7 padding bytes.
 */
package com.quatenix.triumh;

public class Cmd_Ans_NextVODFile  extends HeaderPacket
{

	public byte btChannelNo		= -1;
	public byte[] btPadding  		= new byte[7];

	public int GetLength( )
	{
		return super.GetLength( ) + 8;
	}	
	
	/**
	 * Writes the body after the header space, fills in the header fields, then calls the base
	 * builder; returns the header length plus 8.
	 */
	public int MakePacketData( byte[] PacketData, int PacketDataLen )
	{
		int iPos = super.GetLength( );
		
		PacketData[iPos++] = btChannelNo;
		
		System.arraycopy(btPadding, 0, PacketData, iPos, 7);
		iPos += 7;
		
		// VOD next-file request
		_Protocol_ID = PacketIdentifier.ID_REQ_NEXTFILE;
		_Result = 0;
		
		// The body size with the header length taken off, so always 8 here.
		_AppendedDataLen = iPos - super.GetLength( );
		
		super.MakePacketData( PacketData, PacketDataLen );
		
		return iPos;
	}

	public boolean ParseData( byte[] PacketData )
	{
		int iPos = 0;
		
		btChannelNo  		= PacketData[iPos++];
		
		System.arraycopy(PacketData, iPos, btPadding, 0, 7);
		
		return true;
		
	}
	/**
	 * Clear swaps in a fresh zeroed padding array.
	 */
	public void Clear( )
	{
		btChannelNo = -1;
		btPadding = new byte[7];
	}
}
