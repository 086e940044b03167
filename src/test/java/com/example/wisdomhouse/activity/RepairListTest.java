/*
 * Tests the home and community repair list screens against the test server. It pages a list to its
 * end by simulated scrolls and moves a finished repair to the solved list after a pull-down
 * refresh. It also checks that each community list holds only its state, and that a refresh the
 * server cannot answer or refuses closes the header with a toast. The helpers take the ListView
 * inside each PullToRefreshListView, read row text by building the adapter's views, call the
 * scroll listener directly and drag with synthetic touch events. Tests that swap
 * HttpAddress.REPAIRLIST_PATH restore it in finally because it is a static.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Job 4: the unresolved and solved repair lists, three a page, paged on scroll, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class RepairListTest {

	/**
	 * Kept so a test can add repairs and change a repair's repairer and status on the server.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void homeListsPageOnScrollAndADoneRepairMovesToSolved() throws Exception {
		// Adds three repairs through the server's addrepair URL; the last one added, 马桶水箱漏水, is
		// the newest and so heads the first page of three.
		for (String content : new String[] { "阳台推拉门卡住", "热水器不出热水", "马桶水箱漏水" }) {
			addHomeRepair(content);
		}
		Activity a = Robolectric.buildActivity(HomeRepairDisplayActivity.class).setup().get();
		ListView unresolved = list(a, R.id.homerepairunresolved_listview);
		TestServer.waitUntil(() -> rows(unresolved, R.id.hrunresolvedadapter_tv2).size() == 3);
		assertEquals("马桶水箱漏水", rows(unresolved, R.id.hrunresolvedadapter_tv2).get(0));

		// Cleared so an earlier toast cannot end the loop at once.
		ShadowToast.reset();
		while (ShadowToast.getTextOfLatestToast() == null) {
			// Each round scrolls to the end and waits for more rows or a toast, and the loop stops
			// once the end-of-records toast appears.
			int shown = rows(unresolved, R.id.hrunresolvedadapter_tv2).size();
			scrollToEnd(unresolved);
			TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
					|| rows(unresolved, R.id.hrunresolvedadapter_tv2).size() > shown);
		}
		assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
		List<String> all = rows(unresolved, R.id.hrunresolvedadapter_tv2);
		// At least the three added repairs plus 厨房水龙头漏水 and 卧室窗户关不严, so five or more rows.
		assertTrue(all.size() >= 5);
		assertTrue(all.contains("厨房水龙头漏水") && all.contains("卧室窗户关不严"));
		// Every unresolved row's status is 未处理 or 处理中, never a finished state.
		for (String status : rows(unresolved, R.id.hrunresolvedadapter_tv3)) {
			assertTrue(status, status.equals("未处理") || status.equals("处理中"));
		}

		// Marks the newest repair done with a repairer and cost 80.
		server.setRepairer(server.lastRepairId(), "刘师傅", "13800000014", "80", "已更换水箱配件");
		server.setRepairStatus(server.lastRepairId(), "2");
		a.findViewById(R.id.homerepairdisplay_bt2).performClick();
		// The chosen tab turns orange.
		assertEquals(a.getResources().getColor(R.color.font_orange),
				((TextView) a.findViewById(R.id.homerepairdisplay_bt2)).getCurrentTextColor());
		ListView solved = list(a, R.id.homerepairsolved_listview);
		// The solved list first shows its 2 earlier rows without the new one, and the pull refresh
		// then brings 3 with 马桶水箱漏水 first and its cost as ¥80.
		TestServer.waitUntil(() -> rows(solved, R.id.homerepairsolvedadapter_tv2).size() == 2);
		assertFalse(rows(solved, R.id.homerepairsolvedadapter_tv2).contains("马桶水箱漏水"));
		pullDown((PullToRefreshListView) a.findViewById(R.id.homerepairsolved_listview));
		TestServer.waitUntil(() -> rows(solved, R.id.homerepairsolvedadapter_tv2).size() == 3);
		assertEquals("马桶水箱漏水", rows(solved, R.id.homerepairsolvedadapter_tv2).get(0));
		assertEquals("¥80", rows(solved, R.id.homerepairsolvedadapter_tv3).get(0));
	}

	@Test
	public void communityListsHoldOnlyCommunityRepairsByState() {
		Activity a = Robolectric.buildActivity(CommunityRepairDisplayActivity.class).setup().get();
		ListView unresolved = list(a, R.id.communityrepairunresolved_listview);
		ListView solved = list(a, R.id.communityrepairsolved_listview);
		// The lists load asynchronously, so both adapters are awaited before the rows are read.
		TestServer.waitUntil(() -> unresolved.getAdapter() != null && solved.getAdapter() != null);
		List<String> open = rows(unresolved, R.id.crunresolvedadapter_tv2);
		// 1号楼电梯异响 must appear before 2号楼楼道灯不亮, and the finished 中心广场草坪枯黄 must only be in the
		// solved list.
		assertTrue(open.indexOf("1号楼电梯异响") < open.indexOf("2号楼楼道灯不亮"));
		assertTrue(open.indexOf("1号楼电梯异响") >= 0 && !open.contains("中心广场草坪枯黄"));
		assertTrue(rows(unresolved, R.id.crunresolvedadapter_tv3).contains("处理中"));
		assertTrue(rows(solved, R.id.communityrepairsolvedadapter_tv2).contains("中心广场草坪枯黄"));
		assertFalse(rows(solved, R.id.communityrepairsolvedadapter_tv2).contains("卫生间灯不亮"));
	}

	@Test
	public void aRefreshTheServerCannotAnswerClosesTheHeaderDropsTheOldRowsAndSaysSo() {
		// Both lists of both screens must have rows first, so a failed refresh that shows no old
		// row proves the old rows were dropped.
		Activity home = Robolectric.buildActivity(HomeRepairDisplayActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(list(home, R.id.homerepairsolved_listview), R.id.homerepairsolvedadapter_tv2).size() > 0
				&& rows(list(home, R.id.homerepairunresolved_listview), R.id.hrunresolvedadapter_tv2).size() > 0);
		Activity community = Robolectric.buildActivity(CommunityRepairDisplayActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(list(community, R.id.communityrepairsolved_listview), R.id.communityrepairsolvedadapter_tv2).size() > 0
				&& rows(list(community, R.id.communityrepairunresolved_listview), R.id.crunresolvedadapter_tv2).size() > 0);
		// The real address is kept and restored in finally because HttpAddress.REPAIRLIST_PATH is
		// a static that later tests also read.
		String path = HttpAddress.REPAIRLIST_PATH;
		HttpAddress.REPAIRLIST_PATH = "http://127.0.0.1:1/RepairHandler.ashx?"; // nothing answers there
		try {
			pullDownFails(home.findViewById(R.id.homerepairunresolved_listview), R.id.hrunresolvedadapter_tv2, "服务器异常，请稍后在试！");
			// Tapping the solved tab comes before pulling the solved list.
			home.findViewById(R.id.homerepairdisplay_bt2).performClick();
			pullDownFails(home.findViewById(R.id.homerepairsolved_listview), R.id.homerepairsolvedadapter_tv2, "服务器异常，请稍后在试！");
			pullDownFails(community.findViewById(R.id.communityrepairunresolved_listview), R.id.crunresolvedadapter_tv2, "服务器异常，请稍后在试！");
			community.findViewById(R.id.communityrepairdisplay_bt2).performClick();
			pullDownFails(community.findViewById(R.id.communityrepairsolved_listview), R.id.communityrepairsolvedadapter_tv2, "服务器异常，请稍后在试！");
		} finally {
			HttpAddress.REPAIRLIST_PATH = path;
		}
	}

	@Test
	public void aRefreshTheServerRefusesClosesTheHeaderWithItsMessage() {
		// an account the server no longer has
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("id", "99").commit();
		// With id 99 in the login preferences every list request for this account is refused.
		Activity home = Robolectric.buildActivity(HomeRepairDisplayActivity.class).setup().get();
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 2); // the first page of each list
		pullDownFails(home.findViewById(R.id.homerepairunresolved_listview), R.id.hrunresolvedadapter_tv2, "用户不存在！");
		home.findViewById(R.id.homerepairdisplay_bt2).performClick();
		pullDownFails(home.findViewById(R.id.homerepairsolved_listview), R.id.homerepairsolvedadapter_tv2, "用户不存在！");
		// Reset so the community screen's wait counts only its own two toasts.
		ShadowToast.reset();
		Activity community = Robolectric.buildActivity(CommunityRepairDisplayActivity.class).setup().get();
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		pullDownFails(community.findViewById(R.id.communityrepairunresolved_listview), R.id.crunresolvedadapter_tv2, "用户不存在！");
		community.findViewById(R.id.communityrepairdisplay_bt2).performClick();
		pullDownFails(community.findViewById(R.id.communityrepairsolved_listview), R.id.communityrepairsolvedadapter_tv2, "用户不存在！");
	}

	/**
	 * Pulls the list down for a refresh that the server fails or refuses: the header closes, the
	 * toast says why, and the layout of the list while it loaded showed no row from before the pull.
	 */
	static void pullDownFails(PullToRefreshListView ptr, int rowId, String toast) {
		// Reset so the wait below matches only the toast from this refresh.
		ShadowToast.reset();
		pullDown(ptr);
		// Checked right after the drag, while the refresh request is still out.
		assertTrue(ptr.isRefreshing());
		ListView lv = ptr.getRefreshableView();
		// Measures and lays out the list at its current size, so its children are what the list
		// shows while loading; any child holding rowId would be a row kept from before the pull.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		boolean oldRowShown = false;
		for (int i = 0; i < lv.getChildCount(); i++) {
			oldRowShown |= lv.getChildAt(i).findViewById(rowId) != null;
		}
		// Only once the toast has come must the header be closed.
		TestServer.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr.isRefreshing());
		assertFalse(oldRowShown);
	}

	private void addHomeRepair(String content) throws Exception {
		// Adds a repair on the server as user 1 with no pictures; the content is URL-encoded so
		// the Chinese text survives in the query.
		String url = server.base() + "RepairHandler.ashx?action=addrepair&UserID=1&community=1"
				+ "&house=10111&type=1&category=2&pictures=&content=" + URLEncoder.encode(content, "UTF-8");
		try (InputStream in = new URL(url).openStream()) {
			// An ExecuteResult of "1" in the answer counts as the repair being added.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"ExecuteResult\":\"1\""));
		}
		Thread.sleep(5); // distinct create_time, newest first
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The text that view id shows in each row of the list, top to bottom. */
	private static List<String> rows(ListView lv, int id) {
		// Skips header views and stops before footer views, so only data rows are read, top to
		// bottom; with no adapter yet it returns an empty list, so polls can run before loading.
		List<String> texts = new ArrayList<String>();
		if (lv.getAdapter() != null) {
			for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** What the list reports to its scroll listener when the user flings to the end. */
	private static void scrollToEnd(ListView lv) {
		// Reads AbsListView's private mOnScrollListener field to call the listener the screen set,
		// without any real scroll.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// Reports first visible 0 with a visible count equal to the total, so the last item is on
		// screen, and then the idle state, the pair that makes the screen ask for its next page.
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(PullToRefreshListView ptr) {
		// All events share the down time t and are 20 ms apart.
		long t = SystemClock.uptimeMillis();
		// Starts at y 20, creeps through 60, 70 and 80, then jumps to 900, a drag far enough down
		// that letting go starts the refresh.
		int[] ys = { 20, 60, 70, 80, 900 };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		// Lets go at y 900, 120 ms after the down, which ends the drag and starts the refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
