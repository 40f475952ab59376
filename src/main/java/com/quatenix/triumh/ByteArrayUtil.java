package com.quatenix.triumh;

import java.security.InvalidKeyException;

/**
 * Static helpers for packet fields. Readers without a 2 suffix are big-endian; those with 2 are
 * little-endian.
 */
public class ByteArrayUtil
{

	// ------------------------------------------------------
	/**
	 * 바이트 배열을 스트링으로 변환합니다.
	 * 
	 * @param data
	 *            인코딩할 데이터
	 * @return 인코딩 된 문자열
	 */
	public static String getStringFromByte(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			// A byte with the high bit set starts a two-byte EUC-KR character. A lone lead byte at
			// the end is dropped.
			if ((data[i] & 0x80) == 0x80)
			{
				byte[] byteKorean = new byte[2];
				byteKorean[0] = data[i];
				if (i + 1 >= data.length)
					break;
				i++;
				byteKorean[1] = data[i];
				sb.append(new String(byteKorean, java.nio.charset.Charset.forName("EUC-KR")));
			}
			else
			{
				// Zero bytes are skipped, so NUL padding in fixed-size fields never reaches the
				// string.
				if ((data[i] & 0xFF) != 0x00)
					sb.append((char) data[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * unsined byte 0x00 ~ 0xFF 를 0 ~ 255 까지의 값으로 리턴해줍니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 리턴값
	 */
	public static short unsignedByteToShort(byte[] data, int offset)
	{
		return (short) (data[offset] & 0xFF);
	}

	/**
	 * unsigned short 를 int형으로 리턴합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 값
	 */
	public static int unsignedShortToInt(byte[] data, int offset)
	{
		// Masking undoes sign extension: bytes FF FE give the short -2 but the int 65534.
		return byteArrayToShort(data, offset) & 0x0000FFFF;
	}

	/**
	 * unsigned int 를 long 형으로 리턴합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 값
	 */
	public static long unsignedIntToLong(byte[] data, int offset)
	{
		return byteArrayToInt(data, offset) & 0xFFFFFFFFL;
	}

	/**
	 * unsigned int 를 long 형으로 리턴합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 값
	 */
	public static long unsignedIntToLong2(byte[] data, int offset)
	{
		return byteArrayToInt2(data, offset) & 0xFFFFFFFFL;
	}

	/**
	 * 4byte를 int 형으로 리턴합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 값
	 */
	public static int byteArrayToInt(byte[] data, int offset)
	{
		int val = 0;
		// Big-endian: 00 00 01 02 gives 258.
		val += ((int) data[offset] & 0xff) << 0x18;
		val += ((int) data[offset + 1] & 0xff) << 0x10;
		val += ((int) data[offset + 2] & 0xff) << 0x08;
		val += ((int) data[offset + 3] & 0xff);
		return val;
	}

	/**
	 * 4byte를 int 형으로 리턴합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            데이터 위치
	 * @return 값
	 */
	public static int byteArrayToInt2(byte[] data, int offset)
	{
		int val = 0;
		// Little-endian: 02 01 00 00 gives 258.
		val += data[offset] & 0xff;
		val += ((int) data[offset + 1] & 0xff) << 0x08;
		val += ((int) data[offset + 2] & 0xff) << 0x10;
		val += ((int) data[offset + 3] & 0xff) << 0x18;
		return val;
	}

	/**
	 * 바이트 배열을 long 형으로 반환합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            오프셋
	 * @return long형 데이터
	 */
	public static long byteArrayToLong(byte[] data, int offset)
	{
		long val = 0;
		val += (long) ((long) data[offset] & 0xff) << 0x38;
		val += (long) ((long) data[offset + 1] & 0xff) << 0x30;
		val += (long) ((long) data[offset + 2] & 0xff) << 0x28;
		val += (long) ((long) data[offset + 3] & 0xff) << 0x20;
		val += (long) ((long) data[offset + 4] & 0xff) << 0x18;
		val += (long) ((long) data[offset + 5] & 0xff) << 0x10;
		val += (long) ((long) data[offset + 6] & 0xff) << 0x08;
		val += (long) ((long) data[offset + 7] & 0xff);
		return val;
	}

	/**
	 * int형을 4byte로 세팅합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            위치
	 * @param val
	 *            값
	 */
	public static void IntToByte(byte[] data, int offset, int val)
	{
		data[offset] = (byte) ((val & 0xFF000000) >>> 0x18);
		data[offset + 1] = (byte) ((val & 0x00FF0000) >>> 0x10);
		data[offset + 2] = (byte) ((val & 0x0000FF00) >>> 0x08);
		data[offset + 3] = (byte) (val & 0x000000FF);
	}

	/**
	 * 바이트 배열을 short 형으로 반환합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            오프셋
	 * @return short형 데이터
	 */
	public static short byteArrayToShort(byte[] data, int offset)
	{
		short val = 0;
		// The sum is narrowed to short, so values from 0x8000 up come out negative.
		val += ((int) data[offset] & 0xFF) << 0x08;
		val += ((int) data[offset + 1] & 0xFF);
		return val;
	}

	/**
	 * 바이트 배열을 short 형으로 반환합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            오프셋
	 * @return short형 데이터
	 */
	public static short byteArrayToShort2(byte[] data, int offset)
	{
		short val = 0;
		val += ((int) data[offset + 1] & 0xFF) << 0x08;
		val += ((int) data[offset] & 0xFF);
		return val;
	}

	/**
	 * short형을 2byte로 세팅합니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            위치
	 * @param val
	 *            값
	 */
	public static void ShortToByte(byte[] data, int offset, short val)
	{
		// Big-endian: 0x1234 is written as 12 34.
		data[offset] = (byte) ((val & 0xFF00) >>> 8);
		data[offset + 1] = (byte) (val & 0x00FF);
	}

	/**
	 * string값을 byte로 바꿔줍니다.
	 * 
	 * @param data
	 *            데이터
	 * @param offset
	 *            위치
	 * @param str
	 *            문자열 값
	 */
	public static void StringToByte(byte[] data, int offset, String str)
	{
		int str_len = str.length();
		for (int i = 0; i < str_len; i++)
		{
			// Keeps only the low 8 bits of each char; data must have room for str.length() bytes
			// from offset.
			data[offset + i] = (byte) str.charAt(i);
		}
	}

	/**
	 * data may be null to get the size alone. Returns the ciphertext length, a multiple of 16, or
	 * 0 for an empty string or when the cipher cannot be created.
	 */
	public static int StringToByteWithAriaEncryptMobile(byte[] data, int offset, String str)
	{
		byte[] bEncrypted;
		int size = 0;
		try
		{
			// 문자열 Aria 암호화
			ARIA_W4N  aria = new ARIA_W4N();
			bEncrypted = aria.EncryptTriumHMobile(str);
		}
		catch (InvalidKeyException e)
		{
			return size;
		}

		if (data!=null)
			System.arraycopy(bEncrypted, 0, data, offset, bEncrypted.length);

		size = bEncrypted.length;

		return size;
	}

	/**
	 * Like the method above, but writes the Base64 text bytes and returns their count.
	 */
	public static int StringToByteWithAriaEncrypt(byte[] data, int offset, String str)
	{
		String strEncrypted;
		int size  = 0;
		try
		{
			// 문자열 Aria 암호화와 Base64 인코딩
			ARIA_W4N  aria = new ARIA_W4N ();
			strEncrypted = aria.EncryptTriumH(str);
		}
		catch (InvalidKeyException e)
		{
			return size;
		}

		if (data!=null)
			System.arraycopy(strEncrypted.getBytes(), 0, data, offset, strEncrypted.getBytes().length);

		size = strEncrypted.getBytes().length;

		return size;
	}

	public static int TriumHBitEncrypt(byte[] data, int offset, String str)
	{
		int str_len = str.length();
		for (int i = 0; i < str_len; i++)
		{
			// Each char is shifted left one bit and cut to a byte, so bit 7 of its low byte is
			// lost. Returns the number of bytes written.
			data[offset + i] = (byte) (str.charAt(i) << 1);
		}

		return str_len;
	}
}
