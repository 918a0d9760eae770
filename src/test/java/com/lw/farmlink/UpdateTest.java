/*
 * Robolectric tests of the in-app update flow. A LocalServer answers the update check and the APK
 * fetch, and the home page is marked finished so that the check runs. The tests then follow the
 * result through the dialog tagged "liannong", the progress notification and the install intent. A
 * newer version must be offered, downloaded while one notification shows, and handed to the
 * installer. The same version must show nothing. A failed download must toast its status and leave
 * no notification. Each server is closed by try-with-resources, so one test's replies never reach
 * the next.
 */
package com.lw.farmlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.lw.farmlink.act.MainActivity;
import com.lw.farmlink.utils.ApkDownLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Served as the APK body; only its bytes matter, because the saved file is compared with them
	 * byte for byte.
	 */
	static final byte[] APK = "not really an apk, but bytes to keep".getBytes();
	Application app;
	NotificationManager notifications;

	@Before
	public void mountStorage() {
		// Runs before every test, because the downloaded APK is written to a file whose path the
		// install intent carries.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	MainActivity finishHomePage() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		WebView webView = (WebView) home.findViewById(R.id.webView);
		// Calling onPageFinished on the registered client is what the tests then wait on, for the
		// dialog or for the server's first request.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://m.portal-a.example/app/home/index");
		return home;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Version 2 counts as newer here; the same-version test serves 1 and expects no
			// dialog.
			server.reply("/api/about/update", "{\"v\":2,\"url\":\"http://m.portal-a.example/files/farmlink.apk\"}")
					.reply("/files/farmlink.apk", 200, APK);
			final MainActivity home = finishHomePage();
			LocalServer.until(() -> home.getSupportFragmentManager().findFragmentByTag("liannong") != null);
			AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager()
					.findFragmentByTag("liannong")).getDialog();
			assertEquals("检测到有新版本，是否要更新？", shadowOf(dialog).getMessage());
			// hold is set before the click and released only after the notification is counted, so
			// the count sees the download while it is still running.
			server.hold = new CountDownLatch(1);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, shadowOf(notifications).size());
			server.hold.countDown();

			// The download finishes off the test thread, so the test waits for the installer
			// intent before checking its MIME type, file name, bytes and the cleared notification.
			LocalServer.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals("farmlink.apk", apk.getName());
			assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
			assertEquals(0, shadowOf(notifications).size());
		}
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.reply("/api/about/update", "{\"v\":1,\"url\":\"http://m.portal-a.example/files/farmlink.apk\"}");
			MainActivity home = finishHomePage();
			// lastRequest only proves the check was sent; the sleep and the looper idle give the
			// reply time to be handled before the test asserts that no dialog was added.
			LocalServer.until(() -> server.lastRequest != null);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(home.getSupportFragmentManager().findFragmentByTag("liannong"));
		}
	}

	@Test
	public void failedDownloadShowsToastAndCancelsNotification() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Only the APK path is answered, with status 500 and an empty body; the downloader is
			// started directly, without the dialog.
			server.reply("/files/farmlink.apk", 500, new byte[0]);
			new ApkDownLoader(app, "http://m.portal-a.example/files/farmlink.apk", "链农", 285079).startDownload();
			LocalServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载链农失败：500"));
			assertEquals(0, shadowOf(notifications).size());
		}
	}
}
