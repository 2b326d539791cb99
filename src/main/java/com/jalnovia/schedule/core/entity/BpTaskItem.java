/*
 * Serializable bean for one task item: a code, a numeric status, the container and time of its
 * last change of hands, and a reopen counter. It has only getters and setters, so callers must
 * keep these fields consistent themselves.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;
import java.util.Date;

public class BpTaskItem implements Serializable{
	
	/**
	 * Fixed so serialized items stay readable after recompiling, as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3373237061768125889L;
	private String itemCode;//DataSetting ID
	private Date operationTime;//值为创建时间或被取走时间
	private String containerCode;//host+线程名
	/**
	 * 1-可分配：create,release;2-已被分配：union,unfinished,finished;
	 * 4-确认完成:confirmed
	 */
	private int status;
	private int reOpenTimes;//task_item状态被重新归为可分配的次数
	
	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Stores any int; the 1, 2 and 4 codes listed on the field are not checked here.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getReOpenTimes() {
		return reOpenTimes;
	}

	public void setReOpenTimes(int reOpenTimes) {
		this.reOpenTimes = reOpenTimes;
	}

}
