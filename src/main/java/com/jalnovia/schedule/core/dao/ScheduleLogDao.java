/*
 * Declares a single operation that writes one schedule log record.
 */
package com.jalnovia.schedule.core.dao;

import com.jalnovia.schedule.core.entity.ScheduleLog;

public interface ScheduleLogDao {

	public void addScheduleLog(ScheduleLog scheduleLog);
}
