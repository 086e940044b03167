/*
 * Covers the visitor screens against TestServer, logged in by setUp: the invitation form's checks
 * and submission, the paged history list with pull-to-refresh, and the details screen. The helpers
 * pick a date through DatePickDialog's static fields, lay the list out to find rows by name, and
 * fire the list's scroll listener by reflection. They also drag the pull-to-refresh view with
 * made-up touch events. addGuest and get call the server's HTTP endpoints directly, to seed guests
 * and read totals without the UI. Failed refreshes are checked through
 * RepairListTest.pullDownFails.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.simonvt.datepicker.DatePickDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		TestServer.login(app);
	}

	@Test
	public void inviteRegistersTheVisitorAndOpensTheHistory() {
		InvitationVisitActivity a = Robolectric.buildActivity(InvitationVisitActivity.class).setup().get();
		((EditText) a.findViewById(R.id.invitationvisit_et2)).setText("王五");
		((EditText) a.findViewById(R.id.invitationvisit_et3)).setText("13600000003");
		// The sex row opens a popup window; its second row sets the sex shown at 327.
		a.findViewById(R.id.invitationvisit_ll2).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mi_popsex_ll2).performClick();
		assertEquals("女", text(a, R.id.invitationvisit_tv3));
		Calendar c = Calendar.getInstance();
		// Tomorrow passes the date check that rejects yesterday in the next test.
		c.add(Calendar.DAY_OF_MONTH, 1);
		String date = pick(a, c);
		assertEquals(date, text(a, R.id.invitationvisit_tv2));
		a.findViewById(R.id.invitationvisit_btn1).performClick();
		// A successful submit finishes the form and starts the history, so finishing is the signal
		// that the server answered.
		TestServer.waitUntil(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitorHistoryActivity.class.getName(), next.getComponent().getClassName());

		VisitorHistoryActivity h = Robolectric.buildActivity(VisitorHistoryActivity.class, next).setup().get();
		ListView lv = list(h);
		// The history loads off the main thread, so the test polls until the new row appears.
		TestServer.waitUntil(() -> row(lv, "王五") != null);
		assertEquals("13600000003", ((TextView) row(lv, "王五").findViewById(R.id.visitorhistoryadapter_tv2)).getText().toString());
		assertEquals(date, ((TextView) row(lv, "王五").findViewById(R.id.visitorhistoryadapter_tv3)).getText().toString());
		row(lv, "王五").performClick();
		// Tapping a row starts the details screen, and that intent carries the guest's id.
		VisitorDetailsActivity d = Robolectric.buildActivity(VisitorDetailsActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		// The details also load asynchronously; a filled name field means they have arrived.
		TestServer.waitUntil(() -> text(d, R.id.visitordetails_tv1).length() > 0);
		assertEquals("女", text(d, R.id.visitordetails_tv3));
	}

	@Test
	public void inviteMistakesEachGiveTheirToastAndSendNothing() {
		InvitationVisitActivity a = Robolectric.buildActivity(InvitationVisitActivity.class).setup().get();
		EditText name = a.findViewById(R.id.invitationvisit_et2);
		EditText mobile = a.findViewById(R.id.invitationvisit_et3);
		View submit = a.findViewById(R.id.invitationvisit_btn1);
		mobile.setText("13600000003");
		// Each submit breaks one check at a time, in the order they are tested: empty name, a
		// 7-digit mobile, no date, then a past date.
		submit.performClick();
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		name.setText("王五");
		mobile.setText("1360000");
		submit.performClick();
		assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
		mobile.setText("13600000003");
		submit.performClick();
		assertEquals("请选择到访时间!", ShadowToast.getTextOfLatestToast());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		pick(a, c);
		submit.performClick();
		assertEquals("到访时间要在今天之后", ShadowToast.getTextOfLatestToast());
		// None of the failed submits started a screen or closed the form.
		assertTrue(shadowOf(a).getNextStartedActivity() == null && !a.isFinishing());
	}

	@Test
	public void historyShowsASeededVisitorAndItsDetails() {
		VisitorHistoryActivity h = Robolectric.buildActivity(VisitorHistoryActivity.class).setup().get();
		ListView lv = list(h);
		TestServer.waitUntil(() -> row(lv, "李四") != null);
		row(lv, "李四").performClick();
		Intent next = shadowOf(h).getNextStartedActivity();
		// The seeded guest's id is passed to the details screen as the "guest_id" extra.
		assertEquals("1", next.getStringExtra("guest_id"));
		VisitorDetailsActivity d = Robolectric.buildActivity(VisitorDetailsActivity.class, next).setup().get();
		TestServer.waitUntil(() -> text(d, R.id.visitordetails_tv1).length() > 0);
		assertEquals("李四", text(d, R.id.visitordetails_tv1));
		assertEquals("13700000002", text(d, R.id.visitordetails_tv2));
		assertEquals("男", text(d, R.id.visitordetails_tv3));
		assertEquals("2015-06-20", text(d, R.id.visitordetails_tv4));
		d.findViewById(R.id.visitordetails_iv).performClick();
		assertTrue(d.isFinishing());

		Intent unknown = new Intent(app, VisitorDetailsActivity.class).putExtra("guest_id", "999");
		Robolectric.buildActivity(VisitorDetailsActivity.class, unknown).setup();
		// An id the server does not know gives the does-not-exist toast instead of details.
		TestServer.waitUntil(() -> "该访客不存在！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historyPagesByEightUntilAllAreShownAndPullDownReloads() throws Exception {
		for (int i = 1; i <= 8; i++) {
			// Adds eight more guests with dates on days 1 to 8, so the list holds more than one
			// page.
			addGuest("访客" + i, "2015-01-0" + i);
		}
		// pageSize=1 keeps the reply small; only its execute count, the total number of guests, is
		// used.
		int total = Integer.parseInt(ParsingJsonUtil.getVisitorHistoryInfo(
				get(HttpAddress.GUESTLIST_PATH + "action=guestlist&UserID=1&pageIndex=1&pageSize=1")).getExecuteCount());
		VisitorHistoryActivity h = Robolectric.buildActivity(VisitorHistoryActivity.class).setup().get();
		ListView lv = list(h);
		// The first page holds eight rows, and the empty-list view stays hidden.
		TestServer.waitUntil(() -> rows(lv) == 8);
		assertEquals(View.GONE, h.findViewById(R.id.visitorhistory_kong).getVisibility());
		// Each scroll to the bottom loads one more page; the loop waits for the row count to grow
		// before scrolling again.
		while (rows(lv) < total) {
			int before = rows(lv);
			scrollToBottom(lv);
			TestServer.waitUntil(() -> rows(lv) > before);
		}
		assertEquals(total, rows(lv));
		// With every row shown, one more scroll gives the all-records toast instead of a request.
		scrollToBottom(lv);
		assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());

		addGuest("新访客", "2099-01-01");
		pullDown((PullToRefreshListView) h.findViewById(R.id.visitorhistory_listview));
		TestServer.waitUntil(() -> row(lv, "新访客") != null);
		// A pull-down reloads only the first page, so the count goes back to 8, and the newly
		// added guest is on it.
		assertEquals(8, rows(lv));
	}

	@Test
	public void aRefreshTheServerCannotAnswerOrRefusesClosesTheHeaderAndSaysWhy() {
		VisitorHistoryActivity h = Robolectric.buildActivity(VisitorHistoryActivity.class).setup().get();
		TestServer.waitUntil(() -> row(list(h), "李四") != null);
		String path = HttpAddress.GUESTLIST_PATH;
		// Port 1 on the loopback address refuses the connection, so the refresh fails. The static
		// address is shared by every request, so it is restored in finally.
		HttpAddress.GUESTLIST_PATH = "http://127.0.0.1:1/CommunityHandler.ashx?"; // nothing answers there
		try {
			RepairListTest.pullDownFails(h.findViewById(R.id.visitorhistory_listview), R.id.visitorhistoryadapter_tv1, "服务器异常，请稍后在试！");
		} finally {
			HttpAddress.GUESTLIST_PATH = path;
		}

		// an account the server no longer has
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", "99").commit();
		ShadowToast.reset();
		VisitorHistoryActivity gone = Robolectric.buildActivity(VisitorHistoryActivity.class).setup().get();
		// After the reset, one toast means the first load has already failed; pullDownFails then
		// checks the refresh's own failure.
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 1);
		RepairListTest.pullDownFails(gone.findViewById(R.id.visitorhistory_listview), R.id.visitorhistoryadapter_tv1, "用户不存在！");
	}

	private static String pick(InvitationVisitActivity a, Calendar c) {
		a.findViewById(R.id.invitationvisit_ll1).performClick();
		// The dialog keeps its picker and confirm button in static fields. Calendar's zero-based
		// month goes straight into updateDate.
		DatePickDialog.mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		DatePickDialog.btn_sure.performClick();
		// Formats the date the same way the form shows it, so callers can compare the screen text
		// with the result.
		return DateUtil.getDateToString(c.getTimeInMillis());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(VisitorHistoryActivity h) {
		return ((PullToRefreshListView) h.findViewById(R.id.visitorhistory_listview)).getRefreshableView();
	}

	/** The number of visitor rows the list holds (without the pull-to-refresh header and footer). */
	private static int rows(ListView lv) {
		// getCount also counts the header and footer that pull-to-refresh adds; before the first
		// load there is no adapter, and the count is 0.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The shown row whose name is name, or null. */
	private static View row(ListView lv, String name) {
		// Measuring and laying out at 480x4000 px makes the list create child views for its rows.
		// Only rows that fit in that height are searched.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.visitorhistoryadapter_tv1);
			if (tv != null && name.equals(tv.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** What the list reports when the user scrolls to its last row and lets go. */
	private static void scrollToBottom(ListView lv) {
		// AbsListView keeps its listener in the private field mOnScrollListener; reading it lets
		// the test call the listener directly without touch events.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// First visible 0 and visible count equal to the total means the last row is on screen;
		// the IDLE state that follows is when the listener loads the next page.
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(PullToRefreshListView p) {
		long t = SystemClock.uptimeMillis();
		// All events share time t: a press near the top, moves down in 50 px steps to y=1200, then
		// a release. The drag is long enough to set off a refresh.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1200; y += 50) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	private static void addGuest(String name, String date) throws Exception {
		// The name is URL-encoded because it may hold non-ASCII characters.
		String r = get(HttpAddress.ADDGUEST_PATH + "action=addguest&UserID=1&community=1&sex=1&mobile=13600000009&name="
				+ URLEncoder.encode(name, "UTF-8") + "&expectedtime=" + date);
		assertNotNull(r);
		// The server reports success with an execute result of "1".
		assertEquals("1", ParsingJsonUtil.getCommonInfo(r).getExecuteResult());
	}

	private static String get(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
