package com.welsara.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地时区的时间与文本互转
 */
public class DateTimeFormatter {

	/**
	 * @param millis 毫秒时间
	 * @param pattern 如 yyyyMMdd
	 */
	public static String parseTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * @param time yyyyMMddHHmmss
	 * @return 毫秒时间，无法解析时为 0
	 */
	public static long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
