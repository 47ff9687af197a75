/*
 * Runs the app once over a real media folder and prints the title, the video URI, the banner view
 * and the loading dialog's state before and after the player is prepared, then saves the screen as
 * a PNG.
 */
package com.lantarix.babyfirst;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: mvn -q test -Dtest=Launch -Dmedia=DIR runs the app over the media folder DIR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// Without -Dmedia the property is null, and new File throws.
		Host.serve(new File(System.getProperty("media")));
		MainActivity activity = Host.launch().get();
		// The dialog is kept from before prepare, so the second print reports on this same dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		System.out.println("Loading dialog showing: " + loading.isShowing());
		Host.prepare(activity);
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Video: " + Host.video(activity));
		System.out.println("Loading dialog showing: " + loading.isShowing());
		System.out.println("Ads: " + ((LinearLayout) activity.findViewById(R.id.myAdsLayout)).getChildAt(0));
		View screen = activity.getWindow().getDecorView();
		// Drawing gives real pixels only because the class runs in native graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
