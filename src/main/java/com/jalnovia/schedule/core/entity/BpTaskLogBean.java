/*
 * Carries one batch task log entry; BpTaskLogDaoImpl binds each of its nine getters, in field
 * order, to one column of the task log insert.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

public class BpTaskLogBean {
	/**
	 * Written to LOG_ID as given; neither this bean nor the insert generates it, so set it before
	 * logging.
	 */
	private String logId;
	private String serialNo;
	private String centerCode;
	private String itemCode;
	private String statusType;
	/**
	 * Passed to JDBC as a java.util.Date for CREATE_TIME; a null leaves the column NULL unless the
	 * table forbids it.
	 */
	private Date createTime;
	private String containerCode;
	/**
	 * Bound to the HOST_ID column by the insert.
	 */
	private String hostIp;
	/**
	 * Stored in EX_MSG with no length check here, so any limit is the column's.
	 */
	private String exMsg;
	public String getLogId() {
		return logId;
	}
	public void setLogId(String logId) {
		this.logId = logId;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getCenterCode() {
		return centerCode;
	}
	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public String getStatusType() {
		return statusType;
	}
	public void setStatusType(String statusType) {
		this.statusType = statusType;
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
	public String getHostIp() {
		return hostIp;
	}
	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}
	public String getExMsg() {
		return exMsg;
	}
	public void setExMsg(String exMsg) {
		this.exMsg = exMsg;
	}
	
	
}
