package com.quatenix.MDVR_HD;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app's launcher activity under Robolectric (the Android host here), prints the texts
 * it shows and saves the screen to target/screen.png. Not part of the test run:
 * mvn test -Dtest=Launch [-Dscreen=tablet]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		// -Dscreen=tablet gives 1280 x 800 dp at mdpi; anything else gives a 360 x 640 dp phone at
		// xhdpi.
		boolean tablet = "tablet".equals(System.getProperty("screen"));
		RuntimeEnvironment.setQualifiers(tablet ? "w1280dp-h800dp-mdpi" : "w360dp-h640dp-xhdpi");
		Activity activity = Robolectric.buildActivity(AndroidTabletActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out by hand to the exact display size so the drawing fills a bitmap of
		// screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// target must already exist; FileOutputStream does not create folders.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(root);
		System.out.println("Screen saved to target/screen.png");
	}

	private static void print(View v) {
		// A hidden view is skipped with all its children.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field prints its hint in brackets, or "(null)" when it has none.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
			System.out.println(v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
