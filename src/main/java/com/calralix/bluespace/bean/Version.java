/*
 * Serializable holder for release details: version label and number, description, file path, name,
 * size and forced-update flag.
 */
package com.calralix.bluespace.bean;

import java.io.Serializable;

public class Version implements Serializable {

	/**
	 * 软件版本
	 */
	public String soft_version;
	public String desc;
	public String filePath;
	public String fileName;
	/**
	 * 是否强制更新
	 */
	public boolean isRequired;
	public int version;
	public double fileSize;

}
