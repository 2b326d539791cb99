/*
 * Mutable holder for templateCode, processOpId, processOrgId and processRegionId, with plain
 * getters and setters and no validation.
 */
package com.jalnovia.schedule.core.client.bp.util;

public class BpInfo {
	/**
	 * Both strings start null and both long ids start at zero until set, so callers must check
	 * them before use.
	 */
	private String templateCode = null;
	private long processOpId;
	private long processOrgId;
	private String processRegionId = null;

	public BpInfo() {
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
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

}
