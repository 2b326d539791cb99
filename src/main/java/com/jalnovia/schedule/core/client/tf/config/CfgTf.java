/*
 * Holds a source account code and an array of detail entries. The array is stored and returned as
 * given, so callers share it.
 */
package com.jalnovia.schedule.core.client.tf.config;

/**
 * 日切配置
 */
public class CfgTf {

	private String srcDbAcctCode;
	private CfgTfDtl[] objCfgTfDtl;

	public String getSrcDbAcctCode() {
		return srcDbAcctCode;
	}

	public void setSrcDbAcctCode(String srcDbAcctCode) {
		this.srcDbAcctCode = srcDbAcctCode;
	}

	public CfgTfDtl[] getObjCfgTfDtl() {
		return objCfgTfDtl;
	}

	public void setObjCfgTfDtl(CfgTfDtl[] objCfgTfDtl) {
		this.objCfgTfDtl = objCfgTfDtl;
	}
}
