/*
 * Walks the sports screens against pages served by StandInWeb. The path runs from the main grid to
 * the sports list, then to a sport's detail with its news and win-loss record, then to the roster
 * and a player's bio, and finally to the schedule and results views that SportDetail swaps into
 * its container. Results arrive asynchronously, so each step waits with waitFor until an adapter,
 * a text or a closed progress dialog shows that the data has arrived. The other tests write their
 * own pages into a temporary folder through page and roster, and build SportDetail or
 * SportsRoaster directly from intents carrying those URLs. These cover reordered names, skipped
 * stories, slow or failing downloads, empty lists and pages without the expected markers.
 */
package com.torvador.android;

import static com.torvador.android.NewsTest.follow;
import static com.torvador.android.NewsTest.tap;
import static com.torvador.android.NewsTest.text;
import static com.torvador.android.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 4: sports list, a sport's news and record, roster, schedule and results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportsTest {

	@Rule
	public TemporaryFolder pages = new TemporaryFolder();
	/**
	 * Numbers each generated page, so every call writes a new URL and never overwrites a page
	 * already handed to a screen in the same test.
	 */
	private int pageCount;

	@Test
	public void sportLeadsToNewsRecordRosterScheduleAndResults() throws Exception {
		StandInWeb.serve();
		Sports sports = tap(NewsTest.mainGrid(), 1, Sports.class);
		assertEquals(Arrays.asList("Baseball", "Basketball", "Cross Country", "Football", "Golf",
				"Lacrosse", "Soccer", "Swimming", "Tennis"), rows(sports.sportsList, R.id.sports_list_title_text));

		// Position 0 is Baseball. The null view works only as long as the click handling reads the
		// position alone.
		sports.sportsList.performItemClick(null, 0, 0);
		SportDetail detail = follow(sports, SportDetail.class);
		waitFor(() -> detail.newsList.getAdapter() != null);
		assertEquals(Arrays.asList("Baseball Sweeps Doubleheader"), rows(detail.newsList, R.id.title_text));
		waitFor(() -> text(detail.winLossLayout, R.id.loss_label).length() > 0);
		// The win text carries its own trailing comma and space, so the two labels read as one
		// line: "Win=7, Loss=3".
		assertEquals("Win=7, ", text(detail.winLossLayout, R.id.win_label));
		assertEquals("Loss=3", text(detail.winLossLayout, R.id.loss_label));

		detail.roasterButton.performClick();
		SportsRoaster roster = follow(detail, SportsRoaster.class);
		waitFor(() -> roster.roasterListView.getAdapter() != null);
		// Roster rows show the surname first.
		assertEquals(Arrays.asList("Smith John"), rows(roster.roasterListView, R.id.sports_list_title_text));
		roster.roasterListView.performItemClick(null, 0, 0);
		SportRoasterDetail bio = follow(roster, SportRoasterDetail.class);
		waitFor(() -> shadowOf(bio.webView).getLastLoadDataWithBaseURL() != null);
		// The bio is loaded as data with the player's page as its base URL, so relative links in
		// it resolve against that page.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(bio.webView).getLastLoadDataWithBaseURL();
		assertEquals("http://www.athletics.example/sports/bsb/2013-14/bios/smith", page.baseUrl);
		assertEquals("<div class=wiki\"><h2>John Smith</h2><p>Pitcher, junior.</p></div>\n<div class=\"footer-links>", page.data);

		// Keeps the news view object so the test can check that Back puts this same instance back,
		// not a rebuilt one.
		View newsPart = detail.container.getChildAt(0);
		detail.scheduleButton.performClick();
		// detail.object holds the part SportDetail currently shows; the cast fails if the schedule
		// button put anything else there.
		ListView schedule = ((SportsSchedule) detail.object).scheduleListView;
		waitFor(() -> schedule.getAdapter() != null);
		assertEquals(Arrays.asList("Baseball|vs. Lake State|Apr 5 at 3:00 PM"), games(schedule));
		// Back on SportDetail returns from the schedule to the news part instead of leaving the
		// screen.
		back(detail);
		assertSame(newsPart, detail.container.getChildAt(0));

		detail.resultButton.performClick();
		ListView results = ((SportsResult) detail.object).sportsListView;
		waitFor(() -> results.getAdapter() != null);
		assertEquals(Arrays.asList("W 5-2|at River College|Mar 1 at 1:00 PM"), games(results));
		back(detail);
		assertSame(newsPart, detail.container.getChildAt(0));
	}

	@Test
	public void rosterNamesAreReordered() throws Exception {
		// Each title maps to the row at the same position. "john smith 12" drops its number and
		// becomes "Smith John", while "jane doe" only gains capitals. "doe- jane" becomes "Jane
		// Doe", "mary-kate jones 4" becomes "Jones Mary-kate" with the hyphenated part lowercased
		// after its first letter, and a lone "mary-kate" only gains a capital.
		String feed = roster("john smith 12", "jane doe", "doe- jane", "mary-kate jones 4", "mary-kate");
		SportsRoaster roster = rosterScreen(feed);
		waitFor(() -> roster.roasterListView.getAdapter() != null);
		assertEquals(Arrays.asList("Smith John", "Jane Doe", "Jane Doe", "Jones Mary-kate", "Mary-kate"),
				rows(roster.roasterListView, R.id.sports_list_title_text));
	}

	@Test
	public void unreadableDateSkipsStoryAndSlowRecordDoesNotHoldTheScreen() throws Exception {
		// The two stories differ only in date format, and the story whose date cannot be read is
		// expected to be dropped, leaving one row.
		String feed = page("news", "<rss version=\"2.0\"><channel>" + NewsTest.story("2013-12-07T10:00:00Z")
				+ NewsTest.story("Sat, 07 Dec 2013 10:00:00 GMT") + "</channel></rss>");
		// A bound server socket that never accepts lets the record download connect through the
		// backlog but never get a reply, so the download hangs.
		try (ServerSocket silent = new ServerSocket(0)) {
			long start = System.currentTimeMillis();
			SportDetail detail = Robolectric.buildActivity(SportDetail.class, new Intent().putExtra("title", "Tennis")
					.putExtra("rss_url", feed).putExtra("get_win_loss", true)
					.putExtra("schedule_url", "http://127.0.0.1:" + silent.getLocalPort() + "/")).setup().get();
			waitFor(() -> detail.newsList.getAdapter() != null);
			assertEquals(1, detail.newsList.getAdapter().getCount());
			// If the record download held the main thread, setup would block on the silent socket
			// and this five-second limit would fail.
			assertTrue("record download held the UI thread", System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void emptyOrFailedRosterSaysSo() throws Exception {
		// An empty feed and a URL with no page must both give the same alert, and OK must finish
		// the roster screen.
		for (String feed : new String[] { roster(), "http://www.athletics.example/missing" }) {
			SportsRoaster roster = rosterScreen(feed);
			// The adapter is set even when nothing was read, so this wait ends in both the empty
			// and the failed case.
			waitFor(() -> roster.roasterListView.getAdapter() != null);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Unable to download roaster information.", shadowOf(alert).getMessage().toString());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(roster.isFinishing());
		}
	}

	@Test
	public void scheduleAndResultsSayWhenNoneAndOkGoesBack() throws Exception {
		// A row with a result counts as played and a row with an empty result as coming. So a page
		// of only played games has no schedule, and a page of only coming games has no results.
		String played = "<div class=\"table\">\n" + game("W 5-2") + "</div>\n";
		String coming = "<div class=\"table\">\n" + game("") + "</div>\n";
		SportDetail detail = sportScreen(page(played));
		View newsPart = detail.container.getChildAt(0);
		detail.scheduleButton.performClick();
		assertNoneAlertLeadsBack(detail, newsPart, "No Schedule for Tennis");
		detail = sportScreen(page(coming));
		newsPart = detail.container.getChildAt(0);
		detail.resultButton.performClick();
		assertNoneAlertLeadsBack(detail, newsPart, "No Result for Tennis");
	}

	@Test
	public void pagesWithoutMarkersLeaveViewsEmpty() throws Exception {
		// A page with neither the record nor the table markers leaves the win label empty and both
		// lists without an adapter. The progress dialogs must still close.
		SportDetail detail = sportScreen(page("<p>No record, no table</p>"));
		assertEquals("", text(detail.winLossLayout, R.id.win_label));
		detail.scheduleButton.performClick();
		waitFor(() -> !((SportsSchedule) detail.object).progressDialog.isShowing());
		assertNull(((SportsSchedule) detail.object).scheduleListView.getAdapter());
		back(detail);
		detail.resultButton.performClick();
		waitFor(() -> !((SportsResult) detail.object).progressDialog.isShowing());
		assertNull(((SportsResult) detail.object).sportsListView.getAdapter());

		SportRoasterDetail bio = Robolectric.buildActivity(SportRoasterDetail.class,
				new Intent().putExtra("url", page("<p>No bio</p>"))).setup().get();
		waitFor(() -> !bio.progressDialog.isShowing());
		// Without the bio markers, nothing is loaded into the WebView.
		assertNull(shadowOf(bio.webView).getLastLoadDataWithBaseURL());
	}

	/** Writes a stand-in page into the test's own folder, ahead of stubs/web; returns its URL. */
	private String page(String name, String content) throws Exception {
		File file = new File(pages.getRoot(), "athletics.example/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
		StandInWeb.serve(pages.getRoot());
		return "http://athletics.example/" + name;
	}

	private String page(String body) throws Exception {
		// Each call gets a fresh name (p1, p2 and so on) and wraps the body in a full page that
		// ends with the footer-links div.
		return page("p" + ++pageCount, "<html><body>" + body + "<div class=\"footer-links\"></div></body></html>");
	}

	private String roster(String... names) throws Exception {
		StringBuilder feed = new StringBuilder("<rss version=\"2.0\"><channel>");
		// Each name becomes one item title. With no names, the feed has a channel and no items,
		// which the roster reports as a failed download.
		for (String name : names) feed.append("<item><title>" + name + "</title><link>http://x.example/</link></item>");
		return page("feed" + ++pageCount, feed + "</channel></rss>");
	}

	private static String game(String result) {
		// Builds one table row with a fixed date, opponent and time; an empty result marks a game
		// not yet played.
		return "<div class=\"item  even \"><span class=\"date\">May 2</span><span class=\"opponent\">vs. Hill</span>"
				+ "<span class=\"result\">" + result + "</span><span class=\"time\">2:00 PM</span></div>\n";
	}

	private SportsRoaster rosterScreen(String url) {
		return Robolectric.buildActivity(SportsRoaster.class, new Intent().putExtra("url", url)).setup().get();
	}

	private SportDetail sportScreen(String scheduleUrl) throws Exception {
		// The news feed is empty so that only the schedule URL matters. Waiting for the news
		// adapter lets setup's news download finish before the buttons are used.
		SportDetail detail = Robolectric.buildActivity(SportDetail.class,
				new Intent().putExtra("title", "Tennis").putExtra("rss_url", roster()).putExtra("get_win_loss", true)
						.putExtra("schedule_url", scheduleUrl)).setup().get();
		waitFor(() -> detail.newsList.getAdapter() != null);
		return detail;
	}

	private static void assertNoneAlertLeadsBack(SportDetail detail, View newsPart, String message) throws Exception {
		// ProgressDialog is a subclass of AlertDialog and is the latest dialog while loading, so
		// the wait lasts until some other dialog has replaced it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK must put the same news view back into the container.
		assertSame(newsPart, detail.container.getChildAt(0));
	}

	private static void back(SportDetail detail) {
		// Only ACTION_DOWN is sent, so this relies on SportDetail acting on the Back key going
		// down.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// getView with a null convertView inflates a fresh row for each position, so rows outside
		// the visible area are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(list.getAdapter().getView(i, null, list), id));
		return texts;
	}

	private static List<String> games(ListView list) {
		List<String> games = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			games.add(text(row, R.id.calendar_title_text) + "|" + text(row, R.id.calendar_subtitle_text) + "|"
					+ text(row, R.id.calendar_time_text));
		}
		return games;
	}
}
