/*
 * Mutable status record linking a serial number and a data id to a status name and description,
 * with op and org ids and a creation date. Long ids start at 0, and strings and the date start at
 * null until set; nothing is validated.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * 状态监控，对应BP_STATUS
 */
public class StatusBean {

	private long statusId;
	private String serialNo;
	private long dataId;
	private String statusName;
	private String statusDesc;
	private long opId;
	private long orgId;
	/**
	 * The Date is stored and returned by reference, not copied.
	 */
	private Date createDate;

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
