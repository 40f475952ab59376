/*
 * Tests the live screen in Robolectric against the dvr object, configured through the key=value
 * strings given to connectTriumH. That call returns the Intent passed to openLive, or null when
 * the connection is refused. The tests check the tile grid, its paging and view modes, the wording
 * of each refusal, a disconnect from the list, the hidden-channel warning, snapshots and digital
 * zoom. They also check the PTZ and preset commands that reach the DVR's log and relay switching.
 * Most checks read tile texts and pictures through LiveTestBase helpers and poll with waitFor
 * until background work has arrived, while pinch builds a two-finger spread gesture from raw
 * MotionEvents.
 */
package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class TriumHLiveTest extends LiveTestBase {

	@Test
	public void gridShowsNamedMovingVideoAndPagesThroughChannels() throws Exception {
		// Six channels at four per page give a full first page and two tiles on the second. Only
		// channel 0 has PTZ, so tileTexts(), two strings per tile, shows "PTZ" right after Front.
		openLive(connectTriumH("admin", "1234", "port=0", "channels=6", "names=Front,Back,Garage,Yard,Gate,Roof", "ptz=0"));
		assertEquals(4, tiles().size());
		assertEquals(Arrays.asList("Front", "PTZ", "Back", "", "Garage", "", "Yard", ""), tileTexts());
		waitForVideo(3);
		Bitmap first = picture(tiles().get(0));
		assertEquals(320, first.getWidth());
		// sameAs compares pixels, so the wait passes only once a later frame has replaced the
		// first, which shows that the stream keeps decoding.
		waitFor("a new picture", 10, () -> !picture(tiles().get(0)).sameAs(first));

		// Swiping from x 400 to x 20 turns to the next page, the fifth and sixth channels, and the
		// opposite swipe returns to the first page.
		swipe(tiles().get(0), 400, 20);
		assertEquals(Arrays.asList("Gate", "", "Roof", ""), tileTexts());
		assertEquals(2, tiles().size());
		waitForVideo(1);
		swipe(tiles().get(0), 20, 400);
		assertEquals("Front", tileTexts().get(0));

		// Double-tapping a tile shows that channel alone. btn_view toggles between one and four
		// tiles and btn_default_view returns to four; with tile 1 focused, btn_view shows only
		// that tile's channel.
		doubleTap(tiles().get(1));
		assertEquals(1, tiles().size());
		assertEquals("Back", tileTexts().get(0));
		tap(live, R.id.btn_view);
		assertEquals(4, tiles().size());
		tap(live, R.id.btn_view);
		assertEquals(1, tiles().size());
		tap(live, R.id.btn_default_view);
		assertEquals(4, tiles().size());
		tiles().get(1).requestFocus();
		tap(live, R.id.btn_view);
		assertEquals(Arrays.asList("Back", ""), tileTexts());
	}

	@Test
	public void connectRefusalsAreWordedAndConnectAgainDisconnects() throws Exception {
		// The default handler collects exceptions thrown on any thread, except ThreadDeath, so
		// that the list can be checked as empty at the end, after the disconnect.
		java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { if (!(e instanceof ThreadDeath)) thrown.add(e); });
		assertNull(connectTriumH("nobody", "1234", "port=0"));
		assertEquals("Error\nConnection Failure!\nIncorrect Login ID", awaitDialog(15));
		// Each refused attempt ends with dvr.stop() before the next connectTriumH call.
		dvr.stop();
		assertNull(connectTriumH("admin", "wrong", "port=0"));
		assertEquals("Error\nConnection Failure!\nIncorrect Password", awaitDialog(15));
		// A wrong password must leave nothing in the DVR log.
		assertEquals(Arrays.asList(), dvr.log);
		dvr.stop();
		assertNull(connectTriumH("admin", "1234", "port=0", "limit=0"));
		assertEquals("Error\nConnection Failure!\nExceed max connection", awaitDialog(15));
		// The port of the DVR that refused is kept and that DVR is then stopped. The site added
		// next therefore points at a port where nothing answers, which gives the generic network
		// failure.
		int port = dvr.port();
		dvr.stop();
		start();
		addSite(1, "Gone", port, "admin", "1234");
		assertNull(connect());
		assertEquals("Error\nConnection Failure!\nPlease check network and device settings", awaitDialog(15));

		// The list activity is paused and stopped before live opens, as it would be when covered.
		// btn_select_dvr finishes live, and restarting the list shows the connection still open,
		// with the label Disconnect.
		Intent started = connectTriumH("admin", "1234", "port=0");
		controller.pause().stop();
		openLive(started);
		tap(live, R.id.btn_select_dvr);
		assertTrue(live.isFinishing());
		controller.restart().start().resume();
		assertEquals("Disconnect", text(activity, R.id.dvr_connect));
		tap(activity, R.id.dvr_connect);
		assertEquals("Disconnect Success", dialogMessage());
		assertEquals("Connect", text(activity, R.id.dvr_connect));
		// The eight-second wait gives threads ended by the disconnect time to fail before the
		// collected exceptions are checked.
		Thread.sleep(8000);
		assertEquals(Arrays.asList(), thrown);
	}

	@Test
	public void userWhoMaySeeNoCameraIsWarned() throws Exception {
		// With this account, the live screen warns that every channel is hidden.
		openLive(connectTriumH("guest", "guest", "port=0", "users=guest:guest:6:0"));
		assertEquals("All channels are hidden", dialogMessage());
	}

	@Test
	public void snapshotSavesTheSelectedPictureAndZoomFollowsThePinch() throws Exception {
		// Only one tile is shown before the snapshot. The first snapshot succeeds and the second
		// is expected to fail.
		openLive(connectTriumH("admin", "1234", "port=0"));
		tap(live, R.id.btn_view);
		waitForVideo(0);
		snapshot(live, R.id.btn_snapshot, 1);
		snapshotFails(live, R.id.btn_snapshot);

		View zoom = live.findViewById(R.id.btn_dig_zoom);
		assertTrue(zoom.isShown());
		tap(live, R.id.btn_dig_zoom);
		com.quatenix.surfaceview.SView tile = tiles().get(0);
		// The matrix is copied because getImageMatrix may return the view's own object, which the
		// pinch could change in place. A second tap on btn_dig_zoom restores FIT_CENTER.
		android.graphics.Matrix before = new android.graphics.Matrix(tile.getImageMatrix());
		pinch(tile);
		assertFalse(before.equals(tile.getImageMatrix()));
		tap(live, R.id.btn_dig_zoom);
		assertEquals(android.widget.ImageView.ScaleType.FIT_CENTER, tile.getScaleType());
	}

	private static void pinch(View v) {
		// The first event puts pointer 0 down at (100, 100) and the second adds pointer 1 at (200,
		// 200). The move shifts only pointer 1, by 80 in x and y, to (280, 280), so the finger
		// distance grows from about 141 to about 255 pixels.
		long t = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent.PointerProperties[] p = { new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties() };
		p[1].id = 1;
		float[][] at = { { 100, 100, 120, 120 }, { 100, 100, 200, 200 } };
		// Shifting 1 by 8 puts pointer index 1 into the action's pointer-index bits, which marks
		// the pointer that went down.
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8), android.view.MotionEvent.ACTION_MOVE };
		for (int i = 0; i < actions.length; i++) {
			int n = i == 0 ? 1 : 2;
			android.view.MotionEvent.PointerCoords[] c = new android.view.MotionEvent.PointerCoords[n];
			for (int k = 0; k < n; k++) {
				c[k] = new android.view.MotionEvent.PointerCoords();
				c[k].x = at[Math.min(i, 1)][k * 2] + (i == 2 ? k * 80 : 0);
				c[k].y = at[Math.min(i, 1)][k * 2 + 1] + (i == 2 ? k * 80 : 0);
			}
			// The events are 10 ms apart from the shared down time t, and each is recycled once it
			// has been dispatched.
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, actions[i], n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void ptzCommandsReachTheDvrAndOtherCamerasRefuse() throws Exception {
		// Channels 0 and 4 have PTZ, so the focused Back tile is refused with a toast and Front
		// opens the PTZ panel.
		openLive(connectTriumH("admin", "1234", "port=0", "channels=6", "names=Front,Back,Garage,Yard,Gate,Roof", "ptz=0,4"));
		waitForVideo(1);
		tiles().get(1).requestFocus();
		tap(live, R.id.btn_ptz);
		assertEquals("No Permission", toast());

		tiles().get(0).requestFocus();
		tap(live, R.id.btn_ptz);
		assertTrue(live.findViewById(R.id.ptz_up).isShown());
		assertEquals("Front", tileTexts().get(0));
		// Each press and release of up, left and zoom in logs that button's code and then a stop,
		// cmd=0. Right is ended with ACTION_CANCEL, which must stop it as well.
		for (int id : new int[] { R.id.ptz_up, R.id.ptz_left, R.id.ptz_zoomin }) {
			View b = live.findViewById(id);
			touch(b, android.view.MotionEvent.ACTION_DOWN, 0, 0, 5, 5);
			touch(b, android.view.MotionEvent.ACTION_UP, 0, 10, 5, 5);
		}
		View right = live.findViewById(R.id.ptz_right);
		touch(right, android.view.MotionEvent.ACTION_DOWN, 0, 0, 5, 5);
		touch(right, android.view.MotionEvent.ACTION_CANCEL, 0, 10, 5, 5);
		// The preset button is found by its label 3, and it logs preset=2.
		for (View b : find(live.findViewById(R.id.layout_view), android.widget.Button.class))
			if (((android.widget.Button) b).getText().toString().equals("3"))
				b.performClick();
		// The log must hold nine entries: two for each of the three pressed buttons, two for right
		// and one for the preset.
		waitFor("the commands at the DVR", 5, () -> dvr.log.size() >= 9);
		assertEquals(Arrays.asList("PTZ ch=0 cmd=3", "PTZ ch=0 cmd=0", "PTZ ch=0 cmd=1", "PTZ ch=0 cmd=0",
				"PTZ ch=0 cmd=9", "PTZ ch=0 cmd=0", "PTZ ch=0 cmd=2", "PTZ ch=0 cmd=0", "PRESET ch=0 preset=2"), dvr.log);

		// from the second page's PTZ camera, turned, View streams the first page that it shows
		tap(live, R.id.btn_view);
		swipe(tiles().get(0), 400, 20);
		tiles().get(0).requestFocus();
		tap(live, R.id.btn_ptz);
		assertEquals("Gate", tileTexts().get(0));
		// After the live activity is recreated, live is read again because the old instance is
		// gone.
		liveController.recreate();
		live = liveController.get();
		idle();
		tap(live, R.id.btn_view);
		assertEquals(Arrays.asList("Front", "PTZ", "Back", "", "Garage", "", "Yard", ""), tileTexts());
		waitForVideo(3);
	}

	@Test
	public void relayListSwitchesTheDvrRelays() throws Exception {
		// Three relays are configured, and the popup is fetched as the latest popup window.
		// populateItems() makes the ListView create its rows, which Robolectric does not lay out
		// by itself.
		openLive(connectTriumH("admin", "1234", "port=0", "relays=3"));
		tap(live, R.id.btn_relays);
		android.widget.ListView list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.relay_list);
		org.robolectric.Shadows.shadowOf(list).populateItems();
		assertEquals(3, list.getCount());
		assertEquals("Relay2", ((android.widget.CheckBox) list.getChildAt(1)).getText().toString());
		assertFalse(((android.widget.CheckBox) list.getChildAt(1)).isChecked());
		// The second row, labelled Relay2, is logged at the DVR as relay 1, so the labels count
		// from 1 and the DVR from 0. A second click turns the relay off again.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertTrue(((android.widget.CheckBox) list.getChildAt(1)).isChecked());
		waitFor("relay 2 on at the DVR", 5, () -> dvr.relayStates()[1] == 1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor("relay 2 off at the DVR", 5, () -> dvr.relayStates()[1] == 0);
		assertEquals(Arrays.asList("RELAY 1 ON", "RELAY 1 OFF"), dvr.log);
	}
}
