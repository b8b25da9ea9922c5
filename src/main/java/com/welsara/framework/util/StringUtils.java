/*
 * Blank checks on strings. trim removes only characters up to U+0020, so a string of U+3000
 * ideographic spaces is not blank.
 */
package com.welsara.framework.util;

public class StringUtils {

	/** null、空串或只有空白时为 true */
	public static boolean isNullOrBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean notNullOrBlank(String s) {
		return !isNullOrBlank(s);
	}
}
