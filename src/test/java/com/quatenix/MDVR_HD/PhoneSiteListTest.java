package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneSiteListTest extends AppTestBase {

	@Test
	public void addAndUpdateThroughTheFormThenBack() {
		start();
		// On a phone the list and the form take turns on screen.
		View listView = activity.findViewById(R.id.include1_p);
		View form = activity.findViewById(R.id.include2_p);
		assertTrue(listView.isShown());

		tap(activity, R.id.dvr_update);
		assertEquals("Please select site.", dialogMessage());

		tap(activity, R.id.dvr_add);
		assertTrue(form.isShown());
		assertFalse(listView.isShown());
		fill("", "127.0.0.1", "2000", "admin", "");
		tap(activity, R.id.dvr_apply);
		// The form stays open after a refusal.
		assertEquals("Please enter site name.", dialogMessage());
		assertTrue(form.isShown());
		type(R.id.dvr_name, "Home");
		tap(activity, R.id.dvr_apply);
		assertTrue(listView.isShown());
		assertEquals("Home", list().getItemAtPosition(0));

		tapRow(0);
		tap(activity, R.id.dvr_update);
		assertTrue(form.isShown());
		assertEquals("Home", text(activity, R.id.dvr_name));
		type(R.id.dvr_name, "Cabin");
		tap(activity, R.id.dvr_apply);
		assertEquals("Cabin", list().getItemAtPosition(0));

		tap(activity, R.id.dvr_add);
		// Back from the form returns to the list; back from the list asks to exit.
		activity.onBackPressed();
		idle();
		assertTrue(listView.isShown());
		activity.onBackPressed();
		idle();
		assertEquals("Would you like to Exit Application?", dialogMessage());
	}
}
