// Stand-in for the Reformer door-lock SDK's BleService (cn.com.reformer.rfBleService), which no
// registry serves. It stands for the Bluetooth LE radio and the locks near it: the locks "in range"
// come from the system property wisdomhouse.locks, a comma-separated list of MAC:PASSWORD, each MAC
// 18 hex digits (9 bytes), e.g. -Dwisdomhouse.locks=0102030405060708A9:123456.
package cn.com.reformer.rfBleService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

public class BleService extends Service {
	private final LocalBinder binder = new LocalBinder();
	private final RfBleKey rfBleKey = new RfBleKey();

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public RfBleKey getRfBleKey() {
		return rfBleKey;
	}

	public class RfBleKey {
		private boolean scanning;
		private OnCompletedListener onCompletedListener;
		private OnPasswordWriteListener onPasswordWriteListener;

		/** Starts scanning for locks. */
		public void init(byte[] key) {
			scanning = true;
		}

		/** Stops scanning. */
		public void free() {
			scanning = false;
		}

		public void setOnCompletedListener(OnCompletedListener listener) {
			onCompletedListener = listener;
		}

		public void setOnPasswordWriteListener(OnPasswordWriteListener listener) {
			onPasswordWriteListener = listener;
		}

		/** The locks in range while scanning. */
		public ArrayList<BleDevContext> getDiscoveredDevices() {
			ArrayList<BleDevContext> devices = new ArrayList<BleDevContext>();
			if (!scanning) {
				return devices;
			}
			for (String[] lock : locks()) {
				BleDevContext dev = new BleDevContext();
				dev.mac = hexToBytes(lock[0]);
				devices.add(dev);
			}
			return devices;
		}

		/**
		 * Sends the password to the lock with this 9-byte MAC. Returns 0 when the request is sent,
		 * -1 for a bad MAC; the lock answers later through OnCompleted: 0 opened, 1 wrong password,
		 * 3 no answer (lock out of range).
		 */
		public int openDoor(final byte[] mac, int outputTime, String pwd) {
			if (mac == null || mac.length != 9) {
				return -1;
			}
			int result = 3;
			for (String[] lock : locks()) {
				if (lock[0].equalsIgnoreCase(bytesToHex(mac))) {
					result = lock[1].equals(pwd) ? 0 : 1;
				}
			}
			final int ret = result;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (onCompletedListener != null) {
						onCompletedListener.OnCompleted(mac, ret);
					}
				}
			});
			return 0;
		}
	}

	/** Each lock in wisdomhouse.locks with an 18-hex-digit MAC, as {MAC, PASSWORD}. */
	private static ArrayList<String[]> locks() {
		ArrayList<String[]> locks = new ArrayList<String[]>();
		for (String entry : System.getProperty("wisdomhouse.locks", "").split(",")) {
			String[] parts = entry.trim().split(":", 2);
			if (parts[0].matches("[0-9A-Fa-f]{18}")) {
				locks.add(new String[]{parts[0], parts.length > 1 ? parts[1] : ""});
			}
		}
		return locks;
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
