/*
 * Keeps a 128 by 144 byte table with one row per channel; parseFrom fills rows from a buffer, and
 * getRecTable reports whether an entry is nonzero.
 */
package com.quatenix.netsafe;

public class NetsafeSearchData {
	public byte[][] RecMins = new byte[128][144];

	public NetsafeSearchData()
	{
	}

	public boolean getRecTable(int channel, int min) {
		// Only the upper bounds are checked: channel 128 or min 144 returns false, but negative
		// arguments reach the array and throw.
		if ((min < 144) && (channel < 128))
			return RecMins[channel][min]!=0 ? true : false ;
		else
			return false;
	}

	public int parseFrom(byte[] ParseData, int Offset) {
		int idx = Offset;

		// Only whole 144-byte rows after Offset are read, capped at 128.
		int Channels = Math.min((ParseData.length - Offset) / 144, RecMins.length);

		for(int i=0; i<Channels; i++)
		{
			for(int j=0; j<144; j++)
			{
				RecMins[i][j] = PacketyzingUtil.byteArrayToByte(ParseData,idx);
				idx += 1;
			}
		}

		// For example, 300 bytes after Offset give 2 rows and return Offset + 288; rows that are
		// not read keep their earlier contents.
		return idx;
	}
}
