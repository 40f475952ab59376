/*
 * Tests playback from the search activity, opened from live view, against a TriumH DVR whose
 * recorded hours are set with recorded=from-to. The first test picks a time, channel and speed
 * through popups, then plays, pauses, plays back, takes snapshots and returns to live. The second
 * test checks where playback starts and stops around the recorded span. The caption under the
 * picture, which shows channel, time and speed, is the main thing read, often polled with waitFor
 * and passed as the failure message.
 */
package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quatenix.surfaceview.SView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class TriumHSearchTest extends LiveTestBase {
	@Test
	public void pickTimeChannelAndSpeedThenPlayPauseAndBack() throws Exception {
		// Two channels are configured, with recordings in the hours from 10 to 11.
		openLive(connectTriumH("admin", "1234", "port=0", "channels=2", "recorded=10-11"));
		openSearch();
		pickTime(10, 30);
		assertTrue(caption(), caption().matches("Channel : 1 +.*10:30:00.* +Speed : 0"));

		// Hour 15 is set in the popup, but the close button leaves the picked 10:30:00, so closing
		// discards the change.
		tap(search, R.id.datetimeBtn);
		((TimePicker) popup().findViewById(R.id.time)).setCurrentHour(15);
		popup().findViewById(R.id.btnclose_dt).performClick();
		assertTrue(caption().contains("10:30:00"));

		// The channel list allows only one channel. Picking channel 2 unchecks channel 1, and the
		// caption then names channel 2.
		tap(search, R.id.channelBtn);
		ListView channels = popup().findViewById(R.id.popup_list);
		shadowOf(channels).populateItems();
		assertEquals(2, channels.getCount());
		assertTrue(((CheckBox) channels.getChildAt(0)).isChecked());
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		idle();
		assertTrue(caption().startsWith("Channel : 2"));
		tap(search, R.id.channelBtn);
		channels = popup().findViewById(R.id.popup_list);
		shadowOf(channels).populateItems();
		assertTrue(((CheckBox) channels.getChildAt(1)).isChecked());
		assertFalse(((CheckBox) channels.getChildAt(0)).isChecked());

		tap(search, R.id.speed);
		SeekBar bar = popup().findViewById(R.id.bar);
		// Progress 7 shows Speed : 2. Progress 5, which is left in place before play, appears as
		// Speed : 0 in the caption.
		bar.setProgress(7);
		assertEquals("Speed : 2", ((TextView) popup().findViewById(R.id.speedtext)).getText().toString());
		bar.setProgress(5);

		tap(search, R.id.forward_play);
		waitFor("the recording of channel 2", 15, () -> picture(viewer()) != null);
		Bitmap first = picture(viewer());
		assertEquals(320, first.getWidth());
		// Playing forward moves the caption past 10:30:00, and back play stays disabled meanwhile.
		waitFor("the time under the picture", 10, () -> caption().matches("Channel : 2 +.*10:30:0[1-9].* +Speed : 0"));
		assertFalse(search.findViewById(R.id.back_play).isEnabled());

		// Pausing enables back play.
		tap(search, R.id.pause);
		assertTrue(search.findViewById(R.id.back_play).isEnabled());
		snapshot(search, R.id.snapshotBtn, 2);
		snapshotFails(search, R.id.snapshotBtn);

		tap(search, R.id.back_play);
		// The DVR logs channel 2 as ch=1.
		waitFor("back play at the DVR", 10, () -> dvr.log.contains("FASTPLAY ch=1 back"));
		tap(search, R.id.pause);

		// After Back finishes search, the search controller is destroyed and live is restarted,
		// and live video must come back.
		search.onBackPressed();
		idle();
		assertTrue(search.isFinishing());
		searchController.pause().stop().destroy();
		liveController.restart().start().resume();
		waitForVideo(1);
	}

	@Test
	public void playStartsAtMidnightAndStopsAtTheEndOfTheRecordingOrAtOnceWithoutOne() throws Exception {
		// Recordings run from midnight to 11, and 00:00 shows as 12 AM in the caption.
		openLive(connectTriumH("admin", "1234", "port=0", "recorded=0-11"));
		openSearch();
		pickTime(0, 0);
		tap(search, R.id.forward_play);
		waitFor("the recording of 00:00", 15, () -> caption().matches(".* 12:00:0[1-9] AM.*"));
		assertNotNull(picture(viewer()));
		tap(search, R.id.pause);

		// There is no recording at 12:00, so play stops at once, which shows as back play being
		// enabled again.
		pickTime(12, 0);
		tap(search, R.id.forward_play);
		waitFor("the stop without a recording", 5, () -> search.findViewById(R.id.back_play).isEnabled());

		// Progress 10 gives fast play. It runs from 10:58 to the end of the recording, and the
		// caption stops at a time within 10:59, before 11:00.
		pickTime(10, 58);
		tap(search, R.id.speed);
		((SeekBar) popup().findViewById(R.id.bar)).setProgress(10);
		tap(search, R.id.forward_play);
		waitFor("fast play at the DVR", 10, () -> dvr.log.contains("FASTPLAY ch=0 forward"));
		waitFor("the stop at 11:00", 30, () -> search.findViewById(R.id.back_play).isEnabled());
		assertTrue(caption(), caption().contains("10:59:"));
	}
}
