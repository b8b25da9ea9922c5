/*
 * Drives LoginActivity, user info and logout against a RestServer that is started before each test
 * and stopped after it. submit builds a new login screen, fills the name and password fields and
 * taps OK. The tests then idle until the screen finishes or the expected dialog text appears. They
 * check the global login state in Constants: ISLOGINSTATUS, TOKEN and USER.
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.PWD;
import static com.calralix.bluespace.ServerTestHelper.USER;
import static com.calralix.bluespace.ServerTestHelper.dialogText;
import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.welsara.framework.activity.JException;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.RestServer;

/** Login, user info with the saved user name, and logout, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerJobTest {

	private RestServer server;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity submit(String userName, String pwd) {
		// Each call builds a new activity, and a caller only uses the one returned.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserName)).setText(userName);
		((EditText) login.findViewById(R.id.editTextPwd)).setText(pwd);
		login.findViewById(R.id.textViewOK).performClick();
		return login;
	}

	@Test
	public void goodPasswordLogsInLoadsUserInfoAndSavesTheName() throws Exception {
		LoginActivity login = submit(USER, PWD);
		// Login and the user-info request finish asynchronously. The screen finishing marks the
		// end of both.
		idleUntil(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Constants.ISLOGINSTATUS);
		assertEquals("张三", Constants.USER.getName());
		assertEquals("1001001001", Constants.USER.getPmi());
		// Status 0 is an ordinary user, as this user has not been given a membership.
		assertEquals(0, Constants.USER.getStatus());
		// A new login screen shows the name saved by the earlier success.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(USER, ((EditText) again.findViewById(R.id.editTextUserName)).getText().toString());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity login = submit(USER, "wrong1");
		// A wrong password shows the server's error text, keeps the screen open and leaves TOKEN
		// null.
		idleUntil(() -> dialogText().equals("异常：用户名或密码错误"));
		assertFalse(login.isFinishing());
		assertNull(Constants.TOKEN);
		// Empty fields are checked before any request, so the dialog is there right after the
		// click.
		submit("", PWD);
		assertEquals("用户名不能为空", dialogText());
		submit(USER, "");
		assertEquals("密码不能为空", dialogText());
	}

	@Test
	public void expiredMembershipIsToldAtLogin() throws Exception {
		// An expired membership is told at login, but only the start of the message is checked.
		server.setMembership(USER, RestServer.EXPIRED);
		submit(USER, PWD);
		idleUntil(() -> dialogText().startsWith("您的会员账户已过期"));
	}

	@Test
	public void logoutEndsTheSessionOnTheServer() throws Exception {
		ServerTestHelper.login(USER, PWD);
		// The helper's login sets Constants.TOKEN. The token is kept so it can be tried again
		// after logout.
		String token = Constants.TOKEN;
		SetUpMenuActivity setUp = Robolectric.buildActivity(SetUpMenuActivity.class).setup().get();
		setUp.findViewById(R.id.logout).performClick();
		// Logout asks for confirmation first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(setUp::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Constants.ISLOGINSTATUS);
		assertNull(Constants.TOKEN);
		try {
			// The old token must now be refused with a JException carrying the session-expired
			// text. A success fails the test.
			HttpUtils.blueSpaceUserInfo("{\"token\":\"" + token + "\"}");
			fail("the server still takes the old token");
		} catch (JException e) {
			assertEquals("登录已失效，请重新登入", e.getMessage());
		}
	}
}
