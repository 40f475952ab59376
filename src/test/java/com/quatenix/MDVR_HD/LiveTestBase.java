package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatenix.surfaceview.SView;

import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import java.util.Calendar;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.NetsafeDvr;
import stub.TriumHDvr;

/** Connects the site list to a stand-in DVR on 127.0.0.1 and drives the live view it opens. */
public abstract class LiveTestBase extends AppTestBase {
	protected TriumHDvr dvr;
	protected NetsafeDvr netsafe;
	protected ActivityController<SiteView> liveController;
	protected SiteView live;

	@After
	public void stopDvr() throws Exception {
		// Closes the live view unless it already finished, then stops whichever DVR the test
		// started.
		if (live != null && !live.isFinishing())
			liveController.pause().stop().destroy();
		if (dvr != null)
			dvr.stop();
		if (netsafe != null)
			netsafe.stop();
	}

	ActivityController<SearchView> searchController;
	SearchView search;

	/** From the live view, Search opens the search screen. */
	protected void openSearch() throws Exception {
		tap(live, R.id.btn_search);
		// Robolectric only records the intent, so the test builds the search activity itself after
		// pausing and stopping live, as the system would.
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertEquals(SearchView.class.getName(), intent.getComponent().getClassName());
		liveController.pause().stop();
		searchController = Robolectric.buildActivity(SearchView.class, intent).setup();
		search = searchController.get();
		idle();
	}

	protected View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks today at hour:minute in the date and time popup and confirms it with OK. */
	protected void pickTime(int hour, int minute) {
		tap(search, R.id.datetimeBtn);
		View dt = popup();
		// Uses today's date from the device clock; only the time comes from the caller.
		Calendar today = Calendar.getInstance();
		((DatePicker) dt.findViewById(R.id.date)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dt.findViewById(R.id.time)).setCurrentHour(hour);
		((TimePicker) dt.findViewById(R.id.time)).setCurrentMinute(minute);
		dt.findViewById(R.id.btnok_dt).performClick();
		idle();
	}

	protected String caption() {
		// First visible text in the search view, or null when there is none.
		for (View v : find(search.findViewById(R.id.search_view), TextView.class))
			return ((TextView) v).getText().toString();
		return null;
	}

	protected SView viewer() {
		// Throws when no viewer is visible.
		return (SView) find(search.findViewById(R.id.search_view), SView.class).get(0);
	}

	/** Starts a Netsafe stand-in with the settings and connects a Netsafe site to it as user. */
	protected Intent connectNetsafe(String user, String pwd, String... settings) throws Exception {
		netsafe = new NetsafeDvr(settings);
		start();
		// The port in the name keeps each site added within one test distinct. Sites persist
		// across start() and duplicates are refused.
		addSite(0, "Netsafe " + netsafe.port(), netsafe.port(), user, pwd);
		return connect();
	}

	/** Starts a TriumH stand-in with the settings and connects a TriumH site to it as user. */
	protected Intent connectTriumH(String user, String pwd, String... settings) throws Exception {
		dvr = new TriumHDvr(settings);
		start();
		addSite(1, "Dvr " + dvr.port(), dvr.port(), user, pwd);
		return connect();
	}

	protected SiteView openLive(Intent intent) {
		assertNotNull("the live view did not open", intent);
		liveController = Robolectric.buildActivity(SiteView.class, intent).setup();
		live = liveController.get();
		idle();
		return live;
	}

	protected static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		fail("waited " + seconds + " s for " + what);
	}

	protected static List<View> find(View root, Class<?> type) {
		List<View> found = new ArrayList<>();
		// A hidden parent makes its children not shown too, so only visible views come back, in
		// depth-first order.
		if (root.isShown() && type.isInstance(root))
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The video tiles on screen, in grid order. */
	protected List<SView> tiles() {
		List<SView> tiles = new ArrayList<>();
		for (View v : find(live.findViewById(R.id.layout_view), SView.class))
			if (((SView) v).isFocusable())
				tiles.add((SView) v);
		return tiles;
	}

	/** The texts over the tiles: camera names and PTZ marks. */
	protected List<String> tileTexts() {
		List<String> texts = new ArrayList<>();
		for (View v : find(live.findViewById(R.id.layout_view), TextView.class))
			texts.add(((TextView) v).getText().toString());
		return texts;
	}

	/** The decoded picture a tile shows, or null while it shows the channel logo. */
	protected static Bitmap picture(SView tile) {
		Drawable d = tile.getDrawable();
		// Drawables no wider than 64 dp count as the logo: 64 px at mdpi, 128 px at xhdpi.
		if (!(d instanceof BitmapDrawable) || d.getIntrinsicWidth() <= 64 * tile.getResources().getDisplayMetrics().density)
			return null;
		return ((BitmapDrawable) d).getBitmap();
	}

	protected void waitForVideo(int tile) throws InterruptedException {
		// The size check comes first so get does not throw before the tile exists.
		waitFor("video in tile " + tile, 15, () -> tiles().size() > tile && picture(tiles().get(tile)) != null);
	}

	/** Taps a snapshot button, checks the saved file is named for the channel and not empty, and deletes it. */
	protected void snapshot(Activity a, int button, int channel) {
		tap(a, button);
		String saved = dialogMessage();
		// The message is "Success\n" plus the path. That prefix is 8 characters, so substring(8)
		// is the file.
		assertTrue(saved, saved.startsWith("Success\n/sdcard/MDVR_HD/CH" + channel + "_"));
		java.io.File file = new java.io.File(saved.substring(8));
		assertTrue(file.length() > 0);
		file.delete();
	}

	/** With a file where the snapshot folder belongs, a snapshot is not said to be saved. */
	protected void snapshotFails(Activity a, int button) throws java.io.IOException {
		// Needs the folder to exist, as after a successful snapshot. A plain file at its path
		// leaves nowhere to save; finally puts the folder back.
		java.io.File dir = new java.io.File("/sdcard/MDVR_HD"), aside = new java.io.File("/sdcard/MDVR_HD.aside");
		assertTrue(dir.renameTo(aside));
		try {
			new java.io.FileOutputStream(dir).close();
			tap(a, button);
			// No success dialog may appear.
			assertNull(dialogMessage());
		} finally {
			dir.delete();
			aside.renameTo(dir);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void touch(View v, int action, long downTime, long time, float x, float y) {
		// Events come from a pool and are recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			// Two 30 ms taps, 100 ms apart, at the same point.
			touch(v, MotionEvent.ACTION_DOWN, t + i * 100, t + i * 100, 50, 50);
			touch(v, MotionEvent.ACTION_UP, t + i * 100, t + i * 100 + 30, 50, 50);
		}
		idle();
	}

	/** A quick horizontal swipe across the view, from fromX to toX. */
	protected static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, t, fromX, 50);
		// Four moves 10 ms apart. From 400 to 20 they land at 305, 210, 115 and 20, all within 50
		// ms.
		for (int i = 1; i <= 4; i++)
			touch(v, MotionEvent.ACTION_MOVE, t, t + i * 10, fromX + (toX - fromX) * i / 4, 50);
		touch(v, MotionEvent.ACTION_UP, t, t + 50, toX, 50);
		idle();
	}

	/** Presses the Menu key on the live view, as a phone's key reaches the window. */
	protected void menuKey() {
		// Sent to the decor view, down then up, so the window's key handling sees it.
		for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP })
			live.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_MENU));
		idle();
	}
}
