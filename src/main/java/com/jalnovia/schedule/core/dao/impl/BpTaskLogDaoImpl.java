/*
 * Writes one batch task log row per call by binding the bean's nine getters, in order, to the
 * placeholders of a fixed INSERT run through the injected Spring JdbcTemplate.
 */
package com.jalnovia.schedule.core.dao.impl;

import com.jalnovia.schedule.core.dao.BpTaskLogDao;
import com.jalnovia.schedule.core.entity.BpTaskLogBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class BpTaskLogDaoImpl implements BpTaskLogDao {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Columns pair with the values array in addBpTaskLog by position, so any added or reordered
	 * column must change in both places; HOST_ID receives getHostIp().
	 */
	private static final String INSERT_SQL = "INSERT INTO AI_SCHE_BP_TASK_LOG (LOG_ID,"
			+"SERIAL_NO,CENTER_CODE,ITEM_CODE,STATUS_TYPE,CREATE_TIME,CONTAINER_CODE,HOST_ID,EX_MSG) VALUES (?,?,?,?,?,?,?,?,?)";

	@Override
	public void addBpTaskLog(BpTaskLogBean bpTaskLog) {
		// LOG_ID comes straight from the bean and nothing generates it here, so the caller must
		// set it first.
		jdbcTemplate.update(INSERT_SQL,new Object[]{
				bpTaskLog.getLogId(),bpTaskLog.getSerialNo(),bpTaskLog.getCenterCode(),bpTaskLog.getItemCode(),
				bpTaskLog.getStatusType(),bpTaskLog.getCreateTime(),bpTaskLog.getContainerCode(),bpTaskLog.getHostIp(),
				bpTaskLog.getExMsg()
		});
	}

}
