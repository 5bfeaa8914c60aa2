/*
 * Drives the account and purchase flows end to end through real activities built by Robolectric,
 * against the stub server that AppTestBase starts. Each test resets the server and the app's
 * static purchase flag, then taps through screens. next() turns each started intent into the
 * following activity, and waitFor runs the main looper until the server's answer has taken effect.
 * A finished-request listener on the app's shared request queue records every URL, and
 * answered(path) waits for and consumes those records, so a test can tell that an answer arrived
 * even when nothing visible changes. Preferences and the bank database are read through a plain
 * activity used as the context.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mivadex.longtiku.activity.BookWebActivity;
import com.mivadex.longtiku.activity.DoActivity;
import com.mivadex.longtiku.activity.DoTiKu1Activity;
import com.mivadex.longtiku.activity.LoginActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.activity.OneKeyRegisterActivity;
import com.mivadex.longtiku.activity.PayActivity;
import com.mivadex.longtiku.activity.PayWebActivity;
import com.mivadex.longtiku.activity.SelectClassActivity;
import com.mivadex.longtiku.activity.TKDetailActivity;
import com.mivadex.longtiku.activity.UserManagActivity;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.service.GPSService;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;

import stub.StubServer;

/** Log in, register, user centre; free claim, pay, activate. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * An empty activity that serves as the Context passed to SharedUtil and DownloadTikuHelper.
	 */
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The request-finished listener writes to this list and answered() removes from it; a
	 * copy-on-write list lets the two run without a concurrent-modification error.
	 */
	private final List<String> answered = new CopyOnWriteArrayList<>();

	@Before
	public void fresh() throws Exception {
		StubServer.reset();
		// onLineIsBuy is static, so it is put back to "0" before each test; later asserts compare
		// it with "0" and "1".
		ToolsUtil.onLineIsBuy = "0";
		// Each test instance adds its own listener feeding its own list, so the records start
		// empty for every test.
		SCApplication.mQueue.addRequestFinishedListener(r -> answered.add(r.getUrl()));
	}

	/** From the README start: "my banks" → log in; a wrong password is refused; success re-syncs my banks. */
	@Test
	public void logIn() {
		SelectClassActivity select = next(launch(), SelectClassActivity.class);
		select.findViewById(R.id.tv_close).performClick();
		MainActivity main = next(select, MainActivity.class);
		main.findViewById(R.id.main_llayout_ebook).performClick();
		main.findViewById(R.id.top_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);

		EditText pw = login.findViewById(R.id.userlogin_password);
		// The password field starts unmasked; two taps on the eye icon mask it and then unmask it
		// again.
		assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.iv_show_pwd).performClick();
		assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.iv_show_pwd).performClick();
		assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);

		// A wrong password gets an answer from the server, but the screen stays open and no user
		// id is stored.
		logIn(login, "13800138000", "654321");
		assertTrue(answered("MobileUserLogin"));
		assertFalse(login.isFinishing());
		assertNull(SharedUtil.getTkUserId(login));

		logIn(login, "13800138000", "123456");
		// The right password closes login and stores the user id, nickname and open type from the
		// answer.
		assertTrue(waitFor(login::isFinishing));
		assertEquals("10086", SharedUtil.getTkUserId(login));
		assertEquals("张三", SharedUtil.getNickName(login));
		assertEquals("-1", SharedUtil.getOpenType(login));
		ListView banks = main.findViewById(R.id.download_listview);
		assertTrue(waitFor(() -> row(banks, "2016初级会计实务题库") != null)); // owned 101, synced

		// the next start logs in by itself once the phone has a position, and refreshes the stored user
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The GPS position is set before the service is created, and the wait ends when the stored
		// head picture URL for 10086 has been refreshed.
		Robolectric.buildService(GPSService.class).create();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> "http://admin.example/upload/head/10086.png".equals(SharedUtil.getHeadPic(main))));
		assertEquals("10086", SharedUtil.getUserKey(main));
	}

	/** A number that is no phone number is refused; a good one registers (password = phone) and closes login. */
	@Test
	public void oneKeyRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.userlogin_register).performClick();
		// The intent is peeked rather than taken, so next() below still finds it; it is kept so
		// the register result can be handed back to login.
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		OneKeyRegisterActivity reg = next(login, OneKeyRegisterActivity.class);
		EditText phone = reg.findViewById(R.id.userRegister_username);
		phone.setText("12800138000");
		reg.findViewById(R.id.userlogin_register).performClick();
		// Waiting 200 ms gives any request or progress dialog time to appear, so the missing
		// dialog is meaningful.
		settle(200);
		assertNull(ShadowDialog.getLatestDialog()); // nothing asked of the server
		assertFalse(reg.isFinishing());

		phone.setText("13700137000");
		reg.findViewById(R.id.userlogin_register).performClick();
		assertTrue(waitFor(reg::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("10088", SharedUtil.getTkUserId(reg));
		assertEquals("10088", SharedUtil.getUserKey(reg));
		assertEquals("13700137000", SharedUtil.getUserPassword(reg));
		// Handing RESULT_OK back through the peeked intent makes login finish as well.
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		assertTrue(login.isFinishing());
	}

	/** Nickname, user name, head picture over its blurred header; "log out" opens login. */
	@Test
	public void userCentre() {
		// The preferences are set before the activity is built, because the asserts right after
		// setup already see them on screen.
		SharedUtil.setUserName(app, "13800138000");
		SharedUtil.setOpenType(app, "-1");
		SharedUtil.setTkUserId(app, "10086");
		SharedUtil.setNickName(app, "张三");
		SharedUtil.setHeadPic(app, "http://admin.example/upload/head/10086.png");
		UserManagActivity user = Robolectric.buildActivity(UserManagActivity.class).setup().get();
		assertEquals("张三", text(user, R.id.user_login_name));
		assertEquals("用户名:    13800138000", text(user, R.id.user_tv_userId));
		View header = user.findViewById(R.id.user_rLayoutbg);
		// Waits for the header background to become a BitmapDrawable, which happens after the head
		// picture arrives.
		assertTrue(waitFor(() -> header.getBackground() instanceof BitmapDrawable));
		user.findViewById(R.id.user_loginout).performClick();
		next(user, LoginActivity.class);
	}

	/** Logged out asks for login; "1" records the bank locally and on the server, so a second claim gets "2". */
	@Test
	public void freeClaim() {
		// Tapping the button of bank 103 while logged out starts login.
		TKDetailActivity d = detail("103").get();
		d.findViewById(R.id.tiku_buy).performClick();
		logIn(next(d, LoginActivity.class), "13900139000", "abc123");
		assertTrue(waitFor(() -> "10087".equals(SharedUtil.getTkUserId(app))));
		// A second page for the same bank is opened now, before the claim, so its button still
		// offers the claim and its later tap reaches the server a second time.
		TKDetailActivity other = detail("103").get();

		d.findViewById(R.id.tiku_buy).performClick();
		assertTrue(waitFor(() -> "已领取".equals(text(d, R.id.tiku_buy))));
		// The local record for user 10087 and bank 103 is marked bought with "1".
		assertEquals("1", DownloadTikuHelper.getInstance(app).querryBean("103", "10087").getIsBuy());
		other.findViewById(R.id.tiku_buy).performClick();
		assertTrue(answered("UserByFreeEbook"));
		// The trailing space is part of the button text, and the second page keeps it after the
		// server reports the bank as already claimed.
		assertEquals("免费领取 ", text(other, R.id.tiku_buy));
	}

	/** Login gate, order, Alipay page; the bank stays unpaid until the test pays it and broadcasts. */
	@Test
	public void payStaysUnpaidUntilGranted() {
		ActivityController<TKDetailActivity> dc = detail("102");
		TKDetailActivity d = dc.get();
		assertEquals("￥ 30.00", text(d, R.id.tiku_buy));
		d.findViewById(R.id.tiku_buy).performClick();
		PayActivity pay = next(d, PayActivity.class);
		// PayActivity asks for login first; after loginGate the order loads and shows the amount
		// to pay.
		loginGate(pay);
		assertTrue(waitFor(() -> text(pay, R.id.tv_user_shouldpay).contains("¥30.0")));

		pay.findViewById(R.id.pay).performClick();
		PayWebActivity web = next(pay, PayWebActivity.class);
		String url = web.getIntent().getStringExtra("pay_url");
		assertEquals("http://" + url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(url, url.startsWith("mobile.example/EBook/EBookAliPayHandle.ashx?method=DoPayment&order_no="));
		settle(300);
		// Pausing and resuming lets the page show its state afresh; with no payment the price
		// stays, the local record has no buy flag, and the static flag stays "0".
		dc.pause().resume();
		assertEquals("￥ 30.00", text(d, R.id.tiku_buy));
		assertNull(DownloadTikuHelper.getInstance(app).querryBean("102", "10086").getIsBuy());
		assertEquals("0", ToolsUtil.onLineIsBuy);

		// The order number is everything after "order_no=", whose nine characters the offset 9
		// skips; for example, …order_no=A1 gives A1.
		StubServer.markPaid(url.substring(url.indexOf("order_no=") + 9));
		// The broadcast prompts the app to check again, and the wait then sees the local record
		// turn to "1".
		app.sendBroadcast(new Intent("com.shengcai.pay"));
		assertTrue(waitFor(() -> "1".equals(DownloadTikuHelper.getInstance(app).querryBean("102", "10086").getIsBuy())));
		dc.pause().resume();
		assertEquals("已购买", text(d, R.id.tiku_buy));
	}

	/** The order's refusals: codes 11 (stale login), 12 (no bank), 14 (owned, no message); a purchase found after login. */
	@Test
	public void orderRefusals() {
		// User 99999 gets the expired-login refusal from the order request.
		SharedUtil.setTkUserId(app, "99999");
		assertEquals("用户登录已过期", refused("102"));
		SharedUtil.setTkUserId(app, "10086");
		assertEquals("图书ID无效", refused("999"));
		StubServer.markPaid("10086", "104");
		// A bank the user already owns is refused without any toast, so refused() returns an empty
		// string.
		assertEquals("", refused("104"));

		// When logged out, the same bank goes through the login gate; the order then finds the
		// purchase, sets onLineIsBuy to "1" and closes the pay screen.
		SharedUtil.setTkUserId(app, null);
		PayActivity again = pay("104");
		loginGate(again);
		assertTrue(waitFor(again::isFinishing));
		assertEquals("1", ToolsUtil.onLineIsBuy);
	}

	/** The order's other entry: my banks' "buy now" on a downloaded, unbought, priced bank. */
	@Test
	public void myBanksBuyNow() {
		SharedUtil.setTkUserId(app, "10087");
		// The row is written with download state "3", isBuy "0" and a price, the combination for
		// which my banks shows "立即购买".
		OffLineTikuBean row = new OffLineTikuBean(); // as a finished download leaves it
		row.setQuestionID("102");
		row.setQuestionName("冲刺卷 102");
		row.setQuestionCount("12");
		row.setPrice("30");
		row.setIsBuy("0");
		row.setDownloadState("3");
		row.setUserID("10087");
		DownloadTikuHelper.getInstance(app).insertTiku(row);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llayout_ebook).performClick();
		ListView banks = main.findViewById(R.id.download_listview);
		assertTrue(waitFor(() -> row(banks, "冲刺卷 102") != null));
		TextView buy = row(banks, "冲刺卷 102").findViewById(R.id.download_item_info2);
		assertEquals("立即购买", buy.getText().toString());
		buy.performClick();
		// The tap passes the bank on as a BookBean extra named "bean" that carries id 102.
		assertEquals("102", ((BookBean) next(main, PayActivity.class).getIntent().getSerializableExtra("bean")).getId());
	}

	/** The practice pay overlay's "activate" opens the activation page. */
	@Test
	public void activate() {
		TKDetailActivity d = detail("102").get();
		d.findViewById(R.id.do_online).performClick();
		DoTiKu1Activity menu = next(d, DoTiKu1Activity.class);
		ExpandableListView tree = menu.findViewById(R.id.exListView);
		assertTrue(waitFor(() -> tree.getExpandableListAdapter() != null));
		// Flat position 4 in the expanded tree is picked.
		tree.performItemClick(null, 4, 0); // the mock paper, two free answers
		DoActivity doing = next(menu, DoActivity.class);
		ViewPager pages = doing.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> pages.getChildCount() > 0));
		// Two taps on next reach the third question, past the two with free answers.
		doing.findViewById(R.id.do_next_tv).performClick();
		doing.findViewById(R.id.do_next_tv).performClick();
		// Waits until the third page is laid out and its question is loaded into the web view, so
		// the answer tap acts on that page.
		assertTrue(waitFor(() -> currentPage(pages) != null // the third question has arrived
				&& shadowOf((WebView) currentPage(pages).findViewById(R.id.do_webview)).getLastLoadDataWithBaseURL() != null));
		doing.findViewById(R.id.do_answer_tv).performClick(); // no free answer left
		// The overlay's activate entry opens BookWebActivity with the bank id 102 in the URL.
		overlay(doing).findViewById(R.id.tv_paymsg4).performClick();
		BookWebActivity web = next(doing, BookWebActivity.class);
		assertEquals("http://www.shop.example/huan?plat=3&product=102", web.getIntent().getStringExtra("url"));
	}

	// ---- helpers ----

	/** Waits until the app has handled the server's answer to a request to the path. */
	private boolean answered(String path) {
		// removeIf returns true only when it removed a matching URL, so each call consumes what it
		// finds; asking again for the same path needs a new request.
		return waitFor(() -> answered.removeIf(u -> u.contains(path)));
	}

	/** Logs in on the login screen that {@code from} started for a result, and hands the result back. */
	private void loginGate(Activity from) {
		// The intent is peeked before next() takes it, so the result can be handed back with it
		// afterwards.
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		logIn(next(from, LoginActivity.class), "13800138000", "123456");
		assertTrue(waitFor(() -> SharedUtil.getTkUserId(app) != null));
		// The result is handed back as a cancel with no data, once the user id is stored.
		shadowOf(from).receiveResult(asked, Activity.RESULT_CANCELED, null);
	}

	/** PayActivity with the bank as TKDetailActivity hands it on. */
	private PayActivity pay(String id) {
		BookBean b = new BookBean();
		b.setId(id);
		b.setName("bank " + id);
		b.setPackageType(9);
		Intent intent = new Intent(app, PayActivity.class).putExtra("bookid", id).putExtra("bean", b).putExtra("frominfo", false);
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/** The message of a refused order (DialogUtil's toast, its text in the view it adds), or "" for none; no amount is shown. */
	private String refused(String id) {
		// Counting toasts first tells a new toast apart from one left by an earlier call.
		int toasts = ShadowToast.shownToastCount();
		PayActivity pay = pay(id);
		assertTrue(answered("EBookOrderHandle"));
		// The amount area stays hidden after any refusal, including the silent one.
		assertEquals(View.GONE, pay.findViewById(R.id.ll_user_pay).getVisibility());
		if (ShadowToast.shownToastCount() == toasts) return "";
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) toast.getChildAt(toast.getChildCount() - 1)).getText().toString();
	}
}
