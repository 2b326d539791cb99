/*
 * Persists one schedule log row per call: addScheduleLog binds twelve ScheduleLog getters to the
 * placeholders of a fixed INSERT and runs it through the injected Spring JdbcTemplate.
 */
package com.jalnovia.schedule.core.dao.impl;

import com.jalnovia.schedule.core.dao.ScheduleLogDao;
import com.jalnovia.schedule.core.entity.ScheduleLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ScheduleLogDaoImpl implements ScheduleLogDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * The twelve columns match the values array in addScheduleLog by position, with TASK_JOB_ID
	 * last in both, so adding or reordering a column means editing both together.
	 */
	private static final String INSERT_SQL = "INSERT INTO AI_SCHE_TASK_LOG (TASK_CODE,TASK_NAME,VERSION,ITEM_CODE,JOB_ID,LOG_TYPE,CREATE_TIME,CONTAINER_CODE,HOST,OP_INFO,EX_MSG, TASK_JOB_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

	@Override
	public void addScheduleLog(ScheduleLog scheduleLog) {
		// A null getter is bound as SQL NULL, so an unset field is stored as NULL unless the table
		// forbids it.
		jdbcTemplate.update(INSERT_SQL, new Object[] { scheduleLog.getTaskCode(), scheduleLog.getTaskName(),
				scheduleLog.getVersion(), scheduleLog.getItemCode(), scheduleLog.getJobId(), scheduleLog.getLogType(),
				scheduleLog.getCreateTime(), scheduleLog.getContainerCode(), scheduleLog.getHost(),
				scheduleLog.getOpInfo(), scheduleLog.getExMsg(), scheduleLog.getTaskJobId() });
	}

}
