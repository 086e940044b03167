/*
 * Checks how StaticStateUtils.whetherLogin follows the saved login preferences. It reads false
 * with nothing saved or a blank phone, true once a number is saved, and false again after
 * login.xml is deleted.
 */
package com.example.wisdomhouse.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticStateUtilsTest {

	@Test
	public void loggedInWhilePhoneSavedAndOutAfterLoginFileDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(StaticStateUtils.whetherLogin());
		Map<String, Object> login = new HashMap<String, Object>();
		// A phone of a single space still counts as logged out.
		login.put("phone", " ");
		StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login);
		assertFalse(StaticStateUtils.whetherLogin());
		login.put("phone", "13800000001");
		login.put("id", "7");
		StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login);
		assertTrue(StaticStateUtils.whetherLogin());

		// Android keeps shared preferences as shared_prefs/<name>.xml under the app's data
		// directory, which is the parent of the files directory.
		File file = new File(app.getFilesDir().getParent(), "shared_prefs/login.xml");
		assertTrue(file.exists());
		// delSharedFile takes the file name with its .xml suffix, while saveSharePreference took
		// the bare name login.
		StaticStateUtils.sPreferenceUtils.delSharedFile("login.xml");
		assertFalse(StaticStateUtils.whetherLogin());
		assertFalse(file.exists());
	}
}
