/*
 * Runs the meeting screen through create, join, invite-link, refusal, busy and SDK-init paths
 * against a RestServer and the meeting SDK, and judges each run by the request lines the app logs.
 * Each test makes USER a member, logs in, loads the SDK's init parameters and resets the static
 * meeting state in Constants, so tests do not see one another's meeting. Screens are built through
 * one ActivityController field that tearDown pauses, stops and destroys before the server stops.
 * Keep-alive timing is checked in real time.
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.OTHER_PWD;
import static com.calralix.bluespace.ServerTestHelper.OTHER_USER;
import static com.calralix.bluespace.ServerTestHelper.PWD;
import static com.calralix.bluespace.ServerTestHelper.USER;
import static com.calralix.bluespace.ServerTestHelper.dialogText;
import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.welsara.framework.util.Base64Codec;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.bean.VideoMeeting;
import com.calralix.bluespace.util.HttpUtils;
import com.calralix.bluespace.util.SchemeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.RestServer;
import us.zoom.sdk.ZoomSDK;

/**
 * The meeting screen as the create and join screens start it, against the stand-in server and the
 * meeting SDK stand-in (stubs/us/zoom/sdk).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingJobTest {

	/**
	 * Put in every meeting intent; invite links carry it Base64-encoded in their pwd parameter.
	 */
	private static final String MEETING_PWD = "123456";

	private RestServer server;

	private ActivityController<VideoMeetingActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
		server.setMembership(USER, RestServer.MEMBER);
		ServerTestHelper.login(USER, PWD);
		// As GuidePageActivity does at the app's start: the SDK's key, secret and domain.
		HttpUtils.blueSpaceVideoMeetingInitParams(new JSONObject().toString());
		// These statics outlive a test: VIDEO_DOING true makes a new meeting screen finish at
		// once, and -1 is the meeting id that the end-of-meeting test waits to see again.
		Constants.VIDEO_DOING = false;
		Constants.VIDEO_MEETING_ID = -1;
		Constants.VIDEO_MEETING_RECORDING_ID = 0;
	}

	@After
	public void tearDown() {
		// Null when the test built no screen or has already destroyed its own.
		if (controller != null)
			controller.pause().stop().destroy();
		server.stop();
	}

	private static Intent meetingIntent(int type, String meetingId, String nickName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMeetingActivity.class);
		intent.putExtra(VideoMeetingActivity.TYPE, type);
		intent.putExtra(VideoMeetingActivity.TITLE, "周例会");
		intent.putExtra(VideoMeetingActivity.NICKNAME, nickName);
		intent.putExtra(VideoMeetingActivity.MEETING_ID, meetingId);
		intent.putExtra(VideoMeetingActivity.MEETING_PWD, MEETING_PWD);
		return intent;
	}

	/**
	 * Keeps the controller in the field so tearDown destroys the screen even when an assertion
	 * fails.
	 */
	private VideoMeetingActivity open(int type, String meetingId, String nickName) {
		controller = Robolectric.buildActivity(VideoMeetingActivity.class, meetingIntent(type, meetingId, nickName)).setup();
		return controller.get();
	}

	/** Requests to the endpoint that the server answered, as the app logs them. */
	private static int answered(String endpoint) {
		int n = 0;
		// A request counts only once its answer is logged: the line must end with the current
		// Constants.URL, the endpoint and the app's receive marker. Logs gather over the whole
		// test, so counts are cumulative.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.endsWith(Constants.URL + endpoint + "   接收"))
				n++;
		return n;
	}

	/**
	 * Fails on the first log line that holds the app's request-failure marker, with that line as
	 * the message.
	 */
	private static void assertNoRefusal() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg != null && item.msg.contains("接口请求失败"));
	}

	@Test
	public void createdMeetingStartsKeepsAliveEveryTenSecondsAndRegistersAtItsEnd() throws Exception {
		VideoMeetingActivity activity = open(VideoMeetingActivity.JOINMEETINGTYOE_CREATE, Constants.USER.getPmi(), "张三");
		idleUntil(() -> answered("blueSpaceVideoMeetingKeepalive") == 1);
		// The interval is measured from when the first keep-alive was seen, not from when it was
		// sent.
		long started = System.currentTimeMillis();
		assertEquals(1, answered("blueSpaceCreateVideoMeeting"));
		assertTrue(Constants.VIDEO_MEETING_ID > 0);

		// The keep-alive thread sleeps in real time: wait for the second one.
		while (answered("blueSpaceVideoMeetingKeepalive") < 2 && System.currentTimeMillis() - started < 15000)
			Thread.sleep(100);
		long interval = System.currentTimeMillis() - started;
		// A ten-second period, seen through 100 ms polling from this start point, lands between 9
		// and 15 seconds; for example, a second answer is seen at 10.1 s.
		assertTrue("second keep-alive after " + interval + " ms", interval >= 9000 && interval < 15000);

		// The user leaves in the SDK's meeting screen.
		ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting();
		// Leaving must register the meeting's end with the server and put VIDEO_MEETING_ID back to
		// -1 before the screen finishes.
		idleUntil(() -> answered("blueSpaceVideoMeetingRegister") == 1 && Constants.VIDEO_MEETING_ID == -1);
		assertTrue(activity.isFinishing());
		assertNoRefusal();
	}

	/** Opens an invite link as Android does (SchemeActivity, then JoinMeetingActivity): the meeting screen's intent. */
	private static Intent meetingIntentFrom(String link) throws Exception {
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		// The peek leaves the intent queued, so it can be polled until SchemeActivity has started
		// something.
		idleUntil(() -> shadowOf(scheme).peekNextStartedActivity() != null);
		Intent join = shadowOf(scheme).getNextStartedActivity();
		assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
		JoinMeetingActivity joinScreen = Robolectric.buildActivity(JoinMeetingActivity.class, join).setup().get();
		// The join screen starts the meeting screen during setup; that intent is what the meeting
		// screen would receive from an invite.
		return shadowOf(joinScreen).getNextStartedActivity();
	}

	@Test
	public void invitesOfHostAndJoinerComeFromTheAppWithThePasswordAndLetAnInviteeJoin() throws Exception {
		String pmi = Constants.USER.getPmi();
		// The expected invite has the host's PMI, the meeting password in Base64 and type 0, under
		// the current Constants.URL.
		String link = Constants.URL + "joinMeeting?id=" + pmi + "&pwd=" + Base64Codec.encode(MEETING_PWD) + "&type=0";
		// The host's invite texts, offered by the SDK's meeting screen, come from MyInviteContentGenerator.
		VideoMeetingActivity host = open(VideoMeetingActivity.JOINMEETINGTYOE_CREATE, pmi, "张三");
		idleUntil(() -> answered("blueSpaceVideoMeetingKeepalive") == 1);
		long hosted = Constants.VIDEO_MEETING_ID;
		assertEquals(link, ZoomSDK.getInstance().getMeetingService().inviteBySms(host));
		assertEquals(link, ZoomSDK.getInstance().getMeetingService().copyInviteUrl(host));
		// The host screen is closed by hand; the field is reused for the invitee's screen, which
		// tearDown closes.
		controller.pause().stop().destroy();

		// An invitee, on a phone of its own, opens that link and joins; its invite is the same.
		ServerTestHelper.login(OTHER_USER, OTHER_PWD);
		controller = Robolectric.buildActivity(VideoMeetingActivity.class, meetingIntentFrom(link)).setup();
		// The count includes the host's keep-alive from above, so 2 means the invitee's first
		// keep-alive came back.
		idleUntil(() -> answered("blueSpaceVideoMeetingKeepalive") == 2);
		assertEquals(hosted, Constants.VIDEO_MEETING_ID);
		assertFalse(controller.get().isFinishing());
		assertNoRefusal();
		assertEquals(link, ZoomSDK.getInstance().getMeetingService().inviteBySms(controller.get()));
	}

	@Test
	public void inviteLinkOpensTheJoinScreenWhichJoinsWithItsNumberAndPassword() throws Exception {
		// an invite as MyInviteContentGenerator writes it under the default Constants.URL
		String link = "http://www.service-host.example:8888/medicalworld/rest/joinMeeting?id=1001001001&pwd="
				+ Base64Codec.encode("~~~123") + "&type=0";
		// Resolving through the package manager checks that the manifest sends this link to
		// SchemeActivity.
		assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
		Intent meeting = meetingIntentFrom(link);
		assertEquals("1001001001", meeting.getStringExtra(VideoMeetingActivity.MEETING_ID));
		assertEquals("~~~123", meeting.getStringExtra(VideoMeetingActivity.MEETING_PWD));
		// Clears the auto-join flag on the SchemeUtil singleton, whose state outlives this test.
		SchemeUtil.getOnlySchemeUtil().setAutoJoinJoinVideoMeeting(false);
	}

	@Test
	public void joinRefusedByTheServerShowsWhyAndClosesTheScreen() throws Exception {
		// No meeting was created in this test, so the server refuses a join to the user's PMI.
		VideoMeetingActivity activity = open(VideoMeetingActivity.JOINMEETINGTYOE_JOIN, Constants.USER.getPmi(), "李四");
		idleUntil(() -> "会议号不存在或会议未开始".equals(dialogText()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the button's handler time to run on the main looper before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
		assertEquals(0, answered("blueSpaceVideoMeetingKeepalive"));
	}

	@Test
	public void secondMeetingScreenClosesAndLeavesTheBusyFlagToTheFirst() throws Exception {
		Constants.VIDEO_DOING = true; // a meeting screen is open
		VideoMeetingActivity second = open(VideoMeetingActivity.JOINMEETINGTYOE_CREATE, Constants.USER.getPmi(), "张三");
		assertTrue(second.isFinishing());
		// Destroyed and nulled here so tearDown does not destroy it again; the flag must stay true
		// through this destroy, since it belongs to the first screen.
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(Constants.VIDEO_DOING);
		assertEquals(0, answered("blueSpaceCreateVideoMeeting"));
	}

	@Test
	public void screenRecreatedInANewProcessInitialisesTheSdkAgain() throws Exception {
		// a new process, where the SDK has not been initialised yet
		ZoomSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "", "", "", (error, internal) -> {});
		// A non-null saved state bundle makes setup act as a recreation of the screen.
		controller = Robolectric.buildActivity(VideoMeetingActivity.class,
				meetingIntent(VideoMeetingActivity.JOINMEETINGTYOE_CREATE, Constants.USER.getPmi(), "张三")).setup(new Bundle());
		idleUntil(() -> answered("blueSpaceVideoMeetingKeepalive") == 1);
		assertEquals(1, answered("blueSpaceCreateVideoMeeting"));
	}

	@Test
	public void sdkInitFailureToastsAndClosesTheScreen() throws Exception {
		// No key, secret or domain: the init parameters never came from the server.
		Constants.VIDEOMEETING = new VideoMeeting();
		VideoMeetingActivity activity = open(VideoMeetingActivity.JOINMEETINGTYOE_CREATE, Constants.USER.getPmi(), "张三");
		idleUntil(activity::isFinishing);
		assertEquals("会议准备失败了，请重新创建会议！", ShadowToast.getTextOfLatestToast());
		// The screen gives up before it asks the server to create a meeting.
		assertEquals(0, answered("blueSpaceCreateVideoMeeting"));
	}
}
