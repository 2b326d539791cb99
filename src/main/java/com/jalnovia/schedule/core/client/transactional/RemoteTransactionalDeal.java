package com.jalnovia.schedule.core.client.transactional;

import java.util.List;

/**
 * <p>说明： 远程库事务处理接口</p >
 */
public interface RemoteTransactionalDeal {

	/**
	 * 在处理之前，对事务一致性环境初始化
	 */
	void initTransactional() throws Exception;

	/**
	 * 处理失败，回滚事务
	 * @param taskCode
	 * @param dataList
	 * @param throwable
	 */
	void rollback(String taskCode, List<String> dataList, Throwable throwable) throws Exception;

	/**
	 * 操作完成
	 */
	void end();
}
