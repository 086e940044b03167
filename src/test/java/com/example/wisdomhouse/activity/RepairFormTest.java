/*
 * Tests the repair forms. The key repair screen opens the home and community forms. Each form
 * checks its choices, takes album pictures into a grid, is refused once by the server and stays
 * open, then submits; after that, the newest row on the matching list screen carries the content
 * and the pictures in grid order. Album picks are answered with PNG files written to the cache and
 * added to AppHost.Gallery. Uploads are held by HeldTasks, installed in setUp and uninstalled in
 * tearDown, so each test releases them where it submits.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import apphost.AppHost;

/** Jobs 1-3: choose a repair, report a home or a community repair with pictures. */
@RunWith(RobolectricTestRunner.class)
public class RepairFormTest {

	/**
	 * Holds the upload tasks a submit starts until the test releases them, so refused and send
	 * choose when they run.
	 */
	private HeldTasks uploads;

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication());
		Robolectric.setupContentProvider(AppHost.Gallery.class, "media");
		uploads = HeldTasks.install();
	}

	@After
	public void tearDown() {
		HeldTasks.uninstall();
	}

	@Test
	public void keyRepairOpensBothForms() {
		// Each button is checked by the class of the activity it starts.
		Activity a = Robolectric.buildActivity(KeyRepairActivity.class).setup().get();
		a.findViewById(R.id.keyrepair_btn1).performClick();
		assertEquals(HomeRepairActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.keyrepair_btn2).performClick();
		assertEquals(CommunityRepairActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeRepairGoesOutWithThePicturesTheGridShows() throws Exception {
		Activity a = Robolectric.buildActivity(HomeRepairActivity.class).setup().get();
		TextView submit = a.findViewById(R.id.homerepair_tv1);
		// With nothing chosen the type check comes first, so the type toast shows.
		submit.performClick();
		assertEquals("请选择报修类型！", ShadowToast.getTextOfLatestToast());

		choose(a, R.id.homerepair_tv2, 0);
		assertEquals("水电维修", ((TextView) a.findViewById(R.id.homerepair_tv2)).getText().toString());
		// Row 0 of the address list gives the full address of the first house.
		choose(a, R.id.homerepair_ll2, 0);
		assertEquals("太原市阳光花园1号楼1单元101",
				((TextView) a.findViewById(R.id.homerepair_tv3)).getText().toString());
		submit.performClick();
		assertEquals("报修内容不能为空！", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.homerepair_et2)).setText("客厅插座没电");
		GridView gv = a.findViewById(R.id.homerepair_gv);
		// A picture that has left the album is refused first and leaves the grid with one entry,
		// as before any pick.
		pickGone(a, gv);
		pick(a, gv, 0, 0xFFFF0000);
		pick(a, gv, 0, 0xFF00FF00);
		pick(a, gv, 1, 0xFF0000FF); // replaces the red one
		// After these picks the grid has three entries, and the list later holds two pictures,
		// green then blue.
		assertEquals(3, gv.getAdapter().getCount());
		// The first submit goes to an address that does not handle repairs, so the form must stay
		// open; the next one goes to the real address.
		refused(a, submit, 2);
		submit.performClick();
		send(a, 2);
		assertEquals("报修提交成功！", ShadowToast.getTextOfLatestToast());

		// The newest row on the list screen must show this content with two pictures, and the
		// pictures the server serves must be green then blue.
		Map<String, Object> row = firstRow(HomeRepairDisplayActivity.class,
				R.id.homerepairunresolved_listview, R.id.hrunresolvedadapter_tv2,
				R.id.hrunresolvedadapter_gv, 2);
		assertEquals("客厅插座没电", row.get("content"));
		assertColours(row, 0xFF00FF00, 0xFF0000FF);
	}

	@Test
	public void communityRepairGoesOutWithThePicturesTheGridShows() throws Exception {
		Activity a = Robolectric.buildActivity(CommunityRepairActivity.class).setup().get();
		TextView submit = a.findViewById(R.id.communityrepair_tv1);
		choose(a, R.id.communityrepair_tv2, 1);
		assertEquals("电梯故障", ((TextView) a.findViewById(R.id.communityrepair_tv2)).getText().toString());
		((TextView) a.findViewById(R.id.communityrepair_et2)).setText("3号楼电梯按钮失灵");
		submit.performClick();
		assertEquals("请选择小区！", ShadowToast.getTextOfLatestToast());
		choose(a, R.id.communityrepair_ll2, 0);
		assertEquals("阳光花园", ((TextView) a.findViewById(R.id.communityrepair_tv3)).getText().toString());

		GridView gv = a.findViewById(R.id.communityrepair_gv);
		pickGone(a, gv);
		pick(a, gv, 0, 0xFFFF0000);
		pick(a, gv, 0, 0xFF00FF00);
		pick(a, gv, 1, 0xFF0000FF); // replaces the red one
		assertEquals(3, gv.getAdapter().getCount());
		refused(a, submit, 2);
		submit.performClick();
		send(a, 2);
		assertEquals("报修提交成功！", ShadowToast.getTextOfLatestToast());

		Map<String, Object> row = firstRow(CommunityRepairDisplayActivity.class,
				R.id.communityrepairunresolved_listview, R.id.crunresolvedadapter_tv2,
				R.id.crunresolvedadapter_gv, 2);
		assertEquals("3号楼电梯按钮失灵", row.get("content"));
		assertColours(row, 0xFF00FF00, 0xFF0000FF);
	}

	/** Taps the view that opens a pop list and taps row n once the list has come. */
	private static void choose(Activity a, int opener, int n) {
		a.findViewById(opener).performClick();
		// The home and community forms both use the same pop list id.
		ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.homerepair_pop_listview);
		// The pop list fills asynchronously, so the row click waits for an adapter.
		TestServer.waitUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
	}

	/** Taps grid slot n and answers the album with a new picture of that colour. */
	private static void pick(Activity a, GridView gv, int n, int colour) throws Exception {
		// The hex colour names the file, so each colour gets its own cache file and gallery uri.
		String name = Integer.toHexString(colour);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		// The PNG is written before the tap, so the file exists when its uri is handed back.
		try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tapping the slot must start ACTION_PICK, whose result carries the gallery uri of the
		// file.
		gv.performItemClick(gv.getAdapter().getView(n, null, gv), n, n);
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(AppHost.Gallery.add(new File(a.getCacheDir(), name + ".png").getPath())));
	}

	/** Taps grid slot 0 and answers the album with a picture that has left it: the form refuses it. */
	private static void pickGone(Activity a, GridView gv) {
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9999")));
		assertEquals("请将图片先下载到本地再上传！", ShadowToast.getTextOfLatestToast());
		// The grid is back to one entry, so the refused picture was not added.
		assertEquals(1, gv.getAdapter().getCount());
	}

	/** Submits with n pictures while the server turns repairs down: the form stays open. */
	private void refused(Activity a, TextView submit, int n) throws InterruptedException {
		// The real address is saved and restored in finally because HttpAddress.ADDREPAIR_PATH is
		// a static that later tests also read.
		String path = HttpAddress.ADDREPAIR_PATH;
		HttpAddress.ADDREPAIR_PATH = TestServer.start().base() + "CommunityHandler.ashx?"; // no such action there
		try {
			submit.performClick();
			// The held uploads run only after the submit, and the repair request then goes to the
			// swapped address, whose answer comes back as the 未知的操作！ toast.
			uploads.releaseAfterSubmit(n);
			TestServer.waitUntil(() -> "未知的操作！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpAddress.ADDREPAIR_PATH = path;
		}
		// The form stays open after the refusal, so the same pictures can be sent again.
		assertFalse(a.isFinishing());
	}

	/** Lets the n uploads run, then waits for the form to close. */
	private void send(Activity a, int n) throws InterruptedException {
		uploads.releaseAfterSubmit(n);
		TestServer.waitUntil(a::isFinishing);
	}

	/** Opens a repair list screen and returns its newest row, checking what the row shows. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> firstRow(Class<? extends Activity> screen, int list,
			int content, int grid, int pictures) {
		Activity d = Robolectric.buildActivity(screen).setup().get();
		// The rows live in the ListView inside the PullToRefreshListView.
		ListView lv = ((PullToRefreshListView) d.findViewById(list)).getRefreshableView();
		TestServer.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Header views come first, so this index is the newest data row.
		int first = lv.getHeaderViewsCount();
		android.view.View view = lv.getAdapter().getView(first, null, lv);
		Map<String, Object> row = (Map<String, Object>) lv.getItemAtPosition(first);
		assertEquals(row.get("content"), ((TextView) view.findViewById(content)).getText().toString());
		// The row's picture grid must hold exactly the given count.
		assertEquals(pictures, ((GridView) view.findViewById(grid)).getAdapter().getCount());
		return row;
	}

	/** The row's pictures, as the server serves them, have these colours in this order. */
	@SuppressWarnings("unchecked")
	private static void assertColours(Map<String, Object> row, int... colours) throws Exception {
		// piclist holds one map per picture, each with the "path" URL the server serves it from.
		List<Map<String, Object>> pics = (List<Map<String, Object>>) row.get("piclist");
		assertEquals(colours.length, pics.size());
		for (int i = 0; i < colours.length; i++) {
			try (InputStream in = new URL(pics.get(i).get("path").toString()).openStream()) {
				// Samples pixel (5, 5) of each served picture and compares it with the expected
				// colour.
				int px = BitmapFactory.decodeStream(in).getPixel(5, 5);
				// Compares the blue, green and red bytes (shifts 0, 8, 16) but not alpha; for
				// 0xFF00FF00 the bytes are 0, 255, 0, so a green byte of 230 passes (25 off) and
				// one of 210 fails (45 off).
				for (int shift = 0; shift <= 16; shift += 8) {
					assertTrue("picture " + i, Math.abs((px >> shift & 0xFF) - (colours[i] >> shift & 0xFF)) < 40);
				}
			}
		}
	}
}
