/*
 * Checks TriumH packet building and SSF data unit parsing on plain byte arrays. A request must
 * write its identifier first and a length field at offset 8, and a unit built by unit() must parse
 * down to its 3-byte payload despite long and repeated dynamic parameters. ByteBuffer reads here
 * are big-endian, its default order.
 */
package com.quatenix.triumh;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TriumHPacketTest {
	@Test
	public void requestsCarryTheirOwnIdAndBodyLength() {
		Cmd_Req_ChangeStream change = new Cmd_Req_ChangeStream();
		byte[] data = new byte[change.GetLength()];
		change.MakePacketData(data, data.length);
		assertEquals(PacketIdentifier.ID_REQ_CHANGESTREAM, ByteBuffer.wrap(data).getInt(0));

		Cmd_Req_RecordInfo record = new Cmd_Req_RecordInfo();
		data = new byte[record.GetLength()];
		record.MakePacketData(data, data.length);
		// The int at offset 8 must be 8, both for the record-info request and for the next-file
		// answer after Clear().
		assertEquals(8, ByteBuffer.wrap(data).getInt(8));

		Cmd_Ans_NextVODFile next = new Cmd_Ans_NextVODFile();
		next.Clear();
		data = new byte[next.GetLength()];
		next.MakePacketData(data, data.length);
		assertEquals(8, ByteBuffer.wrap(data).getInt(8));
	}

	/** A data unit: length, stream flags, time stamp, [fragment fields], dynamic parameters, no extension, payload 1 2 3. */
	private static byte[] unit(boolean fragment, boolean dynamic, int cExtensionLength) {
		// The largest unit, with a fragment and 200 extension bytes, takes 4+1+4+1+4+1+5+200+1+3 =
		// 224 bytes, which fits in 300. flip() then limits the copy to the written part.
		ByteBuffer b = ByteBuffer.allocate(300);
		b.putInt(0).put((byte) (fragment ? 0x40 : 0)).putInt(0);
		if (fragment)
			b.put((byte) 1).putInt(0);
		b.put((byte) (dynamic ? 1 : 0));
		if (dynamic) {
			b.put((byte) 5).put((byte) 0).putShort((short) 0).put((byte) cExtensionLength);
			b.put(new byte[cExtensionLength]);
		}
		b.put((byte) 0).put(new byte[] { 1, 2, 3 });
		byte[] out = new byte[b.position()];
		b.flip();
		b.get(out);
		return out;
	}

	@Test
	public void dataUnitsSkipLongAndRepeatedDynamicParameters() {
		byte[] unit = unit(false, true, 200);
		SSFDataUnit parsed = new SSFDataUnit();
		parsed.ParseData(unit, 0, unit.length);
		assertArrayEquals(new byte[] { 1, 2, 3 }, parsed.data);
		// Without a fragment, the dynamic parameters start at offset 10: 4 bytes of length, 1 of
		// flags, 4 of time stamp and 1 of flag. The parser must return 10 + 205, which holds only
		// if the extension length 200, stored as a negative signed byte, is read as unsigned.
		assertEquals(5 + 200, new SSFHeader().new DYNAMICPARAMETER().ParseData(unit, 10) - 10);

		// A fragmented unit is parsed first and a plain one after it on the same object, and the
		// second must still give exactly 1 2 3.
		unit = unit(true, true, 0);
		parsed.ParseData(unit, 0, unit.length);
		unit = unit(false, true, 0);
		parsed.ParseData(unit, 0, unit.length);
		assertArrayEquals(new byte[] { 1, 2, 3 }, parsed.data);
	}
}
