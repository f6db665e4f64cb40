/*
 * Opens Maps from grid position 4 and checks that its WebView loads the map image from the app's
 * assets.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.torvador.stubs.StandInWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Maps: the bundled map image in a WebView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest {

	@Test
	public void mapButtonShowsTheBundledMap() throws Exception {
		StandInWeb.serve();
		Maps maps = (Maps) DetailPagesTest.fromGrid(4);
		assertEquals("Maps", DetailPagesTest.title(maps));
		assertEquals("file:///android_asset/map.jpg", shadowOf((WebView) maps.findViewById(R.id.maps)).getLastLoadedUrl());
		// Native graphics mode decodes the asset for real, so 800 is the width read from the file
		// itself.
		assertEquals(800, BitmapFactory.decodeStream(maps.getAssets().open("map.jpg")).getWidth());
	}
}
