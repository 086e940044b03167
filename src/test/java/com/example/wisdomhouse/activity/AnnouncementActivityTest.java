/*
 * Robolectric tests for the notice list and notice details, run against the server from TestServer
 * while logged in as the seeded user, whose default community is 1. They check order, opening a
 * notice, pull-to-refresh, paging to the end, a refresh that fails and an unknown notice id. Each
 * asynchronous load is awaited with TestServer.waitUntil, which idles the main looper.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.InfoViews.drag;
import static com.example.wisdomhouse.activity.InfoViews.rowWith;
import static com.example.wisdomhouse.activity.InfoViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

	@Before
	public void setUp() {
		// The server is started before anything reads HttpAddress, and before login, which uses
		// its base address.
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listsTheCommunitysNoticesAndATapShowsOne() {
		AnnouncementActivity list = Robolectric.setupActivity(AnnouncementActivity.class);
		// Rows live in the inner ListView that the pull-to-refresh view wraps.
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.announcement_listview)).getRefreshableView();
		// The list loads asynchronously, so the test waits for a known row before reading the
		// texts.
		TestServer.waitUntil(() -> rowWith(lv, R.id.announcementadapter_ll, "停水通知") != null);
		// newest first, each with its date and time; community 2's notices are not listed
		assertTrue(texts(lv).indexOf("端午节放假安排") < texts(lv).indexOf("电梯年检"));
		assertTrue(texts(lv).indexOf("电梯年检") < texts(lv).indexOf("停水通知"));
		assertTrue(texts(lv).contains("2015-06-01 09:00"));
		assertTrue(!texts(lv).contains("绿化修剪"));

		rowWith(lv, R.id.announcementadapter_ll, "停水通知").performClick();
		// The tap only records the intent, so the details activity is built from it by hand.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AnnouncementDetailsActivity.class.getName(), intent.getComponent().getClassName());
		AnnouncementDetailsActivity details = Robolectric.buildActivity(AnnouncementDetailsActivity.class, intent).setup().get();
		TextView title = details.findViewById(R.id.announcementdetails_tv1);
		// The details arrive asynchronously, and a non-empty title shows they have been applied.
		TestServer.waitUntil(() -> title.length() > 0);
		assertEquals("停水通知", title.getText().toString());
		assertEquals("因管道检修，6月3日8:00至12:00小区停水，请提前储水。",
				((TextView) details.findViewById(R.id.announcementdetails_tv3)).getText().toString());
	}

	@Test
	public void pullDownReloadsWithoutDuplicatesAndTheEndSaysAllAreShown() {
		AnnouncementActivity list = Robolectric.setupActivity(AnnouncementActivity.class);
		PullToRefreshListView ptr = list.findViewById(R.id.announcement_listview);
		ListView lv = ptr.getRefreshableView();
		TestServer.waitUntil(() -> rowWith(lv, R.id.announcementadapter_ll, "停水通知") != null);
		// The drag starts a refresh, which the next line checks before waiting for it to end.
		drag(ptr, 50, 400);
		assertTrue(ptr.isRefreshing());
		TestServer.waitUntil(() -> !ptr.isRefreshing());
		// The reload replaces the rows instead of appending, so the notice appears once.
		assertEquals(1, Collections.frequency(texts(lv), "停水通知"));
		// Header and footer views added by the pull-to-refresh list are not counted; 8 is one
		// page.
		assertEquals(8, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

		// a scroll that stops at the last row loads the next page (8 a page); with all 10 notices shown, it asks for no more
		for (int i = 0; i < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, 300, 100);
		}
		// The second page brings the total to 8 + 2 = 10.
		TestServer.waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10);
		// Loading the last, partial page shows no toast by itself.
		assertTrue(ShadowToast.getTextOfLatestToast() == null);
		drag(lv, 300, 100);
		// Only a further scroll at the end gives the toast that all records are shown.
		TestServer.waitUntil(() -> "已经是全部记录了".equals(ShadowToast.getTextOfLatestToast()));
		// That request adds no rows.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}

	@Test
	public void aRefreshTheServerCannotAnswerClosesTheHeaderDropsTheOldRowsAndSaysSo() {
		AnnouncementActivity list = Robolectric.setupActivity(AnnouncementActivity.class);
		PullToRefreshListView ptr = list.findViewById(R.id.announcement_listview);
		TestServer.waitUntil(() -> rowWith(ptr.getRefreshableView(), R.id.announcementadapter_ll, "停水通知") != null);
		// The path is a static field, so it is restored in finally and later tests keep the real
		// address.
		String path = HttpAddress.NOTICELIST_PATH;
		HttpAddress.NOTICELIST_PATH = "http://127.0.0.1:1/CommunityHandler.ashx?"; // nothing answers there
		try {
			// The shared check in RepairListTest gets the list, the row id and the expected toast
			// text.
			RepairListTest.pullDownFails(ptr, R.id.announcementadapter_ll, "服务器异常，请稍后在试！");
		} finally {
			HttpAddress.NOTICELIST_PATH = path;
		}
	}

	@Test
	public void anUnknownNoticeShowsTheServersMessage() {
		// Notice id 99 is not on the server, so the server's own message is shown as a toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailsActivity.class).putExtra("notice", "99");
		AnnouncementDetailsActivity details = Robolectric.buildActivity(AnnouncementDetailsActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> "该公告不存在！".equals(ShadowToast.getTextOfLatestToast()));
		// The title stays empty because no details were applied.
		assertEquals("", ((TextView) details.findViewById(R.id.announcementdetails_tv1)).getText().toString());
	}
}
