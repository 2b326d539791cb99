/*
 * Mutable serializable bean that carries three strings and a timestamp between callers. Its
 * getters and setters do no validation, so any field stays null until it is set.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;
import java.util.Date;

public class TaskContainer implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7887986468499416772L;

	private String taskCode;
	private String containerCode;
	/**
	 * The getter and setter pass this Date reference through without copying it, so changing the
	 * returned object also changes this instance.
	 */
	private Date recordTime;
	private String hostIp;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

}
