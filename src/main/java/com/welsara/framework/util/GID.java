/*
 * Returns a new random UUID string on each call, 36 characters including hyphens.
 */
package com.welsara.framework.util;

import java.util.UUID;

/**
 * 全局唯一标识
 */
public class GID {

	public static String gid() {
		return UUID.randomUUID().toString();
	}
}
