/*
 * Carries one template's settings as mutable fields: codes and a group code, numeric ID fields, a
 * server name and priority, scan and grouping numbers, a class name, a URL, state, remarks and two
 * flag strings. Accessors only store and return values and check nothing. Numeric fields that were
 * never set read as 0, and strings read as null.
 */
package com.jalnovia.schedule.core.entity;

public class TemplateBean {
	private String templateCode;
	private String templateName;
	private String templateGroupCode;
	/**
	 * Declared as long, unlike the String ftpId in FtpBean, so looking up one from the other means
	 * converting between number and text.
	 */
	private long ftpId;
	private long formatId;
	private String serverName;
	/**
	 * An unset priority reads as 0; the bean gives no meaning to larger or smaller values, so any
	 * ordering is decided by the code that reads it.
	 */
	private int priority;
	private long iwScanItvTime;
	private long iwScanRownum;
	private long dataGroupCount;
	private long processOpId;
	private long processOrgId;
	/**
	 * The region ID is a String, although the neighbouring process IDs are long, so it can hold
	 * non-numeric text and may be null.
	 */
	private String processRegionId;
	private String processClassname;
	private String busiParaUrl;
	private String state;
	private String remarks;
	/**
	 * Both flags stay free-form strings with no boolean conversion here, so the code that reads
	 * them decides which stored text counts as set.
	 */
	private String idempotentFlag;
	private String transactionalFlag;
	
	public String getTransactionalFlag() {
		return transactionalFlag;
	}
	
	public void setTransactionalFlag(String transactionalFlag) {
		this.transactionalFlag = transactionalFlag;
	}
	
	public String getIdempotentFlag() {
		return idempotentFlag;
	}
	
	public void setIdempotentFlag(String idempotentFlag) {
		this.idempotentFlag = idempotentFlag;
	}
	
	public String getTemplateCode() {
		return templateCode;
	}
	
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
	
	public String getTemplateName() {
		return templateName;
	}
	
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	
	public String getTemplateGroupCode() {
		return templateGroupCode;
	}
	
	public void setTemplateGroupCode(String templateGroupCode) {
		this.templateGroupCode = templateGroupCode;
	}
	
	public long getFtpId() {
		return ftpId;
	}
	
	public void setFtpId(long ftpId) {
		this.ftpId = ftpId;
	}
	
	public long  getFormatId() {
		return formatId;
	}
	
	public void setFormatId(long formatId) {
		this.formatId = formatId;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public long getIwScanItvTime() {
		return iwScanItvTime;
	}
	
	public void setIwScanItvTime(long iwScanItvTime) {
		this.iwScanItvTime = iwScanItvTime;
	}
	
	public long getIwScanRownum() {
		return iwScanRownum;
	}
	
	public void setIwScanRownum(long iwScanRownum) {
		this.iwScanRownum = iwScanRownum;
	}
	
	public long getDataGroupCount() {
		return dataGroupCount;
	}
	
	public void setDataGroupCount(long dataGroupCount) {
		this.dataGroupCount = dataGroupCount;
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
	
	public String getProcessRegionId() {
		return processRegionId;
	}
	
	public void setProcessRegionId(String processRegionId) {
		this.processRegionId = processRegionId;
	}
	
	public String getProcessClassname() {
		return processClassname;
	}
	
	public void setProcessClassname(String processClassname) {
		this.processClassname = processClassname;
	}
	
	public String getBusiParaUrl() {
		return busiParaUrl;
	}
	
	public void setBusiParaUrl(String busiParaUrl) {
		this.busiParaUrl = busiParaUrl;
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
