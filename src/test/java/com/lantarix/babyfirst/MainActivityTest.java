/*
 * Drives MainActivity under Robolectric against a temporary media folder holding baby/1.mp4 to
 * 3.mp4, which MediaServer counts behind the HTTP proxy that Host sets. Each test launches through
 * Host, which waits until the video view has a URI. It then checks one area: layout and the
 * loading dialog, failed fetches, stepping through files, the saved position, ads and analytics,
 * the rate prompt, or the account choice.
 */
package com.lantarix.babyfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The field is static, so a folder made by one test is reused by the next test that runs with
	 * this class.
	 */
	private static File media;

	@Before
	public void serve() throws Exception {
		// The folder is built only while the field is unset, and Host.serve returns early once a
		// server is running.
		if (media == null) {
			media = Files.createTempDirectory("media").toFile();
			new File(media, "baby").mkdir();
			// Three empty files, so the server answers a count of 3.
			for (int no = 1; no <= 3; no++)
				new File(media, "baby/" + no + ".mp4").createNewFile();
		}
		Host.serve(media);
	}

	private static String file(int no) {
		// Builds the URI the app is expected to play for file number no; file(0) is what it plays
		// when it gets no count.
		return "http://media.example/videos/baby/" + no + ".mp4";
	}

	private static void press(MainActivity activity, String button) {
		// Looks the name up among the framework's ids (package "android"), because the
		// controller's next and prev buttons are not in the app's R.
		activity.mediacontroller.findViewById(activity.getResources().getIdentifier(button, "id", "android"))
				.performClick();
	}

	private static InterstitialAd interstitial(MainActivity activity) throws Exception {
		// getDeclaredField finds the field whatever its access, and setAccessible lets get read
		// it.
		Field field = MainActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		return (InterstitialAd) field.get(activity);
	}

	@Test
	public void startsAndPlaysTheHighestFile() throws Exception {
		MainActivity activity = Host.launch().get();
		assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());
		View ads = activity.findViewById(R.id.myAdsLayout);
		assertSame(activity.vidView, activity.findViewById(R.id.myVideo));
		// The banner sits directly under the video and is shorter than it.
		assertEquals(activity.vidView.getBottom(), ads.getTop());
		assertTrue(activity.vidView.getHeight() > ads.getHeight());

		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.loading), shadowOf(dialog).getMessage());
		// With 3 files, playback starts at the highest number.
		assertEquals(file(3), Host.video(activity));
		Host.prepare(activity);
		assertFalse(dialog.isShowing());
		assertEquals(ShadowVideoView.START, shadowOf(activity.vidView).getCurrentVideoState());
		assertTrue(activity.mediacontroller.isShowing());
	}

	@Test
	public void failedFetchKeepsTheCountAndFailedLoadClosesTheDialog() throws Exception {
		// The port is saved so the finally block can point HTTP back at MediaServer for later
		// tests.
		String port = System.getProperty("http.proxyPort");
		HttpServer countless = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		countless.createContext("/", exchange -> {
			// A length of -1 sends no body, so the page holds no count.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		countless.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(countless.getAddress().getPort()));
			assertEquals(file(0), Host.video(Host.launch().get()));
			// Nothing listens on port 1, so the fetch fails; the app still plays file(0).
			System.setProperty("http.proxyPort", "1");
			MainActivity activity = Host.launch().get();
			assertEquals(file(0), Host.video(activity));
			// A player error alone must close the loading dialog.
			shadowOf(activity.vidView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
			countless.stop(0);
		}
	}

	@Test
	public void stepsThroughTheVideos() throws Exception {
		MainActivity activity = Host.launch().get();
		InterstitialAd interstitial = interstitial(activity);
		// Finishing file 3 moves to 2 and shows the interstitial once, which leaves it unloaded.
		shadowOf(activity.vidView).getOnCompletionListener().onCompletion(null);
		assertEquals(file(2), Host.video(activity));
		assertEquals(1, interstitial.getShownCount());
		assertFalse(interstitial.isLoaded());

		// Traced from 2: next gives 1, next wraps to 3, next gives 2, prev gives 3, prev wraps to
		// 1. So next counts down and prev counts up, each wrapping at the ends.
		String[] buttons = { "next", "next", "next", "prev", "prev" };
		int[] files = { 1, 3, 2, 3, 1 };
		for (int step = 0; step < files.length; step++) {
			press(activity, buttons[step]);
			assertEquals(file(files[step]), Host.video(activity));
		}
		// The buttons show no further interstitial, but a new one was loaded after the first was
		// shown.
		assertEquals(1, interstitial.getShownCount());
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void remembersThePosition() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Before any launch the table has no row 1: the read throws and the update changes 0 rows.
		assertThrows(RuntimeException.class, () -> db.getVideo(1));
		assertEquals(0, db.update(new videos(1, "2", "0")));

		ActivityController<MainActivity> first = Host.launch();
		press(first.get(), "next");
		// The pause stores the current number; next from 3 gave 2.
		first.pause();
		assertEquals("2", db.getVideo(1).getVideo_no());

		ActivityController<MainActivity> second = Host.launch();
		// The second launch resumes at the saved 2 instead of the highest file.
		assertEquals(file(2), Host.video(second.get()));
		press(second.get(), "next");
		second.pause();
		assertEquals("1", db.getVideo(1).getVideo_no());
		// Only row 1 is ever written; the position is updated in place.
		assertThrows(RuntimeException.class, () -> db.getVideo(2));
	}

	@Test
	public void showsAdsAndSendsTheScreenView() throws Exception {
		MainActivity activity = Host.launch().get();
		AdView banner = (AdView) ((LinearLayout) activity.findViewById(R.id.myAdsLayout)).getChildAt(0);
		assertSame(AdSize.SMART_BANNER, banner.getAdSize());
		assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
		// The banner counts as loaded once loadAd has been called.
		assertTrue(banner.isLoaded());
		assertEquals("ca-app-pub-0000000000000000/1111111111", interstitial(activity).getAdUnitId());
		assertTrue(interstitial(activity).isLoaded());

		Tracker tracker = activity.getTracker(MainActivity.TrackerName.APP_TRACKER);
		// getTracker hands back the same tracker for a name and a different one for the other
		// name.
		assertSame(tracker, activity.getTracker(MainActivity.TrackerName.APP_TRACKER));
		assertNotSame(tracker, activity.getTracker(MainActivity.TrackerName.GLOBAL_TRACKER));
		// Launch sends exactly one appview hit, tagged with the screen name set before sending.
		assertEquals(1, tracker.getHits().size());
		Map<String, String> hit = tracker.getHits().get(0);
		assertEquals("appview", hit.get("&t"));
		assertEquals("MainScreenOf" + activity.getString(R.string.app_name), hit.get("&cd"));
	}

	private static List<Dialog> prompts() {
		List<Dialog> prompts = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		// The shown-dialog list includes each launch's loading dialog, so those are dropped and
		// only rate prompts remain.
		prompts.removeIf(dialog -> dialog instanceof ProgressDialog);
		return prompts;
	}

	/** Launches the app up to the prompt, answers it with button and checks that it asks no more. */
	private static Intent answerPrompt(int button) throws Exception {
		// Launches 1 to 4 stay under the limit of 5 and show no prompt; the fifth shows it.
		for (int launch = 1; launch < 5; launch++) {
			Host.launch();
			assertTrue(prompts().isEmpty());
		}
		MainActivity activity = Host.launch().get();
		AlertDialog prompt = (AlertDialog) prompts().get(0);
		prompt.getButton(button).performClick();
		// The dialog runs its button listener through the main looper, so the flag is written only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Host.launch();
		// The sixth launch adds no prompt, so the list still holds just the fifth launch's one.
		assertEquals(1, prompts().size());
		// Rate starts the market intent from the activity; no thanks starts nothing, which gives
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rateOpensTheStoreAndStopsThePrompt() throws Exception {
		Intent market = answerPrompt(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lantarix.babyfirst", market.getDataString());
	}

	@Test
	public void noThanksStopsThePrompt() throws Exception {
		assertNull(answerPrompt(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void keepsTheFirstGoogleAccount() throws Exception {
		ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
		accounts.addAccount(new Account("other@example.com", "com.example"));
		// An account of another type is ignored, so account stays null.
		assertNull(Host.launch().get().account);
		accounts.addAccount(new Account("first@example.com", "com.google"));
		accounts.addAccount(new Account("second@example.com", "com.google"));
		// Of two Google accounts only the first added is kept.
		assertEquals("first@example.com", Host.launch().get().account);
	}
}
