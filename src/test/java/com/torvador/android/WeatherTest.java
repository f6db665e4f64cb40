/*
 * Runs the weather list and its detail screen under Robolectric against local files. Each test
 * writes a calendar feed, and sometimes a forecast page, into a temporary folder, then points
 * StandInWeb at that folder before building the activity. It then polls with StartTest.waitFor
 * until rows or icons appear and only then asserts. Rows are checked by their text and by the
 * top-left pixel of their icons. Item clicks are followed through the intent they start.
 */
package com.torvador.android;

import static com.torvador.android.CalendarTest.event;
import static com.torvador.android.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvador.stubs.StandInWeb;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Weather: events of the next seven days, each day headed by its forecast, and an event's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

	/** Colours of the stand-in icons sun.png and moon.png. */
	static final int SUN = 0xffe0b020, MOON = 0xff3366aa;

	/**
	 * The folder is new for each test. It is passed to serve ahead of PAGES, so a feed or page
	 * written here wins over the file at the same host and path in stubs/web.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gridOpensWeatherWhoseRowOpensDetailWithForecast() throws Exception {
		// The event is one day ahead at 17:30. The assertions below expect its title to be shown
		// as "Soccer" and its summary split as "Soccer\n vs. Rivals".
		CalendarTest.writeFeed(tmp.getRoot(), event(1, 17, 30, "Men's Soccer", "(Home) Soccer vs. Rivals"));
		StandInWeb.serve(tmp.getRoot(), StandInWeb.PAGES);
		// The report is built from the intent the grid click produced, so it starts with whatever
		// extras the grid put there.
		Intent toWeather = CalendarTest.clickGrid(10);
		assertEquals(HSCWeatherReport.class.getName(), toWeather.getComponent().getClassName());

		HSCWeatherReport report = Robolectric.buildActivity(HSCWeatherReport.class, toWeather).setup().get();
		ListView list = CalendarTest.list(report);
		// The icon reads 0 until its bitmap is set, so waiting only for a row could assert before
		// the image loads.
		StartTest.waitFor(() -> list.getChildCount() > 0 && icon(list.getChildAt(0), R.id.weather_image) != 0);
		View row = list.getChildAt(0);
		assertEquals(CalendarTest.day(1), text(row, R.id.weather_heading_text).trim());
		// The day period's temperature comes first and the night's second: a 72 day and a 52 night
		// give "72F-52F".
		assertEquals("72F-52F", text(row, R.id.weather_today));
		assertEquals(SUN, icon(row, R.id.weather_image));
		assertEquals("Soccer", text(row, R.id.new_weather_title_text));
		assertEquals("Soccer\n vs. Rivals", text(row, R.id.new_weather_subtitle_text));

		list.performItemClick(row, 0, 0);
		// As after Clear cache: neither icon is in memory, so both come through the loader's listener.
		ImageThreadLoader.trimCache(report);
		WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class, shadowOf(report).getNextStartedActivity()).setup().get();
		View screen = detail.getWindow().getDecorView();
		// Both icons must be loaded, because the cache was just trimmed and each arrives
		// separately.
		StartTest.waitFor(() -> icon(screen, R.id.day_image) != 0 && icon(screen, R.id.night_image) != 0);
		assertEquals("Soccer", text(screen, R.id.weather_detail_title));
		assertEquals(CalendarTest.day(1) + " at 05:30 PM", text(screen, R.id.weather_detail_subtitle));
		assertEquals("Soccer vs. Rivals", text(screen, R.id.weather_detail_summary));
		assertEquals("Soccer\n vs. Rivals", text(screen, R.id.weather_detail_description));
		assertEquals("72F", text(screen, R.id.day_temp));
		assertEquals("Breezy", text(screen, R.id.day_temp_dscp));
		assertEquals(SUN, icon(screen, R.id.day_image));
		assertEquals("52F", text(screen, R.id.night_temp));
		assertEquals("Cloudy", text(screen, R.id.night_temp_dscp));
		assertEquals(MOON, icon(screen, R.id.night_image));
	}

	@Test
	public void onlyUpcomingEventsOfSevenDaysEachDayHeadedOnce() throws Exception {
		CalendarTest.writeFeed(tmp.getRoot(), event(-1, 10, 0, "Golf", "Golf"), event(1, 17, 30, "Soccer", "Soccer"),
				event(1, 19, 0, "Tennis", "Tennis"), event(2, 13, 0, "Baseball", "Baseball"),
				event(8, 13, 0, "Track", "Track"));
		StandInWeb.serve(tmp.getRoot(), StandInWeb.PAGES);
		HSCWeatherReport report = Robolectric.buildActivity(HSCWeatherReport.class).setup().get();
		ListView list = CalendarTest.list(report);
		StartTest.waitFor(() -> list.getChildCount() > 0);

		// Five events minus yesterday's Golf and day eight's Track, which falls past seven days,
		// leaves 3 rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Soccer", text(list.getChildAt(0), R.id.new_weather_title_text));
		assertEquals("72F-52F", text(list.getChildAt(0), R.id.weather_today));
		assertEquals("Tennis", text(list.getChildAt(1), R.id.new_weather_title_text));
		// Tennis is on the same day as Soccer, so only the first row of that day shows a heading.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.weather_heading_layout).getVisibility());
		assertEquals("Baseball", text(list.getChildAt(2), R.id.new_weather_title_text));
		// Baseball starts a new day, so it gets its own heading and the next forecast pair,
		// 74F-54F.
		assertEquals(CalendarTest.day(2), text(list.getChildAt(2), R.id.weather_heading_text).trim());
		assertEquals("74F-54F", text(list.getChildAt(2), R.id.weather_today));

		// Clicking Tennis still carries the day-one periods and its own time, 07:00 PM.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent toDetail = shadowOf(report).getNextStartedActivity();
		assertEquals("Day Two", toDetail.getStringExtra("day morning"));
		WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class, toDetail).setup().get();
		assertEquals(CalendarTest.day(1) + " at 07:00 PM", text(detail.getWindow().getDecorView(), R.id.weather_detail_subtitle));
	}

	@Test
	public void overnightFirstPeriodShiftsTheDays() throws Exception {
		CalendarTest.writeFeed(tmp.getRoot(), event(1, 17, 30, "Soccer", "Soccer"));
		// StandInWeb drops the query, so any MapClick.php request is answered from this file.
		// Because tmp is searched first, it replaces the page in stubs/web.
		File page = new File(tmp.getRoot(), "forecast.weather.gov/MapClick.php");
		page.getParentFile().mkdirs();
		try (Writer out = new FileWriter(page)) {
			// Overnight 45 comes before Today 70. The expected 72F-52F shows that the leading
			// period is skipped, so day one still pairs with Day Two and Day Two Night.
			out.write("<forecast>" + period("Overnight", 45) + period("Today", 70) + period("Tonight", 50)
					+ period("Day Two", 72) + period("Day Two Night", 52) + "</forecast>");
		}
		StandInWeb.serve(tmp.getRoot(), StandInWeb.PAGES);
		HSCWeatherReport report = Robolectric.buildActivity(HSCWeatherReport.class).setup().get();
		ListView list = CalendarTest.list(report);
		StartTest.waitFor(() -> list.getChildCount() > 0);

		assertEquals("72F-52F", text(list.getChildAt(0), R.id.weather_today));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toDetail = shadowOf(report).getNextStartedActivity();
		assertEquals("Day Two", toDetail.getStringExtra("day morning"));
		assertEquals("Day Two Night", toDetail.getStringExtra("day night"));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// Passing a folder replaces stubs/web entirely, and this folder is empty, so every
		// download gets a 404.
		StandInWeb.serve(tmp.getRoot());
		HSCWeatherReport report = Robolectric.buildActivity(HSCWeatherReport.class).setup().get();
		// A ProgressDialog is itself an AlertDialog and shows while loading, so the wait must skip
		// past it to reach the error.
		StartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Unable to download updated weather information.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ListView list = CalendarTest.list(report);
		list.measure(0, 0);
		assertEquals(0, list.getCount());
	}

	@Test
	public void failedForecastMakesATapSaySo() throws Exception {
		CalendarTest.writeFeed(tmp.getRoot(), event(1, 17, 30, "Soccer", "Soccer"));
		// The feed is present but no forecast page is, so the list fills while the forecast
		// download fails.
		StandInWeb.serve(tmp.getRoot());
		HSCWeatherReport report = Robolectric.buildActivity(HSCWeatherReport.class).setup().get();
		ListView list = CalendarTest.list(report);
		StartTest.waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Unable to download updated weather information.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The failed forecast shows a message instead of opening the detail.
		assertEquals(null, shadowOf(report).getNextStartedActivity());
	}

	/**
	 * Builds one forecast period with a fixed sun.png icon and Fair weather, so only the name and
	 * the temperature differ between periods.
	 */
	static String period(String valid, int temp) {
		return "<period><valid>" + valid + "</valid><image>sun.png</image><temp>" + temp + "</temp><weather>Fair</weather></period>";
	}

	/** Top-left pixel of the icon an ImageView shows, 0 while it shows none. */
	static int icon(View parent, int id) {
		// The view is assumed to be an ImageView holding a BitmapDrawable or nothing; any other
		// drawable throws.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable();
		// NATIVE graphics mode makes bitmaps hold real pixels, so a loaded icon's corner colour
		// can be compared with SUN or MOON.
		return drawable == null ? 0 : drawable.getBitmap().getPixel(0, 0);
	}
}
