package com.calralix.bluespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.welsara.framework.util.Base64Codec;
import com.calralix.bluespace.bean.User;
import com.calralix.bluespace.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.RestServer;

/**
 * Starts the stand-in REST server (stubs/standin/server) on loopback and points the app at it
 * through its settings file, as the app finds its server.
 */
public final class ServerTestHelper {

	/** Users from stubs/standin/server/users.properties. */
	public static final String USER = "zhangsan", PWD = "zs123456", OTHER_USER = "lisi", OTHER_PWD = "ls123456";

	private ServerTestHelper() {
	}

	/**
	 * Starts the stand-in on a free port, writes the settings file (Constants.PATH) with its URL,
	 * clears the app's login state, and sets Constants.URL the way GuidePageActivity does from the
	 * file. Stop it with server.stop() after the test.
	 */
	public static RestServer startServer() throws IOException {
		RestServer server = new RestServer().start(0);
		writeSettings("URL=" + server.url());
		Constants.URL = server.url();
		Constants.TOKEN = null;
		Constants.USER = new User();
		Constants.USERTEMP = new User();
		Constants.ISLOGINSTATUS = false;
		return server;
	}

	/** Writes the app's settings file, <SDCardUtil.getPath()>/bluespace/bluespace.properties. */
	public static void writeSettings(String lines) throws IOException {
		File file = new File(Constants.PATH);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write((lines + "\n").getBytes("UTF-8"));
		}
	}

	/** Logs in as LoginActivity does (login, then blueSpaceUserInfo into Constants.USER). */
	public static void login(String userName, String pwd) throws Exception {
		HttpUtils.login(new JSONObject().put("userName", userName).put("password", Base64Codec.encode(pwd))
				.put("terminalType", 1).put("userType", 4).toString());
		Constants.USERTEMP = new User();
		HttpUtils.blueSpaceUserInfo(new JSONObject().put("token", Constants.TOKEN).toString());
		Constants.USERTEMP.setEmail(userName);
		Constants.USERTEMP.setPwd(pwd);
		Constants.USER = Constants.USERTEMP.clone();
		Constants.ISLOGINSTATUS = true;
	}

	/**
	 * Runs the main looper (and its clock, 100 ms a step) until the condition holds, while the
	 * app's worker threads talk to the server; fails after 10 s.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The message of the last dialog shown, or "" when none was. */
	public static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}
}
