/*
 * Drives the profile screens through Robolectric against the test server. The profile view shows
 * the logged-in user and routes its rows, and the editor refuses an empty nickname and saves
 * nickname, sex and birthday. A head picture goes through album pick, crop and a held upload
 * before being saved, and the phone screen closes by its back view. Results are read from view
 * text, the latest toast, started intents and the "personal" and "login" preference maps the app
 * fills as it loads or saves the profile.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		// Runs before every test, so each screen opened below has a server to load from and the
		// helpers can poll it.
		TestServer.start();
	}

	private static String text(Activity a, int id) {
		// Reads the text afresh on each call, so it can sit inside a waitUntil lambda and see the
		// view change.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// Returns the popup most recently shown in the application; callers open the sex or
		// picture chooser just before, so the popup is that chooser.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Map<String, String> prefs(String name) {
		// Reads a named preferences file as a map through the app's own StaticStateUtils holder,
		// so the test sees what the app saved; a key that was never written gives null, as the
		// headpic check expects.
		return StaticStateUtils.sPreferenceUtils.getSharePreference(name);
	}

	/** The profile of the logged-in user, loaded; then its "更换头像" view opens the editor. */
	private static ModifyMineInformationActivity openEditor(String phone) {
		MineInformationActivity info = Robolectric.setupActivity(MineInformationActivity.class);
		// Waiting for the given phone proves the profile has loaded before the edit view is
		// tapped; the editor is then built from the exact intent the profile screen started, with
		// whatever extras it added.
		TestServer.waitUntil(() -> phone.equals(text(info, R.id.mineinformation_tv4)));
		info.findViewById(R.id.mineinformation_tv1).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		return Robolectric.buildActivity(ModifyMineInformationActivity.class, intent).setup().get();
	}

	@Test
	public void profileShowsTheUserAndItsRows() {
		// Waiting on the phone 13900000001 proves the profile of the user TestServer.login signs
		// in has loaded before name, sex and preferences are read.
		TestServer.login(RuntimeEnvironment.getApplication());
		MineInformationActivity info = Robolectric.setupActivity(MineInformationActivity.class);
		TestServer.waitUntil(() -> "13900000001".equals(text(info, R.id.mineinformation_tv4)));
		assertEquals("张三", text(info, R.id.mineinformation_tv2));
		assertEquals("男", text(info, R.id.mineinformation_tv3));
		// Loading the profile also stores the name and the picture id in "personal", which the
		// editor tests later compare against.
		assertEquals("张三", prefs("personal").get("username"));
		assertEquals("1", prefs("personal").get("thumb"));

		// The phone row only toasts and starts nothing, while the password row starts
		// ChangePasswordActivity, checked by the class name of the next started intent.
		info.findViewById(R.id.mineinformation_ll1).performClick();
		assertEquals("无法修改手机号，亲！", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.mineinformation_ll2).performClick();
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editNicknameSexAndBirthday() throws Exception {
		// Registering its own number keeps these edits off the user the other tests read; the head
		// address is taken before any edit so it can be compared after saving.
		Accounts.register("13710000001");
		String head = prefs("login").get("headpic");
		ModifyMineInformationActivity edit = openEditor("13710000001");
		EditText nickname = (EditText) edit.findViewById(R.id.modifymineinformation_et1);
		// With an empty nickname the save view only toasts and the editor stays open.
		nickname.setText("");
		edit.findViewById(R.id.modifymineinformation_tv1).performClick();
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());

		nickname.setText("李四");
		edit.findViewById(R.id.modifymineinformation_ll2).performClick();
		// The sex chooser is a popup; its second row sets the sex text to 女.
		popup().getContentView().findViewById(R.id.mi_popsex_ll2).performClick();
		assertEquals("女", text(edit, R.id.modifymineinformation_tv2));
		edit.findViewById(R.id.modifymineinformation_ll1).performClick();
		// DatePicker months count from zero, so updateDate(1988, 1, 3) means 3 February and the
		// editor shows 1988-2-3 unpadded; after a reload the same date reads 1988-02-03.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(1988, 1, 3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> "1988-2-3".equals(text(edit, R.id.modifymineinformation_tv3)));

		// Saving finishes the editor only after the server answers, so the test waits on
		// isFinishing before reading the toast and the preferences.
		edit.findViewById(R.id.modifymineinformation_tv1).performClick();
		TestServer.waitUntil(edit::isFinishing);
		assertEquals("编辑用户资料成功!", ShadowToast.getTextOfLatestToast());
		// Without a new picture the saved head-picture address stays the user's own.
		assertEquals(head, prefs("login").get("headpic"));
		assertEquals("李四", prefs("login").get("username"));

		// On success the editor starts the profile screen; building it from that intent checks
		// that the reloaded profile shows the new name and sex.
		Intent back = shadowOf(edit).getNextStartedActivity();
		MineInformationActivity info = Robolectric.buildActivity(MineInformationActivity.class, back).setup().get();
		TestServer.waitUntil(() -> "李四".equals(text(info, R.id.mineinformation_tv2)));
		assertEquals("女", text(info, R.id.mineinformation_tv3));
		// Reopening the editor shows the stored birthday zero-padded, unlike the text the date
		// dialog wrote.
		ModifyMineInformationActivity again = openEditor("13710000001");
		assertEquals("1988-02-03", text(again, R.id.modifymineinformation_tv3));
	}

	@Test
	public void headPictureFromAlbumIsCroppedUploadedAndSaved() throws Exception {
		Accounts.register("13710000002");
		ModifyMineInformationActivity edit = openEditor("13710000002");
		// Read after the editor opens, so it holds the picture id stored when the profile loaded,
		// to prove the save replaces it.
		String oldThumb = prefs("personal").get("thumb");
		edit.findViewById(R.id.modifymineinformation_iv1).performClick();
		// The second row of the picture popup is the album choice; it must start ACTION_PICK for a
		// result.
		popup().getContentView().findViewById(R.id.mi_popimage_ll2).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/5");
		// Answering the pick with an image uri makes the editor start the crop action on that same
		// uri.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// The crop answer carries a 300 by 300 red bitmap in its "data" extra; the width 300 is
		// checked later on the head view.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The main thread comes back while the upload is still held.
		HeldTasks upload = HeldTasks.install();
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Exactly one task is held, the upload queued by the crop result, while the uploading
		// dialog is showing.
		assertEquals(1, upload.size());
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(uploading.isShowing());
		// Releasing lets the upload run; the dialog closes when it ends, and only then must the
		// head view show the 300-pixel cropped bitmap.
		upload.release();
		TestServer.waitUntil(() -> !uploading.isShowing());
		ImageView head = (ImageView) edit.findViewById(R.id.modifymineinformation_iv1);
		assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		edit.findViewById(R.id.modifymineinformation_tv1).performClick();
		TestServer.waitUntil(edit::isFinishing);
		assertEquals("编辑用户资料成功!", ShadowToast.getTextOfLatestToast());
		// "personal" keeps the new picture id, and only it, before the profile reloads.
		String thumb = prefs("personal").get("thumb");
		assertFalse(thumb.equals(oldThumb));
		assertNull(prefs("personal").get("headpic"));
		// The login address must end in Upload/<thumb>.jpg, and fetching it must return the bytes
		// BitmapUtil makes from the cropped bitmap, so the uploaded file is that bitmap.
		String url = prefs("login").get("headpic");
		assertTrue(url, url.endsWith("Upload/" + thumb + ".jpg"));
		assertArrayEquals(new BitmapUtil().Bitmap2Bytes(cropped), Accounts.get(url));
		String id = prefs("login").get("id");
		// The server's getuser answer for this account must carry the new thumb, so the save
		// reached the server and not only the preferences.
		assertTrue(Accounts.call("action", "getuser", "UserID", id).contains("\"thumb\":\"" + thumb + "\""));
	}

	@Test
	public void phoneNumberScreenClosesByItsBackView() {
		ModifiyPhoneNumberActivity phone = Robolectric.setupActivity(ModifiyPhoneNumberActivity.class);
		// The back view finishes the screen at once, with no server call to wait for.
		phone.findViewById(R.id.modifiyphonenumber_iv).performClick();
		assertTrue(phone.isFinishing());
	}
}
