// Stand-in for the Miaodou door-lock SDK's MiaodouKeyAgent (com.hzblzx.miaodou.sdk), which no
// registry serves. It stands for the Bluetooth radio and the locks near it: the locks "in range" are
// the serials in the system property wisdomhouse.locks, a comma-separated list of SERIAL:PASSWORD
// (the password is not used here), e.g. -Dwisdomhouse.locks=BLZXA151001312:1. Every callback runs
// on the main thread.
package com.hzblzx.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public class MiaodouKeyAgent {
	/** The keys a scan looks for. */
	public static List<MDVirtualKey> keyList;

	private static MDActionListener listener;
	private static Handler handler;

	public static void init(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	/** The real SDK watches the Bluetooth state here; the stand-in has nothing to watch. */
	public static void registerBluetooth(Context context) {
	}

	/** The real SDK may scan on a shake; the stand-in scans only on scanDevices. */
	public static void setNeedSensor(boolean needSensor) {
	}

	/** A key for the lock with this serial; its name is the serial. */
	public static MDVirtualKey makeVirtualKey(Context context, String user, String serial, String community, String secret) {
		MDVirtualKey key = new MDVirtualKey();
		key.name = serial;
		return key;
	}

	public static void setMDActionListener(MDActionListener l) {
		listener = l;
	}

	/** Reports scaningDevices, then findAvaliableKey for the first key whose lock is in range, or onError -2003. */
	public static void scanDevices() {
		handler.post(new Runnable() {
			public void run() {
				listener.scaningDevices();
				if (keyList != null) {
					for (MDVirtualKey key : keyList) {
						if (inRange(key.name)) {
							listener.findAvaliableKey(key);
							return;
						}
					}
				}
				listener.onError(0, -2003);
			}
		});
	}

	private static boolean inRange(String serial) {
		for (String entry : System.getProperty("wisdomhouse.locks", "").split(",")) {
			if (entry.split(":")[0].trim().equals(serial)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the key's lock and reports onComplete 1008. */
	public static void openDoor(final MDVirtualKey key) {
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete(1008, key);
			}
		});
	}
}
