/*
 * Holds a template group's description, code, center code, state and remarks as five String fields
 * with plain accessors. TemplateBean has a templateGroupCode field of the same type, and nothing
 * here ties the two values together or checks that they match.
 */
package com.jalnovia.schedule.core.entity;

public class TemplateGroupBean {
	private String templateGroupDesc;
	private String templateGroupCode;
	private String centerCode;
	private String state;
	private String remarks;
	
	public String getTemplateGroupDesc() {
		return templateGroupDesc;
	}
	
	public void setTemplateGroupDesc(String templateGroupDesc) {
		this.templateGroupDesc = templateGroupDesc;
	}
	
	public String getTemplateGroupCode() {
		return templateGroupCode;
	}
	
	public void setTemplateGroupCode(String templateGroupCode) {
		this.templateGroupCode = templateGroupCode;
	}
	
	public String getCenterCode() {
		return centerCode;
	}
	
	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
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
