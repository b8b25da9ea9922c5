/*
 * Drives the update check through the guide screen, the version screen and the download service,
 * with versions published on a RestServer that each test starts and stops. A test publishes a
 * version, builds a screen, then idles until the expected dialog or text appears.
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.dialogText;
import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.RestServer;

/** The update check at start and in the version screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerJobTest {

	private RestServer server;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newerVersionIsOfferedAndDescribed() throws Exception {
		// 1234567 bytes is about 1.1774 MB, and the screen cuts it to two decimals, so the size
		// below is 1.17M and not 1.18M.
		server.publish(2, "2.0", "<p>修复了会议问题</p>", new byte[1234567], false);
		Robolectric.buildActivity(GuidePageActivity.class).setup();
		idleUntil(() -> dialogText().equals("发现新版本，是否下载最新版本"));

		// The version screen fetches the published version on its own; the guide screen's dialog
		// above only shows that the check ran at start.
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		TextView textViewVersion = version.findViewById(R.id.textViewVersion);
		idleUntil(() -> "2.0".equals(textViewVersion.getText().toString()));
		assertEquals("1.17M", ((TextView) version.findViewById(R.id.textViewSize)).getText().toString());
		WebView webView = version.findViewById(R.id.webView);
		// The release notes reach the page through loadDataWithBaseURL, starting with the
		// published text.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<p>修复了会议问题</p>"));

		// 1 KB is 9.765625E-4 MB, which prints in exponent form: cut to two decimals, 0.0
		server.publish(3, "3.0", "", new byte[1024], false);
		// A fresh screen is built because the one above already holds the answer for version 2.
		version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		TextView textViewSize = version.findViewById(R.id.textViewSize);
		idleUntil(() -> "0.0M".equals(textViewSize.getText().toString()));
	}

	@Test
	public void downloadServiceRestartedBySystemWithoutIntentDoesNotCrash() {
		// a sticky service that Android restarts after its process was killed gets a null intent
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		service.get().onStartCommand(null, 0, 2);
		// The test passes if neither the start with a null intent nor destroy throws.
		service.destroy();
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// Publishing the app's own version code from R.string.versionin makes the server's version
		// equal to the installed one.
		server.publish(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.versionin)), "1.0", "", new byte[2 * 1024 * 1024], false); // 2048 KB: a size with one decimal digit
		Robolectric.buildActivity(VersionActivity.class).setup();
		idleUntil(() -> dialogText().equals("当前已是最新版本，版本号：" + RuntimeEnvironment.getApplication().getString(R.string.version)));
	}
}
