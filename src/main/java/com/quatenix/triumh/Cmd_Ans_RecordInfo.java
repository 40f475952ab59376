/*
 * Parses a reply that gives, for each channel, a 1440-byte table of flags. It then answers whether
 * a given channel has a nonzero flag at a given index. getRecTable returns false until ParseData
 * has succeeded, and Clear drops the parsed tables again.
 */
package com.quatenix.triumh;

public class Cmd_Ans_RecordInfo extends HeaderPacket {
	public class CHANNEL_INFO {
		public byte cChannel;
		public byte[] rectable;
		public CHANNEL_INFO(){
			cChannel = 0;
			rectable = new byte[1440];
		}
		
		/**
		 * Reads one 1441-byte block starting at nPos: a channel byte, then 1440 table bytes. It
		 * returns the offset just past the block so the caller can read the blocks one after
		 * another.
		 */
		public int ParseData(byte[] PacketData,int nPos)
		{
			cChannel = PacketData[nPos++];
			System.arraycopy(PacketData, nPos, rectable, 0, 1440);
			nPos += 1440;
			return nPos;
		}
	};
	
	public byte cChannelCount = 0;
	public CHANNEL_INFO[] channelInfo = null;

	public boolean getRecTable(int nChannel,int nTime) {
		if(this.channelInfo==null || nTime>=1440) return false;
		
		// Channels are searched in the order they arrived and the first match wins; a channel that
		// is not present gives false.
		for(int i=0; i<this.channelInfo.length;i++){
			if(this.channelInfo[i].cChannel==nChannel){
				return (this.channelInfo[i].rectable[nTime]!=0x00);
			}
		}
		return false;
	}
	
	@Override
	public boolean ParseData(byte[] PacketData) {
		int nPos = 0;
		if(PacketData == null || PacketData.length < 1) return false;
		this.cChannelCount = PacketData[nPos++];
		// Masking reads the count as 0..255 instead of a signed byte.
		int nChannelCount = this.cChannelCount & 0xFF;
		// Each channel needs 1441 bytes after the count byte. Example: count 2 with 2883 bytes in
		// all gives 2882/1441 = 2, which is enough; 2882 bytes in all gives 1 and fails.
		if((PacketData.length - nPos) / 1441 < nChannelCount) {
			this.channelInfo = null;
			return false;
		}
		this.channelInfo = new CHANNEL_INFO[nChannelCount];
		for(int i=0; i<nChannelCount ; i++) {
			this.channelInfo[i] = new CHANNEL_INFO();
			nPos = this.channelInfo[i].ParseData(PacketData, nPos);
		}
		
		return true;
	}
	
	@Override
	public void Clear() {
		cChannelCount = 0;
		channelInfo = null;
	}
}
