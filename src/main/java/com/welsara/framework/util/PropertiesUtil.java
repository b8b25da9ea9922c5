/*
 * Loads a properties file from a filesystem path.
 */
package com.welsara.framework.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * 读取配置文件，文件不存在或读取失败时返回空配置
	 */
	public static Properties loadConfig(String path) {
		Properties properties = new Properties();
		// A missing file throws FileNotFoundException, an IOException, so it is caught and the
		// empty properties are returned. A failure partway through can leave the entries read so
		// far.
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
		}
		return properties;
	}
}
