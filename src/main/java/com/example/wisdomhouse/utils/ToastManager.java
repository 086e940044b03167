/*
 * Keeps one shared instance that shows toasts with the application context.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
	private static final String TAG = "ToastManager";
	private static ToastManager instance;
	private Context context;

	private ToastManager() {
	}

	/**
	 * Keeps the application context, so a toast shown after finish() still appears.
	 */
	public static ToastManager getInstance(Context context) {
		// The instance is created on the first call.
		if (instance == null) {
			instance = new ToastManager();
		}
		// Each call stores the newest caller's application context. showToast needs at least one
		// getInstance call before it, or the context is null.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
