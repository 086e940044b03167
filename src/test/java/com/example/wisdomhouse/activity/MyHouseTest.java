/*
 * Tests the list of bound houses and the form that binds a new one. The form fills its community,
 * building, unit and house one level at a time, each from a picker started for a result; pick()
 * plays a picker through and hands its result back. Choosing a level again clears the levels below
 * it, and submitting with a level missing shows a message dialog instead of sending. A successful
 * bind finishes the form and the list shows the new house.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My houses (MyHouseActivity) and binding one (MyHouseAddActivity and its four pickers). */
@RunWith(RobolectricTestRunner.class)
public class MyHouseTest {

	/**
	 * Every test needs a running server and a logged-in user, since the list and the form both
	 * load from the server.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listShowsTheBoundHousesAndAddOpensTheForm() {
		MyHouseActivity a = Robolectric.buildActivity(MyHouseActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.myhouse_listview);
		// The adapter is set only after the reply, so the wait checks for it before its count.
		TestServer.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// getView with a null convert view builds a row straight from the adapter, independent of
		// what the list has laid out.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("太原市:", text(row.findViewById(R.id.myhouseadapter_tv)));
		assertEquals("阳光花园1号楼1单元101", text(row.findViewById(R.id.myhouseadapter_tv1)));
		ImageView iv = row.findViewById(R.id.myhouseadapter_iv);
		// The house's state is shown by the row image's background resource, here the one for a
		// house under review.
		assertEquals(R.drawable.house_audit, shadowOf(iv.getBackground()).getCreatedFromResId());

		a.findViewById(R.id.myhouse_tv1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyHouseAddActivity.class.getName(), next.getComponent().getClassName());
		// The form gets the logged-in user's id as its userid extra.
		assertEquals("1", next.getStringExtra("userid"));
	}

	@Test
	public void bindsTheHousePickedLevelByLevelAndTheListShowsIt() {
		MyHouseAddActivity add = openForm();
		((EditText) add.findViewById(R.id.myhouseadd_et2)).setText("张三");
		// The community picker needs a search first: the callback types a keyword and taps search
		// before the list fills.
		pick(add, R.id.myhouseadd_ll3, MyHouseCommunityActivity.class,
				R.id.myhousecommunity_listview, "阳光花园", c -> {
					((EditText) c.findViewById(R.id.myhouseadd_et1)).setText("阳光");
					c.findViewById(R.id.registered_btn1).performClick();
				});
		// Once a community is picked, its row shows the community's full name.
		assertEquals("太原市阳光花园一期", text(add.findViewById(R.id.myhouseadd_tv3)));
		pick(add, R.id.myhouseadd_ll4, MyHouseBuildingActivity.class,
				R.id.myhousebuilding_listview, "1号楼", null);
		pick(add, R.id.myhouseadd_ll5, MyHouseUnitActivity.class, R.id.myhouseunit_listview,
				"2单元", null);

		// No house yet: the form's own message, and nothing is sent.
		add.findViewById(R.id.registered_btn1).performClick();
		// The missing-level message is shown in a dialog, not a toast, and tapping its button
		// closes it.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请选择门牌号", text(d.findViewById(R.id.loadingmsg_tv)));
		d.findViewById(R.id.loadingmsg_btn).performClick();

		pick(add, R.id.myhouseadd_ll6, MyHouseAddressesActivity.class,
				R.id.myhouseaddresses_listview, "201", null);
		assertEquals("201", text(add.findViewById(R.id.myhouseadd_tv6)));
		// Tenant, then back to the default owner: usertype must be "1" again.
		add.findViewById(R.id.myhouseadd_rb3).performClick();
		add.findViewById(R.id.myhouseadd_rb1).performClick();

		// The request the form sends is printed to standard output, so output is captured while
		// submitting and restored in finally even if the wait fails.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			add.findViewById(R.id.registered_btn1).performClick();
			TestServer.waitUntil(() -> "绑定房屋成功！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		String sent = Arrays.stream(log.toString().split("\n"))
				.filter(l -> l.contains("action=bindhouse")).findFirst().orElse("");
		// The word boundary makes a value such as usertype=12 fail, so only exactly 1 passes; the
		// line itself is the failure message.
		assertTrue(sent, sent.matches(".*usertype=1\\b.*"));
		assertTrue(add.isFinishing());

		// The finished form starts the list again, and that intent builds a fresh list to look at.
		Intent back = shadowOf(add).getNextStartedActivity();
		MyHouseActivity list = Robolectric.buildActivity(MyHouseActivity.class, back).setup().get();
		ListView lv = list.findViewById(R.id.myhouse_listview);
		// Waits for more than one row, since the user had one house before this bind.
		TestServer.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		View last = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("阳光花园1号楼2单元201", text(last.findViewById(R.id.myhouseadapter_tv1)));
	}

	@Test
	public void pickingACommunityOrBuildingAgainClearsTheLevelsBelowIt() {
		MyHouseAddActivity add = openForm();
		((EditText) add.findViewById(R.id.myhouseadd_et2)).setText("张三");
		pick(add, R.id.myhouseadd_ll3, MyHouseCommunityActivity.class,
				R.id.myhousecommunity_listview, "阳光花园", c -> {
					((EditText) c.findViewById(R.id.myhouseadd_et1)).setText("阳光");
					c.findViewById(R.id.registered_btn1).performClick();
				});
		pick(add, R.id.myhouseadd_ll4, MyHouseBuildingActivity.class,
				R.id.myhousebuilding_listview, "1号楼", null);
		pick(add, R.id.myhouseadd_ll5, MyHouseUnitActivity.class, R.id.myhouseunit_listview,
				"1单元", null);
		pick(add, R.id.myhouseadd_ll6, MyHouseAddressesActivity.class,
				R.id.myhouseaddresses_listview, "101", null);

		// Another community: the building, unit and house of the first are gone, so none is sent.
		pick(add, R.id.myhouseadd_ll3, MyHouseCommunityActivity.class,
				R.id.myhousecommunity_listview, "翠湖小区", c -> {
					((EditText) c.findViewById(R.id.myhouseadd_et1)).setText("翠湖");
					c.findViewById(R.id.registered_btn1).performClick();
				});
		// A new community empties the building and house fields.
		assertEquals("", text(add.findViewById(R.id.myhouseadd_tv4)));
		assertEquals("", text(add.findViewById(R.id.myhouseadd_tv6)));
		add.findViewById(R.id.registered_btn1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// With the building gone, submitting stops at the building level.
		assertEquals("请选择楼栋", text(d.findViewById(R.id.loadingmsg_tv)));
		d.findViewById(R.id.loadingmsg_btn).performClick();

		// Another building: its unit and house are to be picked again.
		pick(add, R.id.myhouseadd_ll4, MyHouseBuildingActivity.class,
				R.id.myhousebuilding_listview, "1号楼", null);
		pick(add, R.id.myhouseadd_ll5, MyHouseUnitActivity.class, R.id.myhouseunit_listview,
				"1单元", null);
		pick(add, R.id.myhouseadd_ll6, MyHouseAddressesActivity.class,
				R.id.myhouseaddresses_listview, "102", null);
		// Choosing the building again after the house was picked clears the unit, so the form
		// stops at the unit level.
		pick(add, R.id.myhouseadd_ll4, MyHouseBuildingActivity.class,
				R.id.myhousebuilding_listview, "1号楼", null);
		add.findViewById(R.id.registered_btn1).performClick();
		assertEquals("请选择单元", text(ShadowDialog.getLatestDialog().findViewById(R.id.loadingmsg_tv)));
		// Neither refusal sends anything, so no toast appears in this test.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickerNeedsTheLevelAbove() {
		MyHouseAddActivity add = openForm();
		// The building picker refuses to open before a community is chosen.
		add.findViewById(R.id.myhouseadd_ll4).performClick();
		assertEquals("请先选择所在区域！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	private MyHouseAddActivity openForm() {
		// Builds the form as the list would, with the user id it passes.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyHouseAddActivity.class)
				.putExtra("userid", "1");
		return Robolectric.buildActivity(MyHouseAddActivity.class, i).setup().get();
	}

	/** Taps the form's row, runs the picker it starts, taps the row named name, hands back the result. */
	private <T extends Activity> void pick(MyHouseAddActivity add, int rowId, Class<T> picker,
			int listId, String name, Consumer<T> search) {
		// Tapping the row must start the expected picker for a result, or the class name check
		// fails.
		add.findViewById(rowId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		// The picker is built from the intent the form started, so it gets the form's extras for
		// the level above.
		T p = Robolectric.buildActivity(picker, started.intent).setup().get();
		if (search != null) {
			search.accept(p);
		}
		ListView lv = p.findViewById(listId);
		TestServer.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		int pos = 0;
		// Scans the rows from the top until one's text equals name; each row's view must itself be
		// a TextView, since text() casts it.
		while (!name.equals(text(lv.getAdapter().getView(pos, null, lv)))) {
			pos++;
		}
		// Clicking the item by position runs the picker's item listener, which sets a result and
		// finishes.
		lv.performItemClick(null, pos, pos);
		assertTrue(p.isFinishing());
		// Hands the picker's result code and intent back to the form as its activity result, as
		// the system would on return.
		shadowOf(add).receiveResult(started.intent, shadowOf(p).getResultCode(),
				shadowOf(p).getResultIntent());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
