package com.jalnovia.schedule.core.client.util;

import org.apache.commons.lang.StringUtils;

public class HostUtil {

	private static String IP;
	private static String HOSTNAME;

	public static String getIP() {
		IP = System.getProperty("HOST");
		if (null == IP || StringUtils.isBlank(IP)) {
			IP = "127.0.0.1";
		}
		HOSTNAME = System.getenv("HOSTNAME");
		if (null == HOSTNAME || StringUtils.isBlank(HOSTNAME)) {
			HOSTNAME = "null";
		}
		return IP + "/" + HOSTNAME;
	}
}
