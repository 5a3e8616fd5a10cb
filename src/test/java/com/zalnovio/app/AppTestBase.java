/*
 * Gives each test a fresh copy of stubs/data in a temporary folder, a ContentServer that serves
 * it, and the app's service URL preference pointed at that server, then stops the server
 * afterwards. Tests start MainActivity through launch. Helpers run the main looper until a
 * condition holds, find shown views by id, collect visible texts, press menu items by title and
 * read what LoggingAnalytics logged.
 */
package com.zalnovio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovio.stubs.ContentServer;
import com.zalnovio.stubs.LoggingAnalytics;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app from its launcher against the content-service replacement, serving a copy of
 * stubs/data that a test may change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestBase {
	/**
	 * The folder and the copied data are removed after each test, so edits made by one test never
	 * reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File data;
	protected ContentServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		data = folder.newFolder("data");
		final Path source = Paths.get("stubs/data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path path : (Iterable<Path>) files::iterator) {
				// Files.walk visits each directory before its contents, so a target directory
				// exists before any file is copied into it.
				Path target = data.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
		// The server is given 0 as its port, and the app is pointed at the port the server
		// reports.
		server = ContentServer.start(0, data);
		pointAt(server.getPort());
		// Clears log records from before the test, so analytics returns only what the test itself
		// causes.
		ShadowLog.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void pointAt(int port) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MainActivity.PREF_SERVICE_URL, "http://localhost:" + port + "/").commit();
	}

	/** Replaces text in a data file that the server serves. */
	protected void edit(String file, String from, String to) throws Exception {
		Path path = data.toPath().resolve(file);
		// Replaces every occurrence, reading and writing UTF-8. Text that is absent leaves the
		// file unchanged.
		Files.write(path, new String(Files.readAllBytes(path), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	/** Starts the launcher and waits until its first page shows rows. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitForRows();
		return activity;
	}

	protected void waitForRows() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = list();
				// Rows are counted without header and footer views, so a list with only a header
				// does not count as loaded.
				return list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	/** Runs the main looper until the condition holds, while the service answers. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which is not an Exception, so it passes the
					// catch below untouched. Exceptions thrown by the condition are wrapped
					// instead.
					fail("timed out");
				}
				// advances the main looper's clock too, so that layout passes and delayed posts run
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				// Real time passes as well, so work done off the main looper can complete.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A final idle runs whatever the last pass posted before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list that is shown */
	protected ListView list() {
		return (ListView) shown(activity.getWindow().getDecorView(), R.id.adapter_view);
	}

	protected static View shown(View view, int id) {
		// Searches depth first and returns the first match that is shown, so a hidden view with
		// the same id is skipped.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that the view shows */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing, and neither do its children. Empty texts are left out, and
		// the order follows the view tree depth first.
		if (view != null && view.isShown()) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	protected List<String> screen() {
		return texts(activity.getWindow().getDecorView());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Presses the action bar or menu item with that title. */
	protected void press(String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Clicks the first item with exactly that title, then idles the looper so the click's
			// work runs before returning.
			if (title.equals(String.valueOf(item.getTitle()))) {
				shadowOf(activity).clickMenuItem(item.getItemId());
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** The analytics records that reached the stand-in */
	protected static List<String> analytics() {
		List<String> records = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingAnalytics.TAG)) {
			records.add(item.msg);
		}
		return records;
	}
}
