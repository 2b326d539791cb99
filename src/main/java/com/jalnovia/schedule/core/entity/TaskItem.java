/*
 * Mutable, serializable state of one shard: task and item codes, job codes, status, priority,
 * version, thread count, parameters, container and host, and two timestamps. ExecutorTestSupport
 * reads it back from Redis by task code and item code to check its status.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 任务分片，状态保存在Redis
 */
public class TaskItem implements Serializable {

	/**
	 * Explicit, so that items stored before a recompile can still be read when fields are only
	 * added.
	 */
	private static final long serialVersionUID = 5083315690219047112L;

	private String taskCode;
	private String itemCode;
	private String taskJobCode;
	private String itemJobCode;
	/**
	 * A plain int. ExecutorMainTest expects 2 for both shards once the executor has ended on its
	 * own.
	 */
	private int status;
	private int priority;
	private String taskVersion;
	/**
	 * threadNum is an int that starts at 0; nothing here keeps it positive.
	 */
	private int threadNum;
	/**
	 * The parameter map is held by reference, not copied.
	 */
	private Map<String, String> taskItemParam;
	private String containerCode;
	private String host;
	/**
	 * Both Date fields are shared with callers and stay null until set.
	 */
	private Date heartbeatTime;
	private Date operationTime;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getTaskJobCode() {
		return taskJobCode;
	}

	public void setTaskJobCode(String taskJobCode) {
		this.taskJobCode = taskJobCode;
	}

	public String getItemJobCode() {
		return itemJobCode;
	}

	public void setItemJobCode(String itemJobCode) {
		this.itemJobCode = itemJobCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(String taskVersion) {
		this.taskVersion = taskVersion;
	}

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public Map<String, String> getTaskItemParam() {
		return taskItemParam;
	}

	public void setTaskItemParam(Map<String, String> taskItemParam) {
		this.taskItemParam = taskItemParam;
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

	public Date getHeartbeatTime() {
		return heartbeatTime;
	}

	public void setHeartbeatTime(Date heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}
}
