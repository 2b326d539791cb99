/*
 * Mutable holder for the values a business class receives. No setter validates or copies, so
 * numbers start at 0, strings and the map start at null, and the map is shared with whoever set
 * it. ComplexTaskWrapper passes the same instance to every fetchData and process call, so a
 * business class that changes it changes what later calls see.
 */
package com.jalnovia.schedule.core.client;

import java.util.Map;

/**
 * 任务处理参数，由TaskProcessor按任务配置和分片生成，交给业务处理类
 */
public class TaskDealParam {

	private String taskCode;
	private String taskGroup;
	private String taskType;
	private int eachFetchDataNum;
	private String jobId;
	private boolean splitRegion;
	private int taskItemCount;
	private String regionCode;
	private String taskItem;
	private Map<String, String> taskParam;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public int getEachFetchDataNum() {
		return eachFetchDataNum;
	}

	public void setEachFetchDataNum(int eachFetchDataNum) {
		this.eachFetchDataNum = eachFetchDataNum;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public boolean isSplitRegion() {
		return splitRegion;
	}

	public void setSplitRegion(boolean splitRegion) {
		this.splitRegion = splitRegion;
	}

	public int getTaskItemCount() {
		return taskItemCount;
	}

	public void setTaskItemCount(int taskItemCount) {
		this.taskItemCount = taskItemCount;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getTaskItem() {
		return taskItem;
	}

	public void setTaskItem(String taskItem) {
		this.taskItem = taskItem;
	}

	public Map<String, String> getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map<String, String> taskParam) {
		this.taskParam = taskParam;
	}

	@Override
	public String toString() {
		// Builds one line with the fields in a different order from their declarations. Unset
		// strings print as null and taskParam uses the map's own toString, for example
		// taskCode:A,taskGroup:null,... SingleTaskWrapper logs this line before each execute.
		return "taskCode:" + taskCode + ",taskGroup:" + taskGroup + ",taskType:" + taskType + ",jobId:" + jobId
				+ ",taskItem:" + taskItem + ",taskItemCount:" + taskItemCount + ",regionCode:" + regionCode
				+ ",splitRegion:" + splitRegion + ",eachFetchDataNum:" + eachFetchDataNum + ",taskParam:" + taskParam;
	}
}
