/*
 * Holds one SMS send record (IP, phone number, time) plus the table and column names that
 * DBOpenHelper and DBService use to store and count such records.
 */
package com.calralix.bluespace.bean;

/**
 * smsID (ip sim time)
 * 
 */

public class Sms {
	
	public static String TABLE = "SMS";

	public static String IP = "IP";

	public static String SIM = "SIM";

	public static String TIME = "TIME";

	/** ip */
	private String ip;

	/** 手机号 */
	private String sim;

	/** 时间 */
	private long time;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
