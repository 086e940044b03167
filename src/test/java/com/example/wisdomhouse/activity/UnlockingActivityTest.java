/*
 * Drives UnlockingActivity and its door view against the locks listed in "wisdomhouse.locks". A
 * tap either opens the lock whose serial is listed and toasts that serial, or toasts that no lock
 * is near. In both cases the progress dialog closes. setUp registers media for the default
 * notification sound, and tearDown clears the property.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** UnlockingActivity and its OpenDoorFragment against the Miaodou lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnlockingActivityTest {

	@Before
	public void setUp() {
		// The phone's notification sound, which the screen plays on success.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void tearDown() {
		System.clearProperty("wisdomhouse.locks");
	}

	/** Starts the screen by its own intent and taps the door. */
	private static void tapTheDoor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockingActivity.class);
		UnlockingActivity activity = Robolectric.buildActivity(UnlockingActivity.class, intent).setup().get();
		activity.findViewById(R.id.door_open_view).performClick();
		// Each outcome ends in exactly one toast, so waiting for any toast covers success and
		// failure alike.
		TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void aTapFindsTheKeysLockAndOpensIt() {
		System.setProperty("wisdomhouse.locks", "BLZXA151001312:1");
		tapTheDoor();
		assertEquals("开门成功，打开门的钥匙名为：BLZXA151001312", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecreatedScreenHasOneDoor() {
		System.setProperty("wisdomhouse.locks", "BLZXA151001312:1");
		ActivityController<UnlockingActivity> controller = Robolectric.buildActivity(UnlockingActivity.class).setup();
		// recreate() destroys and rebuilds the activity; the child count of 1 at 251 checks that
		// the door view is not added a second time.
		controller.recreate();
		UnlockingActivity activity = controller.get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.unlocking_container)).getChildCount());
		activity.findViewById(R.id.door_open_view).performClick();
		TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("开门成功，打开门的钥匙名为：BLZXA151001312", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoLockInRangeItSaysSoAndClosesTheDialog() {
		// Only a serial of the other lock family answers, so the tap finds no usable lock.
		System.setProperty("wisdomhouse.locks", "0A1B2C3D4E5F607182:123456");
		tapTheDoor();
		assertEquals("附近没有可用的门锁", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
