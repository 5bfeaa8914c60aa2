/*
 * Tests online practice from a bank's detail page. bank() opens the detail page and its
 * DoTiKu1Activity menu, and chapterPaper or mockPaper goes on to a DoActivity. loaded() polls
 * until the current question's card is in hasLoadCardMap. Private fields (cb, index, cloneList,
 * cardViewList) are read by reflection. Page loads are simulated with onPageFinished, so the
 * javascript: calls the Java side makes can be read back from the WebView shadow. Answers and
 * marks are checked in the OnLineDBHelper database through stored(). fresh() deletes that database
 * folder and resets the stub server and the static buy flag before each test.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mivadex.longtiku.activity.*;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.StorageUtil;
import com.mivadex.longtiku.util.ToolsUtil;

import stub.StubServer;

/**
 * Online practice from a bank's detail page. The pages' JavaScript doesn't run here: the tests
 * call the bridge (myAnswer, getISBuy, playVideo, bigImage) as the page would and read what the Java hands the page.
 */
public class OnlinePracticeJobsTest extends AppTestBase {

	@Before
	public void fresh() throws Exception {
		StubServer.reset();
		ToolsUtil.onLineIsBuy = "0";
		deleteAll(new File(StorageUtil.getBaseDataBasePath(RuntimeEnvironment.getApplication()))); // outlasts a test
	}

	/** Each question type gets its template, and the answer the page hands over is judged. */
	@Test
	public void eachTypeIsJudged() {
		DoActivity d = mockPaper(bank("101"));
		String[][] qs = { // one question of each type (the compose parts too): its index, what the page shows, a wrong and the right answer as the page hands them over
				{ "0", "A.0.45<", "A", "B" }, { "3", "multablechoose.html", "A|C|", "A|C|D|" }, { "4", "A.正确<", "B", "A" }, { "6", "fill.html", "8", "7" },
				{ "7", "<textarea", "?", "明确目标，分解任务，按时复习，定期自测。" }, { "8", "B.18<", "C", "B" }, { "9", "A.正确<", "B", "A" } };
		// The mock paper holds ten question cards, compose parts included.
		assertEquals(10, ((List<?>) getField(d, "cloneList")).size());
		for (String[] q : qs) {
			int i = Integer.parseInt(q[0]);
			WebView w = show(d, i);
			// A question is either written into the page as data or shown by loading a template
			// URL, so read whichever was set.
			String shown = shadowOf(w).getLastLoadDataWithBaseURL() != null ? shadowOf(w).getLastLoadDataWithBaseURL().data : shadowOf(w).getLastLoadedUrl();
			assertTrue(i + " shows " + shown, shown.contains(q[1]));
			// The finished page load is what lets the activity hand the question over, so it must
			// come before myAnswer.
			loadedPage(w);
			CardBean cb = getField(d, "cb");
			// myAnswer hands back the right answer without its trailing "|": "A|C|D|" gives
			// "A|C|D".
			assertEquals(q[3].replaceAll("\\|$", ""), d.myAnswer(q[2]));
			assertEquals(i + " wrong", "-1", cb.getIsRight());
			// The same card is answered again, so a second answer replaces the first judgement.
			d.myAnswer(q[3]);
			assertEquals(i + " right", "1", cb.getIsRight());
		}
		// Card 8 is a compose part; its stem is shown in the content view from tigan.html.
		assertEquals("file:///android_asset/tigan.html", shadowOf((WebView) card(d, 8).findViewById(R.id.content)).getLastLoadedUrl());
		assertTrue(shadowOf(show(d, 9)).getLastLoadDataWithBaseURL().data.contains("55%")); // a percentage in the question stays
	}

	/** An unbought bank shows PaperAnserNum answers and AllowVideoNum videos free, then the pay overlay; hand in saves the paper. */
	@Test
	public void freeCountsGateAnswersAndVideos() {
		DoActivity d = mockPaper(bank("102")); // 2 free answers, no free video
		WebView w = page(d, 0);
		d.findViewById(R.id.do_answer_tv).performClick();
		// Within the free answers, showing the answer calls the page's script.
		assertEquals("javascript:da_all_alll()", shadowOf(w).getLastLoadedUrl());
		assertNotEquals(View.VISIBLE, card(d, 0).findViewById(R.id.rl_paymsg).getVisibility());
		page(d, 1);
		// No video is free, so playing one already shows the pay overlay on card 1.
		d.playVideo("");
		assertEquals(View.VISIBLE, card(d, 1).findViewById(R.id.rl_paymsg).getVisibility());
		w = page(d, 2);
		// Index 2 is past the two free answers.
		assertEquals("false", d.getISBuy());
		d.findViewById(R.id.do_answer_tv).performClick();
		// Past the free count the script is not called; the overlay shows instead.
		assertNotEquals("javascript:da_all_alll()", shadowOf(w).getLastLoadedUrl());
		View pay = card(d, 2).findViewById(R.id.rl_paymsg);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.findViewById(R.id.tv_paymsg2).performClick();
		Intent order = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(30.0, ((BookBean) order.getSerializableExtra("bean")).getPrice(), 0); // the bank's price
		// Answers the current question, index 2, wrong and ends the practice.
		answerAndLeave(d, "A");
		assertEquals("-1", stored(d, "102", "10254", "102009").getIsRight());
		// Ending the practice records the paper's end time.
		assertNotNull(OnLineDBHelper.getInstance(d).getTypeNameEndTime("102", "10254"));
	}

	/** The answer card shows each question's state and jumps to the one tapped. */
	@Test
	public void answerCardJumps() {
		DoActivity d = chapterPaper(bank("101"));
		page(d, 0);
		d.myAnswer("B");
		// popup gives back the intent the card was started with, to replay its result below.
		Intent asked = popup(d, R.id.textView_anwserCard);
		AnswerCardErrorActivity card = next(d, AnswerCardErrorActivity.class);
		ViewGroup holder = card.findViewById(R.id.card_holder_linear);
		// The holder alternates a type title and its grid; child 1 is the single-choice grid.
		assertEquals("单选题", ((TextView) holder.getChildAt(0)).getText().toString());
		GridView singles = (GridView) holder.getChildAt(1);
		for (int i = 0; i < 2; i++)
			assertEquals(i == 0 ? R.drawable.answered : R.drawable.unanswered,
					shadowOf(singles.getAdapter().getView(i, null, singles).findViewById(R.id.unit).getBackground()).getCreatedFromResId());
		((GridView) holder.getChildAt(3)).performItemClick(null, 0, 0);
		shadowOf(d).receiveResult(asked, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		// The paper holds two single questions, then a judge question, so the jump lands on index
		// 2.
		assertEquals(2, (int) getField(loaded(d), "index"));
		assertEquals("1", stored(d, "101", "10151", "101001").getIsRight()); // the answer left through the card is kept
	}

	/** Mark and favourite a question (check boxes and popup), then reset the paper. */
	@Test
	public void markCollectAndReset() {
		DoActivity d = chapterPaper(bank("101"));
		page(d, 0);
		d.myAnswer("B");
		d.showMarkAndConllectView(); // as the page does once answered
		// Runs the visibility change the activity posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.do_mark_cb).getVisibility());
		// Marks and collects question 1 through the check boxes.
		d.findViewById(R.id.do_mark_cb).performClick();
		d.findViewById(R.id.do_collect_cb).performClick();
		d.findViewById(R.id.do_next_tv).performClick();
		// Question 2 is marked and collected through the popup instead.
		popup(loaded(d), R.id.textView_Mark);
		popup(d, R.id.textView_Collect);
		d.findViewById(R.id.do_next_tv).performClick();
		CardBean first = stored(loaded(d), "101", "10151", "101001"), second = stored(d, "101", "10151", "101002");
		// Question 1, set through the check boxes, reads state 3; question 2, set through the
		// popup, reads state 2; both are collected.
		assertEquals("3 1 2 1", first.getState() + " " + first.getIsCollect() + " " + second.getState() + " " + second.getIsCollect());
		popup(d, R.id.textView_Reset);
		// Reset goes back to the first question and clears the stored rows, so isRight reads null.
		assertEquals(0, (int) getField(loaded(d), "index"));
		assertNull(stored(d, "101", "10151", "101001").getIsRight());
	}

	/** Chapters with wrong answers or favourites, their questions (fetched again) redone; delete resets them. */
	@Test
	public void errorRedoAndFavourites() {
		DoTiKu1Activity menu = bank("101");
		DoActivity d = chapterPaper(menu);
		// Question 1 is collected before it is answered.
		popup(d, R.id.textView_Collect);
		// "A" answers question 1 wrong, so it shows up under wrong answers.
		answerAndLeave(d, "A");
		more(menu, "错题重做");
		ErrorReworkActivity errors = next(menu, ErrorReworkActivity.class);
		View row = row(errors, R.id.error_list, 1);
		// The chapter's row shows its count of wrong questions.
		assertEquals("第一节 基本概念练习( 1 )", text(row, R.id.error_title));
		((ListView) errors.findViewById(R.id.error_list)).performItemClick(row, 0, 0);
		ErrorDoActivity redo = loaded(next(errors, ErrorDoActivity.class));
		// The redo holds only the one wrong question.
		assertEquals(1, ((List<?>) getField(redo, "cloneList")).size());
		assertEquals("B", redo.myAnswer("B"));
		// The row's delete icon, confirmed, resets the wrong answer; the write is asynchronous,
		// hence the poll.
		row.findViewById(R.id.error_img).performClick();
		yes();
		assertTrue(waitFor(() -> "0".equals(stored(errors, "101", "10151", "101001").getIsRight())));

		more(menu, "我的收藏");
		CollectActivity favourites = next(menu, CollectActivity.class);
		row = row(favourites, R.id.error_list, 1);
		((ListView) favourites.findViewById(R.id.error_list)).performItemClick(row, 0, 0);
		assertEquals("101001", ((CardBean) getField(loaded(next(favourites, CollectDoActivity.class)), "cb")).getqID());
		row.findViewById(R.id.error_img).performClick();
		yes();
		// Deleting the favourite resets the collect flag to "0".
		assertTrue(waitFor(() -> "0".equals(stored(favourites, "101", "10151", "101001").getIsCollect())));
	}

	/** Done papers with their progress; a tap resumes the paper where it was left. */
	@Test
	public void historyResumes() {
		DoTiKu1Activity menu = bank("101");
		DoActivity d = chapterPaper(menu);
		// Moves to question 2 without answering question 1.
		d.findViewById(R.id.do_next_tv).performClick();
		answerAndLeave(loaded(d), "D");
		more(menu, "做题记录");
		HistoryActivity list = next(menu, HistoryActivity.class);
		View row = row(list, R.id.history_list, 1);
		// The history row shows where the paper was left.
		assertEquals("当前进度： 第 2 题", text(row, R.id.sta_con));
		((ListView) list.findViewById(R.id.history_list)).performItemClick(row, 0, 0);
		DoActivity again = loaded(next(list, DoActivity.class));
		// The paper resumes at index 1 with its stored answer.
		assertEquals(1, (int) getField(again, "index"));
		assertEquals("D", ((CardBean) getField(again, "cb")).getmAnswer());
	}

	/** Each done chapter's score, start and time used; its per-type report; the answered paper again. */
	@Test
	public void statisticsReportAndReview() {
		DoTiKu1Activity menu = bank("101");
		DoActivity d = chapterPaper(menu);
		page(d, 0);
		// Question 1 right, question 2 wrong: a score of 1.
		d.myAnswer("B");
		d.findViewById(R.id.do_next_tv).performClick();
		answerAndLeave(loaded(d), "A");
		more(menu, "成绩统计");
		StatisticsActivity list = next(menu, StatisticsActivity.class);
		View row = row(list, R.id.statistics_list, 1);
		assertEquals("[章节练习]  第一节 基本概念练习", text(row, R.id.sta_title));
		assertTrue(text(row, R.id.sta_con).startsWith("分数：1分"));
		((ListView) list.findViewById(R.id.statistics_list)).performItemClick(row, 0, 0);
		StatisticsDetailActivity detail = next(list, StatisticsDetailActivity.class);
		assertEquals("分数：1 分", text(detail, R.id.sta_score));
		assertTrue(text(detail, R.id.sta_time).startsWith("答题时间：20"));
		// The time used is shown in hours, minutes and seconds; the seconds vary from run to run.
		assertTrue(text(detail, R.id.sta_usetime), text(detail, R.id.sta_usetime).matches("答题用时：0时0分\\d+秒"));
		detail.findViewById(R.id.sta_detail_report).performClick();
		ViewGroup table = next(detail, ReportActivity.class).findViewById(R.id.report_table);
		assertTrue(waitFor(() -> table.getChildCount() == 3)); // the header, 单选题, 判断题
		int[] ids = { R.id.report_one, R.id.report_two, R.id.report_three, R.id.report_four, R.id.report_five };
		String[] single = { "单选题", "2", "1", "1", "50%" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(single[i], text(table.getChildAt(1), ids[i]));
		detail.findViewById(R.id.sta_detail_dajuan).performClick();
		ResultDoActivity review = loaded(next(detail, ResultDoActivity.class));
		// The review shows all three cards and opens on the question the paper was left at.
		assertEquals(3, ((List<?>) getField(review, "cardViewList")).size());
		assertEquals("A", ((CardBean) getField(review, "cb")).getmAnswer()); // where it was left
		// Question 1's page is handed its stored answer through setStorage2.
		assertTrue(shadowOf(page(review, 0)).getLastLoadedUrl().startsWith("javascript:setStorage2('B','B','true')"));
	}

	/** Feedback on a question needs a login; an empty text stays, a text is stored by the server. */
	@Test
	public void feedback() {
		DoActivity d = chapterPaper(bank("101"));
		// Not logged in, so the feedback popup opens LoginActivity.
		popup(d, R.id.textView_FeedBack);
		LoginActivity login = next(d, LoginActivity.class);
		logIn(login, "13800138000", "123456");
		assertTrue(waitFor(login::isFinishing));
		// After login the same popup opens the feedback form for question 1.
		popup(d, R.id.textView_FeedBack);
		FeedBackActivity fb = next(d, FeedBackActivity.class);
		assertEquals("1", text(fb, R.id.fb_q_no));
		fb.findViewById(R.id.tiku_feed_back_submit).performClick();
		// An empty text is refused with a toast, and the form stays.
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) fb.findViewById(R.id.tiku_feed_back_content)).setText("选项有误");
		fb.findViewById(R.id.tiku_feed_back_submit).performClick();
		assertTrue(waitFor(fb::isFinishing));
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Size, colour and background are stored and applied to the pages; a question's picture opens full size. */
	@Test
	public void pageSettingsAndPicture() {
		DoActivity d = chapterPaper(bank("101"));
		Intent asked = popup(d, R.id.textView_Setting);
		SetPageActivity set = next(d, SetPageActivity.class);
		// Clicks the big-text size, dark-blue text and light-green background, then submit.
		for (int id : new int[] { R.id.set_bigtext_rb, R.id.set_dark_blue_rb, R.id.set_light_green_rb, R.id.set_submit_btn })
			set.findViewById(id).performClick();
		assertArrayEquals(new int[] { 0, 2, 0 }, SharedUtil.getSetInfo(d));
		// Replaying the result makes the page apply the settings through textset.
		shadowOf(d).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("javascript:textset('18px','#0b426b','#dfeed6')", shadowOf((WebView) card(d, 0).findViewById(R.id.content)).getLastLoadedUrl());
		WebView w = show(d, 1);
		// The next page shown uses the stored size as its default font size.
		assertEquals(18, w.getSettings().getDefaultFontSize());
		// Pulls the src of the clickable picture out of the page data.
		String src = shadowOf(w).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*onclick=\"fun\\(this\\)\" src=\"([^\"]+)\".*", "$1");
		assertEquals("http://admin.example/upload/tk/101/fig1.png", src);
		d.bigImage(src);
		// The picture opens full size in SeeImgActivity with its path.
		assertEquals(src, next(d, SeeImgActivity.class).getIntent().getStringExtra("path"));
	}

	/** The paid entries of the bank menu stay closed for an unbought bank; the history is open. */
	@Test
	public void paidMenuEntriesNeedABoughtBank() {
		DoTiKu1Activity menu = bank("102");
		for (String entry : new String[] { "错题重做", "我的收藏", "成绩统计" }) {
			more(menu, entry);
			// The paid entries start nothing for an unbought bank.
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
		more(menu, "做题记录");
		next(menu, HistoryActivity.class);
	}

	// ---- helpers ----

	/** The bank's detail page, "do questions now", its menu. */
	private static DoTiKu1Activity bank(String id) {
		TKDetailActivity detail = detail(id).get();
		detail.findViewById(R.id.do_online).performClick();
		DoTiKu1Activity menu = next(detail, DoTiKu1Activity.class);
		// The menu fills in asynchronously; wait until its adapter is set.
		assertTrue(waitFor(() -> ((ExpandableListView) menu.findViewById(R.id.exListView)).getExpandableListAdapter() != null));
		return menu;
	}

	/** Chapter practice: 第一章 → 第一节 → its paper (single, single with a picture, judge). */
	private static DoActivity chapterPaper(DoTiKu1Activity menu) {
		((ExpandableListView) menu.findViewById(R.id.exListView)).performItemClick(null, 1, 0);
		ExerciseActivity ex = next(menu, ExerciseActivity.class);
		ListView list = ex.findViewById(R.id.tiku_exercise_listview);
		// The chapter level shows two rows; the first leads to one section, whose only row is the
		// paper.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		list.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		return loaded(next(ex, DoActivity.class));
	}

	/** The mock paper, straight from the menu: every question type. */
	private static DoActivity mockPaper(DoTiKu1Activity menu) {
		((ExpandableListView) menu.findViewById(R.id.exListView)).performItemClick(null, 4, 0);
		// The mock paper is opened straight from the menu entry at flat position 4.
		return loaded(next(menu, DoActivity.class));
	}

	/** Waits until the current question has come from the server. */
	private static <T extends Activity> T loaded(T d) {
		assertTrue(waitFor(() -> {
			CardBean cb = getField(d, "cb");
			// The card's question must have come from the server, not just be selected.
			return cb != null && ((Map<?, ?>) getField(d, "hasLoadCardMap")).containsKey(cb.getqID());
		}));
		return d;
	}

	/** Waits for the list to hold n rows; gives the first. */
	private static View row(Activity a, int list, int n) {
		ListView l = a.findViewById(list);
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n));
		// Builds the first row's view from the adapter, so no layout pass is needed.
		return l.getAdapter().getView(0, null, l);
	}

	/** Answers the current question through the page and ends the practice ("确认"). */
	private static void answerAndLeave(DoActivity d, String answer) {
		// The current question's page must be loaded before the bridge answer is taken.
		page(d, (int) getField(d, "index"));
		d.myAnswer(answer);
		d.findViewById(R.id.header_back).performClick();
		yes();
		// Confirming the end finishes the activity.
		assertTrue(d.isFinishing());
	}

	private static View card(Activity d, int i) {
		// Each question's card view, in paper order.
		return ((List<View>) getField(d, "cardViewList")).get(i);
	}

	/** The page of question i, shown. */
	private static WebView show(Activity d, int i) {
		// setQuestion runs only when moving, and then waits for that question to load.
		if ((int) getField(d, "index") != i) {
			((BaseDoActivity) d).setQuestion(i);
			loaded(d);
		}
		return card(d, i).findViewById(R.id.do_webview);
	}

	/** The page of question i, shown and loaded as the WebView would. */
	private static WebView page(Activity d, int i) {
		WebView w = show(d, i);
		loadedPage(w);
		return w;
	}

	private static void loadedPage(WebView w) {
		// Simulates the WebView's finished load, which the activity needs before it talks to the
		// page.
		shadowOf(w).getWebViewClient().onPageFinished(w, "file:///android_asset/");
	}

	/** The question's stored state, collect flag and judgement (isRight stays null without a row). */
	private static CardBean stored(Activity a, String bank, String paper, String q) {
		CardBean c = new CardBean();
		c.setTikuID(bank);
		c.setChapterId(paper);
		c.setqID(q);
		// Starts null so a question with no stored row keeps isRight null.
		c.setIsRight(null);
		OnLineDBHelper.getInstance(a).getStateAndRight(c);
		return c;
	}

	private static void deleteAll(File f) {
		File[] in = f.listFiles();
		// listFiles is null for a plain file; children go first, because the folder can only be
		// deleted once it is empty.
		for (int i = 0; in != null && i < in.length; i++)
			deleteAll(in[i]);
		f.delete();
	}
}
