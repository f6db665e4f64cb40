/*
 * Checks the weather screen HSCWeatherForecast and the MyLocation helper it uses, with the
 * location service, the geocoder and the web all under test control. Robolectric shadows replace
 * the Geocoder with StandInGeocoder, which returns the addresses a test sets. They also replace
 * the LocationManager with OldTargetLocationManager, which lets tests report GPS satellites to the
 * status listeners MyLocation registers. The polls helper moves the main looper's clock in
 * half-second steps, so MyLocation's timing is counted in polls. openAt supplies a network fix and
 * addresses, builds the screen and runs one poll. Results are read back from five day views, each
 * holding an image child and a text child.
 */
package com.torvador.android;

import static com.torvador.android.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;
import com.torvador.weatherforecast.view.HSCSingleWeatherInfoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 16: weather by location (HSCWeatherForecast, MyLocation, the geocoder, the weather XML). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { WeatherForecastTest.StandInGeocoder.class, WeatherForecastTest.OldTargetLocationManager.class })
public class WeatherForecastTest {

	@Rule
	public TemporaryFolder pages = new TemporaryFolder();

	// Day views in display order, today first; the expected icons and the cleared-view loop use
	// this order.
	private static final int[] VIEWS = { R.id.weather_today, R.id.weather_1, R.id.weather_2, R.id.weather_3, R.id.weather_4 };

	@After
	public void clearStandIns() {
		// addresses is static and outlives a test, so it is reset to keep one test's addresses out
		// of the next.
		StandInGeocoder.addresses = null;
	}

	@Test
	public void locationAndAddressShowTodayAndFourDaysInFahrenheit() throws Exception {
		StandInWeb.serve();
		HSCWeatherForecast screen = openAt(address("12 College Ave", "Tigertown", "Example State"));
		// Expected icon names for today and the four days, in the order of VIEWS.
		String[] icons = { "sunny", "sunny", "cloudy", "rain", "sunny" };
		for (int i = 0; i < VIEWS.length; i++) {
			int id = VIEWS[i];
			// The id is copied into a local so the lambda can capture it; the loop index itself is
			// not effectively final.
			waitFor(() -> icon(screen, id) != null);
			byte[] png = Files.readAllBytes(new File(StandInWeb.PAGES, "www.google.com/ig/images/weather/" + icons[i] + ".png").toPath());
			Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
			// Comparing one pixel of the shown bitmap with the same pixel of the served PNG shows
			// that the right icon file was loaded, not just any image.
			assertEquals(served.getPixel(0, 0), icon(screen, id).getPixel(0, 0));
		}

		assertEquals("12 College Ave, Tigertown, Example State", ((TextView) screen.findViewById(R.id.cityName)).getText().toString());
		// Today shows the temperature and then the condition. Each day shows the weekday, the low
		// and the high in Fahrenheit, and then the condition.
		assertEquals("72\u00B0F\nSunny", text(screen, R.id.weather_today));
		assertEquals("Mon\n50\u00B0F / 68\u00B0F\nClear", text(screen, R.id.weather_1));
		assertEquals("Tue\n27\u00B0F / 41\u00B0F\nCloudy", text(screen, R.id.weather_2));
		assertEquals("Wed\n54\u00B0F / 75\u00B0F\nRain", text(screen, R.id.weather_3));
		assertEquals("Thu\n59\u00B0F / 82\u00B0F\nPartly Cloudy", text(screen, R.id.weather_4));
	}

	@Test
	public void geocoderFailureAlertsAndOkClosesTheScreen() throws Exception {
		StandInWeb.serve();
		// A null array makes the geocoder throw IOException.
		HSCWeatherForecast screen = openAt((Address[]) null);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There is some problem with GPS. Please try again", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fewerThanFourForecastDaysResetsEveryView() throws Exception {
		File reply = new File(pages.getRoot(), "www.google.com/ig/api");
		reply.getParentFile().mkdirs();
		Files.write(reply.toPath(), ("<!-- Stand-in page: a weather reply with one forecast day. -->\n<xml_api_reply><weather><current_conditions><condition data=\"Sunny\"/><temp_f data=\"72\"/>"
				+ "<icon data=\"/ig/images/weather/sunny.png\"/></current_conditions>"
				+ "<forecast_conditions><day_of_week data=\"Mon\"/><low data=\"10\"/><high data=\"20\"/>"
				+ "<icon data=\"/ig/images/weather/sunny.png\"/><condition data=\"Clear\"/></forecast_conditions>"
				+ "</weather></xml_api_reply>").getBytes("UTF-8"));
		// The temporary root comes first, so this one-day reply is served instead of the default
		// reply, while the icons still come from PAGES.
		StandInWeb.serve(pages.getRoot(), StandInWeb.PAGES);
		HSCWeatherForecast screen = openAt(address("12 College Ave", "Tigertown", "Example State"));
		// No view changes to signal the end, so half a second of real time lets the reply arrive
		// before idling.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("12 College Ave, Tigertown, Example State", ((TextView) screen.findViewById(R.id.cityName)).getText().toString());
		// With fewer than four forecast days, every view is cleared, today included, not only the
		// days that are missing.
		for (int id : VIEWS) {
			assertEquals("", text(screen, id));
			assertNull(icon(screen, id));
		}
		assertFalse(screen.dialog.isShowing());
	}

	@Test
	public void anAddressOfTwoLinesNamesTheCityWithoutNull() throws Exception {
		StandInWeb.serve();
		// With two address lines, the city name joins only those two, and no missing third line
		// shows up as "null".
		HSCWeatherForecast screen = openAt(address("12 College Ave", "Tigertown"));
		assertEquals("12 College Ave, Tigertown", ((TextView) screen.findViewById(R.id.cityName)).getText().toString());
	}

	@Test
	public void noLocationWithinAMinuteOrNoAddressAlertsAndOkClosesTheScreen() throws Exception {
		StandInWeb.serve();
		// Built without openAt, so no location is simulated for this screen and MyLocation never
		// gets a fix.
		HSCWeatherForecast noLocation = Robolectric.buildActivity(HSCWeatherForecast.class).setup().get();
		// Waits until MyLocation holds its callback before the clock is moved.
		waitFor(() -> noLocation.myLocation.locationResult != null);
		// 122 polls pass the 120-poll limit, so MyLocation reports no location and the screen
		// alerts.
		polls(122);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Called with no addresses, openAt makes the geocoder return an empty list, which must
		// alert just as a failure does.
		HSCWeatherForecast noAddress = openAt();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		for (AlertDialog alert : Arrays.asList(first, second)) {
			assertEquals("There is some problem with GPS. Please try again", shadowOf(alert).getMessage().toString());
			// Both OK buttons are clicked before a single idle, which then runs both finishes.
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noLocation.isFinishing());
		assertTrue(noAddress.isFinishing());
	}

	@Test
	public void myLocationStopsWhenTheFixIsGoodEnoughOrTimeRunsOut() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		List<Location> got = new ArrayList<Location>();
		MyLocation.LocationResult result = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				got.add(location);
			}
		};

		// GPS off: no location stops polling at the time limit and reports none
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new MyLocation().init(context, result);
		// 120 polls of 500 ms make one minute. Nothing is reported before that, and the 121st poll
		// reports null.
		polls(120);
		assertTrue(got.isEmpty());
		polls(1);
		assertEquals(Arrays.asList((Location) null), got);
		// While GPS is disabled, no GPS updates are requested.
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		got.clear();

		// the first location found is used
		locations.simulateLocation(location(LocationManager.NETWORK_PROVIDER));
		new MyLocation().init(context, result);
		// A network fix already known is reported on the first poll.
		polls(1);
		assertEquals(1, got.size());

		// GPS on: five satellites stop at the fifth poll, never before
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.simulateLocation(location(LocationManager.GPS_PROVIDER));
		new MyLocation().init(context, result);
		// Satellites are reported after init, so the status listener that MyLocation registers is
		// there to hear them.
		satellites(5);
		// Five satellites allow stopping at the fifth poll: four polls report nothing, and the
		// fifth reports the fix.
		polls(4);
		assertEquals(1, got.size());
		polls(1);
		assertEquals(2, got.size());

		// three satellites stop at the fortieth poll
		new MyLocation().init(context, result);
		// Three satellites take forty polls: nothing after 39, and the fix after the 40th.
		satellites(3);
		polls(39);
		assertEquals(2, got.size());
		polls(1);
		assertEquals(3, got.size());

		// fewer satellites stop after 120 polls
		new MyLocation().init(context, result);
		// Two satellites never qualify early, so the fix comes only after the full 120 polls.
		satellites(2);
		polls(120);
		assertEquals(3, got.size());
		polls(1);
		assertEquals(4, got.size());
	}

	/** Starts the screen by intent with a location, the addresses the geocoder gives (null: it fails). */
	private HSCWeatherForecast openAt(Address... addresses) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// GPS is off, so MyLocation takes the network fix on the first poll instead of waiting for
		// satellites.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.simulateLocation(location(LocationManager.NETWORK_PROVIDER));
		StandInGeocoder.addresses = addresses == null ? null : Arrays.asList(addresses);
		Intent intent = new Intent(context, HSCWeatherForecast.class).putExtra("newslist", "Headlines");
		HSCWeatherForecast screen = Robolectric.buildActivity(HSCWeatherForecast.class, intent).setup().get();
		// One poll lets MyLocation deliver the fix and the screen pass it to the geocoder.
		polls(1);
		return screen;
	}

	private static void polls(int count) {
		// idleFor advances the looper clock by 500 ms per poll and runs each task as it falls due,
		// so count polls run in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500L * count));
	}

	/** The GPS reports this many satellites in view. */
	private static void satellites(int count) {
		GnssStatus.Builder status = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++) {
			// Each satellite gets an id counting from 1, with the same signal strength, elevation
			// and azimuth, and is marked as used in the fix.
			status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
		}
		((OldTargetLocationManager) shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE))).report(status.build());
	}

	private static Location location(String provider) {
		Location location = new Location(provider);
		location.setLatitude(40.5);
		location.setLongitude(-90.5);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static Address address(String... lines) {
		Address address = new Address(Locale.US);
		for (int i = 0; i < lines.length; i++) {
			// Lines fill from index 0 up, so the address holds exactly the lines given and no
			// more.
			address.setAddressLine(i, lines[i]);
		}
		return address;
	}

	private static String text(HSCWeatherForecast screen, int id) {
		// Child 1 of a day view is its text; child 0 is its image.
		return ((TextView) ((HSCSingleWeatherInfoView) screen.findViewById(id)).getChildAt(1)).getText().toString();
	}

	/** The icon the view shows, null when none. */
	private static Bitmap icon(HSCWeatherForecast screen, int id) {
		Drawable icon = ((ImageView) ((HSCSingleWeatherInfoView) screen.findViewById(id)).getChildAt(0)).getDrawable();
		// A drawable of any other kind also reads as null, not just a missing one.
		return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
	}

	/** The geocoder: gives the addresses set here, or fails as one without a service does when none. */
	@Implements(Geocoder.class)
	public static class StandInGeocoder {
		/**
		 * Static so a test can set it before any geocoder exists; null makes getFromLocation
		 * throw.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			if (addresses == null) {
				throw new IOException("Service not Available");
			}
			return addresses;
		}
	}

	/**
	 * The location service as the platform keeps it for an app of the code's era (target SDK 10):
	 * the GpsStatus calls work (Robolectric refuses them above SDK 30 whatever the target).
	 */
	@Implements(LocationManager.class)
	public static class OldTargetLocationManager extends ShadowLocationManager {
		/**
		 * The listeners MyLocation adds through addGpsStatusListener; report calls each of them.
		 */
		final List<GpsStatus.Listener> statusListeners = new ArrayList<GpsStatus.Listener>();
		GnssStatus satellites;

		/** The GPS hardware reports the satellites in view to the GpsStatus listeners. */
		void report(GnssStatus status) {
			satellites = status;
			// Iterates over a copy, so a listener that removes itself when the event arrives does
			// not break the loop.
			for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(statusListeners)) {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		}

		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus status) {
			// Builds the status from the last reported satellites; the status passed in is
			// ignored.
			return GpsStatus.create(satellites, 0);
		}

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return statusListeners.add(listener);
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			statusListeners.remove(listener);
		}
	}
}
