/*
 * Tests HomeActivity's tabs, its close broadcast and the help page opened from settings. The tab
 * pages are kept by LocalActivityManager under "meeting1", "shezhi" and "meeting2". The
 * meeting-plan link on the "meeting1" page checks Constants.USER's status. Status 0 gets a refusal
 * dialog. Status 1 swaps in the "meeting2" page, and the back arrow returns from it.
 */
package com.calralix.bluespace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calralix.bluespace.Constants;
import com.calralix.bluespace.StartApp;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.NoSdkSandbox.class)
public class HomeScreenTest {

	/**
	 * Tab backgrounds are read as ColorDrawable, so the cast fails if a tab uses another drawable
	 * type.
	 */
	private static int colour(HomeActivity home, int id) {
		return ((ColorDrawable) home.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void tabsSwitchAndMeetingPlanPageOpensThroughBroadcast() {
		// The home screen reads Constants.USER, so a blank User is set before the screen is built.
		Constants.USER = new User();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView title = home.findViewById(R.id.textViewTitle);
		View goBack = home.findViewById(R.id.imageViewGoBack);
		// The tab that is selected must have exactly this background colour.
		int yes = home.getResources().getColor(R.color.blue_home_bottom_yes);
		assertEquals("会议", title.getText().toString());
		assertTrue(home.getLocalActivityManager().getActivity("meeting1") instanceof MeetingMenuActivity);

		home.findViewById(R.id.menu2).performClick();
		assertEquals("设置", title.getText().toString());
		assertTrue(home.getLocalActivityManager().getActivity("shezhi") instanceof SetUpMenuActivity);
		assertEquals(yes, colour(home, R.id.menu2));
		home.findViewById(R.id.menu1).performClick();
		assertEquals(yes, colour(home, R.id.menu1));

		// an ordinary user (status 0) may not plan meetings: a dialog, and the page stays
		View meetingPlan = home.getLocalActivityManager().getActivity("meeting1").findViewById(R.id.meetingPlan);
		meetingPlan.performClick();
		// The meeting-plan click takes effect through messages on the main looper, so the looper
		// is idled before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您是蓝域空间普通用户，不能进行会议安排", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("会议", title.getText().toString());

		// With status 1 the same click passes the check and opens the meeting-plan page.
		Constants.USER.setStatus(1);
		meetingPlan.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安排/我的会议", title.getText().toString());
		assertTrue(home.getLocalActivityManager().getActivity("meeting2") instanceof MeetingPlanMenuActivity);
		assertEquals(View.VISIBLE, goBack.getVisibility());

		// Going back restores the "会议" title and hides the arrow again.
		goBack.performClick();
		assertEquals("会议", title.getText().toString());
		assertEquals(View.GONE, goBack.getVisibility());
	}

	@Test
	public void destroyBroadcastClosesTheScreenWhichTheSystemThenDestroysOnce() {
		Constants.USER = new User();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// The broadcast's action is the receiver class's full name.
		controller.get().sendBroadcast(new Intent(HomeActivity.DestroyBroadcastReceiver.class.getName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		// The rest of the lifecycle is run by hand after the finish, so destroy runs once.
		controller.pause().stop().destroy();
	}

	@Test
	public void helpOpensFromSettingsAndShowsHelpPage() throws Exception {
		SetUpMenuActivity setUp = Robolectric.buildActivity(SetUpMenuActivity.class).setup().get();
		setUp.findViewById(R.id.help).performClick();
		// The help screen is built from the Intent that the settings screen started.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(setUp).getNextStartedActivity()).setup().get();

		// The WebView loads help.html from the assets. Opening that asset next shows it exists in
		// the build.
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		help.getAssets().open("help.html").close();
		help.findViewById(R.id.imageViewGoBack).performClick();
		assertTrue(help.isFinishing());
	}
}
