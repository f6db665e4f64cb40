/*
 * Builds CustomWebView from an Intent carrying a url and a game_name. It checks the title, the
 * loaded URL, and that the loading dialog lasts only until the page finishes. It then checks that
 * a ButtonBold made in code gets the bold font asset.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.torvador.android.component.ButtonBold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The parts no screen starts: CustomWebView, started by intent, and ButtonBold, built in code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomWebViewTest {

	@Test
	public void loadsTheUrlUnderTheGameNameUntilThePageFinishes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The url extra is what the WebView loads, and game_name becomes the screen title.
		Intent intent = new Intent(app, CustomWebView.class).putExtra("url", "http://scores.example/live/").putExtra("game_name", "Football");
		CustomWebView screen = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
		assertEquals("Football", DetailPagesTest.title(screen));
		assertEquals("http://scores.example/live/", shadowOf(screen.detailWebview).getLastLoadedUrl());
		assertTrue(screen.dialog.isShowing());
		// Calls the registered WebViewClient by hand, since no real page load happens under
		// Robolectric; this call is what must close the dialog.
		shadowOf(screen.detailWebview).getWebViewClient().onPageFinished(screen.detailWebview, "http://scores.example/live/");
		assertFalse(screen.dialog.isShowing());
	}

	@Test
	public void boldButtonBuiltInCodeCarriesTheBundledFont() {
		Context app = RuntimeEnvironment.getApplication();
		// assertSame needs the very Typeface object, not just an equal one.
		assertSame(Typeface.createFromAsset(app.getAssets(), "AdobeGaramondBold.ttf"), new ButtonBold(app).getTypeface());
	}
}
