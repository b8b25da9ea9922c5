/*
 * Handles package install and removal broadcasts: when the added package is this application
 * itself, it stores an install status of 1 through DBService; other installs and all removals are
 * only logged.
 */
package com.calralix.bluespace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.bean.SoftInstallStatus;
import com.calralix.bluespace.db.DBService;

public class SoftStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){//安装成功
			//获得刚安装的 Package 的包名
			String packageName = intent.getData().getSchemeSpecificPart();
			JHTLogger.print("安装了:" + packageName + "包名的程序");
			// Installs of other packages fail this comparison, so nothing is written for them.
			if(packageName.equals(context.getApplicationInfo().packageName)){//本软件被安装成功
				SoftInstallStatus softInstallStatus = new SoftInstallStatus();
				softInstallStatus.setSoftInstall(1); //安装成功
				DBService.getDbService(context).insertSoftInstallStatus(softInstallStatus);
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			JHTLogger.print("卸载了:"+intent.getDataString() +"包名的程序");
		}
	}
}
