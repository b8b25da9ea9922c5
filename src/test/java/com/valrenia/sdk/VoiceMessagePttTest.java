/*
 * Drives voice messages through the ValreniaMessage singleton, with one PttEventLog as both its
 * message listener and its push-to-talk listener. setUp points recordings at a fresh temporary
 * folder. tearDown stops any playback and clears both listeners, so no state leaks from one test
 * to the next. Contacts and incoming messages are built with helpers from MessagePttTest.
 */
package com.valrenia.sdk;

import static com.valrenia.sdk.MessagePttTest.contact;
import static com.valrenia.sdk.MessagePttTest.incoming;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Voice messages: record and send, and play one received, through ValreniaMessage. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessagePttTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final ValreniaMessage vm = ValreniaMessage.getInstance();
	private final PttEventLog log = new PttEventLog();
	private final AirContact zhang = contact("9001", "张伟");

	@Before
	public void setUp() {
		vm.setMessageRecordPath(dir.getRoot().getPath());
		vm.setOnMessageListener(log);
		vm.setOnMessagePttListener(log);
	}

	@After
	public void tearDown() {
		vm.MessageRecordPlayStop();
		vm.setOnMessageListener(null);
		vm.setOnMessagePttListener(null);
	}

	@Test
	public void aRecordOfOverASecondIsSentAndAShortOneIsDropped() throws Exception {
		vm.MessageRecordStart(zhang, false);
		// This recording runs just over a second, so stopping it sends it. The second recording
		// below stops at once and is expected to end with recStop -2 and no send.
		Thread.sleep(1200);
		vm.MessageRecordStop(true);
		assertTrue(log.await("sent"));
		AirMessage sent = log.message;
		File file = new File(sent.getImageUri());
		assertEquals(Arrays.asList("recStart", "recStop 0", "transfered " + file.getPath(), "sent false true"), log.events);
		assertEquals(5, sent.getType());
		assertTrue(file.length() >= 16000);

		log.events.clear();
		vm.MessageRecordStart(zhang, false);
		vm.MessageRecordStop(true);
		assertFalse(log.await("sent"));
		assertEquals(Arrays.asList("recStart", "recStop -2"), log.events);
		// After both recordings, exactly one entry is expected in the record folder.
		assertEquals(1, new File(dir.getRoot(), "record").list().length);
	}

	@Test
	public void aReceivedRecordIsDownloadedPlayedAndMarkedPlayed() throws Exception {
		// Storing 3200 zero bytes yields a resource id. The incoming message below points at that
		// id, so its later download is expected to report 3200 bytes.
		AirMessage stored = vm.MessageImageSend(SessionController.SessionMatch(zhang), new byte[3200], false);
		assertTrue(log.await("sent"));
		String resId = stored.getImageUri();

		log.events.clear();
		// The incoming message uses type 5, message code v16, session code 6016, the stored
		// resource and sender 9001. It must raise a receive event and then a ptt event for that
		// resource.
		MessageController.MessageRecvEvent(true, incoming(5, "v16", "6016", resId, "9001"));
		assertEquals(Arrays.asList("recv false ", "ptt " + resId), log.events);
		assertEquals(SessionController.sessionFindByCode("6016"), log.session);

		log.events.clear();
		// Playback is expected to load the resource first, then run from start to stop, after
		// which the message is marked played.
		vm.MessageRecordPlayStart(log.session, log.message);
		assertTrue(log.await("playStop"));
		assertEquals(Arrays.asList("loading v16 " + resId, "loaded true v16 3200", "playStart v16", "playStop v16"), log.events);
		assertTrue(log.message.isRecordPlayed());
	}
}
