package com.quatenix.MDVR_HD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the site list as a user would: type into the form, tap, read the dialogs. */
public abstract class AppTestBase {
	protected ActivityController<AndroidTabletActivity> controller;
	protected AndroidTabletActivity activity;

	protected AndroidTabletActivity start() {
		// The static field outlives any one activity, so each start resets it to -1 before the
		// list activity is built, and a value left by an earlier test does not carry over.
		AndroidTabletActivity.NUM_OF_CONNECT_SITE = -1;
		controller = Robolectric.buildActivity(AndroidTabletActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Adds a site of the given type (0 Netsafe, 1 TriumH) and selects it in the list. */
	protected void addSite(int type, String name, int port, String user, String pwd) {
		// Only the phone layout has dvr_apply. There, dvr_add opens the form and dvr_apply saves
		// it; on a tablet, dvr_add saves the form directly.
		boolean phone = activity.findViewById(R.id.dvr_apply) != null;
		if (phone)
			tap(activity, R.id.dvr_add);
		((android.widget.Spinner) activity.findViewById(R.id.dvr_type)).setSelection(type);
		// The spinner's listener fills that type's default port and id. Idling first lets those
		// defaults land before fill overwrites them.
		idle();
		fill(name, "127.0.0.1", Integer.toString(port), user, pwd);
		tap(activity, phone ? R.id.dvr_apply : R.id.dvr_add);
		// A new site is the last row; tapping it selects it for connect.
		tapRow(list().getCount() - 1);
	}

	/** Taps Connect and waits for the live view it starts; null when a dialog says why not. */
	protected Intent connect() throws InterruptedException {
		tap(activity, R.id.dvr_connect);
		// Polls 150 rounds of 100 ms, about 15 s. The main looper is idled each round so what the
		// connecting thread posts gets delivered.
		for (int i = 0; i < 150; i++) {
			idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			Thread.sleep(100);
		}
		return null;
	}

	protected void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void fill(String name, String ip, String port, String id, String pwd) {
		type(R.id.dvr_name, name);
		type(R.id.dvr_ip_address, ip);
		type(R.id.dvr_port, port);
		type(R.id.dvr_id, id);
		type(R.id.dvr_password, pwd);
	}

	protected String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	protected void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ListView list() {
		ListView list = activity.findViewById(android.R.id.list);
		// Lays out the rows so getChildAt returns views for tapping.
		shadowOf(list).populateItems();
		return list;
	}

	protected void tapRow(int pos) {
		ListView list = list();
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** The message of the newest dialog, then closes it with its positive button. */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when nothing is showing. A progress dialog is skipped so the one shown while
		// connecting is not taken for the answer.
		if (dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog)
			return null;
		String message = shadowOf(dialog).getMessage().toString();
		// Closing it means the next lookup finds it no longer showing and waits for a newer
		// dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	/** Waits for a dialog that a worker thread posts, up to seconds. */
	protected static String awaitDialog(int seconds) throws InterruptedException {
		// seconds * 10 rounds of 100 ms; for example, 15 gives 150 rounds.
		for (int i = 0; i < seconds * 10; i++) {
			idle();
			String message = dialogMessage();
			if (message != null)
				return message;
			Thread.sleep(100);
		}
		return null;
	}
}
