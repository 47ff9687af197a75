/*
 * Keeps a launch count and a stop flag in the private "apprater" preferences, which app_launched
 * reads and updates on each call; either dialog button sets the flag.
 */
package com.lantarix.babyfirst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches of the app and, from LAUNCHES_UNTIL_PROMPT on, asks the viewer to rate it
 * until they rate it or say no thanks.
 */
public class AppRater {
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, counting stops too, so launch_count stays where it was.
		if (prefs.getBoolean("dontshowagain", false))
			return;
		int launchCount = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launchCount).apply();
		// With a limit of 5, launches 1 to 4 return here; each later launch shows the dialog again
		// until a button is pressed.
		if (launchCount < LAUNCHES_UNTIL_PROMPT)
			return;

		new AlertDialog.Builder(context)
		.setTitle(R.string.app_name)
		.setMessage(R.string.rate_message)
		.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).apply();
				// Opens the store page for this app's own package name through the market: scheme.
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		})
		.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).apply();
			}
		})
		.show();
	}
}
