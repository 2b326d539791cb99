/*
 * Runs a reflective initialisation of this class only when an amber.properties resource is on the
 * classpath. initAmber checks for the resource, makes instances through the declared constructors
 * and calls a public no-argument initRemote method on each. Any Exception is logged and not
 * rethrown.
 */
package com.jalnovia.schedule.core.client.amber;

import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmberManager {
	protected final static transient Logger logger = LoggerFactory.getLogger(AmberManager.class);

	/**
	 * <p> Description: 初始化Amber </p>
	 */
	public static void initAmber(){
		try {
			logger.info("Amber初始化,开始!");
			// The class loaded by name is this class itself.
			Class<?> cls = Class.forName("com.jalnovia.schedule.core.client.amber.AmberManager");
			if(isAmberConfigExist(cls)){
				
				logger.info("Amber初始化,判断文件存在,需要初始化!");
				// 获取该类的所有构造函数
				Constructor[] constructors = cls.getDeclaredConstructors();
				// 设置构造函数为可访问的， 不然无法调用私有的构造函数
				AccessibleObject.setAccessible(constructors, true);
				for (Constructor con : constructors) {
					// After setAccessible(true) every constructor reports accessible, so each one
					// is called with no arguments.
					if (con.isAccessible()) {
						logger.info("Amber初始化,调用初始化函数!");
						Object classObject = con.newInstance();
						// getMethod finds only public methods; if initRemote is absent,
						// NoSuchMethodException is caught and logged below.
						Method method = cls.getMethod("initRemote");
						method.invoke(classObject);
					}

				}
				
				logger.info("Amber初始化，结束!");
			}
		} catch (Exception e) {
			logger.error("Amber初始化异常,无法初始化Amber!", e);
            
		}
	}

	/**
	 * <p> Description: 判断AMBER配置文件是否存在 </p>
	 * <p> 此处仅仅做判断，不读取配置内容。 </p>
	 * @param cls 用于获取类加载器的类
	 * @return 配置文件是否存在
	 */
	private static boolean isAmberConfigExist(Class cls) {
		InputStream is = null;
		boolean exist = false;
		String fileName ="amber.properties";

		// The context class loader is tried first and then cls's loader; the stream is only
		// closed, never read.
		try {
			is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
			if (is == null) {
				is = cls.getClassLoader().getResourceAsStream(fileName);
			}
			exist = (is != null);
		} finally {
			if (is != null) {
				IOUtils.closeQuietly(is);
			}
		}
		return exist;
	}
}
