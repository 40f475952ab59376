package com.quatenix.MDVR_HD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.TriumHDvr;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriumHLiveTest extends AppTestBase {
	TriumHDvr dvr;

	@After
	public void stopDvr() throws Exception {
		if (dvr != null)
			dvr.stop();
	}

	static void shot(android.app.Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		Bitmap bm = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		dvr = new TriumHDvr("port=0", "names=Front,Back,Garage,Yard", "ptz=0", "relays=2");
		start();
		addSite(1, "Dvr", dvr.port(), "admin", "1234");
		Intent live = connect();
		assertNotNull(dialogMessage(), live);
		SiteView view = Robolectric.buildActivity(SiteView.class, live).setup().get();
		for (int i = 0; i < 30; i++) { idle(); Thread.sleep(100); }
		shot(view, "target/live.png");
	}
}
