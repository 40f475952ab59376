/*
 * Holds a 12-byte packet header made of three ints: protocol ID, result, and appended data length.
 * ParseData reads them from offsets 0, 4 and 8, and MakePacketData writes them back in the same
 * order. Subclasses set the fields before calling MakePacketData, then either parse their own body
 * or return GetLength.
 */
package com.quatenix.triumh;

public class HeaderPacket {
    
    public int _Protocol_ID = 0;
    public int _Result = 0;
    public int _AppendedDataLen = 0;
    

    public HeaderPacket()
    {
    	
    }
    
    public int GetLength() {
    	return 12;
    }
    
    public boolean ParseData(byte[] PacketData) { //Parse Header Data

        _Protocol_ID = ByteArrayUtil.byteArrayToInt(PacketData, 0);
        
        _Result = ByteArrayUtil.byteArrayToInt(PacketData, 4);
        
        _AppendedDataLen = ByteArrayUtil.byteArrayToInt(PacketData, 8);

        return true;
    }

    /**
     * PacketDataLen is not consulted, so PacketData must already hold at least 12 bytes; the
     * returned 12 is where a subclass body would start.
     */
    public int MakePacketData(byte[] PacketData, int PacketDataLen) { //Make Header Data

        int pos = 0;
        
        ByteArrayUtil.IntToByte(PacketData, pos, _Protocol_ID);
        pos += 4;

        ByteArrayUtil.IntToByte(PacketData, pos, _Result);
        pos += 4;

        ByteArrayUtil.IntToByte(PacketData, pos, _AppendedDataLen);
        pos += 4;

        return pos;
    }
    
    public void Clear()
    {
    	_Protocol_ID = 0;
        _Result = 0;
        _AppendedDataLen = 0; 
    }

}
