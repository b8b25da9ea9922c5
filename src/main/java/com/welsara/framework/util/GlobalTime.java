/*
 * Reads the system clock in milliseconds, or in whole seconds with the fraction truncated.
 */
package com.welsara.framework.util;

/**
 * 全局时间
 */
public class GlobalTime {

	public static long globalTimeMillis() {
		return System.currentTimeMillis();
	}

	/** 秒 */
	public static long globalTimeUtc() {
		return globalTimeMillis() / 1000;
	}
}
