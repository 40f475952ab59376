package com.quatenix.netsafe;

import static org.junit.Assert.*;

import com.quatenix.global.GlobalDefine;

import org.junit.Test;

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
		for (int[] p : pairs)
			assertEquals("PTZ_CONTROL " + p[0], p[1], NetsafeController.getPTZCommand(p[0]));
	}
}
