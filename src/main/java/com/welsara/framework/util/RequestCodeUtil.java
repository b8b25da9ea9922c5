/*
 * Returns 1, 2, 3 and so on, one number per call, shared across the whole process.
 */
package com.welsara.framework.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为每个界面分配不重复的请求码
 */
public class RequestCodeUtil {

	private static final AtomicInteger CODE = new AtomicInteger();

	public static int getCODE() {
		return CODE.incrementAndGet();
	}
}
