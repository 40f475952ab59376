/*
 * Static helpers that move numbers, strings and byte runs between Java values and byte arrays for
 * the Netsafe record classes. Multi-byte values are little-endian, except in byteArrayToInt2,
 * which is big-endian. The writers return the index just past what they wrote so that calls can be
 * chained, while the readers return only the value and leave advancing the offset to the caller.
 * None of them checks bounds, so going past an array end throws ArrayIndexOutOfBoundsException.
 */
package com.quatenix.netsafe;

public class PacketyzingUtil {
	
	// example for ascii and korean each char
	public static String getStringFromByte(byte[] byteInput)
	{
		// Reads until a zero byte or the end of the array. A byte with its top bit set is paired
		// with the next byte and decoded as EUC-KR, a lone such byte at the end is dropped, and
		// any other byte is cast straight to a char.
		StringBuffer sb = new StringBuffer();
		byte[] byteKorean = new byte[2];

		for(int int_cnt=0; int_cnt<byteInput.length; int_cnt++)
		{
			if((byteInput[int_cnt] & 0x80) == 0x80)
			{
				// two-byte character: take this byte and the next one
				byteKorean[0] = byteInput[int_cnt];
				if(int_cnt + 1 >= byteInput.length)
					break;
				int_cnt++;
				byteKorean[1] = byteInput[int_cnt];
				sb.append(new String(byteKorean, java.nio.charset.Charset.forName("EUC-KR")));
			}
			else if((byteInput[int_cnt]&0xff) == 0)
				break;
			else
				sb.append((char)byteInput[int_cnt]);
		}

		return sb.toString();
	}
	
	// little-endian
	public static int byteArrayToInt(byte[] b, int offset) {
	    int value= 0;
	    for (int i = 0; i < 4; i++) {
	        int shift= i * 8;
	        // Byte i is shifted left by 8 times i, so the bytes 01 02 00 00 give 0x0201, which is
	        // 513.
	        value +=(b[i + offset] & 0x000000FF) << shift;
	    }
	    return value;
	}
	// big-endian
	public static int byteArrayToInt2(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Here the first byte is the most significant, so 00 00 02 01 give 513.
			int shift = (3 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}
    public static short byteArrayToShort(byte[] b, int offset) {
        short value = 0;
        value += (b[0 + offset] & 0x000000FF);
        // The compound += narrows to short, so the bytes FF FF give 255 + 0xFF00 = 0xFFFF, which
        // reads as -1.
        value += ((b[0 + offset + 1] << 8) & 0x0000FF00);

        return value;
    }

    public static short unsignedByteToShort(byte[] b, int offset) {
        short value = 0;
        value += (b[0 + offset] & 0x000000FF);

        return value;
    }

    public static byte byteArrayToByte(byte[] b, int offset) {
        byte value = 0;
        value = b[offset];

        return value;
    }
    
	public static int ByteToByteArray(byte[] byteBuf, int offset, byte iNumber) {
		// byte to byte[]
		int idx = offset;
		byteBuf[idx + 0] = (byte) ((iNumber >> 0) & 0x000000FF);
		idx += 1;
		return idx; // offset
	}
	
	public static int ShortToByteArray(byte[] byteBuf, int offset, short iNumber) {
		// short to byte[]
		int idx = offset;
		byteBuf[idx + 0] = (byte) ((iNumber >> 0) & 0x000000FF);
		byteBuf[idx + 1] = (byte) ((iNumber >> 8) & 0x000000FF);
		idx += 2;
		return idx; // offset
	}
	
	public static int LongToByteArray(byte[] byteBuf, int offset, long iNumber) {
		// low 4 bytes of long to byte[]
		int idx = offset;
		// Only the low 32 bits are written; any higher bits of the long are dropped.
		byteBuf[idx + 0] = (byte) ((iNumber >> 0) & 0x00000000000000FF);
		byteBuf[idx + 1] = (byte) ((iNumber >> 8) & 0x00000000000000FF);
		byteBuf[idx + 2] = (byte) ((iNumber >> 16) & 0x00000000000000FF);
		byteBuf[idx + 3] = (byte) ((iNumber >> 24) & 0x00000000000000FF);
		idx += 4;
		return idx; // offset
	}
	
	public static int IntToByteArray(byte[] byteBuf, int offset, int iNumber) {
		// int to byte[]
		int idx = offset;
		byteBuf[idx + 0] = (byte) ((iNumber >> 0) & 0x000000FF);
		byteBuf[idx + 1] = (byte) ((iNumber >> 8) & 0x000000FF);
		byteBuf[idx + 2] = (byte) ((iNumber >> 16) & 0x000000FF);
		byteBuf[idx + 3] = (byte) ((iNumber >> 24) & 0x000000FF);
		idx += 4;
		return idx; // offset
	}
	
	public static int StringToByteArray(byte[] byteBuf, int offset, String str) {
		int idx = offset;
		
		int str_len = str.length();
		for (int int_cnt = 0; int_cnt < str_len; int_cnt++)
		{
			// Each char keeps only its low 8 bits and no terminator is added, so the output is
			// exactly str.length() bytes and characters above 255 are not preserved.
			byteBuf[idx + int_cnt] = (byte)str.charAt(int_cnt);
		}
		
		idx += str_len;
		return idx;
	}

	public static int ByteArrayToByteArray(byte[] dst, int offset, byte[] src, int len) {
		// This overload applies the offset to the destination and returns offset + len. The
		// overload below applies it to the source instead, so the order of the arguments chooses
		// which array the offset belongs to.
		int idx = offset;
		for (int i = 0; i < len; i++) {
			dst[idx + i] = src[i];
		}
		return idx + len;
	}
	public static int ByteArrayToByteArray(byte[] dst, byte[] src, int offset, int len) {
		int idx = offset;
		for (int i = 0; i < len; i++) {
			dst[i] = src[idx + i];
		}
		return idx + len;
	}
}
