/*
 * A Robolectric walkthrough of the app. start points the app's preferences at a local ShopServer,
 * then runs the launcher intent twice. run builds each activity and advances the main looper for
 * up to four seconds of real time, waiting for it to start another activity. It then records the
 * screen with show and carries on with the started intent until none follows. show prints the
 * visible texts gathered by texts and saves a PNG of the window, drawn in native graphics mode and
 * numbered in capture order.
 */
package com.solvenor.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvenor.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Runs the manifest's launcher against the local shop server,
 * twice as a user would (first run: splash, guide; then splash, home), follows each screen that is
 * started, prints its class and visible texts and writes its screenshot to <build folder>/start/.
 * At home it also starts the five tabs from their TabSpec intents, as the TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final File dir = new File(System.getProperty("buildDir", "target"), "start");
	private int shot;

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// The preferences file and key are written before the first launch, so they are
			// already in place when the app starts.
			app.getSharedPreferences("tc", Context.MODE_PRIVATE).edit().putString(AppConst.SERVER_HOST, server.base()).commit();
			dir.mkdirs();
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			run(launcher);
			// The second run sees whatever the first run left in preferences, so it can follow a
			// different path.
			run(launcher);
		} finally {
			server.stop();
		}
	}

	/** Launches intent and follows the screens it starts. */
	private void run(Intent intent) throws Exception {
		while (intent != null) {
			Activity a = start(intent);
			Intent next = null;
			// Stops at the first activity started, or after four seconds; a screen that starts
			// nothing ends the run.
			for (long end = System.currentTimeMillis() + 4000; next == null && System.currentTimeMillis() < end;) {
				loop(50);
				next = shadowOf(a).getNextStartedActivity();
			}
			show(a);
			if (a instanceof HomeActivity) {
				TabHost tabs = ((HomeActivity) a).getTabHost();
				// Each tab's TabSpec is found by a tag equal to the text of its radio button.
				for (int id : new int[] { R.id.rbHome, R.id.rbNine, R.id.rbCategory, R.id.rbBrand, R.id.rbPersonal }) {
					String tag = ((TextView) a.findViewById(id)).getText().toString();
					// The tab activity is built directly from its spec's intent rather than hosted
					// inside the TabHost.
					Activity tab = start(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent());
					// A fixed wait for the tab's requests; tabs never end the run.
					loop(2000);
					show(tab);
				}
			}
			intent = next;
		}
	}

	private Activity start(Intent intent) throws Exception {
		// Works only with explicit intents, since the component names the class to build.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Runs the main looper (and its clock) for about ms, as answers arrive. */
	private void loop(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			// Moves the looper clock on 50 ms, then sleeps 50 ms of real time so that work on
			// other threads, such as server answers, can post back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private void show(Activity a) throws Exception {
		View decor = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(decor, texts);
		System.out.println(a.getClass().getName() + ":" + texts);
		// The decor must already be laid out, since its size sets the size of the screenshot.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// shot counts across both runs, so the file names sort in the order they were captured.
		File f = new File(dir, ++shot + "-" + a.getClass().getSimpleName() + ".png");
		OutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  " + f);
	}

	private void texts(View v, StringBuilder out) {
		// isShown is false for a view that is hidden itself or under a hidden ancestor, and the
		// walk stops there.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
