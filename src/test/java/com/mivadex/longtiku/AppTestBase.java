/*
 * Gives every app test the same phone: a stub server started once per class, mounted storage and
 * an active network before each test, and after each test a cancelled request queue and cleared
 * database and downloader singletons. The static helpers drive the UI the way a user would. All of
 * them rely on waitFor, which alternates running the main looper with real sleeps so that answers
 * from the server's thread can arrive. next() consumes the intent that an activity started and
 * builds the activity it names, which is how the tests move from screen to screen.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.mivadex.longtiku.activity.LoadingActivity;
import com.mivadex.longtiku.activity.LoginActivity;
import com.mivadex.longtiku.activity.TKDetailActivity;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.db.DBHelper;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.db.OffLineDBHelper;
import com.mivadex.longtiku.net.FileDownloader;
import com.mivadex.longtiku.util.AppUpgrade;

import stub.StubServer;

/** Shared setup of the app's tests: the stub server is up, and the main looper is run while answers arrive; the steps several tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		// Started once per test class, before any test instance runs.
		StubServer.start();
	}

	/** External storage is mounted, and the network is up, as Android tells a receiver that registers for connectivity changes. */
	@Before
	public void phoneUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The broadcast is sticky, so a receiver that registers later in the test still gets it at
		// once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The next test is a new start of the app's process: no answer still on its way reaches it, and
	 * no database singleton holds this test's files.
	 */
	@After
	public void processEnds() throws Exception {
		// The predicate accepts every request, so all pending ones are cancelled and no answer
		// reaches the next test's activities.
		SCApplication.mQueue.cancelAll(request -> true);
		for (Class<?> type : new Class<?>[] { DownloadTikuHelper.class, OffLineDBHelper.class, DBHelper.class,
				FileDownloader.class, AppUpgrade.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Only static fields of the class's own type are cleared; for example, a static
				// DownloadTikuHelper field inside DownloadTikuHelper is cleared while other
				// statics keep their values.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					// setAccessible lets private fields be written, and the null target makes set
					// write the static field.
					field.set(null, null);
				}
			}
		}
	}

	/** Runs the main looper and its clock (as the phone would) until the condition holds, 10 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The limit is real time, so a task waiting on the server gets up to 10 s, whatever the
		// looper's clock says.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the looper's clock 20 ms forward and runs what falls due, so delayed
			// posts such as the splash's 1 s wait also fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The real sleep lets the server and worker threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt gives up and reports the condition as unmet.
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for the given real time, so that every answer under way arrives. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition depends only on time, so the loop runs for the whole duration.
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** The activity that {@code from} started last, created and shown as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent, unlike peekNextStartedActivity, so the same
		// start cannot be consumed twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume on a new activity built from the intent, so its
		// extras are in place.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The launcher activity, as Android starts it, once it has routed on (after its 1 s). */
	public static LoadingActivity launch() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The intent is peeked, so a following next() still finds the routed intent.
		assertTrue(waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
		return loading;
	}

	/** A bank's detail page as the store's lists open it, once its details have arrived. */
	public static ActivityController<TKDetailActivity> detail(String id) {
		TikuBean bean = new TikuBean();
		bean.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TKDetailActivity.class).putExtra("tbean", bean).putExtra("isFree", false);
		ActivityController<TKDetailActivity> controller = Robolectric.buildActivity(TKDetailActivity.class, intent).setup();
		assertTrue(waitFor(() -> !text(controller.get(), R.id.tikuinfo_title).isEmpty())); // the layout already says "立即做题"
		return controller;
	}

	/** Types the user and password on the login screen and taps "log in". */
	public static void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.userlogin_username)).setText(user);
		((EditText) login.findViewById(R.id.userlogin_password)).setText(password);
		login.findViewById(R.id.userlogin_login).performClick();
	}

	/** The row of the list that shows the text, or null. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Searches the whole row, so text inside nested layouts matches; only the list's
			// current child views are looked at.
			if (find(list.getChildAt(i), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The page of the pager's current item, once laid out. */
	public static View currentPage(ViewPager pager) {
		for (int i = 0; pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
			// A page's left edge is the current item times the width; for example, item 2 in a
			// 480-pixel pager has left 960. A zero width means the pager is not laid out yet, and
			// the method gives null.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The pay overlay shown on a question card, if any. */
	public static View overlay(Activity activity) {
		return find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.rl_paymsg && v.getVisibility() == View.VISIBLE);
	}

	private static View find(View view, Predicate<View> test) {
		// Depth-first: the view itself is tested first and its children only when it fails; the
		// first match found is returned.
		for (int i = 0; !test.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return test.test(view) ? view : null;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Throws if the id is absent or is not a TextView.
	 */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps an entry of a practice screen's "more" popup; gives the activity it started, if any. */
	public static Intent popup(Activity doing, int entry) {
		doing.findViewById(R.id.header_set).performClick();
		// The entry is found by id in the application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// Idling runs the click's posted work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is peeked, so the caller can still take it with next().
		return shadowOf(doing).peekNextStartedActivity();
	}

	/** Taps the named entry of a bank menu's "more" popup (错题重做, 我的收藏, 成绩统计, 做题记录). */
	public static void more(Activity menu, String name) {
		menu.findViewById(R.id.header_set).performClick();
		ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popListView);
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			// Every entry whose DoTikuQuemMenuBean name matches is clicked.
			if (((DoTikuQuemMenuBean) entries.getAdapter().getItem(i)).getName().equals(name)) {
				entries.performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps "yes" on the dialog shown last. */
	public static void yes() {
		// Acts on the latest dialog, so it belongs right after the dialog has appeared.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_yes).performClick();
	}
}
