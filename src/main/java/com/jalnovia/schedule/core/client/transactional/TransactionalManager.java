/*
 * Builds the remote-transaction handler named by the transactional.class property, falling back to
 * the no-op DefaultTransactionalDeal. The class name is read once when this class loads, and each
 * newInstance call creates a fresh handler through its no-argument constructor.
 */
package com.jalnovia.schedule.core.client.transactional;

import com.jalnovia.schedule.core.client.util.PropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>说明： 远程库事务一致性处理入口</p >
 */
public class TransactionalManager {

	private static Logger logger = LoggerFactory
			.getLogger(TransactionalManager.class);
	private static String TRANSACTIONAL_CLASS = PropertyUtil
			.getString("transactional.class");

	private TransactionalManager(){

	}

	public static RemoteTransactionalDeal newInstance(){
		Class<?> processClass = null;
		RemoteTransactionalDeal remoteTransactionalDeal = null;
		try {

			if (StringUtils.isNotBlank(TRANSACTIONAL_CLASS)) {
				processClass = Class.forName(TRANSACTIONAL_CLASS);
			} else {
				processClass = DefaultTransactionalDeal.class;
			}
			Object processClassInstance = processClass.newInstance();
			// A loadable class that does not implement the interface is logged and replaced by the
			// default.
			if (processClassInstance instanceof RemoteTransactionalDeal) {
				remoteTransactionalDeal = (RemoteTransactionalDeal)processClassInstance;
			} else {
				logger.error("初始化事务一致性处理类异常,配置的实现类【"+TRANSACTIONAL_CLASS+"】有误,系统使用默认配置，请检查配置。");
				remoteTransactionalDeal = new DefaultTransactionalDeal();
			}
		} catch (Exception e) {
			// An unloadable or uninstantiable class ends here, so the method then returns null.
			logger.error("初始化事务一致性处理类异常", e);
		}
		return remoteTransactionalDeal;
	}
}
