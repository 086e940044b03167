/*
 * Runs UnlockingActivity1 under Robolectric against TestServer and a bound BleService. The locks
 * that answer are set through the "wisdomhouse.locks" system property as comma-separated
 * serial:password pairs. setUp starts the server and logs in, turns Bluetooth on, adds an
 * accelerometer, and routes bindService to a BleService built here. Each test starts the activity,
 * makes it fetch keys by button press, shake or start-up, then reads the stored key rows and the
 * door list. keys, storeKey and todayIsTheSecond are public static so MainScreenTest can reuse
 * them.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;

import cn.com.reformer.rfBleService.BleService;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** UnlockingActivity1 against the stand-in server and the Reformer lock stand-in (BleService). */
@RunWith(RobolectricTestRunner.class)
public class UnlockingActivity1Test {
	/**
	 * Captured when the test instance is built, before any test shifts the default zone, so
	 * tearDown can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private UnlockingActivity1 activity;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		TestServer.login(app);
		System.setProperty("wisdomhouse.locks", "");
		// With Bluetooth on, a press gets past the Bluetooth check; with it off the press only
		// shows the toast asserted at 116.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The activity needs an accelerometer to register its shake listener on; the shake test
		// sends readings to this sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// What Android does on bindService: connect the activity to the running service's binder.
		BleService service = Robolectric.setupService(BleService.class);
		// The binder comes from a service Robolectric created, so every bindService call for
		// BleService is answered with it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		System.clearProperty("wisdomhouse.locks");
		TimeZone.setDefault(zone);
	}

	private void start() {
		// setup() takes the activity through create, start and resume and makes it visible.
		activity = Robolectric.buildActivity(UnlockingActivity1.class).setup().get();
	}

	private void press() {
		activity.findViewById(R.id.unlockingone_btn1).performClick();
	}

	private ListView doors() {
		return (ListView) activity.findViewById(R.id.unlockingone_listview);
	}

	public static List<Map<String, String>> keys() {
		// Each row comes back as a map from column name to value, as the reads at 104-108 rely on.
		return WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null);
	}

	public static void storeKey(String date) {
		// The fifth value lands in waitingtime, and the last four in name, sn, pwd and date, as
		// the assertions at 104-108 show.
		WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK,
				new Object[]{"1", "1", "1", "1", "5", "1号楼单元门", "0A1B2C3D4E5F607182", "123456", date});
	}

	private static void waitForToast(String text) {
		// waitUntil only polls; the assert repeats the check so a wrong final toast is reported
		// with both texts.
		TestServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonFetchesTheKeysAndOpensNothingWithNoDoorInRange() {
		start();
		press();
		// The fetch runs off the main thread, so the test waits both for stored keys and for the
		// progress dialog to close.
		TestServer.waitUntil(() -> keys().size() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		Map<String, String> key = keys().get(0);
		assertEquals("1号楼单元门", key.get("name"));
		assertEquals("0A1B2C3D4E5F607182", key.get("sn"));
		assertEquals("123456", key.get("pwd"));
		assertEquals("5", key.get("waitingtime"));
		assertEquals(DateUtil.getCurrentDate(), key.get("date"));
		assertEquals(View.VISIBLE, doors().getVisibility());
		// No lock is configured in this test, so the list is shown with no entries and no toast
		// appears.
		assertEquals(0, doors().getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());

		// A harmless mistake: Bluetooth is off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		press();
		// The Bluetooth check answers at once without a request, so no wait is needed here.
		assertEquals("蓝牙是关闭状态，请开启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOneDoorInRangeOpensAtOnceAndAWrongPasswordSaysSo() {
		// One lock whose serial and password match the key the server hands out.
		System.setProperty("wisdomhouse.locks", "0A1B2C3D4E5F607182:123456");
		start();
		press();
		// With exactly one door answering, the activity opens it without a tap and lists it.
		waitForToast("开门成功！");
		assertEquals("1号楼单元门", doors().getAdapter().getItem(0));
		assertEquals(1, doors().getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The keys are stored now; the lock's password has changed since.
		System.setProperty("wisdomhouse.locks", "0A1B2C3D4E5F607182:000000");
		// The press reaches the lock with the stored password, which no longer matches the
		// property's, and gets the wrong-password toast.
		press();
		waitForToast("密码错误！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aShakeListsTheDoorsInRangeAndATapOpensThatDoorWithItsOwnKey() {
		// The first lock's password has changed, so only the second door opened with its own key succeeds.
		System.setProperty("wisdomhouse.locks", "0A1B2C3D4E5F607182:000000,0A1B2C3D4E5F607183:654321");
		start();
		// A shake: two readings over the threshold, which fetch (and store) the keys once.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Readings of 18 and -18 on x with 9.8 on z: two swings in opposite directions, each
		// counted as over the threshold.
		for (float x : new float[]{18f, -18f}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[]{x, 0f, 9.8f}).build());
		}
		// The server hands out two keys and both serials answer, so both are stored and both are
		// listed.
		TestServer.waitUntil(() -> keys().size() == 2 && doors().getAdapter().getCount() == 2);
		assertEquals("1号楼单元门", doors().getAdapter().getItem(0));
		assertEquals("小区南门", doors().getAdapter().getItem(1));
		assertNull(ShadowToast.getTextOfLatestToast());

		ListView list = doors();
		// Position and id 1 pick the second door; its password in the property matches its own
		// key, so it opens.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitForToast("开门成功！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With Bluetooth off the listed doors go too, with their keys.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		press();
		assertEquals("蓝牙是关闭状态，请开启！", ShadowToast.getTextOfLatestToast());
		// The Bluetooth-off path also empties the door list.
		assertEquals(0, doors().getAdapter().getCount());
	}

	/** Makes DateUtil's today the 2nd of the nearest month, by shifting the default time zone. */
	public static LocalDate todayIsTheSecond() {
		LocalDate now = LocalDate.now(ZoneOffset.UTC);
		// Up to day 16 the target is this month's 2nd, otherwise next month's. The target then
		// stays within about 16 days of now, so the millisecond offset fits the int at 170, whose
		// range covers about 24.8 days. Example: at day 16 noon UTC the target is 14 days back, an
		// offset of -1,209,600,000 ms.
		LocalDate second = (now.getDayOfMonth() <= 16 ? now : now.plusMonths(1)).withDayOfMonth(2);
		long noon = second.atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
		// A raw offset equal to target noon minus now makes the local clock read noon on the 2nd.
		TimeZone.setDefault(new SimpleTimeZone((int) (noon - System.currentTimeMillis()), "test"));
		// Confirms that DateUtil reads the default time zone, so the shift took effect.
		assertEquals(second.toString(), DateUtil.getCurrentDate());
		return second;
	}

	@Test
	public void keysArePurgedWhenOverThreeDaysOldCountingAcrossMonths() {
		LocalDate today = todayIsTheSecond();
		// Day 2 minus 3 days falls in the previous month, so the age has to be counted across the
		// month boundary; a key 3 days old survives start-up.
		storeKey(today.minusDays(3).toString());
		start();
		assertEquals(1, keys().size());

		storeKey(today.minusDays(4).toString());
		// After a 4-day-old key is added, start-up leaves no rows at all, so the 3-day-old key is
		// removed along with it.
		start();
		assertEquals(0, keys().size());
	}
}
