/*
 * Opens the gallery from grid position 7, checks its rows, then drives GalleryDetails. It covers
 * the full image URL in the WebView, Save and Email from the dialog behind the right-hand button,
 * and Save from a long press. Results are read from the message of the latest AlertDialog through
 * message(), so each step waits until that message changes to the expected text. The failure cases
 * use a file blocking the save folder, an image URL with spaces, and a missing image.
 */
package com.torvador.android;

import static com.torvador.android.DetailPagesTest.fromGrid;
import static com.torvador.android.DetailPagesTest.list;
import static com.torvador.android.DetailPagesTest.row;
import static com.torvador.android.DetailPagesTest.tap;
import static com.torvador.android.DetailPagesTest.text;
import static com.torvador.android.DetailPagesTest.title;
import static com.torvador.android.StartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** Gallery (Wallpaper): the image list, the full image, and its Save and Email. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Rule
	public TemporaryFolder pages = new TemporaryFolder();

	static final String IMAGE = "http://sports.example/information/multimedia/Wallpaper/2012-13/logo_ipad.jpg";

	@Test
	public void rowOpensFullImageThatCanBeSavedAndEmailed() throws Exception {
		StandInWeb.serve();
		ListView list = list(fromGrid(7));
		assertEquals(9, list.getCount());
		View tennis = row(list, 8);
		assertEquals("Tennis", text(tennis, R.id.image_name));
		DetailPagesTest.waitForThumbnail(tennis, R.id.galleryInfo);

		GalleryDetails image = (GalleryDetails) tap(list, 0);
		assertEquals("Team Logo", title(image));
		assertEquals(IMAGE, shadowOf(image.webView).getLastLoadedUrl());

		AlertDialog more = more(image);
		more.findViewById(R.id.save_button).performClick();
		waitFor(() -> message().startsWith("Image saved in "));
		// The saved path is whatever follows "Image saved in " in the message.
		File saved = new File(message().substring("Image saved in ".length()));
		// Saves go into a TorvaDor folder at the top of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "TorvaDor"), saved.getParentFile());
		assertArrayEquals(Files.readAllBytes(new File(StandInWeb.PAGES, IMAGE.substring(7)).toPath()), Files.readAllBytes(saved.toPath()));

		more.findViewById(R.id.email_button).performClick();
		Intent chooser = shadowOf(image).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Spanned text = (Spanned) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT);
		// The email text is Spanned, and its first link span carries the image URL.
		assertEquals(IMAGE, text.getSpans(0, text.length(), URLSpan.class)[0].getURL());

		shadowOf(image.webView).getOnLongClickListener().onLongClick(image.webView);
		assertEquals("You want to Save the Image?", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The Save button already wrote one file, so a second file in the folder means the
		// long-press save finished.
		waitFor(() -> saved.getParentFile().list().length == 2);
		// The long-press file is named after the title followed by digits and .jpg. Stripping that
		// tail turns, for example, ".../TorvaDor/Team Logo123.jpg" into ".../TorvaDor/Team Logo",
		// which leaves a fixed string to compare.
		assertEquals("Image saved in " + saved.getParent() + "/Team Logo", message().replaceFirst("\\d+\\.jpg$", ""));
	}

	@Test
	public void saveThatCannotWriteSaysThereIsAProblem() throws Exception {
		StandInWeb.serve();
		// a file where the TorvaDor folder should go
		new File(Environment.getExternalStorageDirectory(), "TorvaDor").createNewFile();
		GalleryDetails image = (GalleryDetails) tap(list(fromGrid(7)), 0);
		more(image).findViewById(R.id.save_button).performClick();
		waitFor(() -> message().equals("There is some problem, please try again."));
	}

	@Test
	public void imageNamedWithSpacesIsSavedAndMissingOneIsNot() throws Exception {
		File spaced = new File(pages.getRoot(), "sports.example/Team Logo.jpg");
		spaced.getParentFile().mkdirs();
		Files.write(spaced.toPath(), new byte[] { 1, 2, 3 });
		StandInWeb.serve(pages.getRoot());
		// The URL has a space in its path and a query string, and the saved bytes must still be
		// those of the served file.
		more(image("http://sports.example/Team Logo.jpg?max_width=200")).findViewById(R.id.save_button).performClick();
		waitFor(() -> message().startsWith("Image saved in "));
		// 15 is the length of "Image saved in ".
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(message().substring(15)).toPath()));

		GalleryDetails missing = image("http://sports.example/missing.jpg?max_width=200");
		more(missing).findViewById(R.id.save_button).performClick();
		waitFor(() -> message().equals("There is some problem, please try again."));
		shadowOf(missing.webView).getOnLongClickListener().onLongClick(missing.webView);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The long-press save of the missing image must report the same failure.
		waitFor(() -> message().equals("There is some problem, please try again."));
	}

	static GalleryDetails image(String url) {
		// Builds the detail screen straight from an Intent with imageurl and name extras, skipping
		// the list.
		return Robolectric.buildActivity(GalleryDetails.class, new Intent().putExtra("imageurl", url).putExtra("name", "Logo")).setup().get();
	}

	static AlertDialog more(GalleryDetails image) {
		// The right-hand title bar button opens the dialog holding Save and Email.
		image.customScreenRightButton.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
