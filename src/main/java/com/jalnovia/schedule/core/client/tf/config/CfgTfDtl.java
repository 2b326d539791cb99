/*
 * Holds one account code string, null until set, with no validation.
 */
package com.jalnovia.schedule.core.client.tf.config;

/**
 * 日切目标库配置
 */
public class CfgTfDtl {

	private String dbAcctCode;

	public String getDbAcctCode() {
		return dbAcctCode;
	}

	public void setDbAcctCode(String dbAcctCode) {
		this.dbAcctCode = dbAcctCode;
	}
}
