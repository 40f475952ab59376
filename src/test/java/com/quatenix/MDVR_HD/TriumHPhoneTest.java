/*
 * Runs the live screen on Robolectric's default screen rather than the wide configuration of the
 * other live tests. It checks that the menu key hides and shows both tool bars together, and that
 * stopping the DVR during video brings the network failure dialog and finishes the live activity.
 */
package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriumHPhoneTest extends LiveTestBase {

	@Test
	public void menuKeyTogglesToolBarsAndAStoppedDvrReturnsToTheList() throws Exception {
		openLive(connectTriumH("admin", "1234", "port=0", "ptz=0"));
		View bar = live.findViewById(R.id.controller);
		assertTrue(bar.isShown());
		menuKey();
		assertFalse(bar.isShown());
		assertFalse(live.findViewById(R.id.top_menu).isShown());
		menuKey();
		assertTrue(bar.isShown());
		assertTrue(live.findViewById(R.id.top_menu).isShown());

		waitForVideo(0);
		dvr.stop();
		assertEquals("Error\nConnection Failure!\nPlease check network and device settings", awaitDialog(60));
		assertTrue(live.isFinishing());
	}
}
