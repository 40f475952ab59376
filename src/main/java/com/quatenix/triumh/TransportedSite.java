/*
 * Parses the body of a transported-site packet: a channel byte and a type byte, then a media data
 * unit for type 1 or a stream header for type 0. Any other type reads nothing more. Both parsers
 * are created on first use and reused.
 */
package com.quatenix.triumh;

public class TransportedSite extends HeaderPacket {

    
    public byte _AccessChanelNo = -1;		//unsigned char 
    public byte _VideoType = -1;			//unsigned char 
    
    public byte[] _VideoData = null;
    public int _VideoDataLen = 0;
    
    public SSFDataUnit dataUnit = null;
    public SSFHeader header = null;
    
	@Override
	public boolean ParseData(byte[] PacketData) {
	   	
    	int nPos = 0;
    	
    	_AccessChanelNo = PacketData[nPos];
    	nPos += 1;
    	
    	_VideoType = PacketData[nPos];
    	nPos += 1;
    	
		if(_VideoType == 1)
		{
    	    if(dataUnit == null) {
    	    	dataUnit = new SSFDataUnit();
    	    }
    	    
    	    // Relies on _AppendedDataLen being set before this call; it serves as the payload end
    	    // index.
    	    _VideoDataLen = dataUnit.ParseData(PacketData, nPos, _AppendedDataLen);
    	    _VideoData = dataUnit.data;
		}
		else if(_VideoType == 0)
		{
			if(header == null) {
		        header = new SSFHeader();
		    }
		    
			header.ParseData(PacketData, nPos);
	    }
	    
		return true;
	}  
    
	@Override
	public void Clear()
	{
	    // Drops only the data unit; the stream header and the inherited header fields are kept.
	    dataUnit = null;
	}
}
