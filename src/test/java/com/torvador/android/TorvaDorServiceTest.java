/*
 * Exercises live score tracking: LiveScoreDetails starts TorvaDorService, which keeps one polling
 * thread per sport. Each poll reads the page board wrote and saves scores through MyUtility. It
 * notifies when a sport chosen for play-by-play changes score, or when a sport chosen for
 * end-of-game reaches Final. Tests rewrite the board page, then interrupt a sport's thread so its
 * next poll comes at once. polled waits until the saved score matches and the thread sleeps again.
 * The stop method, run after every test, destroys the service and joins its threads so none
 * outlive the test.
 */
package com.torvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvador.stubs.StandInWeb;
import com.torvador.util.MyUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Score tracking: Track starts TorvaDorService, which polls the sport's live stat page (written
 * here, from the stand-in board, so a test can change the score between polls) and notifies.
 */
@RunWith(RobolectricTestRunner.class)
// The same sandbox as StartTest, so the stand-in web server it started is reused.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorvaDorServiceTest {

	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	/**
	 * The application context, where the choices and scores are saved and the notifications are
	 * posted.
	 */
	Context app;
	/**
	 * Set by each test that builds the service, so stop can destroy it; null when no service was
	 * built.
	 */
	ServiceController<TorvaDorService> controller;

	@Before
	public void serve() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Pages written under the temporary root are served ahead of StandInWeb.PAGES, which still
		// supplies the board template and the other pages.
		StandInWeb.serve(web.getRoot(), StandInWeb.PAGES);
	}

	@Test
	public void trackedScoreChangeNotifiesAndOpensThatPage() throws Exception {
		board("football", "17", "4th 2:00");
		Intent show = new Intent().putExtra("url", "http://live-stats.example/Athletics/football/livestat/xlive.htm").putExtra("game_name", "Football");
		LiveScoreDetails details = Robolectric.buildActivity(LiveScoreDetails.class, show).setup().get();
		// The page must finish loading before its Track button, customScreenRightButton, is used.
		StartTest.waitFor(() -> !details.dialog.isShowing());

		details.customScreenRightButton.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// With no choice saved, Track asks the user to choose in Settings, and OK opens Settings.
		assertEquals("Please set your game update preference from Setting screen.", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// Choices are row positions: 0 for baseball, 1 for basketball and 2 for football, as the
		// three service tests bear out. So "2," chooses football.
		MyUtility.savePlayByPlay(app, "2,");
		details.customScreenRightButton.performClick();
		Intent start = shadowOf(details).getNextStartedService();
		assertEquals("Football", start.getStringExtra("game_name"));
		// startCommand(0, 1) delivers the intent with start id 1 directly, as the platform would
		// after startService.
		controller = Robolectric.buildService(TorvaDorService.class, start).create().startCommand(0, 1);
		// The first poll only records 17; with no earlier score to compare, nothing is notified.
		polled(controller.get().footBallThread, () -> MyUtility.getFootball1Score(app).equals("17"));
		assertEquals(0, notifications().size());

		board("football", "24", "4th 1:10");
		// Interrupting the sleeping thread makes it read the new board now instead of after its
		// full interval.
		controller.get().footBallThread.interrupt();
		StartTest.waitFor(() -> notifications().size() == 1);
		Notification notification = notifications().get(0);
		assertEquals("You have a notification for ", shadowOf(notification).getContentTitle());
		// The notification's pending intent opens LiveScore, which then forwards to
		// LiveScoreDetails for the same game.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		LiveScore live = Robolectric.buildActivity(LiveScore.class, tap).setup().get();
		LiveScoreDetails page = Robolectric.buildActivity(LiveScoreDetails.class, shadowOf(live).getNextStartedActivity()).setup().get();
		StartTest.waitFor(() -> !page.dialog.isShowing());
		assertEquals("Football", LiveScoreTest.text(page, R.id.custom_screen_title));
		assertEquals("24 4th 1:10", LiveScoreTest.text(page, R.id.live_score_second_part_first) + " " + LiveScoreTest.text(page, R.id.live_score_second_part_middle));
		assertEquals("1st and 10", LiveScoreTest.text(page, R.id.live_score_third_part_first));

		// Called early so the cleared state can be checked; the @After call then returns at once
		// because controller is null.
		stop();
		assertEquals("null", MyUtility.getPlayByPlay(app));
		assertEquals("null", MyUtility.getFootball1Score(app));
	}

	@Test
	public void savedChoiceEnablesOnlyTheSportsItNames() throws Exception {
		MyUtility.savePlayByPlay(app, "1,");
		board("bsball", "17", "4th 2:00");
		// "1," chooses basketball only, so the baseball thread polls and saves scores but must not
		// notify.
		controller = Robolectric.buildService(TorvaDorService.class, track("Baseball")).create().startCommand(0, 1);
		Thread baseball = controller.get().baseBallThread;
		polled(baseball, () -> MyUtility.getTeam1Score(app).equals("17"));
		board("bsball", "20", "4th 2:00");
		baseball.interrupt();
		polled(baseball, () -> MyUtility.getTeam1Score(app).equals("20"));
		assertEquals(0, notifications().size());

		board("mbball", "17", "4th 2:00");
		// withIntent reuses the created service, so this second command starts basketball on the
		// same instance.
		controller.withIntent(track("Basketball")).startCommand(0, 2);
		Thread basketball = controller.get().basketBallThread;
		polled(basketball, () -> MyUtility.getBasketBall1Score(app).equals("17"));
		assertEquals(0, notifications().size());
		board("mbball", "19", "4th 2:00");
		basketball.interrupt();
		StartTest.waitFor(() -> notifications().size() == 1);
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("Basketball", tap.getStringExtra("game_name"));
		// The intent carries the sport's own scores page, not the page the other test opened.
		assertEquals("http://scores.example/Athletics/mbball/livestat/xlive.htm", tap.getStringExtra("url"));
	}

	@Test
	public void finalStopsPollingAndNotifiesTheEndOfGameChoice() throws Exception {
		// "1,2," chooses basketball and football for the end of game. Basketball is already Final,
		// so its first poll notifies.
		MyUtility.saveEndOfGame(app, "1,2,");
		board("mbball", "19", "Final");
		controller = Robolectric.buildService(TorvaDorService.class, track("Basketball")).create().startCommand(0, 1);
		StartTest.waitFor(() -> notifications().size() == 1);

		board("football", "17", "4th 2:00");
		controller.withIntent(track("Football")).startCommand(0, 2);
		Thread football = controller.get().footBallThread;
		polled(football, () -> MyUtility.getFootball1Score(app).equals("17"));
		board("football", "24", "4th 1:10");
		football.interrupt();
		polled(football, () -> MyUtility.getFootball1Score(app).equals("24"));
		// With only the end-of-game choice set, a score change does not notify; the notification
		// at index 0 is still basketball's.
		assertEquals("BasketBall", notifications().get(0).tickerText);

		board("football", "24", "Final");
		football.interrupt();
		// Final on a chosen sport notifies with the ticker text FootBall, while the tap intent
		// keeps the game name Football.
		StartTest.waitFor(() -> "FootBall".equals(notifications().get(0).tickerText));
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("Football", tap.getStringExtra("game_name"));
		assertEquals("http://scores.example/Athletics/football/livestat/xlive.htm", tap.getStringExtra("url"));
		// After Final, this interrupt wakes the thread, which must end on its own; its saved score
		// has been reset to "null".
		football.interrupt();
		football.join(5000);
		assertFalse(football.isAlive());
		assertEquals("null", MyUtility.getFootball1Score(app));

		// Tracking the ended sport again polls it again.
		board("football", "3", "1st 9:00");
		// A new start command after the thread ended starts a fresh football thread, so the field
		// is read from the service again.
		controller.withIntent(track("Football")).startCommand(0, 3);
		polled(controller.get().footBallThread, () -> MyUtility.getFootball1Score(app).equals("3"));
	}

	@Test
	public void paddedCellsStillParseAndFinalStillEndsTheGame() throws Exception {
		MyUtility.saveEndOfGame(app, "0,");
		// Trailing newlines in the score and status cells must not stop the score from parsing or
		// Final from ending the game.
		board("bsball", "17\n", "Final\n");
		controller = Robolectric.buildService(TorvaDorService.class, track("Baseball")).create().startCommand(0, 1);
		StartTest.waitFor(() -> notifications().size() == 1);
		assertEquals("BaseBall", notifications().get(0).tickerText);
	}

	@Test
	public void stickyRestartWithoutAnIntentStartsNothing() {
		controller = Robolectric.buildService(TorvaDorService.class).create();
		// A null intent is what the platform passes on a sticky restart; the service must accept
		// it and still return START_STICKY.
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
	}

	Intent track(String sport) {
		return new Intent(app, TorvaDorService.class).putExtra("game_name", sport);
	}

	/** Waits until the poll has done what the condition says and the loop sleeps again. */
	static void polled(Thread poll, java.util.function.BooleanSupplier condition) throws Exception {
		// TIMED_WAITING means the thread is asleep between polls, so the poll that met the
		// condition has finished and an interrupt will start the next one.
		StartTest.waitFor(() -> condition.getAsBoolean() && poll.getState() == Thread.State.TIMED_WAITING);
	}

	/** Writes the sport's polled page: the stand-in board with the first score and status given. */
	void board(String sport, String score, String status) throws Exception {
		// Every sport's page is built from the football board as a template.
		String page = new String(Files.readAllBytes(new File(StandInWeb.PAGES, "live-stats.example/Athletics/football/livestat/xlive.htm").toPath()), "UTF-8");
		File file = new File(web.getRoot(), "scores.example/Athletics/" + sport + "/livestat/xlive.htm");
		file.getParentFile().mkdirs();
		// replace changes every cell that reads exactly 17 or 4th 2:00, so the template must hold
		// those values only in the first score and the status cells.
		Files.write(file.toPath(), page.replace(">17<", ">" + score + "<").replace(">4th 2:00<", ">" + status + "<").getBytes("UTF-8"));
	}

	List<Notification> notifications() {
		// Robolectric's notification manager shadow keeps every notification posted during this
		// test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Destroys the service and wakes its sleeping polls, so they end before the next test. */
	@After
	public void stop() throws Exception {
		if (controller == null) return;
		// The service object is kept so its thread fields can still be read after the controller
		// is destroyed and cleared.
		TorvaDorService service = controller.get();
		controller.destroy();
		controller = null;
		for (Thread poll : new Thread[] { service.baseBallThread, service.basketBallThread, service.footBallThread }) {
			if (poll != null) {
				// Interrupting wakes a thread that is asleep between polls. The join gives it five
				// seconds to end, and a thread still alive fails the test.
				poll.interrupt();
				poll.join(5000);
				assertFalse(poll.isAlive());
			}
		}
	}
}
