/*
 * Drives the Settings screen under Robolectric and checks what it saves through MyUtility. Each
 * test builds a fresh Settings activity, clicks one of its views, and then follows by hand any
 * activity or dialog that the click opened. A games list is built from the intent Settings
 * started, its rows are toggled through the toggle helper, and the right header button commits the
 * choice. The saved strings are then read back, and the text "null" is what an unset choice reads
 * as. After a dialog button is clicked, the main looper is idled so the queued work runs before
 * stored values are checked.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.torvador.util.MyUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: splash toggle, the games to track, stopping tracking, cache and the studio page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void playByPlayOpensGamesListWhoseDoneSavesTheToggledGames() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.playByPlayTextView.performClick();
		// The games list is built from the very intent Settings started, so whatever Settings put
		// on that intent is what makes this list edit the play-by-play choice and not the
		// end-of-game one.
		SettingGamesList games = Robolectric.buildActivity(SettingGamesList.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Toggling rows 1 and 4 is expected to save "1,4,", that is, each toggled row's position
		// followed by a comma.
		toggle(games, 1);
		toggle(games, 4);
		games.customScreenRightButton.performClick();
		assertEquals("1,4,", MyUtility.getPlayByPlay(games));
		// The choice that was not edited still reads "null", the value returned when nothing has
		// been saved.
		assertEquals("null", MyUtility.getEndOfGame(games));
		assertTrue(games.isFinishing());
	}

	@Test
	public void endOfGameListWarnsWhenNoneChosenAndSavesItsOwnChoice() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.endOfGameTextView.performClick();
		SettingGamesList games = Robolectric.buildActivity(SettingGamesList.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Committing with no row toggled must show the warning, save nothing and keep the list
		// open, so the same screen can then be toggled and committed.
		games.customScreenRightButton.performClick();
		assertEquals("Please select atleast one game.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("null", MyUtility.getEndOfGame(games));
		toggle(games, 2);
		games.customScreenRightButton.performClick();
		assertEquals("2,", MyUtility.getEndOfGame(games));
		assertEquals("null", MyUtility.getPlayByPlay(games));
	}

	@Test
	public void noneSaysNothingIsTrackedOrClearsChoicesAndStopsTheService() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// With nothing saved, None only reports that no game is tracked and stops nothing.
		settings.noneTextView.performClick();
		assertEquals("Currently you are not tracking any game.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Once a choice is saved, None asks for confirmation instead. The splash status is set to
		// OFF so the test can show that stopping leaves it untouched.
		MyUtility.savePlayByPlay(settings, "1,");
		MyUtility.saveEndOfGame(settings, "2,");
		MyUtility.saveSplashStatus(settings, "OFF");
		settings.noneTextView.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to stop tracking of live games?", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work queued by the positive click before the cleared choices and the
		// stopped service are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("null", MyUtility.getPlayByPlay(settings));
		assertEquals("null", MyUtility.getEndOfGame(settings));
		assertEquals("OFF", MyUtility.getSplashStatus(settings));
		// Stopping is checked through the intent Settings passed to stopService, matched by its
		// component class name.
		assertEquals(TorvaDorService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void splashToggleIsSavedAndSplashScreenObeysIt() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Each click flips the splash status between ON and OFF and saves the new value at once.
		settings.splashScreenBtn.performClick();
		assertEquals("ON", MyUtility.getSplashStatus(settings));
		settings.splashScreenBtn.performClick();
		assertEquals("OFF", MyUtility.getSplashStatus(settings));
		// With OFF saved, the splash screen starts MainActivtiy and finishes right after setup,
		// with no looper idling or waiting.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(MainActivtiy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void clearCacheEmptiesImageCacheAndImageButtonOpensStudioPage() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// A one-byte file gives clearing something to remove. The test then expects the whole
		// cache directory to be empty, not just this file gone.
		Files.write(new File(settings.getCacheDir(), "img_cached").toPath(), new byte[] { 1 });
		settings.clearCacheTextView.performClick();
		// Clearing happens only after the confirm dialog's positive button, and the idle lets the
		// queued deletion run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, settings.getCacheDir().list().length);

		settings.imageButton.performClick();
		Intent studio = shadowOf(settings).getNextStartedActivity();
		// The page is built from the intent the image button started, so the URL it loads comes
		// from that intent.
		SocialMediaDetail page = Robolectric.buildActivity(SocialMediaDetail.class, studio).setup().get();
		assertEquals("http://studio.example/", shadowOf(page.webView).getLastLoadedUrl());
	}

	/** Taps the toggle in the games list's row, as the user does. */
	static void toggle(SettingGamesList games, int row) {
		ListView list = games.gameListView;
		// getChildAt counts only the rows currently laid out, so row must fall in the visible part
		// of the list. The click goes to the toggle button inside the row, not to the row itself.
		list.getChildAt(row).findViewById(R.id.multiple_choice_toggleButton1).performClick();
	}
}
