/*
 * Registers a phone through ValreniaUserRegister: it requests a temp code, reads it back with
 * AirEngine.tempCode as the SMS would give it, and tries a wrong code before the right one.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.sdk.engine.AirEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Registration with a temp code through ValreniaUserRegister. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterPttTest {

	@Test
	public void theTempCodeRegistersAndAWrongCodeIsRefused() throws Exception {
		ValreniaUserRegister register = ValreniaUserRegister.getInstance();
		PttEventLog log = new PttEventLog();
		register.setOnUserRegisterListener(log);
		String phone = "13712345678";
		register.generteTempCode(phone);
		assertTrue(log.await("tempCode"));
		String code = AirEngine.tempCode(phone);

		// Appending a digit makes the code wrong. The next call expects the same code to still
		// register, so a refused attempt must not use it up.
		register.register(phone, "86", "pw1234", code + "9");
		assertTrue(log.await("register"));
		register.register(phone, "86", "pw1234", code);
		assertTrue(log.await("register 0"));
		assertEquals(3, log.events.size());
		assertEquals(Arrays.asList("tempCode true", "register 1 验证码错误"), log.events.subList(0, 2));
		// The success event carries the new account id, so only its digits are matched.
		assertTrue(log.events.get(2).matches("register 0 \\d+"));
		register.setOnUserRegisterListener(null);
	}
}
