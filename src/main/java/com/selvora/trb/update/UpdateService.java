/*
 * Downloads a new installation package in the background and shows progress in a custom
 * notification. onStartCommand builds the RemoteViews notification, picks the target file and
 * starts a worker thread. download writes the file and calls notify at most once per 5 percent.
 * The result is posted to the main-thread handler, where finish makes the notification
 * dismissible, launches the installer on success or deletes the file on failure, and stops the
 * service.
 */
package com.selvora.trb.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.selvora.trb.App;
import com.selvora.trb.R;

/**
 * 升级服务：以app_name为参数，下载新版安装包到App.downloadDir，
 * 在通知栏(download_notice)显示进度，下载完成后交给系统安装器。
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 1;

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews views;
	private String appName;
	/**
	 * Bound to the main looper, so finish runs on the main thread and not on the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set on the first start; a later start while it is true returns at once without a second
	 * download.
	 */
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading) {
			return START_NOT_STICKY;
		}
		downloading = true;
		// The app_name extra names both the notification text and the saved file; without it, the
		// app's own name string is used.
		appName = intent == null ? null : intent.getStringExtra("app_name");
		if (appName == null) {
			appName = getString(R.string.app_name);
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.download_notice);
		views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(appName + "开始下载").setOngoing(true).setContent(views).build();
		notify("正在下载" + appName, 0);

		// Falls back to internal storage when the external files directory is unavailable.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The target is <dir>/App.downloadDir/<appName>.apk, and download creates the parent
		// folders.
		final File file = new File(new File(dir, App.downloadDir), appName + ".apk");
		new Thread() {
			public void run() {
				final boolean ok = download(App.SITE_URL + "/mobile/trb.apk", file);
				handler.post(new Runnable() {
					public void run() {
						finish(ok, file);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** 更新通知栏的标题、百分比和进度条 */
	private void notify(String title, int percent) {
		views.setTextViewText(R.id.notificationTitle, title);
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		// Uses the same NOTIFY_ID every time, so each call replaces the single notification
		// instead of adding another.
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/** 下载到文件，成功返回true */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length, and then percent stays 0.
			long total = conn.getContentLength();
			long done = 0;
			int shown = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Trace: with total 2,000,000 bytes and done 250,000 the percent is 12; shown
					// is 0, so 12 >= 5 triggers an update and shown becomes 12, and the next
					// update waits for 17. The 100% display is left to finish.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// 每增加5%刷新一次通知，避免过于频繁
					if (percent >= shown + 5 && percent < 100) {
						shown = percent;
						notify("正在下载" + appName, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Succeeds when the length was unknown or every announced byte arrived; a short read
			// returns false.
			return total <= 0 || done == total;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(boolean ok, File file) {
		// Drops the ongoing flag and adds auto-cancel, so the final notification can be dismissed
		// or is cleared when tapped.
		notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the notification opens the installer for the saved file, in addition to the
			// direct start below.
			notification.contentIntent = PendingIntent.getActivity(this, 0, install, 0);
			notify(appName + "下载完成，点击安装", 100);
			startActivity(install);
		} else {
			// A failed or partial file is removed so that no broken package remains.
			file.delete();
			views.setTextViewText(R.id.notificationTitle, appName + "下载失败");
			notificationManager.notify(NOTIFY_ID, notification);
		}
		stopSelf();
	}
}
