package com.lantarix.babyfirst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import example.media.MediaServer;
import java.io.File;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part: points the app's HTTP at the media stand-in, starts MainActivity as Android
 * does and plays the player's part.
 */
class Host {
	/**
	 * The server starts once per JVM. Later calls are ignored, even with another folder, so the
	 * first folder serves every test.
	 */
	private static boolean serving;

	static void serve(File media) throws IOException {
		if (serving)
			return;
		// The proxy settings send the app's plain HTTP requests, whatever their host, to the local
		// media server.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(MediaServer.start(media).getAddress().getPort()));
		serving = true;
	}

	/** Creates, starts and resumes the activity, then lets the count fetch finish. */
	static ActivityController<MainActivity> launch() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits up to 1000 rounds of 10 ms, about 10 s, for the fetch to set a video. It returns
		// even if none is set, and callers then see null.
		for (int i = 0; i < 1000 && video(controller.get()) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	static String video(MainActivity activity) {
		return shadowOf(activity.vidView).getVideoURIString();
	}

	/** What an opened video does: attaches the controller, then reports the player prepared. */
	static void prepare(MainActivity activity) {
		activity.mediacontroller.setMediaPlayer(activity.vidView);
		// The listener is given no MediaPlayer.
		shadowOf(activity.vidView).getOnPreparedListener().onPrepared(null);
	}
}
