package com.jalnovia.schedule.core.service;

import com.jalnovia.schedule.core.entity.BpTaskLogBean;

import java.util.Date;

/**
 *任务日志Service
 */
public interface BpTaskLogService {
	/**
	 * 记录任务日志
	 * @param task
	 */
	void addBpTaskLog(BpTaskLogBean task);
	
	/**
	 * Seven of the eight parameters are Strings in a row, so the compiler will not catch swapped
	 * arguments; keep the order exact.
	 */
	BpTaskLogBean init(String batchSeqName,String templateCode,String serverName,
			String itemId,Date date,String remarks,String logType,String errorMessage);
}
