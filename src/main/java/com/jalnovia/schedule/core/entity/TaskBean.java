/*
 * Mutable, serializable task configuration. ComplexTaskWrapper and SingleTaskWrapper read
 * processClass from it and log taskCode. The other fields are carried as given: ints start at 0,
 * splitRegion at false and references at null until set.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 任务配置，调度平台写入Redis
 */
public class TaskBean implements Serializable {

	/**
	 * Keeps the serialized form stable across recompiles, so stored beans stay readable as long as
	 * fields are only added.
	 */
	private static final long serialVersionUID = -2218754023371466120L;

	private String taskCode;
	private String taskName;
	private String taskGroupCode;
	private String taskType;
	/**
	 * Both wrappers trim this value and load it with Class.forName, so it must be a fully
	 * qualified class name. A null value fails with NullPointerException, and an unknown name
	 * fails with ClassNotFoundException, both in the wrapper's constructor.
	 */
	private String processClass;
	private String serverName;
	private String version;
	private int priority;
	private int threadNum;
	private int scanNum;
	/**
	 * The getter returns the stored array itself, so changing one of its elements changes this
	 * bean.
	 */
	private String[] items;
	private boolean splitRegion;
	private String regionCode;
	/**
	 * params is held by reference, so entries a caller changes show up here and in any serialized
	 * copy made afterwards.
	 */
	private Map<String, String> params;
	private String faultProcessMethod;
	private String termType;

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

	public String getTaskGroupCode() {
		return taskGroupCode;
	}

	public void setTaskGroupCode(String taskGroupCode) {
		this.taskGroupCode = taskGroupCode;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getProcessClass() {
		return processClass;
	}

	public void setProcessClass(String processClass) {
		this.processClass = processClass;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public int getScanNum() {
		return scanNum;
	}

	public void setScanNum(int scanNum) {
		this.scanNum = scanNum;
	}

	public String[] getItems() {
		return items;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public boolean isSplitRegion() {
		return splitRegion;
	}

	public void setSplitRegion(boolean splitRegion) {
		this.splitRegion = splitRegion;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getFaultProcessMethod() {
		return faultProcessMethod;
	}

	public void setFaultProcessMethod(String faultProcessMethod) {
		this.faultProcessMethod = faultProcessMethod;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}
}
