/*
 * Stand-in for the Android device that runs the app (the host), which can't be had here. It runs
 * the app in-process on Robolectric and starts it as Android would: the MAIN/LAUNCHER intent is
 * resolved through the package manager and its activity started, with the manifest's Application.
 * It prints what the screen shows (the visible text views, buttons and edit fields, with their ids
 * and texts, and the open dialogs and toasts), then reads commands from standard input that drive
 * the real views, and idles the main looper (waiting briefly for server replies) after each:
 *   show                          print the screen again
 *   tap <id-name> [position]      click a view, or the item at position of a list or grid
 *   type <id-name> <text>         put text into an edit field
 *   back                          press the back key
 *   quit                          stop
 * Activities the app starts are started in turn (FLAG_ACTIVITY_CLEAR_TOP as Android does it);
 * intents for other apps (dialling, the camera, the installer) are printed. When the app ends its
 * process (System.exit), Android would start it again with the activity it asked for: the host
 * does so in the same process, so the app's static fields keep their values.
 * Point it at the stand-in server with -Dwisdomhouse.server=http://127.0.0.1:8325/ (see README).
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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

	static class Session {
		private final Application app = RuntimeEnvironment.getApplication();
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
		private long lastIdle = System.currentTimeMillis();
		private int toasts;

		void run() throws Exception {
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
					} else if (words[0].equals("back")) {
						back();
					} else if (!words[0].equals("show")) {
						System.out.println("commands: show | tap <id-name> [position] | type <id-name> <text> | back | quit");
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
			if (words.length > 2 && view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(words[2].trim());
				View item = list.getChildAt(position - list.getFirstVisiblePosition());
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
			} else {
				view.performClick();
			}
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
				View view = find(windows.get(i), name);
				if (view != null) {
					return view;
				}
			}
			System.out.println("(no view " + name + " on the screen)");
			return null;
		}

		private View find(View view, String name) {
			if (!onScreen(view)) {
				return null;
			}
			if (name.equals(idName(view))) {
				return view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					View found = find(group.getChildAt(i), name);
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
		private void start(Intent intent) {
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
				Intent intent = shadowOf(app).getNextStartedActivity();
				if (intent != null) {
					changed = true;
					ComponentName component = intent.getComponent();
					if (component == null) {
						ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
						if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
							intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
						}
					}
					if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
						start(intent);
					} else {
						System.out.println("(Android would hand this to another app: " + intent.getAction() + " "
								+ intent.getDataString() + (intent.getType() == null ? "" : " " + intent.getType()) + ")");
					}
				}
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().isFinishing()) {
						changed = true;
						boolean wasTop = i == stack.size() - 1;
						ActivityController<? extends Activity> controller = stack.remove(i);
						if (wasTop) {
							controller.pause();
							if (!stack.isEmpty()) {
								stack.get(stack.size() - 1).restart().resume();
							}
							controller.stop();
						}
						controller.destroy();
					}
				}
			}
		}

		/** What Android does when the app ends its process: it starts it again with the activity asked for. */
		private void restartProcess() {
			System.out.println("(the app ended its process; Android starts it again)");
			Intent next = null;
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				next = intent;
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
			} else if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				for (int i = 0; i < list.getChildCount(); i++) {
					System.out.println(indent + id + " " + (list.getFirstVisiblePosition() + i) + ": " + texts(list.getChildAt(i)).trim());
				}
			} else if (view instanceof ViewGroup && !(id != null && view.isClickable())) {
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
