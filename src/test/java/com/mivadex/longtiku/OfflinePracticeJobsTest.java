/*
 * Runs the offline practice screens on a bank that download() stores and fetches on the test
 * thread. It then navigates from OffDoTiKu1Activity's menu through exercise lists into
 * OffDoActivity and the error, favourite, history, statistics and feedback screens. Answers go
 * through the page bridge (myAnswer, showMarkAndConllectView, setQuestion). Each test then checks
 * the judgement on currentBean, the counts stored through the activity's helper, and which
 * activity is started next. practise() leaves a fixed baseline: question 1 right and collected,
 * question 2 wrong. Several tests read it back. freshApp resets the stub server and the static
 * onLineIsBuy before each test.
 */
package com.mivadex.longtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mivadex.longtiku.activity.*;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.util.DownloadVideoThread;
import com.mivadex.longtiku.util.FeedBackTableUtil;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;

import stub.StubServer;

/** Practice and its lists on a bank downloaded from the stub server. */
public class OfflinePracticeJobsTest extends AppTestBase {

	/**
	 * USER is the user id the tests log in as; PAPER is the chapter paper's name as its list rows
	 * show it.
	 */
	private static final String USER = "10086", PAPER = "第一节 基本概念练习";
	/**
	 * Row texts from the menu down to the paper: the menu entry, then one level of the exercise
	 * list, then the paper.
	 */
	private static final String[] CHAPTER = {"第一章", "第一节", PAPER};
	private Application app;

	@Before
	public void freshApp() throws Exception {
		StubServer.reset(); // feedback another test sent is gone
		app = RuntimeEnvironment.getApplication();
		// A static field, set back to "0" so each test starts from the same value.
		ToolsUtil.onLineIsBuy = "0";
	}

	/** Logged in as LoginActivity stores it, the bank's row added and downloaded as DownLoadService runs DownloadVideoThread. */
	private void download(String id, String price, String isBuy) {
		SharedUtil.setTkUserId(app, USER);
		// Writes the same stored login LoginActivity would, without going through its screen.
		SharedUtil.setUserName(app, "13800138000");
		DownloadTikuHelper rows = DownloadTikuHelper.getInstance(app);
		OffLineTikuBean bean = new OffLineTikuBean();
		bean.setQuestionID(id);
		bean.setQuestionName("题库" + id);
		bean.setQuestionCount("11");
		bean.setPrice(price);
		bean.setIsBuy(isBuy);
		bean.setUserID(USER);
		// Insert only when the row is absent, so a second call does not duplicate it; the buy
		// state is written either way.
		if (!rows.isOfflineTikuExit(bean, USER)) {
			rows.insertTiku(bean);
		}
		rows.updateBuyState(id, USER, isBuy);
		// The row is stored as state "1" before the thread runs, as the service would.
		bean.setDownloadState("1");
		rows.updateTikuDownloadState(bean);
		// run(), not start(), so the whole download happens on this thread and is finished by the
		// assert below.
		new DownloadVideoThread(app, bean).run();
		assertEquals("3", rows.querryBean(id, USER).getDownloadState());
	}

	/** The bank's menu, opened with the bundle that DownloadFragment's open-book animation hands on. */
	private OffDoTiKu1Activity menu(String id, String price, String isBuy) {
		download(id, price, isBuy);
		// The keys and values OffDoTiKu1Activity reads; isBuy is "1" or "0".
		Bundle b = new Bundle();
		b.putString("questionID", id);
		b.putString("questionName", "题库" + id);
		b.putString("isBuy", isBuy);
		return Robolectric.buildActivity(OffDoTiKu1Activity.class, new Intent(app, OffDoTiKu1Activity.class).putExtra("bundle", b)).setup().get();
	}

	/** Taps the row of the list that shows the text. */
	private static void click(Activity from, int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) from.findViewById(listId);
		// Rows appear asynchronously; wait for some before searching by text.
		assertTrue(waitFor(() -> list.getChildCount() > 0));
		View r = row(list, text);
		assertNotNull("no row " + text, r);
		// The position comes from the row view itself, so the click lands on the row that shows
		// the text.
		list.performItemClick(r, list.getPositionForView(r), 0);
	}

	private static <T extends Activity> T tap(Activity from, int listId, String text, Class<T> next) {
		click(from, listId, text);
		return next(from, next);
	}

	/** Taps the menu entry, then the exercise levels down to the paper. */
	private static OffDoActivity openPaper(OffDoTiKu1Activity menu, String... path) {
		click(menu, R.id.exListView, path[0]);
		// A one-entry path means the menu opens the paper directly (e.g. "模拟试卷一"); otherwise
		// ExerciseOffActivity lists the levels.
		Activity at = path.length == 1 ? menu : next(menu, ExerciseOffActivity.class);
		for (int i = 1; i < path.length; i++) {
			// Lays out the list's rows, since the shadow list does not, so row() can find them by
			// text.
			shadowOf((ListView) at.findViewById(R.id.tiku_exercise_listview)).populateItems();
			click(at, R.id.tiku_exercise_listview, path[i]);
		}
		OffDoActivity doing = next(at, OffDoActivity.class);
		// The paper loads its questions asynchronously; wait until the first is current.
		assertTrue(waitFor(() -> doing.currentBean != null));
		return doing;
	}

	/** The first chapter paper practised: question 1 right and collected, question 2 wrong, ended with "确认". */
	private void practise(OffDoTiKu1Activity menu) {
		OffDoActivity doing = openPaper(menu, CHAPTER);
		// "B" is question 1's right answer, as the first test shows.
		doing.myAnswer("B");
		// Shows the check boxes, as the page does once a question is answered.
		doing.showMarkAndConllectView();
		doing.findViewById(R.id.do_collect_cb).performClick();
		doing.findViewById(R.id.do_next_tv).performClick();
		// "A" answers question 2 wrong.
		doing.myAnswer("A");
		doing.findViewById(R.id.do_next_tv).performClick();
		doing.findViewById(R.id.header_back).performClick();
		// Leaving asks to confirm ending the practice; yes() confirms, which stores the done
		// paper.
		yes();
		// The paper is written off the main thread, so poll until one done paper is stored.
		assertTrue(waitFor(() -> doing.helper.getDonePaper(doing.questionID).size() == 1));
	}

	@Test
	public void finishedRowOpensBankAndJudgesAnswers() {
		download("101", "0", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_llayout_ebook).performClick();
		ListView rows = (ListView) main.findViewById(R.id.download_listview);
		assertTrue(waitFor(() -> rows.getChildCount() > 0));
		// Tapping the finished row opens the bank's menu.
		row(rows, "题库101").findViewById(R.id.rl_main_info).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		OffDoActivity doing = openPaper(next(main, OffDoTiKu1Activity.class), CHAPTER);
		assertEquals("101001", doing.currentBean.getqID());
		// myAnswer hands back the right answer; for this bought bank the answer is judged, "1" for
		// right.
		assertEquals("B", doing.myAnswer("B"));
		assertEquals("1", doing.currentBean.getIsRight());
		doing.findViewById(R.id.do_next_tv).performClick();
		File image = new File(app.getFilesDir(), "101/fig1.png");
		assertTrue(image.isFile());
		// Question 2's picture points at the unpacked file in the bank folder, not at the server.
		assertTrue(doing.questionContent, doing.questionContent.contains("src=\"file://" + image.getPath()));
		doing.myAnswer("A");
		// A wrong answer is judged "-1".
		assertEquals("-1", doing.currentBean.getIsRight());
		doing.findViewById(R.id.do_last_tv).performClick();
		// Going back stores the answers: one right gives 1 point, and one error is counted.
		assertEquals("1", doing.helper.getTotalPoin(doing.pBean));
		assertEquals("1", doing.helper.getErrorNum(doing.pBean));
		// Enlarging a picture opens SeeImgActivity.
		doing.bigImage("file://" + image.getPath());
		assertEquals(SeeImgActivity.class.getName(), shadowOf(doing).getNextStartedActivity().getComponent().getClassName());
	}

	private static int unit(AnswerCardOffLineActivity card, int type, int n) {
		// card_holder_linear holds a title and a grid per question type, so type t's grid is child
		// 2t+1; type 0 gives child 1, type 1 gives child 3.
		ViewGroup grid = (ViewGroup) ((ViewGroup) card.findViewById(R.id.card_holder_linear)).getChildAt(2 * type + 1);
		// The resource id of the nth cell's background, e.g. R.drawable.answered.
		return shadowOf(grid.getChildAt(n).findViewById(R.id.unit).getBackground()).getCreatedFromResId();
	}

	@Test
	public void answerCardShowsStatesAndJumps() {
		OffDoActivity doing = openPaper(menu("101", "0", "1"), CHAPTER);
		doing.myAnswer("B");
		popup(doing, R.id.textView_anwserCard);
		// The card is opened for a result; its intent is replayed below to build the card screen.
		Intent sent = shadowOf(doing).getNextStartedActivityForResult().intent;
		AnswerCardOffLineActivity card = Robolectric.buildActivity(AnswerCardOffLineActivity.class, sent).setup().get();
		assertEquals(R.drawable.answered, unit(card, 0, 0));
		assertEquals(R.drawable.unanswered, unit(card, 0, 1));
		((AdapterView<?>) ((ViewGroup) card.findViewById(R.id.card_holder_linear)).getChildAt(3)).performItemClick(null, 0, 0);
		// Hands the card's result back, as the system would on return.
		shadowOf(doing).receiveResult(sent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		// The jump lands on 101004, the first question of the second type.
		assertEquals("101004", doing.currentBean.getqID());
		assertEquals("1", doing.helper.getTotalPoin(doing.pBean)); // the answer left through the card is kept

		SharedUtil.setCardBeanList(app, doing.cBeanList); // as for a paper of 500 questions or more
		sent.putExtra("readPreference", "true").removeExtra("allUnits");
		// Built again without allUnits and with readPreference "true", the card must show the same
		// states from the list stored just above.
		card = Robolectric.buildActivity(AnswerCardOffLineActivity.class, sent).setup().get();
		assertEquals(R.drawable.answered, unit(card, 0, 0));
		assertEquals(R.drawable.unanswered, unit(card, 1, 0));
	}

	@Test
	public void markCollectAndResetPaper() {
		OffDoActivity doing = openPaper(menu("101", "0", "1"), CHAPTER);
		doing.myAnswer("B");
		// Marks, then collects, the current question through the popup.
		popup(doing, R.id.textView_Mark);
		popup(doing, R.id.textView_Collect);
		assertEquals("3", doing.currentBean.getState());
		// Moving on stores the current question, so the collect count below includes it.
		doing.findViewById(R.id.do_next_tv).performClick();
		assertEquals("1", doing.helper.getCollectNum(doing.pBean));
		// Reset reloads the paper, so wait for the current question again; the collect count and
		// state go back to "0".
		popup(doing, R.id.textView_Reset);
		assertTrue(waitFor(() -> doing.currentBean != null));
		assertEquals("0", doing.helper.getCollectNum(doing.pBean));
		assertEquals("0", doing.currentBean.getState());
	}

	@Test
	public void errorRedoAndFavourites() {
		OffDoTiKu1Activity menu = menu("101", "0", "1");
		practise(menu);
		// Opens a menu entry through the menu's "more" list.
		more(menu, "错题重做");
		// The row of the paper with one wrong question, shown with its count "(1)".
		OffErrorActivity redo = tap(next(menu, OffErrorRedoActivity.class), R.id.error_list, "(1)", OffErrorActivity.class);
		assertTrue(waitFor(() -> redo.currentBean != null));
		// Only question 2, the one answered wrong, is offered for redo.
		assertEquals("101002", redo.currentBean.getqID());
		// The redo starts with an empty answer, not the wrong one stored.
		assertEquals("", redo.currentBean.getmAnswer());
		// "D" is question 2's right answer, so the redo judges it "1".
		assertEquals("D", redo.myAnswer("D"));
		assertEquals("1", redo.currentBean.getIsRight());

		more(menu, "我的收藏");
		OffCollectDoActivity doing = tap(next(menu, OffCollectActivity.class), R.id.error_list, "(1)", OffCollectDoActivity.class);
		assertTrue(waitFor(() -> doing.currentBean != null));
		assertEquals("101001", doing.currentBean.getqID());
		// Only question 1 was collected, so the favourites paper holds one question.
		assertEquals(1, doing.total);
	}

	@Test
	public void historyResumesAtTheLastQuestion() {
		OffDoTiKu1Activity menu = menu("101", "0", "1");
		practise(menu);
		more(menu, "做题记录");
		OffHistoryDoActivity doing = tap(next(menu, OffHistoryActivity.class), R.id.history_list, PAPER, OffHistoryDoActivity.class);
		assertTrue(waitFor(() -> doing.currentBean != null));
		// practise answered two questions and pressed next twice, so the resumed zero-based index
		// is 2.
		assertEquals(2, doing.index);
		// The stored answer of question 1 is restored with the paper.
		assertEquals("B", doing.cloneList.get(0).getmAnswer());
	}

	/** The practised paper's score, its per-type report, the answered paper again. */
	@Test
	public void statisticsReportAndReview() {
		OffDoTiKu1Activity menu = menu("101", "0", "1");
		practise(menu);
		more(menu, "成绩统计");
		// Opens the detail of the practised paper from the statistics list.
		OffResultSecthActivity detail = tap(next(menu, OffResultActivity.class), R.id.error_list, PAPER, OffResultSecthActivity.class);
		// One right answer gives a score of 1.
		assertEquals("分数：  1 分", text(detail, R.id.sta_score));

		detail.findViewById(R.id.sta_detail_report).performClick();
		ViewGroup table = (ViewGroup) next(detail, OffReportActivity.class).findViewById(R.id.report_table);
		// The report is built asynchronously: a header row plus one row per question type
		// answered.
		assertTrue(waitFor(() -> table.getChildCount() == 3));
		View single = row(table, "单选题");
		// These numbers follow from practise's two single-choice answers, one right and one wrong.
		assertEquals("2", text(single, R.id.report_two));
		assertEquals("1", text(single, R.id.report_three));
		assertEquals("1", text(single, R.id.report_four));

		detail.findViewById(R.id.sta_detail_dajuan).performClick();
		OffResultDoActivity review = next(detail, OffResultDoActivity.class);
		assertTrue(waitFor(() -> review.currentBean != null));
		// The review opens in the handed-in mode.
		assertTrue(review.isJiaojuan);
		review.findViewById(R.id.do_last_tv).performClick();
		// Two steps back from where the paper was left reach question 1, whose answer "B" is kept.
		review.findViewById(R.id.do_last_tv).performClick();
		assertEquals("B", review.currentBean.getmAnswer());
	}

	@Test
	public void feedbackNeedsLoginAndIsPosted() {
		OffDoActivity doing = openPaper(menu("101", "0", "1"), CHAPTER);
		// download() stored a login, so the feedback form opens directly.
		popup(doing, R.id.textView_FeedBack);
		OffLineFeedbackActivity form = next(doing, OffLineFeedbackActivity.class);
		((EditText) form.findViewById(R.id.tiku_feed_back_content)).setText("选项有误");
		form.findViewById(R.id.tiku_feed_back_submit).performClick();
		// The form closes once the stub has stored the feedback.
		assertTrue(waitFor(form::isFinishing));
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());

		// With the stored user id cleared, the same popup sends to LoginActivity instead.
		SharedUtil.setTkUserId(app, "");
		popup(doing, R.id.textView_FeedBack);
		assertEquals(LoginActivity.class.getName(), shadowOf(doing).getNextStartedActivity().getComponent().getClassName());
	}

	private static String post(String method, String body) {
		try {
			// Posts a form body to the stub's feedback endpoint; the method query parameter picks
			// the action.
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/AppFeedback.ashx?method=" + method).openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Returns the whole response body as text.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Rethrown unchecked so post() can be called inside the waitFor lambda below.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void replyDialogOpensQuestionAndMarksRead() {
		OffDoTiKu1Activity menu = menu("101", "0", "1");
		practise(menu);
		for (String q : new String[] {"101002", "101001"}) { // sent from the feedback screen earlier
			// Feedback on both questions of bank 101's paper 10151 by USER; questinPlanID is
			// spelled as the endpoint expects.
			post("SaveTKFeedBack", "feedContent=a&PaperID=10151&questinPlanID=101&examUserId=" + USER + "&questionID=" + q);
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_llayout_ebook).performClick();
		assertTrue(waitFor(() -> ((ViewGroup) main.get().findViewById(R.id.download_listview)).getChildCount() > 0));
		// Pausing and resuming MainActivity fetches the replies into the local feedback table.
		main.pause().resume();
		assertTrue(waitFor(() -> FeedBackTableUtil.getAllFeedBack(app, "101").size() == 2));
		// A bank with replies shows its feedback marker on the row.
		View marker = row((ViewGroup) main.get().findViewById(R.id.download_listview), "题库101").findViewById(R.id.download_item_haserrorfeedback);
		assertTrue(waitFor(() -> marker.getVisibility() == View.VISIBLE));

		// Reopening the menu shows the reply dialog; yes() opens the first reply's question.
		menu = Robolectric.buildActivity(OffDoTiKu1Activity.class, menu.getIntent()).setup().get();
		yes();
		OffFeedBackDetailActivity detail = next(menu, OffFeedBackDetailActivity.class);
		assertTrue(waitFor(() -> detail.currentBean != null));
		assertEquals("10151", detail.pBean.getPaperID());
		// Opening a reply removes it from the local table, leaving the other one.
		assertEquals(1, FeedBackTableUtil.getAllFeedBack(app, "101").size());

		Robolectric.buildActivity(OffDoTiKu1Activity.class, menu.getIntent()).setup();
		// Answering no in the dialog also clears the remaining reply.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_no).performClick();
		assertEquals(0, FeedBackTableUtil.getAllFeedBack(app, "101").size());
		// The server's unread list ends up empty too; the poll allows for the request still
		// running.
		assertTrue(waitFor(() -> post("GetUnreadTKReply", "userId=" + USER).contains("\"ReplyList\":[]")));
	}

	@Test
	public void unboughtBank_paidGatesStay() {
		// Price 30 and not bought, so the paid gates apply.
		OffDoTiKu1Activity menu = menu("102", "30", "0");
		for (String entry : new String[] {"错题重做", "我的收藏", "成绩统计"}) {
			more(menu, entry);
			// The paid entries start no activity for an unbought bank.
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
		OffDoActivity doing = openPaper(menu, "模拟试卷一");
		assertEquals("B", doing.myAnswer("B"));
		// For the unbought bank the answer is stored as "0", not a judgement.
		assertEquals("0", doing.currentBean.getIsRight());
		// The first question is still within the free answers.
		assertEquals("true", doing.getISBuy());
		doing.findViewById(R.id.do_answer_tv).performClick();
		assertNull(overlay(doing));
		// Question index 2 is past the free range, so getISBuy turns "false".
		doing.setQuestion(2);
		assertEquals("false", doing.getISBuy());
		// Playing a video there shows the pay overlay; the page underneath still holds the
		// question text.
		doing.playVideo("");
		View pay = overlay(doing);
		WebView page = (WebView) ((View) pay.getParent()).findViewById(R.id.do_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("1 千米"));
		// The overlay's pay link opens PayActivity for a result.
		pay.findViewById(R.id.tv_paymsg2).performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(doing).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The history entry stays open for an unbought bank.
		more(menu, "做题记录");
		next(menu, OffHistoryActivity.class);
	}

	@Test
	public void purchaseUnlocksTheOpenPaper() {
		OffDoTiKu1Activity menu = menu("102", "30", "0");
		practise(menu);
		more(menu, "做题记录");
		Activity list = next(menu, OffHistoryActivity.class);
		click(list, R.id.history_list, PAPER);
		// The intent is taken rather than the activity, so the page can be built with a controller
		// to pause and resume it.
		Intent open = shadowOf(list).getNextStartedActivity();
		ActivityController<OffHistoryDoActivity> history = Robolectric.buildActivity(OffHistoryDoActivity.class, open).setup();
		assertTrue(waitFor(() -> history.get().currentBean != null));
		assertEquals("false", history.get().getISBuy());
		history.get().showPayDialog("查看答案前，请购买此题库！"); // as the page does when getISBuy() is "false"
		assertTrue(waitFor(() -> overlay(history.get()) != null));
		DownloadTikuHelper.getInstance(app).updateBuyState("102", USER, "1"); // as PayActivity.update() records a payment
		// On resume the page reads the buy state again; the overlay hides and getISBuy turns
		// "true".
		history.pause().resume();
		assertTrue(waitFor(() -> overlay(history.get()) == null));
		assertEquals("true", history.get().getISBuy());
		// A page opened afresh from the same intent loads as well.
		OffHistoryDoActivity again = Robolectric.buildActivity(OffHistoryDoActivity.class, open).setup().get();
		assertTrue(waitFor(() -> again.currentBean != null));
	}
}
