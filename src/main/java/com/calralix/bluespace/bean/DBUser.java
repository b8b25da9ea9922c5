/*
 * Holds one locally saved sign-in record, along with the table and column names used to store such
 * records as static strings. The fields are plain properties with getters and setters.
 */
package com.calralix.bluespace.bean;

/**
 * 本地保存的登录用户 (USERNAME PWD TIME ICON)
 */
public class DBUser {

	/**
	 * Table name for these records; each of the four column names below matches one field.
	 */
	public static String TABLE = "DBUSER";

	public static String USERNAME = "USERNAME";

	public static String PWD = "PWD";

	public static String TIME = "TIME";

	public static String ICON = "ICON";

	/** 用户名 */
	private String userName;

	/** 密码 */
	private String pwd;

	/** 头像 */
	private String icon;

	/** 时间 */
	private long time;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
