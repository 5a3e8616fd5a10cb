/*
 * Points MainActivity at a ContentServer on a free port, idles the main looper up to 20 seconds
 * until the list holds rows beyond its headers, then prints the title and each shown non-empty
 * text.
 */
package com.zalnovio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovio.app.MainActivity;
import com.zalnovio.app.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command's host program. Robolectric stands in for the Android device here: this
 * starts the content-service replacement on this machine, points the app at it, launches the
 * launcher activity and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start(0, new File(System.getProperty("data.dir", "stubs/data")));
		try {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(MainActivity.PREF_SERVICE_URL, "http://localhost:" + server.getPort() + "/").commit();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			long end = System.currentTimeMillis() + 20000;
			ListView list = null;
			while (System.currentTimeMillis() < end && (list == null || list.getCount() <= list.getHeaderViewsCount())) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				list = (ListView) activity.findViewById(R.id.adapter_view);
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("=== " + activity.getTitle() + " ===");
			printTexts(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
