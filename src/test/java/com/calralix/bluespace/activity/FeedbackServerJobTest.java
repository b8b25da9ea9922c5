/*
 * Sends feedback from FeedBackActivity to a RestServer started before each test and stopped after
 * it. The user is logged in through ServerTestHelper first. One test checks that accepted text
 * reaches server.feedback(). The other checks that blank text and text with an emoji are refused
 * with a dialog and nothing reaches the server.
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.PWD;
import static com.calralix.bluespace.ServerTestHelper.USER;
import static com.calralix.bluespace.ServerTestHelper.dialogText;
import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.RestServer;

/** Feedback sent from its screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServerJobTest {

	private RestServer server;
	private FeedBackActivity feedback;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
		// Logging in here puts the session in Constants before the feedback screen is built.
		ServerTestHelper.login(USER, PWD);
		feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void send(String text) {
		((EditText) feedback.findViewById(R.id.editTextContent)).setText(text);
		feedback.findViewById(R.id.textViewOK).performClick();
	}

	@Test
	public void textIsSent() throws Exception {
		send("希望增加会议录制");
		// The send is asynchronous. idleUntil keeps running the looper until the screen finishes
		// after the server has answered.
		idleUntil(feedback::isFinishing);
		assertEquals(Arrays.asList("希望增加会议录制"), server.feedback());
	}

	@Test
	public void emptyTextAndEmojiAreRefused() throws Exception {
		// Spaces alone count as empty text.
		send("  ");
		assertEquals("请输入您的建议或意见", dialogText());
		// The surrogate pair is one emoji code point. It must be refused even though the text is
		// not empty.
		send("很好用\uD83D\uDE00");
		assertEquals("意见不支持表情符号输入哦！", dialogText());
		// Both refusals happen before any request, so the server's list stays empty.
		assertTrue(server.feedback().isEmpty());
	}
}
