/*
 * Tests the repair details screens against the test server. A home repair in each state shows its
 * status, content, pictures, repairer, cost and rating area as that state allows. A finished one
 * can be scored once and then shows a fixed rating, and a finished community repair shows its cost
 * and rating area. The open helper builds each screen with the repair_id extra and waits for the
 * status text, so the asserts read a loaded repair.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 5 and 6: a repair's details, and scoring a done repair once. */
@RunWith(RobolectricTestRunner.class)
public class RepairDetailsTest {

	/**
	 * Kept so a test can set a repairer on a repair before opening it.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void homeDetailsShowPicturesAndTheRepairerWhileInProgress() {
		// Repair 1 is unhandled, so the repairer block stays GONE; tapping its first picture
		// starts the zoom screen with that picture's address in "path".
		Activity a = open(HomeRepairDetailsActivity.class, "1", R.id.homerepairdetails_tv6);
		assertEquals("未处理", text(a, R.id.homerepairdetails_tv6));
		assertEquals("厨房水龙头漏水", text(a, R.id.homerepairdetails_et1));
		assertEquals(View.GONE, a.findViewById(R.id.homerepairdetails_ll).getVisibility());
		GridView gv = a.findViewById(R.id.homerepairdetails_gv);
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.homerepairunresolvedimage_iv).performClick();
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(PictureZoomInActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getStringExtra("path").endsWith("Upload/4.png"));

		// Repair 2 is in progress, so the repairer block shows, but the rating block and the total
		// stay GONE.
		a = open(HomeRepairDetailsActivity.class, "2", R.id.homerepairdetails_tv6);
		assertEquals("处理中", text(a, R.id.homerepairdetails_tv6));
		assertEquals(View.VISIBLE, a.findViewById(R.id.homerepairdetails_ll).getVisibility());
		assertEquals("李师傅", text(a, R.id.homerepairdetails_tv7));
		assertEquals(View.GONE, a.findViewById(R.id.homerepairdetails_ll1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.homerepairdetails_tv9).getVisibility());
	}

	@Test
	public void aDoneRepairIsScoredOnceAndThenShowsItsRating() {
		// Gives repair 3 a repairer with cost 50, which the total text shows as 合计 ￥50.
		server.setRepairer("3", "王师傅", "13800000012", "50", "");
		Activity a = open(HomeRepairDetailsActivity.class, "3", R.id.homerepairdetails_tv6);
		assertEquals("已完成", text(a, R.id.homerepairdetails_tv6));
		assertEquals("合计 ￥50", text(a, R.id.homerepairdetails_tv9));
		assertEquals(View.VISIBLE, a.findViewById(R.id.homerepairdetails_tv9).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.homerepairdetails_ll1).getVisibility());
		View send = a.findViewById(R.id.homerepairdetails_btn1);
		((TextView) a.findViewById(R.id.homerepairdetails_et2)).setText("师傅很准时");
		// A comment without a rating is refused with a toast; after setRating(4) the same send
		// goes through and the screen finishes.
		send.performClick();
		assertEquals("请选择评分等级！", ShadowToast.getTextOfLatestToast());

		((RatingBar) a.findViewById(R.id.homerepairdetails_ratingbar)).setRating(4);
		send.performClick();
		TestServer.waitUntil(a::isFinishing);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

		// Reopening shows the saved 4 stars in an indicator-only bar and hides the send button, so
		// the repair cannot be scored again.
		a = open(HomeRepairDetailsActivity.class, "3", R.id.homerepairdetails_tv6);
		RatingBar stars = a.findViewById(R.id.homerepairdetails_ratingbar);
		assertEquals(4f, stars.getRating(), 0f);
		assertTrue(stars.isIndicator());
		assertEquals(View.GONE, a.findViewById(R.id.homerepairdetails_btn1).getVisibility());
	}

	@Test
	public void communityDetailsShowTheCostAndRatingOnceDone() {
		// Community repair 7 is done, so the cost and rating blocks are VISIBLE and the total
		// reads 合计 ￥0.
		Activity a = open(CommunityRepairDetailsActivity.class, "7", R.id.communityrepairdetails_tv6);
		assertEquals("已完成", text(a, R.id.communityrepairdetails_tv6));
		assertEquals("中心广场草坪枯黄", text(a, R.id.communityrepairdetails_et1));
		assertEquals("赵师傅", text(a, R.id.communityrepairdetails_tv7));
		assertEquals("合计 ￥0", text(a, R.id.communityrepairdetails_tv9));
		assertEquals(View.VISIBLE, a.findViewById(R.id.communityrepairdetails_tv9).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.communityrepairdetails_ll1).getVisibility());
	}

	/** Opens a details screen as a list row does and waits for the repair to show. */
	private static Activity open(Class<? extends Activity> screen, String id, int status) {
		// The status view id differs between the home and community screens, so it is passed in;
		// its non-empty text means the details request has been answered.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("repair_id", id);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		TestServer.waitUntil(() -> text(a, status).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
