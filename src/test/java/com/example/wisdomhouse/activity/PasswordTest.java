/*
 * Tests changing a password and resetting a forgotten one. Each form checks its fields in a fixed
 * order, toasting at the first fault, and only a fully valid form goes to the server. The outcome
 * is then proved by logging in through Accounts with the old and the new passwords. Each test
 * registers its own phone number, so one test's change can't affect another's login.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() {
		// The server runs for every test, as both forms call it.
		TestServer.start();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the latest toast right after the tap, so it suits only checks made before any request
	 * is sent.
	 */
	private static String tapAndToast(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changePasswordChecksTheRulesThenTheOldPassword() throws Exception {
		Accounts.register("13710000011");
		ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
		// The change form checks, in order, the old password being present, the new one's format,
		// the confirmation being present, and the two matching.
		assertEquals("原密码不能为空!", tapAndToast(a, R.id.changepassword_btn1));
		type(a, R.id.changepassword_et1, "wrong1");
		type(a, R.id.changepassword_et2, "abc");
		assertEquals("新密码格式为6位以上数字或字母!", tapAndToast(a, R.id.changepassword_btn1));
		type(a, R.id.changepassword_et2, "xyz789");
		assertEquals("确认密码不能为空!", tapAndToast(a, R.id.changepassword_btn1));
		type(a, R.id.changepassword_et3, "xyz788");
		assertEquals("两次输入的密码不一致！", tapAndToast(a, R.id.changepassword_btn1));
		type(a, R.id.changepassword_et3, "xyz789");
		// All local checks pass, so the wrong old password can only be refused by the server, and
		// its toast is waited for.
		a.findViewById(R.id.changepassword_btn1).performClick();
		TestServer.waitUntil(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		Accounts.register("13710000012");
		ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
		type(a, R.id.changepassword_et1, "abc123");
		type(a, R.id.changepassword_et2, "xyz789");
		type(a, R.id.changepassword_et3, "xyz789");
		a.findViewById(R.id.changepassword_btn1).performClick();
		// Success finishes the form; the wait is on that, then the toast is read.
		TestServer.waitUntil(a::isFinishing);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
		// After the change, the old password is refused and the new one logs in with result "1".
		assertEquals("密码错误！", Accounts.login("13710000012", "abc123").getExecuteMsg());
		assertEquals("1", Accounts.login("13710000012", "xyz789").getExecuteResult());
	}

	@Test
	public void resetWithTheTextedCodeSetsANewPassword() throws Exception {
		Accounts.register("13710000013");
		ForgotPasswordActivity f = Robolectric.setupActivity(ForgotPasswordActivity.class);
		// The reset form first refuses an empty phone.
		assertEquals("手机号不能为空!", tapAndToast(f, R.id.forgotpassword_btn));
		type(f, R.id.forgotpassword_et1, "13710000013");
		f.findViewById(R.id.forgotpassword_btn).performClick();
		TestServer.waitUntil(() -> "验证码发送成功，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((TextView) f.findViewById(R.id.forgotpassword_btn)).getText().toString().endsWith("秒重发验证码"));

		// A wrong code is refused by the server after the request.
		type(f, R.id.forgotpassword_et2, "0");
		f.findViewById(R.id.forgotpassword_btn1).performClick();
		TestServer.waitUntil(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// TestServer.start() is called again here to reach the server and read the code it last
		// sent to this phone.
		type(f, R.id.forgotpassword_et2, TestServer.start().lastCode("13710000013"));
		f.findViewById(R.id.forgotpassword_btn1).performClick();
		// peek leaves the intent in the queue, so the following get still returns it.
		TestServer.waitUntil(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals("13710000013", next.getStringExtra("phone"));

		// The second step gets the phone from the first step's intent.
		ForgotPasswordActivity2 f2 = Robolectric.buildActivity(ForgotPasswordActivity2.class, next).setup().get();
		type(f2, R.id.forgotpasswordtwo_et1, "new456");
		type(f2, R.id.forgotpasswordtwo_et2, "new457");
		// Mismatched new passwords are refused before any request.
		assertEquals("两次输入的密码不一致！", tapAndToast(f2, R.id.forgotpasswordtwo_btn1));
		type(f2, R.id.forgotpasswordtwo_et2, "new456");
		f2.findViewById(R.id.forgotpasswordtwo_btn1).performClick();
		TestServer.waitUntil(f2::isFinishing);
		assertEquals("重置密码成功，请重新登录!", ShadowToast.getTextOfLatestToast());
		// After the reset, the new password logs in and the old one is refused.
		assertEquals("1", Accounts.login("13710000013", "new456").getExecuteResult());
		assertEquals("密码错误！", Accounts.login("13710000013", "abc123").getExecuteMsg());
	}
}
