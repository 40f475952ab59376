package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetsafePhoneTest extends LiveTestBase {

	@Test
	public void menuKeyPortraitSearchPopupAndAStoppedDvr() throws Exception {
		// No qualifiers, so this runs at the default phone size, where Menu toggles the control
		// bar.
		openLive(connectNetsafe("administrator", "1234", "port=0", "recorded=10-11"));
		View bar = live.findViewById(R.id.controller);
		assertTrue(bar.isShown());
		menuKey();
		assertFalse(bar.isShown());
		menuKey();
		assertTrue(bar.isShown());

		openSearch();
		pickTime(10, 20);
		assertNotNull(popup().findViewById(R.id.date));
		assertTrue(caption(), caption().contains("10:20:00"));
		search.onBackPressed();
		idle();
		searchController.pause().stop().destroy();
		liveController.restart().start().resume();

		waitForVideo(0);
		// After the DVR stops mid-stream, the failure dialog may take up to 60 s, and live then
		// finishes.
		netsafe.stop();
		assertEquals("Error\nConnection Failure!\nPlease check network and device settings", awaitDialog(60));
		assertTrue(live.isFinishing());
	}
}
