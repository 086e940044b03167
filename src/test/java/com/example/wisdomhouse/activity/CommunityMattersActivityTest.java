/*
 * Robolectric tests for the community event list and event details against the server from
 * TestServer, logged in as the seeded user. They check row contents and order, the row and detail
 * pictures, that the list follows the default community in the "login" preferences, a refresh that
 * fails and an unknown event id. Every network result is awaited with TestServer.waitUntil.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.InfoViews.rowWith;
import static com.example.wisdomhouse.activity.InfoViews.showsPicture;
import static com.example.wisdomhouse.activity.InfoViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

@RunWith(RobolectricTestRunner.class)
public class CommunityMattersActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	/**
	 * Opens the list screen and returns the inner ListView that holds the rows.
	 */
	private ListView open() {
		CommunityMattersActivity list = Robolectric.setupActivity(CommunityMattersActivity.class);
		return ((PullToRefreshListView) list.findViewById(R.id.communitymatters_listview)).getRefreshableView();
	}

	@Test
	public void listsTheCommunitysEventsAndATapShowsOneWithItsPicture() {
		ListView lv = open();
		TestServer.waitUntil(() -> rowWith(lv, R.id.communitymattersadapter_ll, "亲子运动会") != null);
		// The row is looked up again so its own texts and picture can be checked.
		View row = rowWith(lv, R.id.communitymattersadapter_ll, "亲子运动会");
		// title, date, content; newest first
		assertTrue(texts(row).contains("2015-06-03"));
		assertTrue(texts(row).contains("6月13日上午在中心广场举办亲子运动会，请到物业服务中心报名。"));
		assertTrue(texts(lv).indexOf("夏日纳凉晚会") < texts(lv).indexOf("亲子运动会"));
		// the seeded events' picture, file 3, is a solid 27AE60 square
		ImageView rowPicture = row.findViewById(R.id.communitymattersadapter_iv);
		// Pictures load through the image loader after the text, so the test waits for the
		// expected colour.
		TestServer.waitUntil(() -> showsPicture(rowPicture, 0x27AE60));

		row.performClick();
		// The started intent is read from the application's shadow, not the list activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommunityMattersDetailsActivity.class.getName(), intent.getComponent().getClassName());
		CommunityMattersDetailsActivity details = Robolectric.buildActivity(CommunityMattersDetailsActivity.class, intent).setup().get();
		TextView title = details.findViewById(R.id.communitymattersdetails_tv1);
		TestServer.waitUntil(() -> title.length() > 0);
		assertEquals("亲子运动会", title.getText().toString());
		assertEquals("2015-06-03", ((TextView) details.findViewById(R.id.communitymattersdetails_tv2)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.communitymattersdetails_tv3)).getText().toString().startsWith("6月13日上午"));
		ImageView picture = details.findViewById(R.id.communitymattersdetails_iv2);
		// The details picture loads on its own, separately from the text fields.
		TestServer.waitUntil(() -> showsPicture(picture, 0x27AE60));
	}

	@Test
	public void theListFollowsTheDefaultCommunity() {
		// The default community is set to 2 before the screen opens; commit writes at once, so the
		// activity reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("defaultcommunityid", "2").commit();
		ListView lv = open();
		TestServer.waitUntil(() -> rowWith(lv, R.id.communitymattersadapter_ll, "跳蚤市场") != null);
		// Community 1's event must not be listed.
		assertFalse(texts(lv).contains("亲子运动会"));
	}

	@Test
	public void aRefreshTheServerCannotAnswerClosesTheHeaderDropsTheOldRowsAndSaysSo() {
		CommunityMattersActivity list = Robolectric.setupActivity(CommunityMattersActivity.class);
		PullToRefreshListView ptr = list.findViewById(R.id.communitymatters_listview);
		TestServer.waitUntil(() -> rowWith(ptr.getRefreshableView(), R.id.communitymattersadapter_ll, "亲子运动会") != null);
		// The path is a static field, so it is restored in finally and later tests keep the real
		// address.
		String path = HttpAddress.ACTIVITYLIST_PATH;
		HttpAddress.ACTIVITYLIST_PATH = "http://127.0.0.1:1/CommunityHandler.ashx?"; // nothing answers there
		try {
			// The shared check in RepairListTest gets the list, the row id and the expected toast
			// text.
			RepairListTest.pullDownFails(ptr, R.id.communitymattersadapter_ll, "服务器异常，请稍后在试！");
		} finally {
			HttpAddress.ACTIVITYLIST_PATH = path;
		}
	}

	@Test
	public void anUnknownEventShowsTheServersMessage() {
		// Event id 99 is not on the server, so its message appears as a toast and the title stays
		// empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMattersDetailsActivity.class).putExtra("activity_id", "99");
		CommunityMattersDetailsActivity details = Robolectric.buildActivity(CommunityMattersDetailsActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> "该活动不存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) details.findViewById(R.id.communitymattersdetails_tv1)).getText().toString());
	}
}
