/*
 * Tests MainActivity's four links and checks that a login made through LoginActivity stores the
 * user name and password in the database. setUp resets DBService's static instance and turns off
 * SchemeUtil's auto-join, the same way the guide-page test does. Only the second test starts a
 * RestServer.
 */
package com.calralix.bluespace.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.db.DBService;
import com.calralix.bluespace.util.SchemeUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.RestServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		// DBService keeps one helper per process; this test's storage is new.
		Field field = DBService.class.getDeclaredField("dbService");
		field.setAccessible(true);
		// Clearing the static field makes getDbService build a new helper for this test.
		field.set(null, null);
		SchemeUtil.getOnlySchemeUtil().setAutoJoinJoinVideoMeeting(false);
	}

	@Test
	public void linksOpenLoginJoinRegisterAndForgotPassword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// getNextStartedActivity removes the Intent from the queue, so each check sees only the
		// latest click.
		main.findViewById(R.id.textViewLogin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.textViewJoinMeeting).performClick();
		assertEquals(JoinMeetingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The register and forgot-password links start ACTION_VIEW Intents with fixed web
		// addresses.
		main.findViewById(R.id.relativelayoutZhuCeXinYongHu).performClick();
		Intent register = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, register.getAction());
		assertEquals("http://www.site.example/registered.html", register.getDataString());
		main.findViewById(R.id.relativeLayoutWangJiMiMa).performClick();
		assertEquals("http://www.site.example/Forgot_password.html", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void savedUserNameShownAgainOnLoginScreen() throws Exception {
		RestServer server = ServerTestHelper.startServer();
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.editTextUserName)).setText(ServerTestHelper.USER);
			((EditText) login.findViewById(R.id.editTextPwd)).setText(ServerTestHelper.PWD);
			login.findViewById(R.id.textViewOK).performClick();
			// Waiting for the finish ensures the login and its saving step have finished before a
			// new screen is built.
			ServerTestHelper.idleUntil(login::isFinishing);

			LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(ServerTestHelper.USER, ((EditText) again.findViewById(R.id.editTextUserName)).getText().toString());
			// The database's user row holds the password exactly as it was typed.
			assertEquals(ServerTestHelper.PWD, DBService.getDbService(again).getDBUser().getPwd());
		} finally {
			server.stop();
		}
	}
}
