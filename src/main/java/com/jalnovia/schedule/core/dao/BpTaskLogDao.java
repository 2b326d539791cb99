/*
 * Declares a single operation that records one batch task log entry.
 */
package com.jalnovia.schedule.core.dao;

import com.jalnovia.schedule.core.entity.BpTaskLogBean;

public interface BpTaskLogDao {

	public void addBpTaskLog(BpTaskLogBean bpTaskLogBean);
}
