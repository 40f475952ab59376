/*
 * Builds a header-only relay-info request: it sets the relay-info request ID, zeroes the result
 * and appended length, writes the 12-byte header and returns 12.
 */
package com.quatenix.triumh;

public class Cmd_Req_Relay_Info extends HeaderPacket {

    
    @Override
    public int GetLength() {
        return super.GetLength();
    }
   
    
    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        _Protocol_ID = PacketIdentifier.ID_REQ_RELAY_INFO;
        _Result = 0;
        _AppendedDataLen = 0;
        
    	super.MakePacketData(PacketData, PacketDataLen);
    	
        return GetLength();
    }
    
}
