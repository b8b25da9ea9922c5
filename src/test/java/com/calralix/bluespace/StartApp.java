package com.calralix.bluespace;

import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.server.RestServer;

/**
 * The app's start (mvn -B test -Pstart; not part of the normal test run): the stand-in server on
 * loopback, the settings file pointing at it, then the manifest's launcher activity as Android
 * starts it, walked through the guide pages and the main screen to the logged-in home screen,
 * printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.NoSdkSandbox.class)
public class StartApp {

	/**
	 * HomeActivity starts its tabs through LocalActivityManager; on SDK 35 that asks the package
	 * manager for the SDK sandbox, which Robolectric does not serve. No activity here is one.
	 */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Test
	public void start() throws Exception {
		RestServer server = ServerTestHelper.startServer();
		Constants.URL = "";
		System.out.println("Stand-in server: " + server.url() + ", settings file: " + Constants.PATH);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity guide = show(launch);
		idleUntil(() -> server.url().equals(Constants.URL) && Constants.VIDEOMEETING.getApp_key() != null);
		System.out.println("  settings read, server at " + Constants.URL + ", meeting parameters received");
		ViewPager pager = guide.findViewById(R.id.viewPager);
		idleUntil(() -> pager.getAdapter() != null);
		System.out.println("  guide pages: " + pager.getAdapter().getCount() + "; tapping the last one");
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners())
				pager.getChildAt(i).performClick();
		Activity main = show(shadowOf(guide).getNextStartedActivity());

		main.findViewById(R.id.textViewLogin).performClick();
		Activity login = show(shadowOf(main).getNextStartedActivity());
		((EditText) login.findViewById(R.id.editTextUserName)).setText(ServerTestHelper.USER);
		((EditText) login.findViewById(R.id.editTextPwd)).setText(ServerTestHelper.PWD);
		System.out.println("  logging in as " + ServerTestHelper.USER);
		login.findViewById(R.id.textViewOK).performClick();
		idleUntil(login::isFinishing);
		show(shadowOf(login).getNextStartedActivity());
		System.out.println("Logged in: " + Constants.USER.getName() + ", meeting ID " + Constants.USER.getPmi());
		server.stop();
	}

	/** Starts the activity of the intent and prints the texts it shows. */
	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
