/*
 * Exercises ValreniaMessage: registering listeners, the cap on messages kept in a session's list,
 * sending text and images, receiving a text, and paging older history from a DBProxy. The facade
 * is a singleton. setUp therefore removes the message listener and restores a cap of 50, and
 * tearDown drops the DB proxy and the list listener, so one test's settings don't leak into the
 * next. Send replies are awaited through PttEventLog.await; the other checks read the log right
 * after the call.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Text and image messages through ValreniaMessage against the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class MessagePttTest {

	private final ValreniaMessage vm = ValreniaMessage.getInstance();
	private final PttEventLog log = new PttEventLog();

	static AirContact contact(String ipocId, String name) {
		// Only the id and display name are set, which is enough for MessageSend to address the
		// contact.
		AirContact c = new AirContact();
		c.setIpocId(ipocId);
		c.setDisplayName(name);
		return c;
	}

	static StructParamMessage incoming(int type, String id, String code, String text, String from) {
		StructParamMessage m = new StructParamMessage();
		m.type = type;
		m.m_id = id;
		m.m_code = code;
		m.message = text;
		m.ipocid = from;
		// The sender name is the same for every built message; the receive test checks that it
		// reaches getInameFrom.
		m.name = "张伟";
		return m;
	}

	@Before
	public void setUp() {
		vm.setOnMessageListener(null);
		vm.setMessageListNumberMax(50);
	}

	@After
	public void tearDown() {
		MessageController.SetDbProxy(null);
		vm.setOnMessageListListener(null);
	}

	@Test
	public void onlyTheMessageListenerRegistersAndTheListKeepsTheMaxNumber() {
		AirSession s = SessionController.sessionMatchCode("6013");
		// With only the list listener set, loading more history raises no event. Once the same log
		// is also set as the message listener, the next load does report listLoad.
		vm.setOnMessageListListener(log);
		vm.MessageListMoreLoad(s);
		assertTrue(log.events.isEmpty());

		vm.setOnMessageListener(log);
		// With a cap of 2, each of the three system messages is reported, but the session keeps
		// only the last two, with the newest at the end.
		vm.setMessageListNumberMax(2);
		for (int i = 0; i < 3; i++)
			vm.MessageSystemGenerate(s, "通知" + i, true);
		vm.MessageListMoreLoad(s);
		assertEquals(Arrays.asList("recv false 通知0", "recv false 通知1", "recv false 通知2", "listLoad 0"), log.events);
		assertEquals(2, s.getMessages().size());
		assertEquals("通知2", s.getMessages().get(1).getBody());

		// With the message listener removed, a new system message adds no event, so the log stays
		// at four lines.
		vm.setOnMessageListener(null);
		vm.MessageSystemGenerate(s, "静默", true);
		assertEquals(4, log.events.size());
	}

	@Test
	public void textAndImageAreSentAndAnUnknownReceiverFails() throws Exception {
		vm.setOnMessageListener(log);
		AirContact zhang = contact("9001", "张伟");
		// MessageSend returns the message before the reply arrives; the sent event carries that
		// same object and reports both direct and sent as true.
		AirMessage text = vm.MessageSend(zhang, "你好", true, false);
		assertTrue(log.await("sent"));
		assertEquals("sent true true", log.events.get(0));
		assertSame(text, log.message);

		log.events.clear();
		// An image sent to the contact's session is reported as not direct but sent, and gets an
		// image URI beginning with R.
		AirMessage image = vm.MessageImageSend(SessionController.SessionMatch(zhang), new byte[]{1, 2, 3}, false);
		assertTrue(log.await("sent"));
		assertEquals("sent false true", log.events.get(0));
		assertTrue(image.getImageUri().startsWith("R"));

		log.events.clear();
		// An unknown account still produces a sent event, but with isSent false.
		vm.MessageSend(contact("7777", "无此人"), "在吗", false, false);
		assertTrue(log.await("sent"));
		assertEquals("sent true false", log.events.get(0));
		// A null session makes MessageSend return null instead of a message.
		assertNull(vm.MessageSend((AirSession) null, "x", false, false));
	}

	@Test
	public void incomingTextIsDirectAndJoinsItsSession() {
		vm.setOnMessageListener(log);
		// A received text is reported as direct, and it becomes the first message of the session
		// that is found by its code.
		MessageController.MessageRecvEvent(true, incoming(0, "m18", "6018", "早上好", "9001"));
		assertEquals(Arrays.asList("recv true 早上好"), log.events);
		assertEquals("张伟", log.message.getInameFrom());
		assertSame(log.message, SessionController.sessionFindByCode("6018").getMessages().get(0));
	}

	@Test
	public void historyLoadsOlderMessagesFromTheDbProxyCleansAndRemoves() {
		final List<AirMessage> older = new ArrayList<AirMessage>();
		for (int i = 0; i < 3; i++)
			older.add(new AirMessage());
		final List<Object> asked = new ArrayList<Object>();
		MessageController.SetDbProxy((DBProxy) Proxy.newProxyInstance(DBProxy.class.getClassLoader(),
				new Class<?>[]{DBProxy.class}, (p, m, a) -> {
					asked.addAll(Arrays.asList(a));
					return older;
				}));
		vm.setOnMessageListener(log);
		vm.setOnMessageListListener(log);
		// With a cap of 2 and two local messages, the load asks the proxy with 6017, 2 and 2, gets
		// three back, and puts them before the existing two, for five in all.
		vm.setMessageListNumberMax(2);
		AirSession s = SessionController.sessionMatchCode("6017");
		AirMessage first = vm.MessageSystemGenerate(s, "一", false);
		AirMessage second = vm.MessageSystemGenerate(s, "二", false);

		vm.MessageListMoreLoad(s);
		assertEquals(Arrays.asList("listLoad 3"), log.events);
		assertEquals(Arrays.<Object>asList("6017", 2, 2), asked);
		assertEquals(5, s.getMessages().size());
		assertSame(older.get(0), s.getMessages().get(0));

		// Cleaning drops the loaded history and leaves the two local messages. MessageRemove then
		// removes one by channel code, and MessageRemoveAll empties the session.
		vm.MessageListMoreClean(s);
		assertEquals(Arrays.asList(first, second), s.getMessages());
		vm.MessageRemove("6017", first);
		assertEquals(Arrays.asList(second), s.getMessages());
		vm.MessageRemoveAll("6017");
		assertTrue(s.getMessages().isEmpty());
		assertNotNull(s);
	}
}
