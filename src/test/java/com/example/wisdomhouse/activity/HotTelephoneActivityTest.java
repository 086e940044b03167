/*
 * Checks that the hot-line screen lists a community's phone numbers after login, and that each
 * row's button starts a call intent with its number.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.InfoViews.rowWith;
import static com.example.wisdomhouse.activity.InfoViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HotTelephoneActivityTest {

	@Test
	public void listsTheCommunitysHotLinesAndTheButtonDials() {
		// Logs in before the activity starts, so the screen's load runs with a user already
		// stored.
		TestServer.login(RuntimeEnvironment.getApplication());
		HotTelephoneActivity activity = Robolectric.setupActivity(HotTelephoneActivity.class);
		ListView lv = activity.findViewById(R.id.hottelephone_listview);
		// The rows arrive after a server reply, so the test waits for all three before reading
		// them.
		TestServer.waitUntil(() -> lv.getChildCount() == 3);
		assertTrue(texts(lv).containsAll(Arrays.asList("物业服务中心", "55501234", "保安室", "55501236")));
		// a row is the name, the number and its dial button
		View row = lv.getChildAt(1);
		assertEquals("维修热线", texts(row).get(0));
		// The second row's dial button should start ACTION_CALL with a tel: URI built from that
		// row's number.
		row.findViewById(R.id.hottelephoneadapter_btn).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501235", call.getDataString());
	}
}
