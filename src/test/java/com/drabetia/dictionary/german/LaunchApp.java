/*
 * Starts BravoDict and polls the main looper in real time until the database connection is open
 * and the splash view is hidden, or 60 s pass. It then idles two more seconds, prints the visible
 * texts depth first and draws the decor view into a PNG.
 */
package com.drabetia.dictionary.german;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches BravoDict under Robolectric, waits for the main screen,
 * prints the texts it shows and writes target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// Robolectric's StatFs reports no free space unless told: give the device 1 GB free
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);
		ActivityController<BravoDict> controller = Robolectric.buildActivity(BravoDict.class).setup();
		BravoDict activity = controller.get();
		// The loop ends at this deadline without failing, so on a slow start the output can still
		// show the splash.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end
				&& (SharedClass.dbConnect == null || !SharedClass.dbConnect.isOpen() || BravoDict.splash.getVisibility() == View.VISIBLE)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Twenty more 100 ms idle rounds let work queued after the splash hides finish before
		// anything is read.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== BravoDict main screen ==");
		printTexts(root);
		// The bitmap takes the decor view's own size; drawing real pixels relies on the NATIVE
		// graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the write fails if target does
		// not exist.
		File out = new File("target/main-screen.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
