/*
 * Tests the account calls of the ValreniaUserInfo singleton: looking up a user id by region and
 * phone number, keeping the info and register listeners apart, and renaming the signed-in user.
 * Each test sets a PttEventLog as the listener and starts a request. It then blocks on log.await
 * for an event prefix before asserting on the recorded events. tearDown clears the listener
 * because the singleton outlives each test.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** User info and the user id by phone number, through ValreniaUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPttTest {

	private final ValreniaUserInfo userInfo = ValreniaUserInfo.getInstance();
	private final PttEventLog log = new PttEventLog();

	@After
	public void tearDown() {
		userInfo.setOnUserInfoListener(null);
	}

	@Test
	public void idByPhoneFindsTheAccountAndAnUnknownPhoneGivesNone() throws Exception {
		userInfo.setOnUserInfoListener(log);
		userInfo.getUserIdByPhoneNum("86", "13900000000");
		assertTrue(log.await("idByPhone"));
		assertEquals("idByPhone 0 1000", log.events.get(log.events.size() - 1));
		assertEquals("123456", log.contact.getPwd());

		log.events.clear();
		// The empty phone is sent first and the unknown one second, yet the assertion below
		// expects exactly one failure event for both calls, with no contact left in the log.
		userInfo.getUserIdByPhoneNum("86", "");
		userInfo.getUserIdByPhoneNum("86", "13000000000");
		assertTrue(log.await("idByPhone"));
		assertEquals(Arrays.asList("idByPhone 1"), log.events);
		assertNull(log.contact);
	}

	@Test
	public void userInfoAndRegisterListenersEachKeepTheirCallbacks() throws Exception {
		ValreniaUserRegister register = ValreniaUserRegister.getInstance();
		PttEventLog registerLog = new PttEventLog();
		register.setOnUserRegisterListener(registerLog);
		userInfo.setOnUserInfoListener(log);
		register.generteTempCode("13712340000");
		assertTrue(registerLog.await("tempCode true"));

		// Setting the same register listener again must not take the info callbacks away from log.
		register.setOnUserRegisterListener(registerLog);
		userInfo.getUserIdByPhoneNum("86", "13900000000");
		assertTrue(log.await("idByPhone 0"));

		// With the register listener cleared, info events must still reach log.
		register.setOnUserRegisterListener(null);
		userInfo.getUserIdByPhoneNum("86", "13000000000");
		assertTrue(log.await("idByPhone 1"));
	}

	@Test
	public void updateRenamesTheSignedInUser() throws Exception {
		userInfo.setOnUserInfoListener(log);
		// The current name is saved so the second update can restore it, because the signed-in
		// user is kept by the singleton across tests.
		String name = userInfo.getUserInfo().getDisplayName();
		userInfo.updateUserInfo("新名字");
		assertTrue(log.await("update"));
		assertEquals("update true 新名字", log.events.get(log.events.size() - 1));
		assertEquals("新名字", userInfo.getUserInfo().getDisplayName());

		log.events.clear();
		userInfo.updateUserInfo(name);
		assertTrue(log.await("update"));
		assertEquals(name, userInfo.getUserInfo().getDisplayName());
	}
}
