package com.jalnovia.schedule.core.client.util;

import java.sql.Connection;
import java.sql.DriverManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtil {
	private static final Logger logger = LoggerFactory.getLogger(DBUtil.class);

	private static Connection connection = null;

	public static Connection getConnection(String driverName, String url, String userName, String password) {

		try {
			logger.debug("get db connection, driver class : " + driverName + " url : " + url + " userName : " + userName);

			// The first connection is cached and returned on every later call, whatever driver,
			// URL or credentials are passed then.
			if(connection == null){
				Class.forName(driverName);
				connection = DriverManager.getConnection(url, userName, password);
			}
		} catch (Exception e) {
			// Driver and connection failures are rethrown unchecked.
			throw new RuntimeException("get db connection error ! ", e);
		}

		return connection;
	}
}
