/*
 * Mutable record for one data batch, mirroring the AIOS_ST_DATA columns named on its fields. BpDao
 * loads it by data id or serial number and stores it with saveBpData. The success and fail sums
 * and the state can also be changed in storage through their own BpDao update methods, so a bean
 * read earlier may lag behind the table.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * No equals or hashCode is defined, so two beans for the same dataId are distinct keys in sets and
 * maps.
 */
public class DataBean {

	/**
     * 状态class AIOS_ST_DATA.STATE VARCHAR(1)
	 */
	private String state;
	
	/**
	 * 处理完成时间
	 * class AIOS_ST_DATA.UPDATE_DATE
	 */
	private Date updateDate;
	
	/**
	 * 所属地市  接口状态回录 带出地市
	 * class AIOS_ST_DATA.PROCESS_REGION_ID
	 */
	private String processRegionId;

	/**
	 * 初始数据总条数
	 */
	private long dataInitSum;

	/**
	 * 	`PRIORITY` VARCHAR(2) DEFAULT '10' COMMENT '优先级' 扩充方案重新定义至整数升序排列 由系统计算得来
	 * 	假设有个10个任务进程,那么任务优先级为1-10
	 *  1最紧急
	 */
	private int priority;
	
	/**
	 * 	`REMARKS` VARCHAR(200) COMMENT '备注',
	 */
	private String remarks;
	
	/**
	 * class AIOS_ST_DATA.CREATE_DATE
	 */
	private Date createDate;
	
	/** 
	 * 失败数据总条数
	 */
	private long dataErrorSum;

	/**
	 * 订单流水 seq
	 */
	private String serialNo;
	
	/**
	 * 数据
	 */
	private long dataId;
	
	
	/**
	 * 成功数据总条数
	 */
	private long dataSuccessSum;
	
	/**
	 * orgId
	 */
	private long processOrgId;

	/***
     * statusNotify
     */
    private String statusNotify;
    
    /**
     * 操作员 
     * CLASS AIOS_ST_DATA.PROCESS_OP_ID CODE INTEGER 处理操作员
     */
    private long processOpId;
    
    /**
     * 模板编码
     * CLASS AIOS_ST_DATA.TEMPLATE_CODE CODE VARCHAR2 20 NULL 业务数据批量导入模板编码
     */
    private String templateCode;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getProcessRegionId() {
		return processRegionId;
	}

	public void setProcessRegionId(String processRegionId) {
		this.processRegionId = processRegionId;
	}

	/**
	 * BpDao.adjustBpDataNum changes this sum in storage after an import, so a bean read before
	 * that call can hold the old count.
	 */
	public long getDataInitSum() {
		return dataInitSum;
	}

	public void setDataInitSum(long dataInitSum) {
		this.dataInitSum = dataInitSum;
	}

	/**
	 * An unset bean reports 0, which lies below the 1-and-up range the field comment gives, so set
	 * it explicitly before relying on it.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Its stored value is written by BpDao.updateBpDataFailSum; the field says error where the DAO
	 * says fail.
	 */
	public long getDataErrorSum() {
		return dataErrorSum;
	}

	public void setDataErrorSum(long dataErrorSum) {
		this.dataErrorSum = dataErrorSum;
	}

	/**
	 * Kept as a String, though BpDao.getBpDataBySerialNo takes a long, so looking a batch up by
	 * this value needs a conversion.
	 */
	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * Primitive long, so an unset id reads 0 rather than null and cannot be told apart from a real
	 * id of 0.
	 */
	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public long getDataSuccessSum() {
		return dataSuccessSum;
	}

	public void setDataSuccessSum(long dataSuccessSum) {
		this.dataSuccessSum = dataSuccessSum;
	}

	public long getProcessOrgId() {
		return processOrgId;
	}

	public void setProcessOrgId(long processOrgId) {
		this.processOrgId = processOrgId;
	}

	public String getStatusNotify() {
		return statusNotify;
	}

	public void setStatusNotify(String statusNotify) {
		this.statusNotify = statusNotify;
	}

	public long getProcessOpId() {
		return processOpId;
	}

	public void setProcessOpId(long processOpId) {
		this.processOpId = processOpId;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
}
