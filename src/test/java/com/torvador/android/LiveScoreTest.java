/*
 * Checks LiveScore's list of home games and away links, the LiveScoreDetails board built from a
 * fetched live stats page, and the links out of it. Details screens are built from Intents the
 * same way a tap would start them, and the board's parts are read back by view id. Variant pages
 * are written into a temporary folder that is served ahead of the usual pages. One test points the
 * page's logos at a local socket server to show that the page does not wait for them.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Live scores: the home and away list, a home game's live stat board, an away game's schedule. */
@RunWith(RobolectricTestRunner.class)
// The same sandbox as StartTest, so the stand-in web server it started is reused.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveScoreTest {

	@Test
	public void homeRowShowsTheBoardAndAwayRowOpensTheSchedule() throws Exception {
		StandInWeb.serve();
		LiveScore live = Robolectric.buildActivity(LiveScore.class, new Intent().putExtra("newslist", "Headlines")).setup().get();
		ListView list = live.liveScoreList;
		// Ten entries including headings: index 0 heads the home games and index 5 heads the away
		// links.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Home Games", text(list.getAdapter().getView(0, null, list), R.id.sports_list_heading_text));
		assertEquals("Away Game Links", text(list.getAdapter().getView(5, null, list), R.id.sports_list_heading_text));

		// Tapping position 5 starts WebviewForAwayGames with the schedule URL.
		list.performItemClick(null, 5, 5);
		Intent away = shadowOf(live).getNextStartedActivity();
		WebviewForAwayGames schedule = Robolectric.buildActivity(WebviewForAwayGames.class, away).setup().get();
		assertEquals("http://www.sports-site.example/sports/mbkb/2012-13/schedule", shadowOf(schedule.webView).getLastLoadedUrl());

		// Position 2 is the football home game whose details are checked below.
		list.performItemClick(null, 2, 2);
		LiveScoreDetails details = Robolectric.buildActivity(LiveScoreDetails.class, shadowOf(live).getNextStartedActivity()).setup().get();
		StartTest.waitFor(() -> !details.dialog.isShowing());
		assertEquals("Football", text(details, R.id.custom_screen_title));
		assertEquals("TIGERS vs VISITORS", text(details, R.id.live_score_first_part_first) + " " + text(details, R.id.live_score_first_part_middle) + " " + text(details, R.id.live_score_first_part_second));
		assertEquals("17 4th 2:00 14", text(details, R.id.live_score_second_part_first) + " " + text(details, R.id.live_score_second_part_middle) + " " + text(details, R.id.live_score_second_part_second));
		assertEquals(View.VISIBLE, details.findViewById(R.id.live_score_third_part).getVisibility());
		assertEquals("1st and 10 Ball on VIS 30 Timeouts 2", text(details, R.id.live_score_third_part_first) + " " + text(details, R.id.live_score_third_part_middle) + " " + text(details, R.id.live_score_third_part_second));
		// The line score reaches the WebView as HTML table rows through loadDataWithBaseURL.
		assertTrue(shadowOf(details.tableWebView).getLastLoadDataWithBaseURL().data.contains("<tr><td>TIG</td><td>7</td><td>3</td><td>0</td><td>7</td></tr>"));
		assertEquals(2, details.listView.getAdapter().getCount());
		assertEquals("TIG Smith 12 yd run, TOUCHDOWN", details.listView.getAdapter().getItem(0));
		assertEquals("VIS Jones pass to Brown for 8 yards", details.listView.getAdapter().getItem(1));

		// The click-here link opens the full live stats page in SocialMediaDetail.
		details.findViewById(R.id.live_scoreclick_here).performClick();
		SocialMediaDetail page = Robolectric.buildActivity(SocialMediaDetail.class, shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("http://live-stats.example/Athletics/football/livestat/xlive.htm", shadowOf(page.webView).getLastLoadedUrl());

		// Position 1 is a basketball game, whose logo backgrounds are checked.
		list.performItemClick(null, 1, 1);
		LiveScoreDetails basketball = Robolectric.buildActivity(LiveScoreDetails.class, shadowOf(live).getNextStartedActivity()).setup().get();
		StartTest.waitFor(() -> !basketball.dialog.isShowing());
		// The logos load on threads of their own, so they may land after the dialog closes.
		StartTest.waitFor(() -> basketball.firstImageView.getBackground() != null && basketball.secondImageView.getBackground() != null);
	}

	@Test
	public void missingOrOtherShapedPageStillClosesTheLoadingDialog() throws Exception {
		// Soccer's page lacks the line score table; lacrosse has no page at all.
		String page = new String(Files.readAllBytes(new File(StandInWeb.PAGES, FOOTBALL).toPath()), "UTF-8");
		// The soccer page is a copy of the football page with that one rowspan cell replaced by a
		// plain <td>.
		write(FOOTBALL.replace("football", "soccer"), page.replace("<td class=tdboardlin rowspan=3>", "<td>"));
		for (String sport : new String[] { "soccer", "lacrosse" }) {
			// Both sports are opened with the game name Soccer; only the closing of the dialog is
			// checked.
			LiveScoreDetails details = open(FOOTBALL.replace("football", sport), "Soccer");
			StartTest.waitFor(() -> !details.dialog.isShowing());
		}
	}

	@Test
	public void logosLoadWithoutHoldingUpThePage() throws Exception {
		// A real PNG from PAGES, so the served logo decodes.
		byte[] png = Files.readAllBytes(new File(StandInWeb.PAGES, "www3.college.example/Athletics/mbball/livestat/home.png").toPath());
		CountDownLatch shown = new CountDownLatch(1);
		AtomicBoolean pageWaited = new AtomicBoolean();
		// Port 0 picks a free port, bound to the loopback address only.
		try (ServerSocket logos = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			Thread server = new Thread(() -> {
				// Two connections, one for each team logo.
				for (int i = 0; i < 2; i++) {
					try (Socket socket = logos.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						// Reads the request headers up to the blank line that ends them, without
						// using them.
						while (!request.readLine().isEmpty()) { }
						// Answers once the page is up, or after 3 s when the page waits for the logo.
						pageWaited.compareAndSet(false, !shown.await(3, TimeUnit.SECONDS));
						OutputStream out = socket.getOutputStream();
						// HTTP/1.0 with a Content-Length lets the client read the whole body and
						// close.
						out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes("UTF-8"));
						out.write(png);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			server.start();
			String page = new String(Files.readAllBytes(new File(StandInWeb.PAGES, FOOTBALL).toPath()), "UTF-8");
			// Prefixes every src attribute with the local server, so each image path in the page
			// is fetched from it.
			write(FOOTBALL, page.replace("src=\"", "src=\"http://127.0.0.1:" + logos.getLocalPort() + "/"));
			LiveScoreDetails details = open(FOOTBALL, "Football");
			StartTest.waitFor(() -> !details.dialog.isShowing());
			// Only after the dialog has closed is the server released to answer the logo requests.
			shown.countDown();
			assertFalse("the page waited for its logos", pageWaited.get());
			// The logos must still arrive once they are answered.
			StartTest.waitFor(() -> details.firstImageView.getBackground() != null && details.secondImageView.getBackground() != null);
			// A bounded join, so a stuck server cannot hang the test.
			server.join(5000);
		}
	}

	static final String FOOTBALL = "live-stats.example/Athletics/football/livestat/xlive.htm";

	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	/**
	 * Each call writes one page and serves the temporary folder ahead of PAGES again, so written
	 * pages win and the other pages still load.
	 */
	void write(String path, String page) throws Exception {
		File file = new File(web.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), page.getBytes("UTF-8"));
		StandInWeb.serve(web.getRoot(), StandInWeb.PAGES);
	}

	LiveScoreDetails open(String path, String sport) {
		return Robolectric.buildActivity(LiveScoreDetails.class, new Intent().putExtra("url", "http://" + path).putExtra("game_name", sport)).setup().get();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
