/*
 * Mutable record holding a serial number, an int opType, four long counters, three dates and two
 * codes. Unlike BatchTaskOrder, it is not Serializable.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * BP工单明细，对应AI_SCHE_BP_TASK_ORDER_DETAIL
 */
public class BatchTaskOrderDetail {

	private String serialNo;
	private int opType;
	/**
	 * The counters are independent longs that start at 0. Nothing here keeps dealNum within
	 * totalNum or makes successNum plus errorNum equal dealNum, so whoever updates them must keep
	 * them consistent.
	 */
	private long totalNum;
	private long dealNum;
	private long successNum;
	private long errorNum;
	/**
	 * Dates are stored and returned by reference, so changing a returned Date changes this record.
	 */
	private Date startTime;
	private Date updateTime;
	private Date endTime;
	private String templateCode;
	private String regionCode;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(long totalNum) {
		this.totalNum = totalNum;
	}

	public long getDealNum() {
		return dealNum;
	}

	public void setDealNum(long dealNum) {
		this.dealNum = dealNum;
	}

	public long getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(long successNum) {
		this.successNum = successNum;
	}

	public long getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(long errorNum) {
		this.errorNum = errorNum;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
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

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
