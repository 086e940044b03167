package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the executor of the app's AsyncTasks, holding each task until the test lets the
 * held ones run, in order. A task held for 3 s runs by itself, so that a main thread waiting on
 * one with get() gets free again (and finds the queue empty).
 */
final class HeldTasks implements Executor {

	private final List<Runnable> held = new ArrayList<Runnable>();

	static HeldTasks install() {
		HeldTasks tasks = new HeldTasks();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	static void uninstall() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Override
	public synchronized void execute(Runnable task) {
		held.add(task);
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
			if (take(task)) {
				task.run();
			}
		});
		watchdog.setDaemon(true);
		watchdog.start();
	}

	synchronized int size() {
		return held.size();
	}

	private synchronized boolean take(Runnable task) {
		return held.remove(task);
	}

	/**
	 * Lets a form's upload message run (it waits 100 ms): the main thread comes back while the n
	 * uploads are still held; then lets them run.
	 */
	void releaseAfterSubmit(int n) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(n, size());
		release();
	}

	/** Runs the held tasks one after another, each on a thread of its own. */
	void release() throws InterruptedException {
		for (Runnable task = next(); task != null; task = next()) {
			Thread worker = new Thread(task);
			worker.start();
			worker.join();
		}
	}

	private synchronized Runnable next() {
		return held.isEmpty() ? null : held.remove(0);
	}
}
