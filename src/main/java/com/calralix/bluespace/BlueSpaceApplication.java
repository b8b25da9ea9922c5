/*
 * Prepares the app process: multidex support is installed before any other setup, and onCreate
 * then turns on the framework logger under the tag BlueSpace. A static helper looks up the name of
 * a process by its pid among the running app processes.
 */
package com.calralix.bluespace;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.welsara.framework.util.logger.JHTLogger;

import java.util.List;

public class BlueSpaceApplication extends Application {
	

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs in attachBaseContext so that classes in secondary dex files can
		// load before onCreate uses them.
		MultiDex.install(this);
	}

	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and both that case and a pid with no match give
		// null.
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		JHTLogger.initJHTLogger(true, "BlueSpace");
		JHTLogger.openPrint();
		JHTLogger.print("Application运行了");
	}
	
}
