/*
 * Robolectric tests of the calendar flow, from the main grid through the listing to an event's
 * detail and its add-to-calendar intent. Each test writes an iCal feed with events dated relative
 * to today into a temporary folder and passes that folder to StandInWeb.serve. It then builds
 * activities and waits with StartTest.waitFor until the asynchronously loaded list has rows. The
 * static helpers at, day and event share one local-time clock, so feed dates and expected texts
 * always agree.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Calendar: upcoming events of the iCal feed, a date heading per day, and an event's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gridOpensCalendarWhoseRowOpensDetailThatAddsTheEvent() throws Exception {
		// The event starts two days from now at 17:30, with category "Men's Soccer" and
		// description "(Home) Soccer vs. Rivals". The assertions below expect "Soccer" as the
		// title and "(Home) " removed, with a line break before " vs.".
		writeFeed(tmp.getRoot(), event(2, 17, 30, "Men's Soccer", "(Home) Soccer vs. Rivals"));
		StandInWeb.serve(tmp.getRoot(), StandInWeb.PAGES);
		// Grid position 2 must start CalendarListing.
		Intent toCalendar = clickGrid(2);
		assertEquals(CalendarListing.class.getName(), toCalendar.getComponent().getClassName());

		CalendarListing listing = Robolectric.buildActivity(CalendarListing.class, toCalendar).setup().get();
		ListView list = list(listing);
		// Rows appear only after the feed has been loaded, so the test waits for them.
		StartTest.waitFor(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals(day(2), text(row, R.id.calendar_heading_text).trim());
		assertEquals("Soccer", text(row, R.id.new_calendar_title_text));
		assertEquals("Soccer\n vs. Rivals", text(row, R.id.new_calendar_subtitle_text));
		assertEquals("05:30 PM", text(row, R.id.new_calendar_time_text));

		list.performItemClick(row, 0, 0);
		// The intent started by the row click is used to build the detail screen.
		CalendarDetail detail = Robolectric.buildActivity(CalendarDetail.class, shadowOf(listing).getNextStartedActivity()).setup().get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("Soccer", text(screen, R.id.calendar_detail_title));
		assertEquals(day(2) + " at 05:30 PM", text(screen, R.id.calendar_detail_subtitle));
		assertEquals("Soccer vs. Rivals", text(screen, R.id.calendar_detail_summary));
		assertEquals("Soccer\n vs. Rivals", text(screen, R.id.calendar_detail_description));

		detail.findViewById(R.id.add_event_btn).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The beginTime extra must equal the event start in milliseconds, and at() gives that
		// exact value because its seconds and milliseconds are zero.
		assertEquals(at(2, 17, 30).getTime(), edit.getLongExtra("beginTime", 0));
		assertEquals("Soccer", edit.getStringExtra("title"));
	}

	@Test
	public void pastEventsDroppedAndOnlyFirstEventOfADayHeaded() throws Exception {
		// There are four events: yesterday's Golf, Soccer and Tennis tomorrow, and Baseball in
		// three days. Golf is expected to be dropped, which leaves 3 rows.
		writeFeed(tmp.getRoot(), event(-1, 10, 0, "Golf", "Golf"), event(1, 17, 30, "Soccer", "Soccer"),
				event(1, 19, 0, "Tennis", "Tennis"), event(3, 13, 0, "Baseball", "Baseball"));
		StandInWeb.serve(tmp.getRoot());
		CalendarListing listing = Robolectric.buildActivity(CalendarListing.class).setup().get();
		ListView list = list(listing);
		StartTest.waitFor(() -> list.getChildCount() > 0);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Soccer", text(list.getChildAt(0), R.id.new_calendar_title_text));
		assertEquals(day(1), text(list.getChildAt(0), R.id.calendar_heading_text).trim());
		assertEquals("Tennis", text(list.getChildAt(1), R.id.new_calendar_title_text));
		// Tennis shares tomorrow with Soccer, so its heading is expected to be hidden. Only the
		// first event of a day shows the date.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.calendar_heading_text).getVisibility());
		assertEquals("07:00 PM", text(list.getChildAt(1), R.id.new_calendar_time_text));
		assertEquals(day(3), text(list.getChildAt(2), R.id.calendar_heading_text).trim());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// No feed is written here, so the download must fail.
		StandInWeb.serve(tmp.getRoot());
		Robolectric.buildActivity(CalendarListing.class).setup();
		// The progress dialog is itself an alert dialog, so the wait skips it until the error
		// dialog appears.
		StartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Unable to download updated calendar information.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Follows a main grid button and returns the Intent it starts. */
	static Intent clickGrid(int position) throws Exception {
		MainActivtiy main = Robolectric.buildActivity(MainActivtiy.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_1);
		// A null view is passed, with the position used as both position and id.
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list a screen adds to its main container. */
	static ListView list(CustomMainScreen screen) {
		// The list is the first child of the screen's main container.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.custom_screen_main_container)).getChildAt(0);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** days from today at hour:minute, local time. */
	static Date at(int days, int hour, int minute) {
		// The clock starts at the current local time, moves by whole days and then sets the time
		// of day. For example, at(2, 17, 30) is two days from now at 17:30:00.000.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed because DTSTART carries only whole seconds, so
		// parsed times compare exactly.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** The date heading of the day days from today. */
	static String day(int days) {
		// Noon is used only to pick the day, since the pattern shows no time. It gives a
		// three-letter month, a two-digit day and a four-digit year.
		return new SimpleDateFormat("MMM dd, yyyy").format(at(days, 12, 0));
	}

	/** One VEVENT starting days from today at hour:minute. */
	static String event(int days, int hour, int minute, String category, String description) {
		// DTSTART is written in local time with no zone suffix, and the description text is used
		// for both SUMMARY and DESCRIPTION.
		return "BEGIN:VEVENT\nDTSTART:" + new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(at(days, hour, minute))
				+ "\nSUMMARY:" + description + "\nCATEGORIES:" + category + "\nDESCRIPTION:" + description + "\nEND:VEVENT\n";
	}

	/** Writes the athletics iCal feed, dated from today, under root for the stand-in web. */
	static void writeFeed(File root, String... events) throws Exception {
		// The feed goes in a file named composite inside a host-named folder under root.
		File file = new File(root, "www.athletics.example/composite");
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			// Each event already ends with a newline, so joining with "" keeps one property per
			// line. With no events the calendar is empty.
			out.write("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:stand-in\n" + String.join("", events) + "END:VCALENDAR\n");
		}
	}
}
