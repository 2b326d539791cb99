/*
 * Declares how task log entries are recorded and how one is built from its fields.
 */
package com.jalnovia.schedule.core.service;

import com.jalnovia.schedule.core.entity.BpTaskLogBean;

import java.util.Date;

/**
 *任务日志Service
 */
public interface BpTaskLogService {
	/**
	 * 记录任务日志
	 * @param bpTaskLog
	 */
	void addBpTaskLog(BpTaskLogBean bpTaskLog);
	
	/**
	 * Seven of the eight parameters are Strings, so their order goes unchecked by the compiler.
	 */
	BpTaskLogBean init(String serialNo,String centerCode,String itemCode,
			String statusType,Date createTime,String containerCode,String hostIp,String exMsg);
}
