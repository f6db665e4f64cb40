/*
 * Runs the launch path: SplashScreen, then a real wait through its delay, then MainActivtiy built
 * from the intent the splash started. The ticker's headlines and the grid's entry count are
 * checked, and both screens are rendered to PNG files under target. The waitFor and screenshot
 * helpers are shared by the other test classes.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.torvador.stubs.StandInWeb;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher shows the splash, then the main grid with the news ticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashLeadsToMainGridWithHeadlines() throws Exception {
		StandInWeb.serve();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Rendered after setup, so the decor view has been laid out; a zero width or height would
		// make createBitmap throw.
		screenshot(splash, "target/splash.png");
		// Sleeping 4.5 seconds and then idling lets the splash delay pass and runs whatever the
		// splash posted to the main thread.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivtiy.class.getName(), next.getComponent().getClassName());
		assertTrue("Back from the grid leaves the app", splash.isFinishing());

		MainActivtiy main = Robolectric.buildActivity(MainActivtiy.class, next).setup().get();
		ScrollingTextView ticker = (ScrollingTextView) main.findViewById(R.id.news_title);
		// The headlines arrive asynchronously. The ticker joins them with runs of spaces, so the
		// check covers the first title and the start of the second.
		waitFor(() -> ticker.getText().length() > 0);
		System.out.println("Ticker: " + ticker.getText());
		assertTrue(ticker.getText().toString().startsWith("Tigers Win Conference Opener          Swimmers"));
		assertEquals(12, ((GridView) main.findViewById(R.id.grid_1)).getAdapter().getCount());
		screenshot(main, "target/main.png");
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds. The real sleep lets background threads
		// progress, and the idle then runs what they posted; a condition that is already true
		// skips the loop.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final check after the loop, so a timeout fails with "timed out" instead of returning
		// quietly.
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
