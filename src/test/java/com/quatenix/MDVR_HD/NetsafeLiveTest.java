package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class NetsafeLiveTest extends LiveTestBase {

	@Test
	public void gridPagesSingleViewAndTheHdStream() throws Exception {
		openLive(connectNetsafe("administrator", "1234", "port=0", "channels=6", "names=Front,Back,Garage,Yard,Gate,Roof", "ptz=0"));
		// Texts come in pairs per tile: camera name, then PTZ mark. Only channel 1 has one with
		// ptz=0.
		assertEquals(Arrays.asList("Front", "PTZ", "Back", "", "Garage", "", "Yard", ""), tileTexts());
		waitForVideo(3);
		Bitmap first = picture(tiles().get(0));
		// sameAs compares pixels, so this waits for a frame with different content.
		waitFor("the next second's picture", 10, () -> !picture(tiles().get(0)).sameAs(first));

		// Right to left turns to the next page, which holds channels 5 and 6.
		swipe(tiles().get(0), 400, 20);
		assertEquals(Arrays.asList("Gate", "", "Roof", ""), tileTexts());
		waitForVideo(1);
		swipe(tiles().get(0), 20, 400);

		// View switches to a single tile; only there is the HD button shown.
		tap(live, R.id.btn_view);
		assertEquals(1, tiles().size());
		View hd = live.findViewById(R.id.btn_mp_view);
		assertTrue(hd.isShown());
		waitForVideo(0);
		tap(live, R.id.btn_mp_view);
		Bitmap jpeg = picture(tiles().get(0));
		// A new Bitmap object, by identity, marks the switch to the other stream; sameAs then
		// waits for its content to change.
		waitFor("the cubic stream", 10, () -> picture(tiles().get(0)) != jpeg);
		Bitmap cubic = picture(tiles().get(0));
		waitFor("the cubic patches", 10, () -> !picture(tiles().get(0)).sameAs(cubic));
		tap(live, R.id.btn_mp_view);
		waitForVideo(0);
		tap(live, R.id.btn_default_view);
		assertEquals(4, tiles().size());
	}

	@Test
	public void connectRefusalsAreWordedAndConnectAgainDisconnects() throws Exception {
		// Each refused connect returns null and a worded dialog. The DVR is stopped before the
		// next, as stopDvr only stops the last one.
		assertNull(connectNetsafe("nobody", "1234", "port=0"));
		assertEquals("Error\nConnection Failure!\nIncorrect Login ID", awaitDialog(15));
		netsafe.stop();
		assertNull(connectNetsafe("administrator", "wrong", "port=0"));
		assertEquals("Error\nConnection Failure!\nIncorrect Password", awaitDialog(15));
		netsafe.stop();
		assertNull(connectNetsafe("administrator", "1234", "port=0", "limit=0"));
		assertEquals("Error\nConnection Failure!\nExceed max connection", awaitDialog(15));
		netsafe.stop();
		// The stopped DVR's port now gets no answer, hence the network wording.
		start();
		addSite(0, "Gone", netsafe.port(), "administrator", "1234");
		assertNull(connect());
		assertEquals("Error\nConnection Failure!\nPlease check network and device settings", awaitDialog(15));

		assertNotNull(connectNetsafe("administrator", "1234", "port=0"));
		// After the list activity cycles through restart, the button still reads Disconnect, so
		// the connection outlives it.
		controller.pause().stop().restart().start().resume();
		assertEquals("Disconnect", text(activity, R.id.dvr_connect));
		tap(activity, R.id.dvr_connect);
		assertEquals("Disconnect Success", dialogMessage());
	}

	@Test
	public void hiddenChannelsAreLeftOut() throws Exception {
		openLive(connectNetsafe("guard", "pw", "port=0", "users=guard:pw:1:2", "names=Front,Back,Garage,Yard"));
		// With these user settings channel 2 is left out and Garage moves into its tile.
		assertEquals(Arrays.asList("Front", "", "Garage", "", "Yard", ""), tileTexts());
		waitForVideo(0);
		tiles().get(0).requestFocus();
		snapshot(live, R.id.btn_snapshot, 1);
		// Cleared so stopDvr does not destroy it again.
		liveController.pause().stop().destroy();
		live = null;
		netsafe.stop();
		// With every channel hidden, the live view warns instead of showing tiles.
		openLive(connectNetsafe("guard", "pw", "port=0", "users=guard:pw:1:F"));
		assertEquals("All channels are hidden", dialogMessage());
	}

	@Test
	public void ptzRelaysAndSnapshotFollowThePermissions() throws Exception {
		openLive(connectNetsafe("administrator", "1234", "port=0", "ptz=0", "relays=2"));
		tap(live, R.id.btn_relays);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relay_list);
		shadowOf(list).populateItems();
		// Row 1 is relay 2, which the DVR logs as "RELAY 1 ON".
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor("relay 2 on at the DVR", 5, () -> netsafe.relayStates()[1]);
		waitFor("the relay mask back", 5, () -> live.findViewById(R.id.btn_relays) != null
				&& ((com.quatenix.global.GlobalController) live.getApplication()).getController().getRelayStatus()[1] == 1);

		waitForVideo(0);
		// Tile 1's camera has no PTZ.
		tiles().get(1).requestFocus();
		tap(live, R.id.btn_ptz);
		assertEquals("No Permission", toast());
		tiles().get(0).requestFocus();
		tap(live, R.id.btn_ptz);
		View up = live.findViewById(R.id.ptz_up);
		// Press and release send a move code, then code 0. Preset button "3" reaches this DVR as
		// preset 103.
		touch(up, MotionEvent.ACTION_DOWN, 0, 0, 5, 5);
		touch(up, MotionEvent.ACTION_UP, 0, 10, 5, 5);
		for (View b : find(live.findViewById(R.id.layout_view), android.widget.Button.class))
			if (((android.widget.Button) b).getText().toString().equals("3"))
				b.performClick();
		waitFor("the PTZ commands at the DVR", 5, () -> netsafe.log.size() >= 4);
		assertEquals(Arrays.asList("RELAY 1 ON", "PTZ ch=0 code=1", "PTZ ch=0 code=0", "PRESET ch=0 preset=103"), netsafe.log);

		// Any visible SView, focusable or not.
		waitFor("the PTZ picture", 10, () -> find(live.findViewById(R.id.layout_view), com.quatenix.surfaceview.SView.class)
				.stream().anyMatch(v -> picture((com.quatenix.surfaceview.SView) v) != null));
		snapshot(live, R.id.btn_snapshot, 1);
	}

	@Test
	public void userWithoutRightsGetsNoPermission() throws Exception {
		openLive(connectNetsafe("viewer", "pw", "port=0", "users=viewer:pw:2", "ptz=0", "relays=2"));
		assertFalse(live.findViewById(R.id.btn_relays).isEnabled());
		waitForVideo(0);
		tap(live, R.id.btn_ptz);
		assertEquals("No Permission", toast());
		tap(live, R.id.btn_snapshot);
		assertEquals("No Permission", toast());
	}

	@Test
	public void searchPlaysStopsAtTheEndAndReturnsToLive() throws Exception {
		openLive(connectNetsafe("administrator", "1234", "port=0", "channels=2", "recorded=10-11"));
		openSearch();
		pickTime(12, 0);
		// Noon lies outside the recording these settings give, so play stops at once and back play
		// is enabled.
		tap(search, R.id.forward_play);
		waitFor("the stop without a recording", 5, () -> search.findViewById(R.id.back_play).isEnabled());

		pickTime(10, 59);
		tap(search, R.id.forward_play);
		waitFor("the recorded pictures", 10, () -> picture(viewer()) != null);
		// Seconds 01 to 09 after 10:59 at speed 0 mean playback started from the picked time.
		waitFor("the time under the picture", 10, () -> caption().matches("Channel : 1 +.*10:59:0[1-9].* +Speed : 0"));
		tap(search, R.id.pause);
		snapshot(search, R.id.snapshotBtn, 1);

		tap(search, R.id.forward_play);
		// Up to 30 s for the rest of the minute to play out; the last picture shown is 10:59:59.
		waitFor("the stop at 11:00", 30, () -> search.findViewById(R.id.back_play).isEnabled());
		assertTrue(caption(), caption().contains("10:59:59"));

		tap(search, R.id.speed);
		((SeekBar) popup().findViewById(R.id.bar)).setProgress(9);
		tap(search, R.id.back_play);
		// Still within 10:59:5x but no longer :59 shows it moved backwards.
		waitFor("playing back", 10, () -> caption().contains("10:59:5") && !caption().contains("10:59:59"));
		tap(search, R.id.pause);

		// Back closes search; live is then resumed as the system would.
		search.onBackPressed();
		idle();
		searchController.pause().stop().destroy();
		liveController.restart().start().resume();
		waitForVideo(0);
	}
}
