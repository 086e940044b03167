/*
 * Robolectric tests for the complaint form, the two-page list of the user's complaints, and
 * complaint details with pictures, rating and replies, against the server from TestServer. setUp
 * logs in as user 1, uses a temporary folder as the gallery, registers the AppHost.Gallery
 * provider under "media", and installs HeldTasks; tearDown uninstalls it. Uploads are let through
 * with releaseAfterSubmit after each submit. Results come asynchronously and are awaited with
 * TestServer.waitUntil, and helper methods find rows by the text they show.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;
import stubserver.StubServer;

/** The complaint screens against the stand-in server, seeded with user 1's complaints 1-4. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	/**
	 * Gives each test a fresh directory, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static so the static pick helper can reach it; each setUp points it at the new folder.
	 */
	private static File gallery;
	private StubServer server;
	private HeldTasks uploads;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
		gallery = tmp.getRoot();
		Robolectric.setupContentProvider(AppHost.Gallery.class, "media");
		uploads = HeldTasks.install();
	}

	@After
	public void tearDown() {
		// Uninstalling keeps held tasks from reaching the next test.
		HeldTasks.uninstall();
	}

	@Test
	public void complaintWithPicturesShowsInUnresolvedList() throws Exception {
		// Three 30-pixel-high PNGs, 40, 50 and 60 wide; the widths later show which files reached
		// the server.
		for (int w : new int[] { 40, 50, 60 }) {
			ImageIO.write(new BufferedImage(w, 30, BufferedImage.TYPE_INT_RGB), "png",
					new File(gallery, w + ".png"));
		}
		ComplaintActivity a = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
		View submit = a.findViewById(R.id.complaint_tv1);
		// With an empty form, the complaint type is checked first.
		submit.performClick();
		assertEquals("请选择投诉类型！", ShadowToast.getTextOfLatestToast());

		// Each of these rows opens a popup list that choose answers.
		a.findViewById(R.id.complaint_ll1).performClick();
		choose("噪音扰民");
		assertEquals("噪音扰民", text(a, R.id.complaint_tv2));
		a.findViewById(R.id.complaint_ll2).performClick();
		choose("阳光花园");
		assertEquals("阳光花园", text(a, R.id.complaint_tv4));
		((EditText) a.findViewById(R.id.complaint_et1)).setText("广告屏噪音");
		// The first text field now has a title, but the content field is still empty.
		submit.performClick();
		assertEquals("投诉内容不能为空！", ShadowToast.getTextOfLatestToast());

		// A picture that has left the gallery is refused.
		GridView grid = a.findViewById(R.id.complaint_gv);
		// Cell 0 is the add cell; the gallery answers with id 9999, which the provider has no file
		// for.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9999")));
		assertEquals("请将图片先下载到本地再上传！", ShadowToast.getTextOfLatestToast());
		// Only the add cell remains.
		assertEquals(1, grid.getAdapter().getCount());
		// Two pictures, then the first one is tapped and replaced: the grid shows 50 and 60.
		pick(a, grid, 0, "40.png");
		pick(a, grid, 0, "50.png");
		// After one picture, the add cell is at position 1.
		pick(a, grid, 1, "60.png");
		// Two pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) a.findViewById(R.id.complaint_et2)).setText("电梯广告屏声音太大。");
		// The server first turns the complaint down; the form stays open and is sent again.
		String addmy = HttpAddress.ADDMY_PATH;
		// The path is pointed at a handler without this action, so the server's own message comes
		// back; finally restores it.
		HttpAddress.ADDMY_PATH = server.base() + "CommunityHandler.ashx?"; // no such action there
		try {
			submit.performClick();
			// The held uploads run only now, after the submit.
			uploads.releaseAfterSubmit(2);
			TestServer.waitUntil(() -> "未知的操作！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpAddress.ADDMY_PATH = addmy;
		}
		// A refused submit keeps the form open, so it can be sent again.
		assertFalse(a.isFinishing());
		submit.performClick();
		uploads.releaseAfterSubmit(2);
		// Success finishes the form, then the toast is checked.
		TestServer.waitUntil(a::isFinishing);
		assertEquals("投诉提交成功！", ShadowToast.getTextOfLatestToast());

		ComplaintDisplayActivity d = Robolectric.buildActivity(ComplaintDisplayActivity.class)
				.setup().get();
		// The new complaint is found under the unresolved list by the title typed into the first
		// field.
		ComplaintDetailsActivity det = open(d, R.id.complaintunresolved_listview, "广告屏噪音");
		// A new complaint opens with status "0".
		assertEquals("0", det.getIntent().getStringExtra("status"));
		GridView pics = det.findViewById(R.id.complaintdetails_gv);
		// The picture adapter is set only once the details have arrived.
		TestServer.waitUntil(() -> pics.getAdapter() != null);
		List<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < pics.getAdapter().getCount(); i++) {
			// Each item's "path" is a URL on the server, so reading the image back gives the
			// uploaded file's width.
			String path = ((Map<?, ?>) pics.getAdapter().getItem(i)).get("path").toString();
			widths.add(ImageIO.read(new URL(path)).getWidth());
		}
		// [50, 60] shows the first picture was replaced and the order kept.
		assertEquals(List.of(50, 60), widths);
	}

	@Test
	public void myComplaintsSolvedPageFirstSwitchedByButtonsAndSwipe() {
		ComplaintDisplayActivity d = Robolectric.buildActivity(ComplaintDisplayActivity.class)
				.setup().get();
		// Each page loads on its own, so the test waits for both.
		TestServer.waitUntil(() -> shown(list(d, R.id.complaintsolved_listview)).contains("快递乱放")
				&& shown(list(d, R.id.complaintunresolved_listview)).contains("夜间装修噪音"));
		String solved = shown(list(d, R.id.complaintsolved_listview));
		String unresolved = shown(list(d, R.id.complaintunresolved_listview));
		// The solved page lists only handled complaints, and the unresolved page marks its rows as
		// in progress.
		assertTrue(solved.contains("垃圾清运不及时") && !solved.contains("夜间装修噪音"));
		assertTrue(unresolved.contains("处理中...") && !unresolved.contains("快递乱放"));

		ViewPager pager = d.findViewById(R.id.complaintdisplay_viewpager);
		TextView bt1 = d.findViewById(R.id.complaintdisplay_bt1);
		TextView bt2 = d.findViewById(R.id.complaintdisplay_bt2);
		int orange = d.getResources().getColor(R.color.font_orange);
		int gray = d.getResources().getColor(R.color.font_gray);
		// The solved page comes first and its button is orange.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(orange, bt1.getCurrentTextColor());
		bt2.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(orange, bt2.getCurrentTextColor());
		assertEquals(gray, bt1.getCurrentTextColor());
		// A swipe to the right from 10% to 90% of the width returns to page 0 and swaps the button
		// colours back.
		swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(orange, bt1.getCurrentTextColor());
		assertEquals(gray, bt2.getCurrentTextColor());

		ComplaintDetailsActivity det = open(d, R.id.complaintunresolved_listview, "夜间装修噪音");
		// The tapped row passes its status and id as intent extras.
		assertEquals("1", det.getIntent().getStringExtra("status"));
		assertEquals("2", det.getIntent().getStringExtra("complaints_id"));
	}

	@Test
	public void detailsShowComplaintPicturesAndReplies() {
		// Status "2" (handled), complaint 3.
		ComplaintDetailsActivity det = details("2", "3");
		TestServer.waitUntil(() -> "垃圾清运不及时".equals(text(det, R.id.complaintdetails_tv5)));
		assertEquals("环境卫生", text(det, R.id.complaintdetails_tv4));
		assertEquals("小区垃圾桶经常满溢。", text(det, R.id.complaint_et1));
		assertEquals("已处理", text(det, R.id.complaintdetails_tv6));
		// For a handled complaint the reply link is hidden.
		assertEquals(View.GONE, det.findViewById(R.id.complaintdetails_tv1).getVisibility());
		TestServer.waitUntil(() -> shown(det.findViewById(R.id.complaintdetails_listview))
				.contains("已增加垃圾清运次数。"));

		GridView pics = det.findViewById(R.id.complaintdetails_gv);
		// The details grid holds one picture for this complaint.
		TestServer.waitUntil(() -> pics.getChildCount() == 1);
		// Tapping the picture opens the zoom screen with the picture's URL on the server.
		pics.getChildAt(0).findViewById(R.id.homerepairunresolvedimage_iv).performClick();
		Intent zoom = shadowOf(det).getNextStartedActivity();
		assertEquals(PictureZoomInActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getStringExtra("path").startsWith(server.base() + "Upload/"));
	}

	@Test
	public void ratingAHandledComplaintShowsAsGiven() {
		ComplaintDetailsActivity det = details("2", "3");
		// The prompt to rate appears because this complaint has no rating yet.
		TestServer.waitUntil(() -> "已为您完成投诉处理,请评分！".equals(text(det, R.id.complaintdetails_tv7)));
		((RatingBar) det.findViewById(R.id.complaint_ratingbar)).setRating(4);
		// A successful rating finishes the screen.
		det.findViewById(R.id.complaint_btn1).performClick();
		TestServer.waitUntil(det::isFinishing);

		// Reopened, the stored rating shows read-only and the rating button is hidden.
		ComplaintDetailsActivity again = details("2", "3");
		TestServer.waitUntil(() -> "已为您完成投诉处理".equals(text(again, R.id.complaintdetails_tv7)));
		RatingBar bar = again.findViewById(R.id.complaint_ratingbar);
		assertEquals(4f, bar.getRating(), 0f);
		assertTrue(bar.isIndicator());
		assertEquals(View.GONE, again.findViewById(R.id.complaint_btn1).getVisibility());
	}

	@Test
	public void replyReloadsDetailsAndShowsTheFirstReply() {
		// The server's status for complaint 1 is set to "1" before the screen opens.
		server.setComplaintStatus("1", "1");
		ComplaintDetailsActivity det = details("1", "1");
		ListView replies = det.findViewById(R.id.complaintdetails_listview);
		TestServer.waitUntil(() -> "楼道堆放杂物".equals(text(det, R.id.complaintdetails_tv5)));
		// Before any reply, both the reply area and the reply list are hidden.
		assertEquals(View.GONE, det.findViewById(R.id.complaint_ll1).getVisibility());
		assertEquals(View.GONE, replies.getVisibility());

		det.findViewById(R.id.complaintdetails_tv1).performClick();
		// The same intent builds the reply screen and later carries its result back.
		Intent toReply = shadowOf(det).getNextStartedActivityForResult().intent;
		ComplaintDetailsReplyActivity r = Robolectric
				.buildActivity(ComplaintDetailsReplyActivity.class, toReply).setup().get();
		r.findViewById(R.id.complaintdetailsreply_tv1).performClick();
		// An empty reply is refused before anything is sent.
		assertEquals("回复的内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.complaintdetailsreply_et1)).setText("请尽快清理。");
		r.findViewById(R.id.complaintdetailsreply_tv1).performClick();
		TestServer.waitUntil(r::isFinishing);

		// The result is delivered by hand; the details screen then reloads and the reply list
		// appears.
		shadowOf(det).receiveResult(toReply, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		TestServer.waitUntil(() -> shown(replies).contains("请尽快清理。"));
		assertEquals(View.VISIBLE, replies.getVisibility());
	}

	@Test
	public void aRefreshTheServerCannotAnswerOrRefusesClosesTheHeaderAndSaysWhy() {
		ComplaintDisplayActivity d = Robolectric.buildActivity(ComplaintDisplayActivity.class).setup().get();
		TestServer.waitUntil(() -> shown(list(d, R.id.complaintsolved_listview)).contains("快递乱放")
				&& shown(list(d, R.id.complaintunresolved_listview)).contains("夜间装修噪音"));
		// The path is a static field, restored in finally so the later part and other tests use
		// the real address.
		String path = HttpAddress.MYCOMPLAINTS_PATH;
		HttpAddress.MYCOMPLAINTS_PATH = "http://127.0.0.1:1/Complaints/ComplaintsHandler.ashx?"; // nothing answers there
		try {
			RepairListTest.pullDownFails(d.findViewById(R.id.complaintsolved_listview), R.id.complaintsolvedadapter_tv1, "服务器异常，请稍后在试！");
			// Button 2 switches to the unresolved page before its pull.
			d.findViewById(R.id.complaintdisplay_bt2).performClick();
			RepairListTest.pullDownFails(d.findViewById(R.id.complaintunresolved_listview), R.id.complaintunresolvedadapter_tv1, "服务器异常，请稍后在试！");
		} finally {
			HttpAddress.MYCOMPLAINTS_PATH = path;
		}

		// an account the server no longer has
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", "99").commit();
		// Earlier toasts are cleared so the count below covers only the new screen.
		ShadowToast.reset();
		ComplaintDisplayActivity gone = Robolectric.buildActivity(ComplaintDisplayActivity.class).setup().get();
		// Both pages load when the screen opens, and the test waits until two toasts have been
		// shown.
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		RepairListTest.pullDownFails(gone.findViewById(R.id.complaintsolved_listview), R.id.complaintsolvedadapter_tv1, "用户不存在！");
		gone.findViewById(R.id.complaintdisplay_bt2).performClick();
		RepairListTest.pullDownFails(gone.findViewById(R.id.complaintunresolved_listview), R.id.complaintunresolvedadapter_tv1, "用户不存在！");
	}

	/**
	 * Opens the details screen straight from status and id extras.
	 */
	private static ComplaintDetailsActivity details(String status, String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplaintDetailsActivity.class)
				.putExtra("status", status).putExtra("complaints_id", id);
		return Robolectric.buildActivity(ComplaintDetailsActivity.class, i).setup().get();
	}

	/** Taps the row showing title in a list page and opens the screen that the tap starts. */
	private static ComplaintDetailsActivity open(Activity d, int listId, String title) {
		// Rows arrive asynchronously, so the title is awaited first.
		TestServer.waitUntil(() -> shown(list(d, listId)).contains(title));
		ListView lv = list(d, listId);
		// Only rows currently attached as children are searched; if none shows the title, an
		// AssertionError naming it is thrown.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (shown(row).contains(title)) {
				// getPositionForView gives the adapter position, header views included, which is
				// what performItemClick expects.
				int position = lv.getPositionForView(row);
				lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
				Intent next = shadowOf(d).getNextStartedActivity();
				return Robolectric.buildActivity(ComplaintDetailsActivity.class, next).setup().get();
			}
		}
		throw new AssertionError(title);
	}

	/** Taps a grid cell and answers the gallery with the file. */
	private static void pick(Activity a, GridView grid, int cell, String file) {
		// Idling first lets the grid lay out the cells left by the previous pick.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(AppHost.Gallery.add(new File(gallery, file).getPath())));
	}

	/** Waits for the latest popup's list and taps the row named name. */
	private static void choose(String name) {
		AdapterView<?> lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.homerepair_pop_listview);
		// The popup's list is filled only after the server answers.
		TestServer.waitUntil(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are maps, and the row is matched on its "name".
			if (name.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail(name);
	}

	private static ListView list(Activity a, int id) {
		PullToRefreshListView p = a.findViewById(id);
		// Returns null when the id is not found, and shown turns null into an empty string.
		return p == null ? null : p.getRefreshableView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text that a view and its children show. */
	private static String shown(View v) {
		// Hidden views and their children contribute nothing.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// Each text is followed by "|" so neighbouring texts do not run together.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Ten moves, 20 ms apart, at mid height; the up event follows at 220 ms.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
		// Idling runs the work the pager posted, so it settles on its page.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
