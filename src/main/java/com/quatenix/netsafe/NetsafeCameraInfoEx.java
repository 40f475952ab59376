/*
 * Reads one fixed 56-byte record from a packet: a single byte into ci, 51 bytes copied into cn,
 * then a 4-byte int into cp, using PacketyzingUtil. parseFrom returns the offset just past the
 * record, always nIndex + getLength(), so callers can chain it with the next record. cn is
 * allocated once and refilled on each parse.
 */
package com.quatenix.netsafe;

public class NetsafeCameraInfoEx {
	public byte ci;
	public byte[] cn = null;
	public int cp;
	
	public NetsafeCameraInfoEx() {
		// The length must stay equal to the 51 bytes copied in parseFrom and counted in getLength.
		cn = new byte[51];
	}
	
    // ci(1) + cn(51) + cp(4)
    public int getLength() {                                                                  
        return 56;
    }  
    
    public int parseFrom(byte[] packetData, int nIndex) {                                                                               
        ci = PacketyzingUtil.byteArrayToByte(packetData, nIndex);                                                                                  
        nIndex += 1;     
        
        PacketyzingUtil.ByteArrayToByteArray(cn, packetData, nIndex, 51);                                                                        
        nIndex += 51;                                                                                
        cp = PacketyzingUtil.byteArrayToInt(packetData, nIndex);                                                                                  
        nIndex += 4;        
        
        return nIndex;                                                                                
    }
}
