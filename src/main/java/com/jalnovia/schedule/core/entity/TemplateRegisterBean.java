/*
 * Records one registration entry for a template code: a numeric registerId, a host name, IP and
 * process ID as strings, a vars string, a Date, state and remarks. Accessors store and return the
 * references unchanged.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

public class TemplateRegisterBean {
	private String state;
	private String registerProcessId;
	private String registerHostname;
	private String registerVars;
	/**
	 * A primitive long, so a bean that was never given an ID reports 0 instead of null.
	 */
	private long registerId;
	private String remarks;
	private String registerIp;
	/**
	 * The getter and setter pass the same mutable java.util.Date object in and out without copying
	 * it, so changing the returned Date also changes the value this bean holds.
	 */
	private Date registerDate;
	private String templateCode;
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getRegisterProcessId() {
		return registerProcessId;
	}
	
	public void setRegisterProcessId(String registerProcessId) {
		this.registerProcessId = registerProcessId;
	}
	
	public String getRegisterHostname() {
		return registerHostname;
	}
	
	public void setRegisterHostname(String registerHostname) {
		this.registerHostname = registerHostname;
	}
	
	public String getRegisterVars() {
		return registerVars;
	}
	
	public void setRegisterVars(String registerVars) {
		this.registerVars = registerVars;
	}
	
	public long getRegisterId() {
		return registerId;
	}
	
	public void setRegisterId(long registerId) {
		this.registerId = registerId;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getRegisterIp() {
		return registerIp;
	}
	
	public void setRegisterIp(String registerIp) {
		this.registerIp = registerIp;
	}
	
	public Date getRegisterDate() {
		return registerDate;
	}
	
	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}
	
	public String getTemplateCode() {
		return templateCode;
	}
	
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
}
