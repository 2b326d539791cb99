/*
 * Loads scheduler.properties from the context class loader once, when the class is first used, and
 * serves its values by key.
 */
package com.jalnovia.schedule.core.client.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyUtil {
	private final static Logger logger = LoggerFactory.getLogger(PropertyUtil.class);

	private static final String PROPERTY_FILE_PATH = "scheduler.properties";
	private static Properties properties;
	
	static {
		init();
	}

	public static void init(){

		// A second init call does nothing; because properties is assigned even when loading fails,
		// a failed load is never retried and every lookup then returns null.
		if(properties != null){
			return;
		}

		InputStream inputStream = Thread.currentThread()
		                                .getContextClassLoader()
		                                .getResourceAsStream(PROPERTY_FILE_PATH);
		properties = new Properties();
		try {
			properties.load(inputStream);
		} catch (Exception e) {
			logger.error("PropertyUtil init error !", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}

	}

	public static String getString(String key){
		return properties.getProperty(key);
	}
	
	/**
	 * Throws NumberFormatException when the key is missing or its value is not a whole number.
	 */
	public static int getInteger(String key){
		return Integer.parseInt(properties.getProperty(key));
	}

	public static void main(String[] args) {
		getString("123");
	}
}
