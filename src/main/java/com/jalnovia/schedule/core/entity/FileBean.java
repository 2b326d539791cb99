/*
 * Mutable record for one imported order file, mirroring AIOS_ST_FILE: identity and names, operator
 * and organisation, template code, line counts, state and several dates. It uses java.sql.Date,
 * not the java.util.Date of the other beans here, so date values must be supplied as
 * java.sql.Date. That type stands for an SQL DATE, so the time of day is not meant to be kept.
 * BpDao saves it with saveBpFile and returns it from getBpFileById and the unprocessed-file
 * queries.
 */
package com.jalnovia.schedule.core.entity;

import java.sql.Date;

/**
 * 批量导入的订单文件的基本信息
 */
public class FileBean {

	/**
	 * class AIOS_ST_FILE.STATE
	 */
	private String state;

	/**
	 * class AIOS_ST_FILE.UPDATE_DATE
	 */
	private Date updateDate;

	/**
	 * class AIOS_ST_FILE.FILE_SUCCESS_SUM
	 */
	private long fileSuccessSum;

	/**
	 * class AIOS_ST_FILE.ORG_ID
	 */
	private long orgId;

	/**
	 * class AIOS_ST_FILE.REMARKS
	 */
	private String remarks;

	/**
	 * class AIOS_ST_FILE.CREATE_DATE
	 */
	private Date createDate;

	/**
	 * class AIOS_ST_FILE.FILE_ERROR_SUM
	 */
	private long fileErrorSum;

	/**
	 * class AIOS_ST_FILE.ORIGINAL_FILE_NAME
	 */
	private String originalFileName;

	/**
	 * 服务器指定编码加上日期加上系序列(每天从1 开始 不够填0 ) 成： 例如：1001201304171 1001
	 * 服务器指定编号，2013041717日期，1 自增长每天8位 000 不足前补0
	 * <p>
	 * class AIOS_ST_FILE.FILE_ID
	 */
	private long fileId;

	/**
	 * class AIOS_ST_FILE.BOOKING_DATE
	 */
	private Date bookingDate;

	/**
	 * class AIOS_ST_FILE.OP_ID
	 */
	private long opId;

	/**
	 * class AIOS_ST_FILE.FILE_INIT_SUM
	 */
	private long fileInitSum;

	/**
	 * class AIOS_ST_FILE.STATUS_NOTIFY
	 */
	private String statusNotify;

	/**
	 * 文件名 如需改导入客户数据：1001_20130417KU-1013-0001_version.xls
	 * <p>
	 * class AIOS_ST_FILE.FILE_NAME
	 */
	private String fileName;

	/**
	 * class AIOS_ST_FILE.START_DATE
	 */
	private Date startDate;

	/**
	 * 选Excel要导入的模板 需要附加属性。
	 * <p>
	 * class AIOS_ST_FILE.TEMPLATE_CODE
	 */
	private String templateCode;

	/**
	 * class AIOS_ST_FILE.END_DATE
	 */
	private Date endDate;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * java.sql.Date, like every date in this bean, so a java.util.Date from elsewhere must be
	 * wrapped before it is set here.
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * The init, success and error sums are independent longs; nothing here keeps success plus
	 * error within the initial count.
	 */
	public long getFileSuccessSum() {
		return fileSuccessSum;
	}

	public void setFileSuccessSum(long fileSuccessSum) {
		this.fileSuccessSum = fileSuccessSum;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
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

	public long getFileErrorSum() {
		return fileErrorSum;
	}

	public void setFileErrorSum(long fileErrorSum) {
		this.fileErrorSum = fileErrorSum;
	}

	/**
	 * The original and stored file names are kept separately; nothing here derives one from the
	 * other.
	 */
	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * BpDao.getBpFileById, getBpFtpByFileId and getBpDataBusiParaByFileId all key on this value.
	 */
	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public Date getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(Date bookingDate) {
		this.bookingDate = bookingDate;
	}

	public long getOpId() {
		return opId;
	}

	public void setOpId(long opId) {
		this.opId = opId;
	}

	public long getFileInitSum() {
		return fileInitSum;
	}

	public void setFileInitSum(long fileInitSum) {
		this.fileInitSum = fileInitSum;
	}

	public String getStatusNotify() {
		return statusNotify;
	}

	public void setStatusNotify(String statusNotify) {
		this.statusNotify = statusNotify;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Links the file to BpDao.getBpFileFormatByTemplateCode, getBpTemplateByTemplateCode and
	 * queryUnProcessedBpFile, which all take this code.
	 */
	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	
	
}
