/*
 * Stand-in for the Android device that runs the app (the host), which can't be had here. It runs
 * the app in-process on Robolectric and starts it as Android would: the MAIN/LAUNCHER intent is
 * resolved through the package manager and its activity started, with the manifest's Application.
 * It prints what the screen shows (the visible text views, buttons and edit fields, with their ids
 * and texts, and the open dialogs and toasts), then reads commands from standard input that drive
 * the real views, and idles the main looper (waiting briefly for server replies) after each:
 *   show                          print the screen again
 *   tap <id-name|text> [position] click a view (one without an id by its text), the item at position
 *                                 of a list or grid, or that many stars of a rating bar
 *   type <id-name> <text>         put text into an edit field
 *   drag <id-name> up|down        drag a list with a finger: up scrolls on, down pulls at its top
 *   picture <file>                answer the other app the app asked for a picture (see below)
 *   shake                         shake the phone
 *   bluetooth on|off              turn Bluetooth on or off
 *   start <activity>              start an activity of the app by its name, as am start -n does
 *                                 (e.g. .activity.UnlockingActivity)
 *   back                          press the back key
 *   quit                          stop
 * The phone has the real clock, mounted external storage, Bluetooth LE (on), an accelerometer and a
 * notification sound; binding one of the app's services connects with that service's binder.
 * Activities the app starts are started in turn (FLAG_ACTIVITY_CLEAR_TOP as Android does it), and
 * one started for a result hands its result to the one that started it when it finishes. Intents
 * for other apps (dialling, the installer) are printed; of those asked for a result, `picture`
 * answers the gallery (ACTION_PICK) with a content:// Uri whose MediaStore DATA is the file, the
 * camera (ACTION_IMAGE_CAPTURE) by writing the file to EXTRA_OUTPUT, and the cropper
 * (com.android.camera.action.CROP) with the file's picture, at outputX by outputY, in "data".
 * When the app ends its process (System.exit), Android would start it again with the activity it
 * asked for: the host does so in the same process, so the app's static fields keep their values.
 * Point it at the stand-in server with -Dwisdomhouse.server=http://127.0.0.1:8325/ (see README).
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class AppHost {

	/** How long the host waits for server replies after each command. */
	private static final long SETTLE_MS = 1500;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric's threads would keep the JVM (and exec:java) waiting.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device: Robolectric runs this like a test, with the app's manifest and Application. */
	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35)
	public static class Device {
		@Test
		public void run() throws Exception {
			System.setSecurityManager(new ExitGuard());
			try {
				new Session().run();
			} finally {
				System.setSecurityManager(null);
			}
		}
	}

	/** Turns the app's System.exit into an exception the host handles. */
	static class ExitGuard extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ProcessExit(status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	static class ProcessExit extends SecurityException {
		ProcessExit(int status) {
			super("System.exit(" + status + ")");
		}
	}

	/**
	 * The phone's media store: content://media/external/images/media/N is the Nth file it was given,
	 * picked in the gallery or scanned (Android scans a file:// Uri that an app of target SDK below 30
	 * hands to the camera, and hands the camera the content:// Uri instead).
	 */
	public static class Gallery extends ContentProvider {
		static final List<String> files = new ArrayList<String>();

		public static Uri add(String path) {
			files.add(path);
			return Uri.parse("content://media/external/images/media/" + files.size());
		}

		static String path(Uri uri) {
			return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if (MediaStore.SCAN_FILE_CALL.equals(method)) {
				out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			}
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path(uri)});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** An activity the app started for a result, and the activity that asked. */
	static class Asked {
		final Activity caller;
		final IntentForResult started;

		Asked(Activity caller, IntentForResult started) {
			this.caller = caller;
			this.started = started;
		}
	}

	static class Session {
		private final Application app = RuntimeEnvironment.getApplication();
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
		/** For each of the app's activities started for a result, who asked. */
		private final Map<Activity, Asked> asked = new HashMap<Activity, Asked>();
		/** The other app asked for a picture, until `picture` answers it. */
		private Asked pending;
		private long lastIdle;
		private int toasts;

		/** What the phone gives the app. */
		private void phone() throws Exception {
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
			lastIdle = System.currentTimeMillis();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
			bluetooth(true);
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
					new ShadowMediaPlayer.MediaInfo(500, 0));
			Robolectric.setupContentProvider(Gallery.class, "media");
			ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
				Intent intent = new Intent().setClassName(app, info.name);
				Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
				shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
			}
		}

		private SensorManager sensors() {
			return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		}

		void run() throws Exception {
			phone();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
			launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			System.out.println("(launching " + info.activityInfo.name + ")");
			start(launch);
			settle();
			print();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while (!stack.isEmpty() && (line = in.readLine()) != null) {
				String[] words = line.trim().split("\\s+", 3);
				try {
					if (words[0].equals("quit")) {
						return;
					} else if (words[0].equals("tap") && words.length > 1) {
						tap(words);
					} else if (words[0].equals("type") && words.length > 1) {
						type(words);
					} else if (words[0].equals("drag") && words.length > 2) {
						drag(words);
					} else if (words[0].equals("picture") && words.length > 1) {
						picture(line.trim().substring("picture".length()).trim());
					} else if (words[0].equals("shake")) {
						shake();
					} else if (words[0].equals("bluetooth") && words.length > 1) {
						bluetooth(words[1].equals("on"));
					} else if (words[0].equals("start") && words.length > 1) {
						String name = words[1].contains("/") ? words[1] : app.getPackageName() + "/" + words[1];
						app.startActivity(new Intent().setComponent(ComponentName.unflattenFromString(name))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} else if (words[0].equals("back")) {
						back();
					} else if (!words[0].equals("show")) {
						System.out.println("commands: show | tap <id-name|text> [position] | type <id-name> <text>"
								+ " | drag <id-name> up|down | picture <file> | shake | bluetooth on|off | start <activity> | back | quit");
						continue;
					}
				} catch (ProcessExit e) {
					restartProcess();
				} catch (RuntimeException e) {
					System.out.println("(the app threw " + e + ")");
				}
				settle();
				print();
			}
			if (stack.isEmpty()) {
				System.out.println("(the app has closed)");
			}
		}

		/* ------------------------------ commands ------------------------------ */

		private void tap(String[] words) {
			View view = find(words[1]);
			if (view == null) {
				return;
			}
			if (words.length > 2 && view instanceof RatingBar) {
				RatingBar bar = (RatingBar) view;
				if (!bar.isIndicator()) {
					bar.setRating(Float.parseFloat(words[2].trim()));
				}
			} else if (words.length > 2 && view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(words[2].trim());
				View item = list.getChildAt(position - list.getFirstVisiblePosition());
				// A row that handles its own taps gets the tap, as on a phone.
				View own = list.getOnItemClickListener() == null && item != null ? first(item, View::hasOnClickListeners) : null;
				if (item == null) {
					System.out.println("(no row " + position + " of " + words[1] + " on the screen)");
				} else if (own != null) {
					own.performClick();
				} else {
					list.performItemClick(item, position, list.getItemIdAtPosition(position));
				}
			} else {
				// The tap lands on the innermost clickable view under the finger.
				while (!view.isClickable() && view.getParent() instanceof View) {
					view = (View) view.getParent();
				}
				view.performClick();
			}
		}

		/** A finger put on the view, moved most of its height up or down in steps, and lifted. */
		private void drag(String[] words) {
			View view = find(words[1]);
			if (view == null) {
				return;
			}
			int[] at = new int[2];
			view.getLocationInWindow(at);
			boolean up = words[2].trim().equals("up");
			float x = at[0] + view.getWidth() / 2f;
			float from = at[1] + view.getHeight() * (up ? 0.9f : 0.1f);
			float by = view.getHeight() * (up ? -0.8f : 0.8f);
			View window = view.getRootView();
			long down = SystemClock.uptimeMillis();
			window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
			for (int step = 1; step <= 10; step++) {
				window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, from + by * step / 10, 0));
			}
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, from + by, 0));
		}

		/** Answers the gallery, the camera or the cropper that the app asked for a picture, with this file. */
		private void picture(String path) throws IOException {
			File file = new File(path);
			if (pending == null || !file.isFile()) {
				System.out.println(pending == null ? "(no app was asked for a picture)" : "(no file " + path + ")");
				return;
			}
			Intent request = pending.started.intent;
			Intent data = null;
			if (Intent.ACTION_PICK.equals(request.getAction())) {
				data = new Intent().setData(Gallery.add(file.getAbsolutePath()));
			} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
				Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				File output = new File("content".equals(uri.getScheme()) ? Gallery.path(uri) : uri.getPath());
				output.getParentFile().mkdirs();
				Files.copy(file.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else if ("com.android.camera.action.CROP".equals(request.getAction())) {
				Bitmap picture = BitmapFactory.decodeFile(file.getPath());
				data = new Intent().putExtra("data", Bitmap.createScaledBitmap(picture,
						request.getIntExtra("outputX", picture.getWidth()), request.getIntExtra("outputY", picture.getHeight()), true));
			} else {
				System.out.println("(the phone has no app that answers " + request.getAction() + ")");
				return;
			}
			Asked answered = pending;
			pending = null;
			shadowOf(answered.caller).receiveResult(request, Activity.RESULT_OK, data);
		}

		/** An accelerometer's readings as the phone is shaken to and fro. */
		private void shake() {
			Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			for (float x : new float[]{20f, -20f}) {
				shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
			}
		}

		private void bluetooth(boolean on) {
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
		}

		private void type(String[] words) {
			View view = find(words[1]);
			if (view instanceof EditText) {
				((EditText) view).setText(words.length > 2 ? words[2] : "");
			} else if (view != null) {
				System.out.println("(" + words[1] + " is not an edit field)");
			}
		}

		private void back() {
			List<View> windows = windows();
			View top = windows.get(windows.size() - 1);
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}

		/** The visible view with that id name, searched from the topmost window down. */
		private View find(String name) {
			List<View> windows = windows();
			for (int i = windows.size() - 1; i >= 0; i--) {
				View view = first(windows.get(i), v -> name.equals(idName(v))
						|| (v instanceof TextView && name.contentEquals(((TextView) v).getText())));
				if (view != null) {
					return view;
				}
			}
			System.out.println("(no view " + name + " on the screen)");
			return null;
		}

		/** The first view shown at or under this one, depth first, that passes the test. */
		private View first(View view, Predicate<View> test) {
			if (!onScreen(view)) {
				return null;
			}
			if (test.test(view)) {
				return view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					View found = first(group.getChildAt(i), test);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		/* ------------------------------ activities ------------------------------ */

		private Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		/** Starts an activity as Android does: CLEAR_TOP closes it and those above it first. */
		private Activity start(Intent intent) {
			ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i).get().getComponentName().equals(intent.getComponent())) {
						closeFrom(i);
						previous = null;
						break;
					}
				}
			}
			if (previous != null) {
				previous.pause();
			}
			Class<? extends Activity> type;
			try {
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			stack.add(Robolectric.buildActivity(type, intent).setup());
			if (previous != null) {
				previous.stop();
			}
			return top();
		}

		/** Ends the activities from index i to the top (the top one is resumed, those below it stopped). */
		private void closeFrom(int i) {
			boolean top = true;
			while (stack.size() > i) {
				ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
				if (top) {
					controller.pause().stop();
				}
				controller.destroy();
				top = false;
			}
		}

		/** Starts what the app asked for and closes what it finished, until nothing changes. */
		private void manageActivities() {
			boolean changed = true;
			while (changed) {
				changed = false;
				IntentForResult started = nextStarted();
				if (started != null) {
					changed = true;
					Intent intent = started.intent;
					Activity caller = top();
					if (intent.getComponent() == null) {
						ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
						if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
							// A copy: the request is known by the intent as it was asked for.
							intent = new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
						}
					}
					if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
						Activity activity = start(intent);
						if (started.requestCode >= 0) {
							asked.put(activity, new Asked(caller, started));
						}
					} else {
						System.out.println("(Android would hand this to another app: " + intent.getAction() + " "
								+ intent.getDataString() + (intent.getType() == null ? "" : " " + intent.getType()) + ")");
						if (started.requestCode >= 0) {
							pending = new Asked(caller, started);
						}
					}
				}
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().isFinishing()) {
						changed = true;
						ActivityController<? extends Activity> controller = stack.remove(i);
						boolean wasTop = i == stack.size();
						ActivityController<? extends Activity> below = wasTop && !stack.isEmpty() ? stack.get(i - 1) : null;
						if (wasTop) {
							controller.pause();
						}
						if (below != null) {
							below.restart();
						}
						// Android hands the result over before the asking activity resumes.
						Asked request = asked.remove(controller.get());
						if (request != null && !request.caller.isDestroyed()) {
							shadowOf(request.caller).receiveResult(request.started.intent,
									shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
						}
						if (below != null) {
							below.resume();
						}
						if (wasTop) {
							controller.stop();
						}
						controller.destroy();
					}
				}
			}
		}

		/** The next activity the app asked for, with its request code (-1 when no result is wanted). */
		private IntentForResult nextStarted() {
			return stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
		}

		/** What Android does when the app ends its process: it starts it again with the activity asked for. */
		private void restartProcess() {
			System.out.println("(the app ended its process; Android starts it again)");
			Intent next = null;
			for (IntentForResult started; (started = nextStarted()) != null;) {
				next = started.intent;
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			closeFrom(0);
			if (next != null) {
				start(next);
			}
		}

		/** Idles the main looper (its clock kept with real time) until server replies had time to come. */
		private void settle() throws InterruptedException {
			long end = System.currentTimeMillis() + SETTLE_MS;
			while (!stack.isEmpty()) {
				try {
					long now = System.currentTimeMillis();
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
					lastIdle = now;
					if (!stack.isEmpty()) {
						for (View window : windows()) {
							frame(window);
						}
					}
					manageActivities();
				} catch (ProcessExit e) {
					restartProcess();
				} catch (RuntimeException e) {
					System.out.println("(the app threw " + e + ")");
				}
				if (System.currentTimeMillis() >= end) {
					break;
				}
				Thread.sleep(50);
			}
		}

		/** What drawing a frame does for scrolling views (nothing is drawn here): moves them on. */
		private void frame(View view) {
			view.computeScroll();
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					frame(group.getChildAt(i));
				}
			}
		}

		/* ------------------------------ the screen ------------------------------ */

		/** The windows to show: the top activity's, and the dialogs and pop-ups above it. */
		private List<View> windows() {
			List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
			List<View> windows = new ArrayList<View>();
			View topDecor = top().getWindow().getDecorView();
			for (View root : roots) {
				if (root == topDecor) {
					windows.clear();
					windows.add(root);
				} else if (!windows.isEmpty() && root.isShown()) {
					windows.add(root);
				}
			}
			if (windows.isEmpty()) {
				windows.add(topDecor);
			}
			return windows;
		}

		private void print() {
			if (stack.isEmpty()) {
				return;
			}
			System.out.println("== " + top().getClass().getSimpleName());
			List<View> windows = windows();
			for (int i = 0; i < windows.size(); i++) {
				if (i > 0) {
					System.out.println("== window above it");
				}
				print(windows.get(i), "  ");
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
			}
			System.out.println(">");
		}

		private void print(View view, String indent) {
			if (!onScreen(view)) {
				return;
			}
			String id = idName(view);
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				StringBuilder sb = new StringBuilder(indent).append('[').append(view.getClass().getSimpleName()).append("] ");
				if (id != null) {
					sb.append(id).append(' ');
				}
				sb.append('"').append(text.getText()).append('"');
				if (view instanceof EditText && text.getHint() != null) {
					sb.append(" (").append(text.getHint()).append(')');
				}
				if (view instanceof Checkable && ((Checkable) view).isChecked()) {
					sb.append(" (checked)");
				}
				System.out.println(sb);
			} else if (view instanceof RatingBar) {
				System.out.println(indent + "[RatingBar] " + id + " " + ((RatingBar) view).getRating() + " stars");
			} else if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				for (int i = 0; i < list.getChildCount(); i++) {
					System.out.println(indent + id + " " + (list.getFirstVisiblePosition() + i) + ": " + texts(list.getChildAt(i)).trim());
				}
			} else if (view instanceof ViewGroup && !(id != null && view.isClickable()
					// a group with parts that take taps of their own is shown part by part
					&& first(view, v -> v != view && (v.isClickable() || v instanceof AdapterView)) == null)) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent);
				}
			} else if (id != null && view.isClickable()) {
				System.out.println((indent + "[" + view.getClass().getSimpleName() + "] " + id + " " + texts(view)).replaceAll("\\s+$", ""));
			}
		}

		private String texts(View view) {
			if (!onScreen(view)) {
				return "";
			}
			if (view instanceof TextView) {
				return ((TextView) view).getText() + " ";
			}
			StringBuilder sb = new StringBuilder();
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					sb.append(texts(group.getChildAt(i)));
				}
			}
			return sb.toString();
		}

		/** Shown, and not pushed off the side of the screen (the other pages of a pager). */
		private boolean onScreen(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return false;
			}
			int[] at = new int[2];
			view.getLocationInWindow(at);
			int width = view.getRootView().getWidth();
			return width == 0 || (at[0] < width && at[0] + view.getWidth() > 0);
		}

		private String idName(View view) {
			if (view.getId() == View.NO_ID) {
				return null;
			}
			try {
				return view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				return null;
			}
		}
	}
}
