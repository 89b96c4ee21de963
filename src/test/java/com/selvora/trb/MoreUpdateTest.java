/*
 * Runs UpdateService against the test gateway and checks what it leaves behind: the started
 * install activity, the downloaded file and the progress notification. download starts the service
 * with the app name and waits until it stops itself, which marks the end of the download whether
 * it worked or not. notice inflates the layout of the first posted notification so its texts can
 * be read.
 */
package com.selvora.trb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.trb.update.UpdateService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** 升级下载：下载服务器给出的安装包，通知栏显示进度，完成后交给安装器 */
public class MoreUpdateTest extends GatewayTestCase {

	private UpdateService download() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("app_name", "理财借贷");
		// startCommand with flags 0 and start id 1 delivers the intent as a plain first start.
		ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		UpdateService service = c.get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	/** 通知栏的布局展开后的视图 */
	private static View notice() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		return n.contentView.apply(app, new FrameLayout(app));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadsServedPackageAndHandsItToInstaller() throws Exception {
		gateway.setVersionCode(3);
		UpdateService service = download();

		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The package is saved under App.downloadDir, and its bytes must equal what the gateway
		// serves for the package path.
		assertEquals(App.downloadDir, file.getParentFile().getName());
		byte[] served;
		try (InputStream in = new URL(App.SITE_URL + "mobile/trb.apk").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		View v = notice();
		// After a full download the notification shows 100 percent, a full bar and a finished
		// title.
		assertEquals("100%", text(v, R.id.notificationPercent));
		assertEquals(100, ((ProgressBar) v.findViewById(R.id.notificationProgress)).getProgress());
		assertTrue(text(v, R.id.notificationTitle).contains("下载完成"));
	}

	@Test
	public void failedDownloadSaysSoAndInstallsNothing() throws Exception {
		int port = gateway.port();
		// Stopping the gateway makes the download fail; finally restarts it on the same port so
		// later tests reach it at the same address.
		gateway.stop();
		UpdateService service;
		try {
			service = download();
		} finally {
			gateway.start(port);
		}
		assertNull(shadowOf(service).getNextStartedActivity());
		assertEquals("理财借贷下载失败", text(notice(), R.id.notificationTitle));
		// No partial package may be left in the download folder.
		assertFalse(new File(new File(service.getExternalFilesDir(null), App.downloadDir), "理财借贷.apk").exists());
	}
}
