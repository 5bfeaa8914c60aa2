/*
 * Drives the app's start-up under Robolectric, from the application's onCreate through the
 * loading, start, category and main pages. Each test launches the loading page with the base class
 * helpers and follows the intent it starts into the next activity. It then checks what ended up in
 * SharedUtil preferences, the database, the crash log or the stub server. Results that arrive
 * asynchronously are polled with waitFor rather than asserted at once. The application object and
 * static state such as SCApplication fields and the stub server's install list are shared, so the
 * install count is compared with its own earlier value.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.mivadex.longtiku.activity.LoadingActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.activity.SelectClassActivity;
import com.mivadex.longtiku.activity.StartActivity;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.db.DBHelper;
import com.mivadex.longtiku.fragment.DiscoveryFragment;
import com.mivadex.longtiku.fragment.DownloadFragment;
import com.mivadex.longtiku.fragment.MainType1Fragment;
import com.mivadex.longtiku.service.DownLoadService;
import com.mivadex.longtiku.service.GPSService;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import stub.StubServer;

/** The start-up jobs: SCApplication.onCreate, the splash and start pages, categories, the tabs and exit. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Key under which SharedUtil.getURLLimit records the once-only install report; the value "1"
	 * marks it as sent.
	 */
	private static final String INSTALL_URL = "http://app.example/App/StatisticsHandler/Statistics.ashx?method=MobileClientInstallRecord";

	/**
	 * The Robolectric application, which SCApplication.pApp is expected to hold as the very same
	 * object.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void applicationSetsUpEverythingAndLogsCrashes() throws Exception {
		assertSame(app, SCApplication.pApp);
		assertNotNull(SCApplication.mQueue);
		assertEquals("30.505481", SharedUtil.getLatitude(app));
		assertTrue(ImageLoader.getInstance().isInited());
		// Looking the name up in sqlite_master shows whether DBHelper created the tiku_feedback
		// table; a count of 1 means it exists.
		Cursor c = DBHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select name from sqlite_master where name = 'tiku_feedback'", null);
		assertEquals(1, c.getCount());
		c.close();

		// Calling the default handler directly simulates an uncaught crash without throwing. It
		// must append the message and an error_time: entry to errorlog.txt and then kill the
		// process, which ShadowProcess records instead of ending the test JVM.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash under test"));
		String log = new String(Files.readAllBytes(new File(ToolsUtil.PATH_LOG, "errorlog.txt").toPath()), "UTF-8");
		assertTrue(log.contains("crash under test"));
		assertTrue(log.contains("error_time:"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void installRecordIsSentOnceThenSkipped() throws Exception {
		// The report is sent asynchronously, so the test polls until the limit flag turns "1".
		assertTrue(waitFor(() -> "1".equals(SharedUtil.getURLLimit(app, INSTALL_URL))));
		List<Map<String, String>> installs = installs();
		// The last record is used because the static list may hold records from other tests. Its
		// token must be the MD5 of the method name, the device serial and the salt joined by
		// underscores.
		int sent = installs.size();
		assertEquals(MD5Util.md5To32("MobileClientInstallRecord_" + Build.SERIAL + "_TOKEN_SALT"), installs.get(sent - 1).get("token"));

		// With the limit flag already "1", a second onCreate must send nothing. settle(500) gives
		// a late request time to arrive before the recount.
		app.onCreate(); // the next start of the app
		settle(500);
		assertEquals(sent, installs().size());
	}

	@Test
	public void firstRunStartsServicesStoresStartPagesAndOpensCategories() {
		LoadingActivity loading = launch();
		// The services must start in this order, GPS first. resolveService catches a service that
		// is started but not declared in the manifest, which the started intent alone would not
		// reveal.
		for (Class<?> service : new Class<?>[] { GPSService.class, DownLoadService.class }) {
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(service.getName(), started.getComponent().getClassName());
			assertNotNull("not in the manifest: " + service, app.getPackageManager().resolveService(started, 0));
		}
		// On first run the three start pictures are stored but flagged "0", not yet shown, and the
		// loading page moves on to category selection.
		assertTrue(waitFor(() -> "3".equals(SharedUtil.getStartPicNum(app))));
		assertEquals("0", SharedUtil.getStartPicisShow(app));
		assertTrue(SharedUtil.getStartPic(app).contains("start/3.png"));
		next(loading, SelectClassActivity.class);
		assertTrue(loading.isFinishing());
	}

	/** Second start: the stored start pages, shown once; the third start goes straight to the tabs. */
	@Test
	public void laterStartsShowNewStartPagesOnceThenOpenMain() {
		// Closing the category page opens MainActivity; the first launch still stores the start
		// pictures for the next one.
		SelectClassActivity select = next(launch(), SelectClassActivity.class);
		select.findViewById(R.id.tv_close).performClick();
		assertStarted(select, MainActivity.class);
		assertTrue(waitFor(() -> "3".equals(SharedUtil.getStartPicNum(app))));

		// The second launch sets the shown flag to "1". A click on the first page starts nothing;
		// only the last page, index 2 of 3, opens MainActivity.
		StartActivity start = next(launch(), StartActivity.class);
		assertEquals("1", SharedUtil.getStartPicisShow(app));
		ViewPager pages = start.findViewById(R.id.net_view);
		assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3 && currentPage(pages) != null));
		currentPage(pages).performClick();
		assertNull(shadowOf(start).getNextStartedActivity());
		pages.setCurrentItem(2, false);
		assertTrue(waitFor(() -> currentPage(pages) != null));
		currentPage(pages).performClick();
		assertStarted(start, MainActivity.class);
		assertTrue(start.isFinishing());

		// The third launch skips the start pages because they were already shown.
		assertStarted(launch(), MainActivity.class);
	}

	/** A start page whose picture can't be fetched leaves the others shown, not a blank screen. */
	@Test
	public void aStartPictureThatFailsLeavesTheOthers() {
		launch();
		assertTrue(waitFor(() -> "3".equals(SharedUtil.getStartPicNum(app))));
		// Points the third picture at a path the stub cannot serve, so the pager should hold 2
		// pages instead of 3.
		SharedUtil.setStartPic(app, SharedUtil.getStartPic(app).replace("start/3.png", "start/3.gone"));
		ViewPager pages = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.net_view);
		assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2));
	}

	@Test
	public void categoriesArePickedFromTheTreeAndBySearch() {
		SelectClassActivity select = next(launch(), SelectClassActivity.class);
		ListView kinds = select.findViewById(R.id.lv_class);
		assertTrue(waitFor(() -> kinds.getChildCount() > 0));
		GridView tops = kinds.getChildAt(0).findViewById(R.id.scebook_allkinds_item_kinds);
		// The first row's grid holds the four top-level kinds.
		assertEquals(4, tops.getAdapter().getCount());
		tops.performItemClick(null, 0, 0); // 会计
		pick(select, 0); // 初级会计职称, a category with children
		pick(select, 0); // 初级会计实务, a leaf
		// iv_home on the leaf fragment must pop every child fragment, leaving an empty back stack.
		topFragment(select).getView().findViewById(R.id.iv_home).performClick();
		assertTrue(waitFor(() -> select.getSupportFragmentManager().getBackStackEntryCount() == 0));

		((EditText) select.findViewById(R.id.et_key)).setText("经济法");
		// Searching swaps the list adapter, so the test waits for a different adapter showing
		// exactly one match.
		ListAdapter all = kinds.getAdapter();
		select.findViewById(R.id.img_search).performClick();
		assertTrue(waitFor(() -> kinds.getAdapter() != all && kinds.getChildCount() == 1));
		kinds.getChildAt(0).performClick();
		select.findViewById(R.id.btn_confirm).performClick();

		// Both picks are stored joined by commas, in click order, with ids and names in the same
		// order.
		assertEquals("1201,1202", SharedUtil.getCategoryId(app));
		assertEquals("初级会计实务,经济法基础", SharedUtil.getCategoryName(app));
		assertStarted(select, MainActivity.class);
	}

	@Test
	public void anOpenChildCategoryOutlivesARotation() {
		Intent intent = shadowOf(launch()).getNextStartedActivity();
		// Built from the intent the loading page started, so the activity gets the same extras as
		// in the app.
		ActivityController<SelectClassActivity> controller = Robolectric.buildActivity(SelectClassActivity.class, intent).setup();
		ListView kinds = controller.get().findViewById(R.id.lv_class);
		assertTrue(waitFor(() -> kinds.getChildCount() > 0));
		((GridView) kinds.getChildAt(0).findViewById(R.id.scebook_allkinds_item_kinds)).performItemClick(null, 0, 0); // 会计

		// Recreating simulates a rotation; the child fragment for 会计 must still be on top.
		SelectClassActivity select = controller.recreate().get();
		assertEquals("会计", text(topFragment(select).getView(), R.id.tv_className));
		pick(select, 0); // 初级会计职称
		pick(select, 0); // 初级会计实务
		select.findViewById(R.id.btn_confirm).performClick();
		// Only one leaf is picked, so the id carries no comma.
		assertEquals("1201", SharedUtil.getCategoryId(app));
	}

	@Test
	public void tabsSwitchFromTheBottomBar() {
		// Marks the app as already started, so the loading page opens MainActivity, as next() here
		// expects.
		SharedUtil.setFirstStart(app, "1");
		MainActivity main = next(launch(), MainActivity.class);
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		assertTrue(main.getCurrentFragment() instanceof MainType1Fragment);
		int[] tabs = { R.id.main_llayout_ebook, R.id.main_llayout_sc, R.id.main_llayout_all };
		Class<?>[] shown = { DownloadFragment.class, DiscoveryFragment.class, MainType1Fragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Class<?> type = shown[i];
			assertTrue(waitFor(() -> type.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null));
			// The tab order maps ebook to page 1, sc to page 2 and all to page 0; for example i=2
			// gives (2+1)%3 = 0.
			assertEquals((i + 1) % 3, pager.getCurrentItem());
		}
	}

	@Test
	public void backOnATabAsksBeforeExiting() {
		SharedUtil.setFirstStart(app, "1");
		MainActivity main = next(launch(), MainActivity.class);
		main.findViewById(R.id.main_llayout_sc).performClick();
		assertTrue(waitFor(() -> main.getCurrentFragment() instanceof DiscoveryFragment));

		// Back on a tab opens a confirm dialog. alert_no must close it and keep the activity.
		main.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.alert_no).performClick();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// The second back is confirmed through the base class's yes() helper, which must finish
		// the activity.
		yes();
		assertTrue(main.isFinishing());
	}

	private static void assertStarted(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** Clicks a row of the ChildClassFragment on top, once its categories have arrived. */
	private static void pick(SelectClassActivity select, int row) {
		// The child fragment loads its categories asynchronously, so both its view and its adapter
		// must exist before clicking.
		assertTrue(waitFor(() -> list(select) != null && list(select).getAdapter() != null));
		list(select).performItemClick(null, row, 0);
	}

	private static ListView list(SelectClassActivity select) {
		View top = topFragment(select).getView();
		// Returns null while the top fragment has no view yet, so waitFor keeps polling instead of
		// throwing.
		return top == null ? null : (ListView) top.findViewById(R.id.lv);
	}

	private static Fragment topFragment(SelectClassActivity select) {
		List<Fragment> fragments = select.getSupportFragmentManager().getFragments();
		// The last fragment in the manager's list is taken as the top of the stack; an empty list
		// would throw.
		return fragments.get(fragments.size() - 1);
	}

	/** The install records the stub server has received. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> installs() throws Exception {
		// Reads the stub server's private static installs field by reflection; the null target
		// works because the field is static.
		java.lang.reflect.Field field = StubServer.class.getDeclaredField("installs");
		field.setAccessible(true);
		return (List<Map<String, String>>) field.get(null);
	}
}
