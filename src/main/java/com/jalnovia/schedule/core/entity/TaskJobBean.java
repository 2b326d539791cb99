/*
 * Serializable pair of a task code and a job id. ISchedulerSV.getTaskJobBean returns one for a
 * given task code and job id.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;

/**
 * 任务作业流水，保存在Redis
 */
public class TaskJobBean implements Serializable {

	private static final long serialVersionUID = -6019248817394587183L;

	private String taskCode;
	private String jobId;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
