package com.jalnovia.schedule.core.client.util;

import java.sql.Connection;
import java.sql.DriverManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtil {
	private static final Logger logger = LoggerFactory.getLogger(DBUtil.class);

	private static Connection connection = null;
	// 缓存连接对应的url和用户名
	private static String connectionKey = null;

	public static synchronized Connection getConnection(String driverName, String url, String userName, String password) {

		try {
			logger.debug("get db connection, driver class : " + driverName + " url : " + url + " userName : " + userName);

			// The connection is cached for its URL and user name; a closed one, or a call for
			// another URL or user, opens a new one.
			String key = url + "|" + userName;
			if(connection == null || connection.isClosed() || !key.equals(connectionKey)){
				Class.forName(driverName);
				connection = DriverManager.getConnection(url, userName, password);
				connectionKey = key;
			}
		} catch (Exception e) {
			// Driver and connection failures are rethrown unchecked.
			throw new RuntimeException("get db connection error ! ", e);
		}

		return connection;
	}
}
