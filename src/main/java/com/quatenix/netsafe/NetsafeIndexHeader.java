/*
 * Holds one 32-byte index record and moves it between its fields and a little-endian byte buffer.
 * packetizing and parseFrom walk the fields in the same order and with the same widths (four
 * bytes, five ints, four shorts), so a record written and then parsed back at the same offset
 * restores every field; getLength reports the 32 bytes both use. Neither method checks bounds: the
 * buffer must hold at least Offset plus 32 bytes, or an ArrayIndexOutOfBoundsException is thrown
 * partway, after some fields have already been written or read.
 */
package com.quatenix.netsafe;

public class NetsafeIndexHeader {
	public byte c_no;
	public byte s_no;
	public byte record_type;
	public byte nQuality;
    public int file_name;
    public int file_pos;
    public int r_time;
    public int keyframe_pos;
    public int file_size;
    public short x;
    public short y;
    public short width;
    public short height;
	
	public NetsafeIndexHeader() {
		c_no = 0;
		s_no = 0;
		record_type = 0;
		nQuality = 0;
		file_name = 0;
		file_pos = 0;
		r_time = 0;
		keyframe_pos = 0;
		file_size = 0;
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}

	/**
	 * Each helper returns the index just past what it wrote, so idx chains through the calls;
	 * starting at Offset 10, the result is 42.
	 */
	public int packetizing(byte[] PacketData, int Offset) {
		int idx = Offset;

		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, c_no);
		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, s_no);
		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, record_type);
		idx = PacketyzingUtil.ByteToByteArray(PacketData, idx, nQuality);
	
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, file_name);
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, file_pos);
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, r_time);
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, keyframe_pos);
		idx = PacketyzingUtil.IntToByteArray(PacketData, idx, file_size);

		idx = PacketyzingUtil.ShortToByteArray(PacketData, idx, x);
		idx = PacketyzingUtil.ShortToByteArray(PacketData, idx, y);
		idx = PacketyzingUtil.ShortToByteArray(PacketData, idx, width);
		idx = PacketyzingUtil.ShortToByteArray(PacketData, idx, height);

		return idx;
	}
	
	public int parseFrom(byte[] ParseData, int Offset) {
		int idx = Offset;

		c_no = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		s_no = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		record_type = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		nQuality = PacketyzingUtil.byteArrayToByte(ParseData, idx);
		idx += 1;
		
		file_name = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;
		file_pos = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;
		r_time = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;
		keyframe_pos = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;
		file_size = PacketyzingUtil.byteArrayToInt(ParseData, idx);
		idx += 4;

		x = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		y = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		width = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;
		height = PacketyzingUtil.byteArrayToShort(ParseData, idx);
		idx += 2;

		return idx;
	}

	/**
	 * Sums the widths field by field: 4 single bytes + 5 ints of 4 + 4 shorts of 2 = 4 + 20 + 8 =
	 * 32. This must stay in step with packetizing and parseFrom whenever a field is added.
	 */
	public int getLength() {
		int idx = 0;
		
		idx += 1;	// c_no
		idx += 1;	// s_no
		idx += 1;	// record_type
		idx += 1;	// nQuality
		idx += 4;	// file_name
		idx += 4;	// file_pos
		idx += 4;	// r_time
		idx += 4;	// keyframe_pos
		idx += 4;	// file_size
		
		idx += 2;	// x
		idx += 2;	// y
		idx += 2;	// resolution width
		idx += 2;	// resolution height
		
		return idx;
	}
}
