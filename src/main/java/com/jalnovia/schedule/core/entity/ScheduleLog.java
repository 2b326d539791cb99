/*
 * Mutable log record with task, item and job identifiers, a log type, the container and host,
 * operation and exception text, and a creation time. It keeps jobId and taskJobId as two separate
 * strings, and setters store values as given.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * 调度日志，对应AI_SCHE_TASK_LOG
 */
public class ScheduleLog {

	private String taskCode;
	private String taskName;
	private String version;
	private String itemCode;
	private String jobId;
	private String logType;
	/**
	 * createTime is held by reference and stays null until set.
	 */
	private Date createTime;
	private String containerCode;
	private String host;
	private String opInfo;
	private String exMsg;
	/**
	 * ExecutorMainTest counts rows in this table where TASK_JOB_ID equals the id from
	 * Dispatcher.startTask, LOG_TYPE is running and CONTAINER_CODE is test-container. It expects 2
	 * such rows for its two-shard single task.
	 */
	private String taskJobId;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getOpInfo() {
		return opInfo;
	}

	public void setOpInfo(String opInfo) {
		this.opInfo = opInfo;
	}

	public String getExMsg() {
		return exMsg;
	}

	public void setExMsg(String exMsg) {
		this.exMsg = exMsg;
	}

	public String getTaskJobId() {
		return taskJobId;
	}

	public void setTaskJobId(String taskJobId) {
		this.taskJobId = taskJobId;
	}
}
