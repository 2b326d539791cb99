/*
 * Mutable, serializable record of one order: string ids and codes, long op and org ids, two int
 * fields and two dates. Setters store values as given, so the Date objects are shared with
 * callers, and a caller that changes one also changes this object.
 */
package com.jalnovia.schedule.core.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * BP工单，对应AI_SCHE_BP_TASK_ORDER
 */
public class BatchTaskOrder implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after a recompile. A field added later is left
	 * at its default when an older stream is read, but changing a field's type breaks reading.
	 */
	private static final long serialVersionUID = 7344907710835601924L;

	private String orderId;
	private String serialNo;
	private String fileName;
	private long opId;
	private long orgId;
	private String regionCode;
	private String templateCode;
	/**
	 * mod and taskRate are plain ints that start at 0. This class applies no range to them and no
	 * relation between them.
	 */
	private int mod;
	private String statusNotify;
	private int taskRate;
	private Date updateTime;
	private Date endTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getOpId() {
		return opId;
	}

	public void setOpId(long opId) {
		this.opId = opId;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public int getMod() {
		return mod;
	}

	public void setMod(int mod) {
		this.mod = mod;
	}

	public String getStatusNotify() {
		return statusNotify;
	}

	public void setStatusNotify(String statusNotify) {
		this.statusNotify = statusNotify;
	}

	public int getTaskRate() {
		return taskRate;
	}

	public void setTaskRate(int taskRate) {
		this.taskRate = taskRate;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
