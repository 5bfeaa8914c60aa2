/*
 * Walks the app's start-up and saves a picture of each screen. start() launches the first screen,
 * then loops until it reaches MainActivity: it settles the screen, saves it and builds whichever
 * activity that screen started. From the main screen it clicks each bottom tab and saves again.
 * save() shares the counter shot with every call, so the PNG files are numbered in the order they
 * were taken.
 */
package com.mivadex.longtiku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.mivadex.longtiku.activity.MainActivity;

/**
 * The README's start: the host's part only. Launches the manifest's launcher activity as Android
 * does, follows each screen it starts up to MainActivity (tapping "skip" on the first-run category
 * screen) and saves a PNG of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	/**
	 * Pictures saved so far; it is incremented before use, so the first file is named 01-<activity
	 * class>.png.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		while (!(screen instanceof MainActivity)) {
			settle(1500);
			save(screen);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			// A null intent means the screen is waiting for the user, so tapping tv_close gives
			// the intent to follow.
			if (intent == null) {
				View skip = screen.findViewById(R.id.tv_close);
				skip.performClick();
				intent = shadowOf(screen).getNextStartedActivity();
			}
			Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(next, intent).setup().get();
		}
		MainActivity main = (MainActivity) screen;
		int[] tabs = { R.id.main_llayout_all, R.id.main_llayout_ebook, R.id.main_llayout_sc };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			settle(1500);
			save(main);
		}
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw; this is why settle runs before each save.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("user.dir"), "target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file);
	}
}
