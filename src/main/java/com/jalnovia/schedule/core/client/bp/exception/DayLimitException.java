/*
 * Checked exception that carries a template code, a serial number, a success count and a day
 * limit, all read back through getters.
 */
package com.jalnovia.schedule.core.client.bp.exception;

public class DayLimitException extends Exception {
		
	private String templateCode;
	private String serialNo;
	private long successSize;
	private long dayLimit;
	
	/**
	 * The no-argument form leaves both strings null and both counts at zero.
	 */
	public DayLimitException() {
		
	}

	public DayLimitException(String templateCode,String serialNo,long successSize,long dayLimit) {
		this.templateCode=templateCode;
		this.serialNo=serialNo;
		this.successSize=successSize;
		this.dayLimit=dayLimit;
	}
	
	public long getDayLimit() {
		return dayLimit;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public long getSuccessSize() {
		return successSize;
	}

	public String getTemplateCode() {
		return templateCode;
	}

}
