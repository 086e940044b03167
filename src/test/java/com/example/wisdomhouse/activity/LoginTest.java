/*
 * Covers login and registration against the stub server. Login checks its fields one at a time
 * before sending anything, then either shows the server's refusal or stores the user, starts the
 * main screen and later fetches the lock keys into the local database. Registration asks for a
 * texted code, checks the two passwords, creates the account, and its completion screen offers two
 * ways on. Each test starts the server in setUp.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.fragment.MainFragment;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Logging in (LoginActivity) and registering (RegisteredActivity, RegisteredCompleteActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Kept for reading the code the server texted and for checking the password it saved.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		// An empty username, then an empty password, then one too short are each refused before
		// any request goes out, so the toast can be read at once.
		assertEquals("用户名为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et1, "13900000001");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et2, "abc");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("新密码格式为6位以上数字或字母!", ShadowToast.getTextOfLatestToast());

		// A well-formed wrong password does go to the server, so the refusal toast has to be
		// waited for, and no screen opens and nobody is logged in.
		type(login, R.id.login_et2, "abc124");
		login.findViewById(R.id.login_btn).performClick();
		TestServer.waitUntil(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(StaticStateUtils.whetherLogin());
	}

	@Test
	public void loginStoresTheUserFetchesTheKeysAndOpensTheMainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et1, "13900000001");
		type(login, R.id.login_et2, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		TestServer.waitUntil(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> prefs = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		assertEquals("1", prefs.get("id"));
		assertEquals("张三", prefs.get("username"));
		assertEquals("1", prefs.get("defaultcommunityid"));
		assertTrue(prefs.get("headpic").endsWith("Upload/1.png"));
		// The login preferences hold the user's id, name, default community and picture, but no
		// password.
		assertNull(prefs.get("pwd"));
		assertEquals(MainFragment.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());

		// The keys arrive in a later request after login, so the test waits until both rows are in
		// the database.
		TestServer.waitUntil(() -> keys().size() == 2);
		assertEquals("0A1B2C3D4E5F607182", keys().get(0).get("sn"));
		assertEquals("654321", keys().get(1).get("pwd"));
	}

	@Test
	public void registersWithTheTextedCodeThenLogsTheNewUserIn() {
		String phone = "13900000077";
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// A phone that is already registered is refused by the server before any code is sent.
		type(reg, R.id.registered_et1, "13900000001");
		reg.findViewById(R.id.registered_btn).performClick();
		TestServer.waitUntil(() -> "该手机号已注册！".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.registered_et1, phone);
		reg.findViewById(R.id.registered_btn).performClick();
		TestServer.waitUntil(() -> "验证码发送成功，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		// After a code is sent, the button shows a countdown ending in the resend text.
		assertTrue(((Button) reg.findViewById(R.id.registered_btn)).getText().toString().endsWith("秒重发验证码"));
		// The code typed is the one the stub server last sent to this phone.
		type(reg, R.id.registered_et2, server.lastCode(phone));
		type(reg, R.id.registered_et3, "pass123");
		type(reg, R.id.registered_et4, "pass124");
		reg.findViewById(R.id.registered_btn1).performClick();
		// Mismatched passwords are caught locally: a toast and no next screen.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());

		type(reg, R.id.registered_et4, "pass123");
		reg.findViewById(R.id.registered_btn1).performClick();
		// A lambda can only capture effectively final locals, so a one-slot array carries the
		// intent out of the wait condition.
		Intent[] done = new Intent[1];
		TestServer.waitUntil(() -> (done[0] = shadowOf(reg).getNextStartedActivity()) != null);
		assertEquals(RegisteredCompleteActivity.class.getName(), done[0].getComponent().getClassName());
		assertTrue(server.checkPassword(phone, "pass123"));

		// The completion screen is built twice from the same intent so each of its two buttons can
		// be tried on a fresh instance.
		RegisteredCompleteActivity complete = Robolectric.buildActivity(RegisteredCompleteActivity.class, done[0]).setup().get();
		complete.findViewById(R.id.registeredcomplete_btn2).performClick();
		TestServer.waitUntil(complete::isFinishing);
		assertEquals(MyHouseActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
		// Finishing stores the new phone in the login preferences, again without a password.
		assertEquals(phone, StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("phone"));
		assertNull(StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("pwd"));

		complete = Robolectric.buildActivity(RegisteredCompleteActivity.class, done[0]).setup().get();
		complete.findViewById(R.id.registeredcomplete_btn1).performClick();
		TestServer.waitUntil(complete::isFinishing);
		assertEquals(MainFragment.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static List<Map<String, String>> keys() {
		// Reads every stored key row through the app's database helper, with no query arguments.
		return WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null);
	}
}
