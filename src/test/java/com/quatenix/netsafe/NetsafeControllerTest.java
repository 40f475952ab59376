/*
 * Unit tests, without Android, of pieces of the Netsafe code: the PTZ command mapping, decoding of
 * a zero-padded EUC-KR name, parsing of a record table and the summer-time check of a time zone.
 */
package com.quatenix.netsafe;

import static org.junit.Assert.*;

import com.quatenix.global.GlobalDefine;

import org.junit.Test;

import java.util.Arrays;

public class NetsafeControllerTest {
	@Test
	public void ptzControlsMapToTheNetsafeCodesByName() {
		int[][] pairs = { { GlobalDefine.PTZ_CONTROL_STOP, NetsafeDefine.PTZ_STOP }, { GlobalDefine.PTZ_CONTROL_UP, NetsafeDefine.PTZ_UP },
				{ GlobalDefine.PTZ_CONTROL_DOWN, NetsafeDefine.PTZ_DOWN }, { GlobalDefine.PTZ_CONTROL_LEFT, NetsafeDefine.PTZ_LEFT },
				{ GlobalDefine.PTZ_CONTROL_RIGHT, NetsafeDefine.PTZ_RIGHT }, { GlobalDefine.PTZ_CONTROL_ZOOM_IN, NetsafeDefine.PTZ_ZOOM_IN },
				{ GlobalDefine.PTZ_CONTROL_ZOOM_OUT, NetsafeDefine.PTZ_ZOOM_OUT }, { GlobalDefine.PTZ_CONTROL_FOCUS_IN, NetsafeDefine.PTZ_FOCUS_IN },
				{ GlobalDefine.PTZ_CONTROL_FOCUS_OUT, NetsafeDefine.PTZ_FOCUS_OUT }, { GlobalDefine.PTZ_CONTROL_TOUR, NetsafeDefine.PTZ_TOUR },
				{ GlobalDefine.PTZ_CONTROL_IRIS_CLOSE, NetsafeDefine.PTZ_IRIS_CLOSE }, { GlobalDefine.PTZ_CONTROL_IRIS_OPEN, NetsafeDefine.PTZ_IRIS_OPEN },
				{ GlobalDefine.PTZ_CONTROL_RIGHT_UP, NetsafeDefine.PTZ_UPRIGHT }, { GlobalDefine.PTZ_CONTROL_LEFT_UP, NetsafeDefine.PTZ_UPLEFT },
				{ GlobalDefine.PTZ_CONTROL_RIGHT_DN, NetsafeDefine.PTZ_DOWNRIGHT }, { GlobalDefine.PTZ_CONTROL_LEFT_DN, NetsafeDefine.PTZ_DOWNLEFT },
				{ GlobalDefine.PTZ_CONTROL_PRESET_1, NetsafeDefine.PTZ_PRESET_1 }, { GlobalDefine.PTZ_CONTROL_PRESET_10, NetsafeDefine.PTZ_PRESET_10 },
				{ GlobalDefine.PTZ_CONTROL_SPEED_UP, -1 } };
		// Each pair maps a GlobalDefine control to the NetsafeDefine code of the same name, and
		// speed-up has no code so it must give -1. The control number goes into the failure
		// message so that it names the failing pair.
		for (int[] p : pairs)
			assertEquals("PTZ_CONTROL " + p[0], p[1], NetsafeController.getPTZCommand(p[0]));
	}

	@Test
	public void recordsNamesAndTimeZonesParseAsTheyArrive() throws Exception {
		// The name is padded with zero bytes to 8, and the decoded string must come back without
		// them.
		byte[] name = Arrays.copyOf("\uC815\uBB38 1".getBytes("EUC-KR"), 8);
		assertEquals("\uC815\uBB38 1", PacketyzingUtil.getStringFromByte(name));

		// parseFrom reads one 144-byte table from offset 4 and returns the offset after it, 4 +
		// 144 = 148. The single 1 at 4 + 143 marks slot 143 of channel 0 as recorded, and the
		// buffer is twice that size so a read past 148 stays in bounds.
		NetsafeSearchData table = new NetsafeSearchData();
		byte[] data = new byte[2 * 144];
		data[4 + 143] = 1;
		assertEquals(4 + 144, table.parseFrom(data, 4));
		assertTrue(table.getRecTable(0, 143));

		// TIME_ZONE_INFORMATION is an inner class and needs a NetsafeConnectInfo instance. It is
		// parsed from 512 zero bytes, and then only the month and day of the two transition dates
		// are set, month 3 for daylight time and month 10 for standard time. The first instant
		// lies between them and the second lies before them.
		NetsafeConnectInfo info = new NetsafeConnectInfo();
		NetsafeConnectInfo.TIME_ZONE_INFORMATION zone = info.new TIME_ZONE_INFORMATION();
		zone.parseFrom(new byte[512], 0);
		zone.DaylightDate.wMonth = 3;
		zone.DaylightDate.wDay = 1;
		zone.StandardDate.wMonth = 10;
		zone.StandardDate.wDay = 1;
		assertTrue(info.isSummerTime(1719835200L, zone)); // 2024-07-01 12:00
		assertFalse(info.isSummerTime(1704110400L, zone)); // 2024-01-01 12:00
	}
}
