/*
 * Checks that each of the twelve main grid positions starts its screen and passes the ticker text
 * along. It also checks that the splash screen moves a saved counter forward and wraps it.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;

import com.torvador.stubs.StandInWeb;
import com.torvador.util.MyUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void gridOpensEachScreen() throws Exception {
		StandInWeb.serve();
		MainActivtiy main = Robolectric.buildActivity(MainActivtiy.class).setup().get();
		ScrollingTextView ticker = (ScrollingTextView) main.findViewById(R.id.news_title);
		// The ticker fills after the news fetch, so the test waits for it before any tap.
		StartTest.waitFor(() -> ticker.getText().length() > 0);
		// Listed in grid order: index i is the screen that position i must start.
		Class<?>[] screens = { News.class, Sports.class, CalendarListing.class, LiveScore.class, Maps.class,
				SocialMediaMain.class, Settings.class, GalleryInfo.class, HallOfFame.class, FacilityInfo.class,
				HSCWeatherReport.class, Support.class };
		GridView grid = (GridView) main.findViewById(R.id.grid_1);
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			android.content.Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every screen gets the ticker text as its newslist extra.
			assertEquals(ticker.getText().toString(), next.getStringExtra("newslist"));
		}
	}

	@Test
	public void splashCounterTurns() {
		Application app = RuntimeEnvironment.getApplication();
		MyUtility.saveSplashScreen(app, "3");
		// Each splash launch adds one to the saved count, so 3 becomes 4.
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals("4", MyUtility.getSplashScreen(app));
		MyUtility.saveSplashScreen(app, "10");
		// From 10 the counter wraps to 1 rather than reaching 11.
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals("1", MyUtility.getSplashScreen(app));
	}
}
