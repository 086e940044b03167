/*
 * Checks the property introduction screen after a login. With the default community it fills the
 * name and text views from the server. With a community that has no introduction it toasts the
 * server's message and leaves the name empty.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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

@RunWith(RobolectricTestRunner.class)
public class PropertyIntroductionActivityTest {

	@Before
	public void setUp() {
		TestServer.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void showsTheDefaultCommunitysIntroduction() {
		PropertyIntroductionActivity activity = Robolectric.setupActivity(PropertyIntroductionActivity.class);
		TextView name = activity.findViewById(R.id.propertyintroduction_tv2);
		// Any name text means the request has been answered; its exact value is checked next.
		TestServer.waitUntil(() -> name.length() > 0);
		assertEquals("阳光花园物业服务中心", name.getText().toString());
		assertEquals("阳光花园物业服务中心为业主提供保洁、绿化、安保、维修等服务，服务时间8:00至18:00。",
				((TextView) activity.findViewById(R.id.propertyintroduction_tv3)).getText().toString());
	}

	@Test
	public void aCommunityWithoutIntroductionShowsTheServersMessage() {
		// Writes community 9 as the default before the screen is created, so its request names
		// that community; commit writes synchronously, so the value is in place when the screen
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("defaultcommunityid", "9").commit();
		PropertyIntroductionActivity activity = Robolectric.setupActivity(PropertyIntroductionActivity.class);
		TestServer.waitUntil(() -> "暂无物业介绍！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) activity.findViewById(R.id.propertyintroduction_tv2)).getText().toString());
	}
}
