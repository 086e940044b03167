package com.example.wisdomhouse;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: the stand-in server (stubs/server), started once per class loader, the app pointed
 * at it, and a bounded wait for loopj's answers on the main looper.
 */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	/** Call before anything touches HttpAddress: it reads the address once. */
	public static synchronized StubServer start() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("wisdomhouse.server", server.base());
		}
		return server;
	}

	/** Idles the main looper until cond holds; fails the test after about 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		for (int i = 0; i < 500; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met within 10 s");
	}

	/** The "login" preferences as LoginActivity stores them for the seeded user. */
	public static void login(Context c) {
		c.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("phone", "13900000001")
				.putString("id", "1").putString("token", "test").putString("username", "张三")
				.putString("defaultcommunityid", "1")
				.putString("headpic", start().base() + "Upload/1.png").commit();
	}
}
