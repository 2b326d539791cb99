package com.jalnovia.schedule.core.client.interfaces;

/**
 * BP状态通知接口，文件入库和业务处理完成时调用。
 */
public interface IBpNotify {

	/**
	 * @param statusNotify 工单的通知对象
	 * @param message 通知内容
	 */
	void statusNotify(String statusNotify, String message) throws Exception;
}
