/*
 * Converts text to Base64 of its UTF-8 bytes and back; invalid Base64 input makes decode throw
 * IllegalArgumentException.
 */
package com.welsara.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 协议文本编码：UTF-8 文本与 Base64 互转
 */
public class Base64Codec {

	public static String encode(String text) {
		// For example, "hi" is the bytes 0x68 0x69, which encode to "aGk=".
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
