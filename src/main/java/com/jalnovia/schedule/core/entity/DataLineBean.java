/*
 * Mutable record of one file line: its ids, priority, line number, key and return data, processing
 * ids, dates, state and remarks. Setters store values as given and no field is validated.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * 文件行明细，对应BP_DATA_LINE
 */
public class DataLineBean {

	/**
	 * Both ids are longs that start at 0, so an unset id cannot be told apart from a stored 0.
	 */
	private long dataLineId;
	private long dataId;
	private int priority;
	private int lineNum;
	private String keyData;
	private String returnData;
	private String templateCode;
	/**
	 * processRegionId is a String, while the op and org ids beside it are longs.
	 */
	private String processRegionId;
	private long processOpId;
	private long processOrgId;
	/**
	 * The Date fields are held by reference, and createDate and updateDate stay null until set.
	 */
	private Date createDate;
	private Date updateDate;
	/**
	 * state and remarks are free strings; this class defines no allowed values for them.
	 */
	private String state;
	private String remarks;

	public long getDataLineId() {
		return dataLineId;
	}

	public void setDataLineId(long dataLineId) {
		this.dataLineId = dataLineId;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getKeyData() {
		return keyData;
	}

	public void setKeyData(String keyData) {
		this.keyData = keyData;
	}

	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getProcessRegionId() {
		return processRegionId;
	}

	public void setProcessRegionId(String processRegionId) {
		this.processRegionId = processRegionId;
	}

	public long getProcessOpId() {
		return processOpId;
	}

	public void setProcessOpId(long processOpId) {
		this.processOpId = processOpId;
	}

	public long getProcessOrgId() {
		return processOrgId;
	}

	public void setProcessOrgId(long processOrgId) {
		this.processOrgId = processOrgId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
