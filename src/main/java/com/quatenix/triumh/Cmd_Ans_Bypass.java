/*
 * Keeps the first nLen bytes of a reply as text in the platform default charset.
 */
package com.quatenix.triumh;

public class Cmd_Ans_Bypass
{

	public String message  = null;

	public boolean ParseData( byte[] PacketData , int nLen)
	{
		message = new String(PacketData,0,nLen);
		
		return true;
		
	}
	
}
