package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;

import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		AndroidTabletActivity a = Robolectric.buildActivity(AndroidTabletActivity.class).setup().get();
		Spinner s = a.findViewById(R.id.dvr_type);
		assertEquals(2, s.getCount());
	}
}
