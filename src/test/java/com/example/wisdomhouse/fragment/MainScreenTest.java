/*
 * Tests MainFragment, the launcher activity. It covers tab switching, home and life-wisdom tiles
 * that open screens only when logged in, and the mine tab's rows, call dialog and logout. It also
 * covers the update check against TestServer's app version and the key purge at start-up. Most
 * checks compare the simple class name of the next started activity. idle() runs queued
 * main-looper work, so fragment changes and posted updates have landed before each assert. Logout
 * ends the process through System.exit, which exitBlocked turns into an exception.
 */
package com.example.wisdomhouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.UnlockingActivity1Test;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.security.Permission;
import java.time.LocalDate;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (MainFragment): its start, its three tabs, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void launcherIntentStartsTheMainScreenAndTheTabsSwitchPages() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		// The manifest's launcher entry must resolve to MainFragment.
		assertEquals(MainFragment.class.getName(), info.activityInfo.name);
		MainFragment main = Robolectric.buildActivity(MainFragment.class, launch).setup().get();
		// The first tab's content is added through queued work, so the looper is run before
		// checking what is shown.
		idle();
		assertTrue(shown(main, R.id.home_gv));
		assertFalse(shown(main, R.id.rb_shenghuofuwu));

		main.findViewById(R.id.tab_rb_b).performClick();
		idle();
		assertFalse(shown(main, R.id.home_gv));
		assertTrue(shown(main, R.id.rb_shenghuofuwu));

		main.findViewById(R.id.tab_rb_d).performClick();
		idle();
		assertFalse(shown(main, R.id.rb_shenghuofuwu));
		// This test never logs in, so the mine tab offers login and hides the logout button.
		assertEquals("点击登录", text(main, R.id.mine_tv1));
		assertEquals(View.GONE, main.findViewById(R.id.mine_btn1).getVisibility());
		main.findViewById(R.id.mine_tv1).performClick();
		assertEquals("LoginActivity", next(main));

		main.findViewById(R.id.tab_rb_a).performClick();
		idle();
		assertTrue(shown(main, R.id.home_gv));
		assertFalse(shown(main, R.id.mine_tv1));
	}

	@Test
	public void homeTilesOpenTheirScreensOnlyWhenLoggedIn() {
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		idle();
		AdapterView<?> grid = main.findViewById(R.id.home_gv);
		assertEquals("公告信息", itemText(grid, 1));
		// Logged out, a home tile opens LoginActivity instead of its screen.
		clickItem(grid, 1);
		assertEquals("LoginActivity", next(main));
		main.findViewById(R.id.home_ll5).performClick();
		assertEquals("LoginActivity", next(main));

		TestServer.login(app);
		// A fresh instance picks up the login done at 642.
		main = Robolectric.buildActivity(MainFragment.class).setup().get();
		idle();
		grid = main.findViewById(R.id.home_gv);
		clickItem(grid, 1);
		assertEquals("AnnouncementActivity", next(main));
		clickItem(grid, 3);
		assertEquals("CommunityMattersActivity", next(main));
		assertEquals("快递代收", itemText(grid, 4));
		clickItem(grid, 4);
		assertEquals("ExpressCollectionActivity", next(main));
		main.findViewById(R.id.home_ll2).performClick();
		assertEquals("KeyRepairActivity", next(main));
		// Without Bluetooth LE the door tile only says so.
		main.findViewById(R.id.home_ll3).performClick();
		// The BLE feature is not reported until 659 sets it, so the door tile starts nothing and
		// only toasts.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("您手机蓝牙不支持4.0！", ShadowToast.getTextOfLatestToast());
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		main.findViewById(R.id.home_ll3).performClick();
		assertEquals("UnlockingActivity1", next(main));
	}

	@Test
	public void lifeWisdomTabHostsBothGridsByButtonAndBySwipe() {
		TestServer.login(app);
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.tab_rb_b).performClick();
		idle();
		ViewPager pager = main.findViewById(R.id.itemlifewisdom_viewpager);
		RadioButton services = main.findViewById(R.id.rb_shenghuofuwu);
		RadioButton housekeeper = main.findViewById(R.id.rb_shequguanjia);
		assertEquals("生活服务", services.getText());
		assertTrue(services.isChecked());
		AdapterView<?> life = main.findViewById(R.id.lifeservices_gv);
		clickItem(life, 0);
		assertEquals("HomeRepairDisplayActivity", next(main));

		housekeeper.performClick();
		idle();
		// Checking the radio button moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		AdapterView<?> grid = main.findViewById(R.id.communityhousekeeper_gv);
		assertEquals("社区报修", itemText(grid, 2));
		clickItem(grid, 0);
		assertEquals("PropertyIntroductionActivity", next(main));
		clickItem(grid, 1);
		assertEquals("AnnouncementActivity", next(main));
		clickItem(grid, 2);
		assertEquals("CommunityRepairDisplayActivity", next(main));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		clickItem(grid, 3);
		assertEquals("UnlockingActivity1", next(main));

		pager.setCurrentItem(0);
		idle();
		// Moving the pager back re-checks the first radio button, so the tabs and the pager stay
		// in step both ways.
		assertTrue(services.isChecked());
		assertFalse(housekeeper.isChecked());
	}

	@Test
	public void mineTabShowsTheUserOpensItsRowsDialsAndLogsOut() {
		TestServer.login(app);
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.tab_rb_d).performClick();
		idle();
		assertEquals("张三", text(main, R.id.mine_tv1));
		main.findViewById(R.id.mine_ll3).performClick();
		assertEquals("MyHouseActivity", next(main));
		main.findViewById(R.id.mine_ll5).performClick();
		assertEquals("ComplaintDisplayActivity", next(main));
		main.findViewById(R.id.mine_iv2).performClick();
		assertEquals("MineInformationActivity", next(main));
		main.findViewById(R.id.mine_ll11).performClick();
		assertEquals("AboutLifeWisdom", next(main));

		main.findViewById(R.id.mine_ll9).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("电话:55501234", ((TextView) ask.findViewById(R.id.loadingmsg_tv)).getText().toString());
		// Confirming starts an ACTION_CALL intent for the number the dialog showed.
		ask.findViewById(R.id.loadingmsg_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501234", call.getDataString());

		// A stored key makes it visible that logout deletes the keys.
		WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK,
				new Object[] { "101", "1", "1", "1", "5", "1号楼单元门", "0A1B2C3D4E5F607182", "123456", "2015-06-01" });
		main.findViewById(R.id.mine_btn1).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The confirm button of the exit dialog logs out, deletes the keys, starts MainFragment
		// and exits with status 0, as 730-732 and exitBlocked check.
		exitBlocked(() -> exit.findViewById(R.id.customdialogexit_btn2).performClick());
		assertFalse(StaticStateUtils.whetherLogin());
		assertEquals(0, keys());
		assertEquals("MainFragment", next(main));

		MainFragment restarted = Robolectric.buildActivity(MainFragment.class).setup().get();
		restarted.findViewById(R.id.tab_rb_d).performClick();
		idle();
		// The logout holds for a new instance too, which shows the logged-out mine tab.
		assertEquals("点击登录", text(restarted, R.id.mine_tv1));
		assertEquals(View.GONE, restarted.findViewById(R.id.mine_btn1).getVisibility());
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception {
		Robolectric.buildActivity(MainFragment.class).setup();
		// No event marks a check that offers nothing, so the loop gives the reply about 1.5 s,
		// running the looper between pauses.
		for (int i = 0; i < 30; i++) {
			idle();
			Thread.sleep(50);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// start() returns the server, so the version can be raised to code 2. The finally block
		// puts it back to 1 so later tests are not offered an update.
		TestServer.start().setAppVersion(2, "2.0");
		try {
			MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
			TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] install = new Intent[1];
			// The one-slot array lets the lambda hand the intent it found back out, since a
			// captured local cannot be assigned.
			TestServer.waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The positive button leads to a VIEW intent with the package-archive MIME type, for a
			// file named after the offered version.
			assertTrue(install[0].getData().getPath().endsWith("wisdomhouse-2.0.apk"));
		} finally {
			TestServer.start().setAppVersion(1, "1.0");
		}
	}

	@Test
	public void homeTabPurgesTheKeysOnlyWhenOverThreeDaysOldCountingAcrossMonths() {
		TimeZone zone = TimeZone.getDefault();
		try {
			LocalDate today = UnlockingActivity1Test.todayIsTheSecond();
			// Emptying the table first means only the two keys stored here are judged.
			WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
			String three = today.minusDays(3).toString(), four = today.minusDays(4).toString();
			UnlockingActivity1Test.storeKey(three);
			Robolectric.buildActivity(MainFragment.class).setup();
			idle();
			// A key 3 days old on the 2nd survives the home tab's start-up check.
			assertEquals(three, UnlockingActivity1Test.keys().get(0).get("date"));

			UnlockingActivity1Test.storeKey(four);
			Robolectric.buildActivity(MainFragment.class).setup();
			idle();
			for (Map<String, String> key : UnlockingActivity1Test.keys()) {
				// Once the 4-day-old key is stored, start-up removes both it and the 3-day-old
				// key.
				assertFalse(three.equals(key.get("date")) || four.equals(key.get("date")));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		String name = intent.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static String itemText(AdapterView<?> grid, int position) {
		// Child index equals adapter position only while the grid shows from its first item, as it
		// does here.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.bmgrid_tv)).getText().toString();
	}

	private static void clickItem(AdapterView<?> grid, int position) {
		// The position is passed as the item id too.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static int keys() {
		return WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null).size();
	}

	/** Runs r, which must end the process; System.exit is turned into an exception here. */
	private static void exitBlocked(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		// Only exit is refused; both permission checks are emptied, so everything else the test
		// does is allowed while this manager is installed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
		try {
			r.run();
			// fail throws an AssertionError, not a SecurityException, so it is not swallowed by
			// the catch below.
			fail("the app did not end its process");
		} catch (SecurityException e) {
			// The message carries the exit status, which must be 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restores the previous manager even when the assertion fails.
			System.setSecurityManager(old);
		}
	}
}
