/*
 * Returns the external storage root as an absolute path string.
 */
package com.welsara.framework.util;

import android.os.Environment;

public class SDCardUtil {

	/** 外部存储根目录 */
	public static String getPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
