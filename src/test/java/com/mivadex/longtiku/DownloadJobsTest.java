/*
 * Drives the offline-bank screens under Robolectric against the stub server. Each test stages a
 * state by writing rows through DownloadTikuHelper and files into the bank's folder. It then
 * builds MainActivity, opens the my-banks tab and clicks. waitFor polls until the download service
 * or the bought-list sync has written the expected row, keyed by bank id and user id. setUp must
 * run first, so the stub is reset and DownLoadService exists before any click.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mivadex.longtiku.activity.HideActivity;
import com.mivadex.longtiku.activity.LoginActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.service.DownLoadService;
import com.mivadex.longtiku.util.AntZipUtil;
import com.mivadex.longtiku.util.SharedUtil;

import stub.StubServer;

/** Offline banks: download, my banks, delete, hide; the feedback replies are in OfflinePracticeJobsTest. */
public class DownloadJobsTest extends AppTestBase {

	/**
	 * Base URL of bank 103's package on the stub server; the resume test fetches update.xml._.zip
	 * and sctk_update.db._.zip from it directly to stage a half download.
	 */
	private static final String PKG = "http://downloads.example/mobile/103";

	private Context app;
	private DownloadTikuHelper helper;
	/**
	 * Replaced by main() in each test, so every test starts from a freshly built activity.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Clears what an earlier test left on the stub, such as banks marked as paid.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		// LoadingActivity starts the service; the host creates it.
		Robolectric.buildService(DownLoadService.class).create();
		// The same singleton the app writes through, so rows the service stores are read back
		// here.
		helper = DownloadTikuHelper.getInstance(app);
	}

	/** "do questions now" downloads the bank into the files folder; my banks shows it done. */
	@Test
	public void doQuestionsNowDownloadsTheBank() {
		main();
		// No one is logged in, so the download is filed under user "0", which is why the asserts
		// below query row("103", "0").
		detail("103").get().findViewById(R.id.do_online).performClick();

		// The download runs off the test thread, so poll; "3" is the finished state every test
		// waits for.
		assertTrue(waitFor(() -> "3".equals(row("103", "0").getDownloadState())));
		assertEquals("20", row("103", "0").getProgress());
		assertBank(new File(app.getFilesDir(), "103"));
		myBanks();
		// The list fills in asynchronously; wait for the row before reading its views.
		assertTrue(waitFor(() -> listed("103") != null));
		// A finished row hides the info2 status line that undone banks use for 立即下载 or 继续下载.
		assertEquals(View.GONE, listed("103").findViewById(R.id.download_item_info2).getVisibility());
	}

	/** Empty state offers the store; logged in, the bought list is synced into the rows. */
	@Test
	public void myBanksSyncsTheBoughtBanks() throws Exception {
		main();
		myBanks();
		// With no rows the empty view is shown, and its button switches the pager to page 0.
		assertEquals(View.VISIBLE, main.findViewById(R.id.download_nullview).getVisibility());
		main.findViewById(R.id.download_button).performClick();
		assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());

		// a logged-out row of a bank the user owns moves to the user
		helper.insertTiku(bean("101", "0"));
		// Bank 102 is bought by user 10086 on the stub only, so the sync must create a local row
		// for it.
		StubServer.markPaid("10086", "102");
		OffLineTikuBean early = bean("103", "10086"); // filed before the bank's details had come
		// A null price stands for the details that had not come yet; the sync must still list the
		// bank.
		early.setPrice(null);
		helper.insertTiku(early);
		login();
		myBanks();
		// The list only shows a bank once the post-login sync has written its row, so wait for all
		// three.
		assertTrue(waitFor(() -> listed("101") != null && listed("102") != null && listed("103") != null));
		// The logged-out row of 101 now belongs to 10086 and is bought; querryBean gives a bean
		// with a null id once no row is left under "0".
		assertEquals("1", row("101", "10086").getIsBuy());
		assertNull(row("101", "0").getQuestionID());
		// The bank added by the sync arrives as not downloaded ("0"), so its row offers 立即下载.
		assertEquals("0", row("102", "10086").getDownloadState());
		assertEquals("立即下载", text(listed("102"), R.id.download_item_info2));
	}

	/** A download from a row: start, pause, then resume a broken download from where it stopped. */
	@Test
	public void aBrokenDownloadResumesWithARangedRequest() throws Exception {
		File dir = new File(app.getFilesDir(), "103");
		// zip.length / 2 rounds down, e.g. 1001 bytes gives half = 500, and the first 500 bytes go
		// to disk.
		byte[] zip = get(PKG + "/sctk_update.db._.zip");
		int half = zip.length / 2;
		// saveName "1" refers to the first file listed in update.xml, so that list must already be
		// unpacked in the bank folder.
		unzipListTo(dir);
		Files.write(new File(dir, "sctk_update.db._.zip").toPath(), Arrays.copyOf(zip, half));
		OffLineTikuBean b = bean("103", "0");
		// State "2" is paused; downloadSize equals the bytes on disk, so a resumed download can
		// ask the server for the rest starting at that offset.
		b.setDownloadState("2");
		b.setSaveName("1"); // the first file of update.xml, half of it on disk
		b.setAllProgress("20");
		b.setDownloadSize(String.valueOf(half));
		b.setZipSize(String.valueOf(zip.length));
		helper.insertTiku(b);
		main();
		myBanks();
		assertTrue(waitFor(() -> listed("103") != null));
		// A paused row offers 继续下载.
		assertEquals("继续下载", text(listed("103"), R.id.download_item_info2));

		View rowView = listed("103").findViewById(R.id.rl_main_info);
		rowView.performClick(); // resume
		rowView.performClick(); // pause again before the service has its thread
		// Gives a thread the resume may have started time to run; the row must still be paused
		// with its size unchanged, so the second click won.
		settle(300);
		assertEquals("2", row("103", "0").getDownloadState());
		assertEquals(String.valueOf(half), row("103", "0").getDownloadSize());

		// Third click resumes for real and must complete the file from the half on disk.
		rowView.performClick();
		assertTrue(waitFor(() -> "3".equals(row("103", "0").getDownloadState())));
		assertBank(dir);
		// The progress bar is hidden only once the row shows the finished bank.
		assertTrue(waitFor(() -> listed("103").findViewById(R.id.download_item_progress).getVisibility() == View.GONE));
	}

	/** A package the server no longer has leaves the bank paused, to be tried again. */
	@Test
	public void aFailedDownloadIsPaused() throws Exception {
		File dir = new File(app.getFilesDir(), "103");
		dir.mkdirs();
		// update.xml lists one file, version 7, at a path the stub does not serve, so the download
		// has to fail.
		Files.write(new File(dir, "update.xml").toPath(),
				"<update><file ver=\"7\" path=\"/gone.db\"/></update>".getBytes(StandardCharsets.UTF_8));
		OffLineTikuBean b = bean("103", "0");
		// saveName matches the listed file's ver, so that file is the one the download tries.
		b.setSaveName("7");
		b.setAllProgress("10");
		helper.insertTiku(b);
		main();
		myBanks();
		assertTrue(waitFor(() -> listed("103") != null));
		listed("103").findViewById(R.id.rl_main_info).performClick();
		// After the failure the row is back in the paused state "2" and can be tried again.
		assertTrue(waitFor(() -> "2".equals(row("103", "0").getDownloadState())));
		assertTrue(waitFor(() -> "继续下载".equals(text(listed("103"), R.id.download_item_info2))));
	}

	/** Delete asks first; a bought bank goes back to "not downloaded", another one goes. */
	@Test
	public void deleteResetsABoughtBankAndRemovesAnother() throws Exception {
		login();
		// 101 is bought by the logged-in user and 103 is a free row under "0"; both are finished
		// and have a folder with an empty db file.
		for (String id : new String[] {"101", "103"}) {
			OffLineTikuBean b = bean(id, id.equals("101") ? "10086" : "0");
			b.setIsBuy(id.equals("101") ? "1" : "0");
			b.setDownloadState("3");
			helper.insertTiku(b);
			new File(app.getFilesDir(), id).mkdirs();
			new File(app.getFilesDir(), id + "/sctk_update.db").createNewFile();
		}
		main();
		myBanks();
		assertTrue(waitFor(() -> listed("101") != null && listed("103") != null));

		listed("101").findViewById(R.id.iv_book_delete).performClick();
		// The delete asks first; yes() confirms the dialog.
		yes();
		// The bought row stays but goes back to "0", and its folder is removed.
		assertTrue(waitFor(() -> "0".equals(row("101", "10086").getDownloadState())));
		assertFalse(new File(app.getFilesDir(), "101").exists());
		assertTrue(waitFor(() -> "立即下载".equals(text(listed("101"), R.id.download_item_info2))));

		// A long click on the row asks for the delete as well; the unbought row and its folder are
		// removed.
		listed("103").findViewById(R.id.rl_main_info).performLongClick();
		yes();
		assertNull(row("103", "0").getQuestionID());
		assertFalse(new File(app.getFilesDir(), "103").exists());
		assertTrue(waitFor(() -> listed("103") == null));
	}

	/** A bought bank can be hidden; the hidden list (logged in only) shows one or all again. */
	@Test
	public void hiddenBanksCanBeShownAgain() throws Exception {
		main();
		myBanks();
		// Logged out, the hidden-list button opens LoginActivity instead.
		main.findViewById(R.id.iv_recycle).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		StubServer.markPaid("10086", "102");
		login();
		// After login the sync lists both bought banks.
		assertTrue(waitFor(() -> listed("101") != null && listed("102") != null));
		for (String id : new String[] {"101", "102"}) {
			listed(id).findViewById(R.id.tv_download_hide).performClick();
			// Hiding is asynchronous; wait for each row to leave the list before the next.
			assertTrue(waitFor(() -> listed(id) == null));
		}
		main.findViewById(R.id.iv_recycle).performClick();
		HideActivity hide = next(main, HideActivity.class);
		ListView hidden = hide.findViewById(R.id.shakelist_view);
		// Wait for the adapter count and the laid-out children, so getChildAt(0) below exists.
		assertTrue(waitFor(() -> hidden.getCount() == 2 && hidden.getChildCount() == 2));

		// On the hidden list this icon shows the bank again; either bank may be first, so the
		// check accepts either one coming back.
		hidden.getChildAt(0).findViewById(R.id.iv_book_delete).performClick();
		assertTrue(waitFor(() -> hidden.getCount() == 1 && (listed("101") != null || listed("102") != null)));
		// top_right shows all the remaining hidden banks and closes the screen.
		hide.findViewById(R.id.top_right).performClick();
		assertTrue(hide.isFinishing());
		assertTrue(waitFor(() -> listed("101") != null && listed("102") != null));
	}

	// ---- helpers ----

	private void main() {
		// setup() runs the full create-start-resume lifecycle, so the tabs are ready to click.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void myBanks() {
		main.findViewById(R.id.main_llayout_ebook).performClick();
		// Gives the tab time to load its rows from the database.
		settle(500);
	}

	private void login() {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800138000", "123456");
		// Login finishes off the main thread; the stored user id "10086" is the sign it is done.
		assertTrue(waitFor(() -> "10086".equals(SharedUtil.getTkUserId(app))));
	}

	private OffLineTikuBean row(String id, String user) {
		return helper.querryBean(id, user);
	}

	/**
	 * Defaults to a free, unbought bank of 12 questions; tests override the fields they need.
	 */
	private static OffLineTikuBean bean(String id, String user) {
		OffLineTikuBean b = new OffLineTikuBean();
		b.setQuestionID(id);
		b.setQuestionName(name(id));
		b.setQuestionCount("12");
		b.setPrice("0");
		b.setIsBuy("0");
		b.setUserID(user);
		return b;
	}

	private static String name(String id) {
		// The list is searched by the name shown, so each id maps to the name the rows carry.
		return id.equals("101") ? "2016初级会计实务题库" : id.equals("102") ? "2016初级会计实务冲刺卷" : "2016经济法基础题库";
	}

	/** The row of my banks that shows the bank, or null. */
	private View listed(String id) {
		ListView list = main.findViewById(R.id.download_listview);
		// Null while the list is hidden, e.g. when the empty view shows instead.
		return list.isShown() ? row(list, name(id)) : null;
	}

	private static void assertBank(File dir) {
		assertTrue(new File(dir, "fig1.png").isFile());
		// No partial "._.zip" file may be left once the bank is unpacked.
		assertEquals(0, dir.list((d, n) -> n.endsWith("._.zip")).length);
		// Opened read-only; the bank's question table must hold rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "sctk_update.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertTrue(DatabaseUtils.queryNumEntries(db, "tb_E_Question") > 0);
		db.close();
	}

	/** Puts the bank's update.xml in place, as the first step of a download does. */
	private static void unzipListTo(File dir) throws Exception {
		dir.mkdirs();
		File z = new File(dir, "update.xml._.zip");
		Files.write(z.toPath(), get(PKG + "/update.xml._.zip"));
		// Extracts only update.xml from the archive; the archive is deleted afterwards, as a real
		// download would leave no ._.zip behind.
		assertTrue(new AntZipUtil().unZip(z.getPath(), dir.getPath(), "update.xml"));
		z.delete();
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body; try-with-resources closes the stream even when the read
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
