/*
 * Drives the site list screen in Robolectric on a wide mdpi screen, starting the activity with
 * start() and acting through helpers inherited from AppTestBase. The tests cover the type spinner
 * and the defaults it writes into the form, sites that remain after the activity is destroyed, the
 * validation and duplicate messages of Add, and selecting, updating, clearing and deleting a row.
 * They also cover the preconditions of Live and Connect, a failing connection and the exit
 * question on Back. Each test reads results back from the views, the list adapter or the message
 * of the dialog shown last.
 */
package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SiteListTest extends AppTestBase {

	@Test
	public void typeSpinnerOffersTwoTypesAndFillsDefaults() {
		start();
		Spinner spinner = activity.findViewById(R.id.dvr_type);
		assertEquals(2, spinner.getCount());
		assertEquals("Netsafe", spinner.getItemAtPosition(0));
		assertEquals("TriumH", spinner.getItemAtPosition(1));
		// The defaults are read only after idle(), so that the work queued by the selection change
		// has run first.
		spinner.setSelection(1);
		idle();
		assertEquals("2000", text(activity, R.id.dvr_port));
		assertEquals("admin", text(activity, R.id.dvr_id));
		spinner.setSelection(0);
		idle();
		assertEquals("administrator", text(activity, R.id.dvr_id));
	}

	@Test
	public void addedSitesStayAcrossRestart() {
		start();
		fill("Shop", "127.0.0.1", "2000", "admin", "1234");
		tap(activity, R.id.dvr_add);
		fill("Office", "127.0.0.2", "2001", "admin", "");
		tap(activity, R.id.dvr_add);
		assertEquals(2, list().getCount());
		// The activity is paused, stopped and destroyed before start() runs again, so the two rows
		// seen afterwards must come from saved data and not from the old activity's adapter.
		controller.pause().stop().destroy();

		start();
		assertEquals(2, list().getCount());
		assertEquals("Shop", list().getItemAtPosition(0));
		assertEquals("Office", list().getItemAtPosition(1));
	}

	@Test
	public void addRefusesIncompleteOrDuplicateSites() {
		start();
		// Each row holds name, address, port, id and the expected message, and the password is
		// always empty. A port of 0 is refused like an empty port, and a name of only spaces like
		// an empty name.
		String[][] cases = {
				{ "", "1.2.3.4", "2000", "admin", "Please enter site name." },
				{ "A", "", "2000", "admin", "Please enter dvr address." },
				{ "A", "1.2.3.4", "", "admin", "Please enter network port." },
				{ "A", "1.2.3.4", "0", "admin", "Please enter network port." },
				{ "A", "1.2.3.4", "2000", "", "Please enter your id." },
				{ "   ", "1.2.3.4", "2000", "admin", "Please enter site name." } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], "");
			tap(activity, R.id.dvr_add);
			assertEquals(c[4], dialogMessage());
		}
		// None of the refused entries may have reached the list.
		assertEquals(0, list().getCount());

		fill("A", "1.2.3.4", "2000", "admin", "");
		tap(activity, R.id.dvr_add);
		// Add is tapped twice with the same form, and only the first tap is accepted.
		tap(activity, R.id.dvr_add);
		assertEquals("The Site already exist.", dialogMessage());
		assertEquals(1, list().getCount());
	}

	@Test
	public void selectFillsFormThenUpdateDeleteAndClear() {
		start();
		fill("Shop", "127.0.0.1", "2000", "admin", "1234");
		tap(activity, R.id.dvr_add);
		fill("Office", "127.0.0.2", "2001", "guest", "");
		tap(activity, R.id.dvr_add);

		tapRow(0);
		assertEquals("Shop", text(activity, R.id.dvr_name));
		assertEquals("127.0.0.1", text(activity, R.id.dvr_ip_address));
		assertEquals("Connect", text(activity, R.id.dvr_connect));

		// The new address and name are typed after selecting row 0. Picking another row and then
		// returning shows the address stored by Update, not text left over in the form.
		type(R.id.dvr_ip_address, "10.0.0.9");
		type(R.id.dvr_name, "Shop 2");
		tap(activity, R.id.dvr_update);
		assertEquals("Shop 2", list().getItemAtPosition(0));
		tap(activity, R.id.dvr_clear);
		assertEquals("", text(activity, R.id.dvr_name));
		tapRow(1);
		tapRow(0);
		assertEquals("10.0.0.9", text(activity, R.id.dvr_ip_address));

		// After the confirmation one row is left, Office moves to position 0 and the form is
		// emptied. A second Delete with nothing selected is refused.
		tap(activity, R.id.dvr_delete);
		assertEquals("Are you sure want to remove the selected DVR from the list?", dialogMessage());
		assertEquals(1, list().getCount());
		assertEquals("Office", list().getItemAtPosition(0));
		assertEquals("", text(activity, R.id.dvr_name));

		tap(activity, R.id.dvr_delete);
		assertEquals("Please select site.", dialogMessage());
	}

	@Test
	public void selectingASiteKeepsItsOwnPortAndUser() {
		start();
		// Both sites use a port and user other than the defaults their type would fill. Picking a
		// row must therefore show the stored values, also after Update and a reselect; only the
		// later spinner change to type 0 writes the default id.
		addSite(1, "Shop Front", 2100, "owner", "");
		addSite(0, "Warehouse", 2000, "administrator", "");
		tapRow(0);
		assertEquals("2100", text(activity, R.id.dvr_port));
		assertEquals("owner", text(activity, R.id.dvr_id));
		tap(activity, R.id.dvr_update);
		tapRow(1);
		tapRow(0);
		assertEquals("2100", text(activity, R.id.dvr_port));
		((Spinner) activity.findViewById(R.id.dvr_type)).setSelection(0);
		idle();
		assertEquals("administrator", text(activity, R.id.dvr_id));
	}

	@Test
	public void liveNeedsConnectionAndConnectNeedsSite() throws Exception {
		start();
		// Live is refused before any connection, and Connect is refused while no row is selected.
		tap(activity, R.id.btn_goto_live);
		assertEquals("You should connect first", dialogMessage());
		tap(activity, R.id.dvr_connect);
		assertEquals("Please select a Site", dialogMessage());
	}

	@Test
	public void secondTapWithinASecondConnects() throws Exception {
		start();
		// The test expects nothing to answer on port 1 of the loopback address. The row is tapped
		// twice, which per the test name starts the connection, and after the failure dialog the
		// Connect button must be enabled again.
		fill("Nobody", "127.0.0.1", "1", "administrator", "");
		tap(activity, R.id.dvr_add);
		tapRow(0);
		tapRow(0);
		assertEquals("Error\nConnection Failure!\nPlease check network and device settings", awaitDialog(10));
		assertTrue(activity.findViewById(R.id.dvr_connect).isEnabled());
	}

	@Test
	public void backAsksBeforeExit() {
		start();
		// The exit question is shown, and isFinishing() is already true right after the back
		// press.
		activity.onBackPressed();
		idle();
		assertEquals("Would you like to Exit Application?", dialogMessage());
		assertTrue(activity.isFinishing());
	}
}
