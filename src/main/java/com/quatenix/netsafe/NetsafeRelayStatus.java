/*
 * Spreads the bits of a status word over a byte array. Element 0 takes bit 15, element 1 takes bit
 * 14, and so on. An element is written as 1 only when its bit is set, and other elements are left
 * untouched, so the caller's array must start cleared.
 */
package com.quatenix.netsafe;

public class NetsafeRelayStatus {
	public static final String DEBUG_TAG = "NetsafeController";

	public void parseFrom(byte[] byRelayStatus, int nRelayStatus) {
		for(int int_cnt=0; int_cnt<byRelayStatus.length; int_cnt++)
		{
			if(int_cnt < 16)
			{
				byte byBit = (byte)((nRelayStatus >> (15 - int_cnt)) & 0x01);
				if(byBit == 1)
					byRelayStatus[int_cnt] = byBit;
			}
			else
			{
				byte byBit = (byte)((nRelayStatus >> (31 - int_cnt)) & 0x01);
				if(byBit == 1)
					byRelayStatus[int_cnt] = byBit;
			}
		}
	}
}
