/*
 * Holds the single install-status value that DBService stores in the FIRSTINSTALL column of a
 * one-row table.
 */
package com.calralix.bluespace.bean;

/**
 * 
 * 软件安装状态存储
 *
 */
public class SoftInstallStatus {

	public static String TABLE = "SOFTINSTALLSTATUS";

	public static String FIRSTINSTALL = "FIRSTINSTALL";
	
	
	private int softInstall;


	public int getSoftInstall() {
		return softInstall;
	}

	public void setSoftInstall(int softInstall) {
		this.softInstall = softInstall;
	}
	
	
}
