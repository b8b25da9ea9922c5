/*
 * Holds the three values used to set up video meetings, a key, a secret and a domain, as plain
 * properties with getters and setters.
 */
package com.calralix.bluespace.bean;

/**
 * 视频会议初始化参数
 */
public class VideoMeeting {

	private String app_key;

	private String app_secret;

	private String domain;

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getApp_secret() {
		return app_secret;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

}
