package com.jalnovia.schedule.core.service;

import com.jalnovia.schedule.core.entity.ScheduleLog;

/**
 * 调度日志Service
 *
 */
public interface ScheduleLogService {
	/**
	 * 记录调度信息
	 * @param scheduleLog
	 */
	void addScheduleLog(ScheduleLog scheduleLog);
}
