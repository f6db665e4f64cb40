/*
 * Drives the Hall of Fame, Facilities and Support screens from the main grid and checks their row
 * lists. It also checks the HTML each detail screen hands its WebView after fetching a page and
 * cutting it between markers. The static helpers open a grid screen, tap a row, follow the started
 * Intent and read rows and titles; the other test classes reuse them. Tests that need a page to be
 * missing or malformed write files into a temporary folder and serve that folder ahead of the
 * usual pages.
 */
package com.torvador.android;

import static com.torvador.android.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvador.stubs.StandInWeb;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Hall of Fame, Facilities and Support: a list whose rows open a detail page cut between two markers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailPagesTest {

	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	@Test
	public void hallOfFameRowOpensItsClassPage() throws Exception {
		StandInWeb.serve();
		ListView list = list(fromGrid(8));
		// There are 26 rows, one per class from 2013 down to 1988 (2013 − 1988 + 1 = 26), so row 1
		// is 2012.
		assertEquals(26, list.getCount());
		assertEquals("2013 Inductees", text(row(list, 0), R.id.sports_list_title_text));
		assertEquals("1988 Inductees", text(row(list, 25), R.id.sports_list_title_text));
		HallOfFameDetail detail = (HallOfFameDetail) tap(list, 1);
		assertEquals("2012 Inductees", title(detail));
		assertEquals("<div class=mobile-article\">2012 Inductees</div><div class=\"footer-links>", page(detail.webView));
		// A link clicked inside the cut page is loaded in the same WebView, so it becomes the last
		// loaded URL.
		shadowOf(detail.webView).getWebViewClient().shouldOverrideUrlLoading(detail.webView, "http://www.athletics.example/");
		assertEquals("http://www.athletics.example/", shadowOf(detail.webView).getLastLoadedUrl());
	}

	@Test
	public void facilityRowsOpenTheirPagesCutByPageKind() throws Exception {
		StandInWeb.serve();
		ListView list = list(fromGrid(9));
		assertEquals(8, list.getCount());
		View venable = row(list, 7);
		assertEquals("Venable Field", text(venable, R.id.facility_name));
		// The thumbnail arrives asynchronously, so the row is polled until its drawable holds a
		// bitmap.
		waitForThumbnail(venable, R.id.facility_image);
		FacilityDetails tigeRec = (FacilityDetails) tap(list, 0);
		assertEquals("Fitness Center / TigeRec", title(tigeRec));
		// TigeRec is cut at the deptmain marker and Kirby at the mobile-article marker, so one
		// facility list yields both kinds of cut; the TigeRec body is matched loosely with .*.
		assertTrue(page(tigeRec.webView).matches("<div id=deptmain\">Fitness Center</div><div class=\">.*</div>"));
		FacilityDetails kirby = (FacilityDetails) tap(list, 2);
		assertEquals("<div class=mobile-article\">Kirby Fieldhouse</div><div class=\"footer-links>", page(kirby.webView));
	}

	@Test
	public void supportRowOpensItsClubPage() throws Exception {
		StandInWeb.serve();
		Activity support = fromGrid(11);
		ListView list = list(support);
		assertEquals(9, list.getCount());
		assertEquals("A Message from the AD", text(row(list, 0), R.id.support_list_title_text));
		SupportDetails club = (SupportDetails) tap(list, 8);
		assertEquals("Roundball Club", title(club));
		// The detail screen's action bar title equals the list screen's, so it carries over from
		// the screen that opened it.
		assertEquals(text(support.getWindow().getDecorView(), R.id.actionbar_title), text(club.getWindow().getDecorView(), R.id.actionbar_title));
		assertEquals("<div class=mobile-article\">Roundball Club</div><div class=\"footer-links>", page(club.webView));
	}

	@Test
	public void pageWithoutItsEndMarkerLeavesTheWebViewEmpty() throws Exception {
		// Each file holds only opening markers and no end marker, at the path of the page that the
		// matching tapped row below fetches.
		for (String page : new String[] { "www.athletics.example/information/Hall_of_Fame/Hall_of_Fames_Classes/2013",
				"www.college.example/TigeRec.html", "www.sportsclub.example/information/facilities/Hellmuth-Pritzlaff_Field",
				"www.school-sports.example/information/fundraising/giving" }) {
			File file = new File(web.getRoot(), page);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), "<div class=\"mobile-article\"><div id=\"deptmain\">");
		}
		// The temporary folder is passed first, so its files answer those four URLs while the
		// other pages still come from PAGES.
		StandInWeb.serve(web.getRoot(), StandInWeb.PAGES);
		ListView facilities = list(fromGrid(9));
		HallOfFameDetail hall = (HallOfFameDetail) tap(list(fromGrid(8)), 0);
		FacilityDetails tigeRec = (FacilityDetails) tap(facilities, 0), field = (FacilityDetails) tap(facilities, 1);
		SupportDetails support = (SupportDetails) tap(list(fromGrid(11)), 0);
		// Waiting for every dialog to close first makes the null check mean the screen gave up,
		// not that it has not finished yet.
		waitFor(() -> !hall.progressDialog.isShowing() && !tigeRec.progressDialog.isShowing()
				&& !field.progressDialog.isShowing() && !support.progressDialog.isShowing());
		for (WebView view : new WebView[] { hall.webView, tigeRec.webView, field.webView, support.webView })
			assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
	}

	@Test
	public void failedSupportPageClosesItsDialog() throws Exception {
		// Serving only the empty folder makes the fetch fail, and the dialog must still close.
		StandInWeb.serve(web.getRoot());
		SupportDetails support = Robolectric.buildActivity(SupportDetails.class,
				new Intent().putExtra("url", "http://www.school-sports.example/missing")).setup().get();
		waitFor(() -> !support.progressDialog.isShowing());
	}

	/** Opens the screen behind a button of the main grid, as a tap on it does. */
	static Activity fromGrid(int position) throws Exception {
		// A fresh main screen on each call, so its next started Intent is the one this click
		// produced.
		MainActivtiy main = Robolectric.buildActivity(MainActivtiy.class).setup().get();
		((GridView) main.findViewById(R.id.grid_1)).performItemClick(null, position, position);
		return next(main);
	}

	/** Taps a row of the list and opens the screen its activity starts. */
	static Activity tap(ListView list, int position) throws Exception {
		list.performItemClick(null, position, position);
		// The list's context is the activity that owns it, whose started Intent is read next.
		return next((Activity) list.getContext());
	}

	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Loads the target class by name and builds it with the same Intent, so the extras reach
		// the new screen as on a device; with no started Intent this throws.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ListView list(Activity screen) {
		return (ListView) ((RelativeLayout) screen.findViewById(R.id.custom_screen_main_container)).getChildAt(0);
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, independent of what is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String title(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.custom_screen_title);
	}

	/** Waits for the row's thumbnail to come from the stand-in web. */
	static void waitForThumbnail(View row, int id) throws Exception {
		ImageView image = (ImageView) row.findViewById(id);
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
	}

	/** The HTML the screen put into its WebView once the page was fetched and cut. */
	static String page(WebView view) throws Exception {
		// The cut HTML goes in through loadDataWithBaseURL after a background fetch, so this polls
		// until that call has happened.
		waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}
