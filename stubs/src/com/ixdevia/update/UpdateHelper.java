/*
 * Stand-in for com.ixdevia.update.UpdateHelper, an outside update library that no registry serves,
 * written from how MainFragment calls it: Builder(Context), checkUrl, isAutoInstall, build(), check().
 * check() asks the check URL, off the main thread, for the newest version (the stand-in server
 * answers {"ExecuteResult":"1","Values":{"versionCode","versionName","url","content"}}) and compares
 * its versionCode with the app's own. When the server's is newer it shows a dialog that offers the
 * new version: "立即更新" downloads the package from url, off the main thread, and with
 * isAutoInstall(true) hands it to the installer; "以后再说" closes the dialog. When it is not newer,
 * or the check fails, it shows nothing.
 */
package com.ixdevia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper {

	private static final String TAG = "UpdateHelper";

	private final Context context;
	private final String checkUrl;
	private final boolean autoInstall;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateHelper(Builder builder) {
		context = builder.context;
		checkUrl = builder.checkUrl;
		autoInstall = builder.autoInstall;
	}

	public void check() {
		new Thread(() -> {
			try {
				JSONObject values = new JSONObject(new String(read(checkUrl), "UTF-8")).getJSONObject("Values");
				int newest = Integer.parseInt(values.getString("versionCode"));
				int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				if (newest > own) {
					handler.post(() -> offer(values.optString("versionName"), values.optString("content"),
							values.optString("url")));
				}
			} catch (Exception e) {
				Log.w(TAG, "update check failed", e);
			}
		}).start();
	}

	private void offer(String name, String content, String url) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本 " + name).setMessage(content)
				.setPositiveButton("立即更新", (dialog, which) -> download(url))
				.setNegativeButton("以后再说", null).show();
	}

	private void download(String url) {
		new Thread(() -> {
			try {
				File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(read(url));
				}
				if (autoInstall) {
					handler.post(() -> {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					});
				}
			} catch (Exception e) {
				Log.w(TAG, "download failed", e);
			}
		}).start();
	}

	private static byte[] read(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean autoInstall;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String url) {
			checkUrl = url;
			return this;
		}

		public Builder isAutoInstall(boolean autoInstall) {
			this.autoInstall = autoInstall;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}
}
