/*
 * Checks the app update path and the other Discovery tab rows against the stub server, which
 * serves the update package at APK. Some tests start from a fresh install through firstStart.
 * Others first seed the preferences, the package file and the download log, so the app meets a
 * finished, an interrupted or a damaged download. Success is judged by the installer intent that
 * assertInstaller finds, the app state preference, and an MD5 of the file the app wrote. Files go
 * under the external storage that the base class mounts.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.mivadex.longtiku.activity.AppUpdateActivity;
import com.mivadex.longtiku.activity.BookWebActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.activity.SelectClassActivity;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.fragment.DiscoveryFragment;
import com.mivadex.longtiku.net.DBOpenHelper;
import com.mivadex.longtiku.net.FileDownloader;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;

/** App update, about and help, clear cache: the Discovery tab from the README start. */
public class DiscoveryJobsTest extends AppTestBase {

	/**
	 * The stored update URL and the downpath of the download log row both use this value, so the
	 * downloader can match the two.
	 */
	private static final String APK = "http://downloads.example/apk/longtiku-1.1.apk";

	@Test
	public void versionRowDownloadsChecksAndInstallsTheUpdate() {
		MainActivity main = firstStart();
		// On a first start no red point marks a newer version.
		assertEquals(View.GONE, main.findViewById(R.id.redpoint_userversion).getVisibility());
		main.findViewById(R.id.rl_user_version).performClick();
		// Tapping the version row makes the version check store the newer version "1.1" before the
		// dialog asks to upgrade.
		assertTrue(waitFor(() -> "1.1".equals(SharedUtil.getNewVersionCode(main))));
		click(R.id.alert_yes); // 开始升级

		AppUpdateActivity update = next(main, AppUpdateActivity.class);
		assertInstaller(update);
		settle(2500); // the progress animation ends with the same check
		// State "2" and a matching MD5 show that the package was downloaded and checked.
		assertEquals("2", SharedUtil.getAppState(update));
		assertTrue(MD5Util.checkMd5FromFile(apk(), SharedUtil.getFileMd5(update)));
	}

	/** A later start: the ready package is offered, or forced when the version is below the lowest allowed. */
	@Test
	public void laterStartOffersOrForcesTheReadyPackage() throws Exception {
		// The package is already in place and checked, so this start only offers it.
		leaveVerifiedPackage("1.0"); // what the server's answer (LowestVersion 1.0) leaves
		MainActivity main = next(launch(), MainActivity.class);
		click(R.id.alert_yes); // 立即安装, through AppUpgrade
		assertInstaller(main);
		main.findViewById(R.id.main_llayout_sc).performClick();
		assertTrue(waitFor(() -> main.getCurrentFragment() instanceof DiscoveryFragment));
		// The red point shows the newer version on the Discovery tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.redpoint_userversion).getVisibility());

		// Raising the lowest allowed version to 1.1 makes the next launch go straight to
		// AppUpdateActivity with isForce true.
		SharedUtil.setAllowVersionCode(main, "1.1");
		Intent forced = shadowOf(launch()).getNextStartedActivity();
		assertTrue(forced.getBooleanExtra("isForce", false));
		AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, forced).setup().get();
		assertInstaller(update);
	}

	@Test
	public void interruptedDownloadResumesFromWhereItStopped() throws Exception {
		byte[] pkg = serverPackage();
		// copyOf(head, length) pads the first half with zeros up to full length; for example, a
		// 1000-byte package leaves 500 real bytes, 500 zeros and a log row saying 500 are done.
		leavePartialDownload(Arrays.copyOf(pkg, pkg.length / 2), pkg.length);
		AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
		assertInstaller(update);
		settle(2500);
		// Byte equality with the served package shows that the resumed part was written after the
		// logged offset.
		assertArrayEquals(pkg, Files.readAllBytes(apk().toPath()));
	}

	/** A resumed download over a damaged first half fails the MD5 check; downloading again mends it. */
	@Test
	public void packageWithWrongMd5IsRefusedAndDownloadedAgain() throws Exception {
		byte[] pkg = serverPackage();
		// The first half is all zeros, while the log still says half is done, so the finished file
		// fails the MD5 check.
		byte[] damaged = new byte[pkg.length / 2];
		leavePartialDownload(damaged, pkg.length);
		AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
		TextView state = update.findViewById(R.id.tv_download_state);
		assertTrue(waitFor(() -> "文件有误，请重新下载".equals(state.getText().toString())));
		settle(2500); // the progress animation ends with the same check
		// For the failed file no installer is started, the state goes back to "0" and the install
		// button is hidden.
		assertNull(shadowOf(update).getNextStartedActivity());
		assertEquals("0", SharedUtil.getAppState(update));
		assertEquals(View.GONE, update.findViewById(R.id.install_button).getVisibility());

		// Downloading again replaces the damaged bytes, after which the installer starts.
		update.findViewById(R.id.reload_button).performClick(); // 重新下载
		assertInstaller(update);
	}

	@Test
	public void aboutAndHelpOpenTheServersPages() {
		MainActivity main = firstStart();
		// rows and pages are parallel arrays: the about row goes with about.html and the help row
		// with help.html.
		int[] rows = { R.id.user_about, R.id.user_help };
		String[] pages = { "about", "help" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// The page opens after the tap's work has run on the looper, so the test waits for the
			// start before next() takes it.
			assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
			BookWebActivity web = next(main, BookWebActivity.class);
			assertEquals("http://mobile.learning.example/info/" + pages[i] + ".html", web.getIntent().getStringExtra("url"));
			assertEquals(i == 0 ? "关于示例公司" : "帮助中心", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
		}
	}

	@Test
	public void clearCacheShowsAndEmptiesTheCacheFolder() throws Exception {
		// Three files: one in the cache folder, one image, and the update package that must
		// survive clearing.
		File cached = write(new File(Environment.getExternalStorageDirectory(), ".longtiku/cache.tmp"), new byte[2048]);
		File image = write(new File(SCApplication.mLocalImagePath, "img.png"), new byte[100]);
		File pkg = write(apk(), new byte[10]);
		MainActivity main = firstStart();
		TextView size = main.findViewById(R.id.user_clean_tv);
		// The shown size is exactly that of the 2048-byte cache file, formatted the way the
		// platform formats sizes.
		assertEquals(Formatter.formatFileSize(main, 2048), size.getText().toString());

		main.findViewById(R.id.rl_user_clean_cache).performClick();
		click(R.id.alert_yes); // 清除
		assertTrue(waitFor(() -> !cached.exists() && !image.exists()));
		// After clearing, the size row shows "0.00B".
		assertEquals("0.00B", size.getText().toString());
		assertTrue("the update package is not cache", pkg.exists());
	}

	// ---- helpers ----

	/** The README start on a new phone: splash, skip the category choice, then the Discovery tab. */
	private MainActivity firstStart() {
		SelectClassActivity select = next(launch(), SelectClassActivity.class);
		select.findViewById(R.id.tv_close).performClick();
		MainActivity main = next(select, MainActivity.class);
		// The Discovery tab holds the version, about, help and clear-cache rows.
		main.findViewById(R.id.main_llayout_sc).performClick();
		assertTrue(waitFor(() -> main.getCurrentFragment() instanceof DiscoveryFragment));
		return main;
	}

	private static void click(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Failing here names the missing dialog instead of ending in a NullPointerException on the
		// click.
		assertNotNull("no dialog", dialog);
		dialog.findViewById(id).performClick();
	}

	/** The installer is started on the checked package (AppUpgrade.installNewPackage). */
	private static void assertInstaller(Activity from) {
		// Peeks while waiting, then takes the intent, so a later check sees only newer starts.
		assertTrue("no installer", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent install = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The data path must be the file that apk() names, the package the app checked.
		assertEquals(apk().getAbsolutePath(), install.getData().getPath());
	}

	private static File apk() {
		// The folder comes from FileDownloader, the one the app downloads into, and the name is
		// lfina.apk.
		return new File(FileDownloader.mLocalDataPath(RuntimeEnvironment.getApplication()), "lfina.apk");
	}

	/** The stub server's update package, fetched as any client would. */
	private static byte[] serverPackage() throws Exception {
		// The package is read over HTTP from the stub server, so tests compare against exactly the
		// bytes the app downloads.
		try (InputStream in = new URL(APK).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The prefs the version check writes (SharedUtil, as DiscoveryFragment writes them). */
	private static void storeVersionCheck(String lowest) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SharedUtil.setNewVersionCode(c, "1.1");
		SharedUtil.setNewVersionUrl(c, APK);
		SharedUtil.setNewVersionInfo(c, "新增离线题库下载\n修复若干问题");
		SharedUtil.setAllowVersionCode(c, lowest);
		// The expected MD5 is the lower-case hex digest of the served bytes.
		SharedUtil.setFileMd5(c, md5(serverPackage()));
	}

	/** What a finished, checked download leaves: state 2 and the package. */
	private static void leaveVerifiedPackage(String lowest) throws Exception {
		storeVersionCheck(lowest);
		write(apk(), serverPackage());
		SharedUtil.setAppState(RuntimeEnvironment.getApplication(), "2");
		// First start "1" sends launch() on to MainActivity rather than the category choice, as
		// the caller's next() expects.
		SharedUtil.setFirstStart(RuntimeEnvironment.getApplication(), "1");
	}

	/** What an interrupted download leaves: state 1, the file at full length with the first bytes, its filedownlog row. */
	private static void leavePartialDownload(byte[] head, int length) throws Exception {
		storeVersionCheck("1.0");
		write(apk(), Arrays.copyOf(head, length));
		SharedUtil.setAppState(RuntimeEnvironment.getApplication(), "1");
		// try-with-resources closes the helper, and with it the database, once the row is in.
		try (DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication())) {
			// The row records the URL, the full length and the bytes already written.
			helper.getWritableDatabase().execSQL("insert into filedownlog(downpath, filelength, downlength) values(?,?,?)", new Object[] { APK, length, head.length });
		}
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		// b & 0xff turns the signed byte into 0..255, so %02x gives two digits; for example, byte
		// -1 becomes ff.
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static File write(File f, byte[] data) throws Exception {
		// Parent folders such as .longtiku may not exist yet on fresh storage.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}
}
