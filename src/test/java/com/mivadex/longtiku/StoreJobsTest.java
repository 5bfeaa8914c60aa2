/*
 * Robolectric tests of the store screens against StubServer, whose state is reset before each
 * test. Most tests begin at home(), then click through to the screens that follow with next() and
 * compare list contents as id strings built by items(). Paged lists are driven by idle(), which
 * moves past their one-second pause, and by scrollDown(), which reaches the footer that triggers
 * the next page. refreshListener() reaches a private listener by reflection to run a
 * pull-to-refresh.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.mivadex.longtiku.activity.BookWebActivity;
import com.mivadex.longtiku.activity.LoginActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.activity.MainTypeList11Activity;
import com.mivadex.longtiku.activity.MainTypeList1Activity;
import com.mivadex.longtiku.activity.SearchActivity;
import com.mivadex.longtiku.activity.SelectActivity;
import com.mivadex.longtiku.activity.SelectClassActivity;
import com.mivadex.longtiku.activity.SweepActivity;
import com.mivadex.longtiku.activity.TKDetailActivity;
import com.mivadex.longtiku.activity.TheNewBooksActivity;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.util.SharedUtil;

import stub.StubServer;

/** The store's lists, browsing, search, scan entry and a bank's detail page. */
public class StoreJobsTest extends AppTestBase {

	@Before
	public void serverFresh() throws Exception {
		// StubServer holds static state shared by every test in the run, such as the marks made by
		// markPaid. Without this reset, one test's marks and paging would carry into the next.
		StubServer.reset();
	}

	/** The home tab's three lists, pull-to-refresh with changed categories, and a paged "more" list. */
	@Test
	public void homeListsRefreshAndMore() throws Exception {
		// The home lists are requested with this category id, so it must be set before home()
		// builds the screen.
		SharedUtil.setCategoryId(RuntimeEnvironment.getApplication(), "1201");
		MainActivity main = home();
		assertEquals("[101, 102]", items(main, R.id.maintype1_lv_recommend)); // recommended in 1201
		assertEquals("[115, 102]", items(main, R.id.maintype1_lv_new));       // newest first
		assertEquals("[115, 116]", items(main, R.id.maintype1_lv_rank));      // most downloaded

		SharedUtil.setCategoryId(main, "1401");
		// Calling the layout's listener runs the same reload a pull would. With category 1401, the
		// recommended list becomes [115, 116].
		refreshListener(main.findViewById(R.id.maintype1_scroll)).onRefresh();
		assertTrue(waitFor(() -> items(main, R.id.maintype1_lv_recommend).equals("[115, 116]")));

		main.findViewById(R.id.maintype1_tv_rank).performClick();
		TheNewBooksActivity more = next(main, TheNewBooksActivity.class);
		ListView lv = more.findViewById(R.id.collectlist_view);
		// This list has no header, so the first page of 20 banks plus the footer gives 21 rows.
		assertTrue(waitFor(() -> lv.getCount() == 21)); // 20 banks and the footer
		// Waits past the one-second pause, or the scroll below would load nothing.
		idle(1100);
		scrollDown(lv);
		assertTrue(waitFor(() -> lv.getCount() == 26)); // itemstart=21 brought the last 5 of 25
		assertTrue(items(more, R.id.collectlist_view).endsWith(", 108]")); // the least downloaded
		idle(300);
		scrollDown(lv); // all 25 are there: "已经到底了", no further page
		// Gives any further request time to arrive before the count is checked to still be 26.
		settle(500);
		assertEquals(26, lv.getCount());

		// Row 0 is the first bank, 115, since this list has no header.
		lv.performItemClick(null, 0, 0);
		assertEquals("115", bankOf(next(more, TKDetailActivity.class)));
	}

	/** Categories → levels → banks of a leaf → detail; "change categories" goes back to the first-run screen. */
	@Test
	public void browseByCategory() {
		SharedUtil.setCategoryName(RuntimeEnvironment.getApplication(), "初级会计实务,二级C语言"); // as the first start stores them
		SharedUtil.setCategoryId(RuntimeEnvironment.getApplication(), "1201,1301");
		MainActivity main = home();
		main.findViewById(R.id.maintype1_lLayout_select).performClick();
		SelectActivity select = next(main, SelectActivity.class);
		// The two stored ids give two chosen categories, so two rows.
		assertEquals(2, ((ListView) select.findViewById(R.id.scebook_lv_selectkinds)).getCount());
		select.findViewById(R.id.xiugaifenlei).performClick();
		next(select, SelectClassActivity.class);

		// The "change categories" step only checks which screen was started; the test carries on
		// from select itself.
		ListView kinds = select.findViewById(R.id.sceook_lv_allkinds);
		assertTrue(waitFor(() -> kinds.getChildCount() == 1));
		AdapterView<?> tops = kinds.getChildAt(0).findViewById(R.id.scebook_allkinds_item_kinds);
		assertEquals(4, tops.getAdapter().getCount());
		tops.performItemClick(null, 0, 0); // 会计 (12)
		MainTypeList1Activity level1 = next(select, MainTypeList1Activity.class);
		ListView l1 = level1.findViewById(R.id.main_type1_view);
		assertTrue(waitFor(() -> l1.getAdapter() != null && l1.getCount() == 2));
		l1.performItemClick(null, 0, 0); // 初级会计职称 (120) has sub-levels
		MainTypeList1Activity level2 = next(level1, MainTypeList1Activity.class);
		ListView l2 = level2.findViewById(R.id.main_type1_view);
		assertTrue(waitFor(() -> l2.getAdapter() != null && l2.getCount() == 2));
		l2.performItemClick(null, 0, 0); // 初级会计实务 (1201) is a leaf
		MainTypeList11Activity banks = next(level2, MainTypeList11Activity.class);
		ListView lb = banks.findViewById(R.id.collectlist_view);
		assertTrue(waitFor(() -> lb.getCount() == 4)); // header, 101, 102, footer
		// Position 2 skips the header at 0 and bank 101 at 1, so it opens 102.
		lb.performItemClick(null, 2, 0);
		assertEquals("102", bankOf(next(banks, TKDetailActivity.class)));
	}

	/** Browsing's empty branch: a category without banks shows the notice and pages through the recommended list, 10 at a time. */
	@Test
	public void emptyCategoryFallsBackToRecommendedPagedByTen() {
		// Built directly with id 9999, which has no banks; the screen reads the id and name
		// extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTypeList11Activity.class)
				.putExtra("id", "9999").putExtra("name", "空分类");
		MainTypeList11Activity banks = Robolectric.buildActivity(MainTypeList11Activity.class, intent).setup().get();
		ListView lb = banks.findViewById(R.id.collectlist_view);
		assertTrue(waitFor(() -> lb.getCount() == 12)); // header, 10 banks, footer
		assertEquals(View.VISIBLE, banks.findViewById(R.id.tv_null_book).getVisibility());
		// Each scroll adds a page of 10 rows: 12 → 22, then only the last 5 of 25 banks, giving 27
		// (header + 10 + 10 + 5 + footer).
		for (int rows : new int[] { 22, 27 }) {
			idle(1100);
			scrollDown(lb);
			assertTrue(waitFor(() -> lb.getCount() == rows));
		}
		idle(300);
		scrollDown(lb); // all 25 are there: "已经到底了", no further page
		settle(500);
		assertEquals(27, lb.getCount());
	}

	/** Suggestions while typing, results, keyword history (add, delete one, delete all), empty and unmatched keywords. */
	@Test
	public void searchWithHistory() {
		MainActivity main = home();
		main.findViewById(R.id.maintype1_edt_search).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		EditText input = search.findViewById(R.id.search_edt_search);
		ListView auto = search.findViewById(R.id.auto_listview);
		ListView results = search.findViewById(R.id.scebook_lv_search_result);
		ListView history = search.findViewById(R.id.lv_keyword);
		View go = search.findViewById(R.id.search_img_search);

		go.performClick(); // an empty keyword only asks for one ("请输入关键字！！")
		settle(300);
		// A count of 1 is the footer alone, so nothing was searched.
		assertEquals(1, results.getCount());

		input.performClick(); // the user taps the field again before typing
		input.setText("英语");
		assertTrue(waitFor(() -> auto.getVisibility() == View.VISIBLE && auto.getCount() == 6));
		go.performClick();
		assertTrue(waitFor(() -> results.getCount() == 7)); // 6 banks and the footer
		assertEquals(View.INVISIBLE, auto.getVisibility());

		input.setText("C语言");
		go.performClick();
		assertTrue(waitFor(() -> results.getCount() == 3));
		input.setText("没有这个");
		go.performClick(); // "暂无与 没有这个 相关的题库!": the last results stay, the keyword is not kept
		// The notice closes without a click; the test waits for that before checking that the
		// earlier 3 rows remain.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(3, results.getCount());

		input.setText("");
		// Clearing the field shows the history: the two kept keywords, newest first, plus the
		// clear-all row, which makes three children.
		assertTrue(waitFor(() -> history.getVisibility() == View.VISIBLE && history.getChildCount() == 3));
		assertEquals("[C语言, 英语, 清空搜索记录]", items(search, R.id.lv_keyword));
		// A single delete takes effect at once, with no confirmation.
		history.getChildAt(0).findViewById(R.id.iv_delete_keyword).performClick();
		assertEquals("[英语, 清空搜索记录]", items(search, R.id.lv_keyword));

		history.performItemClick(null, 0, 0); // a history keyword searches again
		assertTrue(waitFor(() -> results.getCount() == 7 && history.getVisibility() == View.INVISIBLE));

		input.setText("");
		assertTrue(waitFor(() -> history.getVisibility() == View.VISIBLE));
		// After the single delete, only 英语 is left, so the clear-all row is at position 1.
		history.performItemClick(null, 1, 0); // 清空搜索记录 asks first
		yes();
		assertEquals(View.INVISIBLE, history.getVisibility());
		assertTrue(SharedUtil.getKeyWordList(search, "").isEmpty());
	}

	/** The scan entries of the home and discovery tabs open the scan screen. */
	@Test
	public void scanEntries() {
		MainActivity main = home();
		main.findViewById(R.id.maintype1_lLayout_saoyisao).performClick();
		next(main, SweepActivity.class);
		// After switching to the sc tab, idle(300) lets its fragment view appear before its scan
		// entry is looked up.
		main.findViewById(R.id.main_llayout_sc).performClick();
		idle(300);
		main.findViewById(R.id.interaction_llayout_saoyisao).performClick();
		next(main, SweepActivity.class);
	}

	/** A bank's details, contents "more", contact service, recommended and also-bought lists. */
	@Test
	public void bankDetail() {
		StubServer.markPaid("10086", "102"); // the owners of 101 also own 102
		MainActivity main = home();
		((ListView) main.findViewById(R.id.maintype1_lv_rank)).performItemClick(null, 1, 0); // 116
		TKDetailActivity detail = next(main, TKDetailActivity.class);
		assertTrue(waitFor(() -> "大学英语四级真题".equals(text(detail, R.id.tikuinfo_title))
				&& detail.findViewById(R.id.recommend_tab).getVisibility() == View.VISIBLE));
		assertTrue(text(detail, R.id.tiku_count).matches("题量：\\d+"));
		// The count and size depend on the bank's data, so only their format is matched; the size
		// shows two decimals.
		assertTrue(text(detail, R.id.tiku_size).matches("大小：\\d*\\.\\d\\dMB"));
		assertEquals("下载次数：1750", text(detail, R.id.tiku_downum));
		assertEquals("￥ 18.00", text(detail, R.id.tiku_buy));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.content_tab).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.extra_tab).getVisibility()); // nobody owns 116

		detail.findViewById(R.id.bookinfo_more_contents).performClick();
		BookWebActivity contents = next(detail, BookWebActivity.class);
		assertEquals("目录", text(contents, R.id.top_title));
		assertTrue(contents.getIntent().getStringExtra("data").contains("<li>"));
		detail.findViewById(R.id.contact).performClick();
		assertEquals("http://www.example/kefu", next(detail, BookWebActivity.class).getIntent().getStringExtra("url"));

		// After markPaid, 101 shares an owner with 102, so its also-bought tab shows; 116 has no
		// owner, so its tab stayed gone.
		TKDetailActivity d101 = detail("101").get();
		assertTrue(waitFor(() -> d101.findViewById(R.id.extra_tab).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, d101.findViewById(R.id.tiku_buy).getVisibility()); // free, not claimed
	}

	/** The detail page's button after a log in: the server's isBuy for the owner, and a download there is filed under the user (the local row on return to the page: AccountJobsTest's pay test). */
	@Test
	public void buyButtonFollowsTheServersIsBuy() {
		// Marks 116 as paid for user 10087 before logging in, so the server reports isBuy for that
		// user.
		StubServer.markPaid("10087", "116");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13900139000", "abc123");
		assertTrue(waitFor(login::isFinishing));
		TKDetailActivity owned = detail("116").get();
		assertTrue(waitFor(() -> "已购买".equals(text(owned, R.id.tiku_buy))));
		owned.findViewById(R.id.do_online).performClick();
		// The download row is looked up by bank id and user id; finding it under 10087 shows it
		// was filed under the logged-in user.
		assertEquals("116", DownloadTikuHelper.getInstance(owned).querryBean("116", "10087").getQuestionID());
	}

	// ---- helpers ----

	/** Moves the main looper's clock on, running what falls due (the lists wait 1 s before they page again). */
	private static void idle(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The user scrolls from the top down to the list's footer, the point where the lists load their next page. */
	private static void scrollDown(ListView lv) {
		// Selecting row 0 first and the last row 50 ms later makes a real change of position. The
		// list therefore sees a scroll to the footer even if it already sat there.
		lv.setSelection(0);
		idle(50);
		lv.setSelection(lv.getCount() - 1);
	}

	/** The main screen that the start ends on, once its home tab has loaded its three lists. */
	private MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The rank list is checked for null first, because findViewById returns null until the
		// home fragment is inflated; after that, each of the three lists must hold 2 rows.
		assertTrue(waitFor(() -> main.findViewById(R.id.maintype1_lv_rank) != null && java.util.stream.IntStream.of(
				R.id.maintype1_lv_rank, R.id.maintype1_lv_new, R.id.maintype1_lv_recommend)
				.allMatch(id -> ((ListView) main.findViewById(id)).getCount() == 2)));
		return main;
	}

	private static String bankOf(TKDetailActivity detail) {
		// The detail screen receives its bank as a TikuBean serializable extra under "tbean"; if
		// that extra is missing, getId throws a NullPointerException.
		return ((TikuBean) detail.getIntent().getSerializableExtra("tbean")).getId();
	}

	/** The rows of a list (a bank by its id), without header and footer. */
	private static String items(Activity a, int list) {
		ListView lv = a.findViewById(list);
		java.util.List<String> l = new java.util.ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			// Header and footer positions give null items and are skipped. BookBean rows show as
			// their id, and anything else through toString, such as a keyword row.
			if (o != null) l.add(o instanceof BookBean ? ((BookBean) o).getId() : o.toString());
		}
		return l.toString();
	}

	/** What the layout calls when the user pulls the page down. */
	private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
		// SwipeRefreshLayout keeps its listener in the private field mListener and has no getter
		// for it. This returns null unless setOnRefreshListener has already been called.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
	}
}
