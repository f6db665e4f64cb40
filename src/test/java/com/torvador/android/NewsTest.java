/*
 * Covers the news list that News builds from a feed and the article that NewsDetails fetches and
 * cuts for its WebView. Both screens are reached from the main grid and also built directly from
 * Intents. The helpers mainGrid, tap and follow open the grid once its ticker is filled, click a
 * button, and build the screen from the Intent that was started. Failure cases serve an empty or
 * hand-written temporary folder, and one points the feed address at a socket that never answers.
 */
package com.torvador.android;

import static com.torvador.android.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;
import com.torvador.util.MyUtility;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** Job 3: the news list from the feed, and a row's article in NewsDetails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

	@Rule
	public TemporaryFolder pages = new TemporaryFolder();

	@Test
	public void newsRowOpensArticle() throws Exception {
		StandInWeb.serve();
		News news = tap(mainGrid(), 0, News.class);
		ListView list = news.newsList;
		// The adapter is set after the feed is fetched in the background, so the test polls for
		// it.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tigers Win Conference Opener", text(row, R.id.title_text));
		assertEquals("Sat, Dec 7, 2013", text(row, R.id.updated_date_text));
		assertEquals("The Tigers took the conference opener 3-1 at home.", text(row, R.id.descrption));
		ImageView thumbnail = (ImageView) row.findViewById(R.id.article_image);
		// Thumbnails load apart from the row, so the row's image is polled.
		waitFor(() -> thumbnail.getDrawable() != null);

		list.performItemClick(row, 0, 0);
		NewsDetails details = follow(news, NewsDetails.class);
		waitFor(() -> shadowOf(details.webView).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(details.webView).getLastLoadDataWithBaseURL();
		// The base URL is the article's own address, so relative links in it resolve against that
		// page.
		assertEquals("http://news.example/news/opener.html", page.baseUrl);
		// The data is the slice of the article between its navbar-secondary and footer-links
		// markers.
		assertEquals("<div class=navbar-secondary\"><h1>Story: opener</h1><p>The full opener article text.</p></div>\n"
				+ "<div class=\"footer-links>", page.data);
	}

	@Test
	public void failedFeedStillOpensNewsAndArticleWithoutMarkersStaysBlank() throws Exception {
		// Only the empty folder is served, so the feed and every page fail.
		StandInWeb.serve(pages.getRoot());
		MainActivtiy main = mainGrid();
		assertEquals("There is some problem in loading news", text(main.getWindow().getDecorView(), R.id.news_title));
		News news = tap(main, 0, News.class);
		// With no feed, the extra passed on is the four-letter string "null", not a missing value.
		assertEquals("null", news.getIntent().getStringExtra("newslist"));
		waitFor(() -> news.newsList.getAdapter() != null);
		assertEquals(0, news.newsList.getAdapter().getCount());

		File article = new File(pages.getRoot(), "news.example/plain.html");
		article.getParentFile().mkdirs();
		Files.write(article.toPath(), "<html><body>No markers here</body></html>".getBytes());
		NewsDetails details = Robolectric.buildActivity(NewsDetails.class,
				new Intent().putExtra("url", "http://news.example/plain.html")).setup().get();
		// The dialog closing is the sign the fetch finished; with no markers, nothing was loaded.
		waitFor(() -> !details.progressDialog.isShowing());
		assertNull(shadowOf(details.webView).getLastLoadDataWithBaseURL());
	}

	@Test
	public void unreadableDateFailedArticleAndEarlyLeave() throws Exception {
		File feed = new File(pages.getRoot(), "news.example/landing/headlines-featured");
		feed.getParentFile().mkdirs();
		// Two items that differ only in the form of their pubDate.
		Files.write(feed.toPath(), ("<rss version=\"2.0\"><channel>" + story("2013-12-07T10:00:00Z")
				+ story("Sat, 07 Dec 2013 10:00:00 GMT") + "</channel></rss>").getBytes());
		StandInWeb.serve(pages.getRoot());
		News news = Robolectric.buildActivity(News.class).setup().get();
		waitFor(() -> news.newsList.getAdapter() != null);
		// Two items give one row, so the item whose date cannot be read is left out.
		assertEquals(1, news.newsList.getAdapter().getCount());

		NewsDetails details = Robolectric.buildActivity(NewsDetails.class,
				new Intent().putExtra("url", "http://news.example/missing.html")).setup().get();
		waitFor(() -> !details.progressDialog.isShowing());

		String feedUrl = MyUtility.newsFeedUrl;
		// Nothing ever accepts on this socket, so the feed request connects and then gets no
		// reply.
		try (ServerSocket silent = new ServerSocket(0)) {
			MyUtility.newsFeedUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			// The screen is torn down while the request still hangs, and its dialog must not be
			// left showing.
			News left = Robolectric.buildActivity(News.class).setup().pause().stop().destroy().get();
			assertFalse(left.progressDialog.isShowing());
		} finally {
			// newsFeedUrl is static and shared by every test, so it is put back even when the test
			// fails.
			MyUtility.newsFeedUrl = feedUrl;
		}
	}

	/** A feed item with the given pubDate. */
	static String story(String date) {
		return "<item><title>Story</title><link>http://x.example/</link><pubDate>" + date + "</pubDate></item>";
	}

	/** The main grid once its ticker is filled, as a user sees it before tapping. */
	static MainActivtiy mainGrid() throws Exception {
		MainActivtiy main = Robolectric.buildActivity(MainActivtiy.class).setup().get();
		TextView ticker = (TextView) main.findViewById(R.id.news_title);
		// The grid hands the ticker text on as newslist, so it must be filled before any tap.
		waitFor(() -> ticker.getText().length() > 0);
		return main;
	}

	/** Taps a button of the main grid and builds the screen its Intent starts. */
	static <T extends Activity> T tap(MainActivtiy main, int button, Class<T> screen) {
		main.gridView1.performItemClick(null, button, button);
		return follow(main, screen);
	}

	/** Builds the screen that the activity's last Intent starts, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Checking the class name first gives a clear failure instead of a wrong screen being
		// built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
