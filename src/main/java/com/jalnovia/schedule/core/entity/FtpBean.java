/*
 * Stores one record of host address, port, user name, password, an ID, a state code, remarks and
 * four remote directory paths as plain mutable fields. Each getter returns exactly what its setter
 * last stored. Nothing is validated, trimmed or defaulted, so unset strings read back as null.
 */
package com.jalnovia.schedule.core.entity;

/**
 * 参考信息实体
 */
public class FtpBean {
	/**
	 * 数据状态代码
	 */
	private String state;

	/**
	 * 远程目录
	 */
	private String remotePath;

	/**
	 * FTP主机IP
	 */
	private String hostIp;

	/**
	 * 远程目录(历史)
	 */
	private String remotePathHis;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 密码
	 */
	private String passWord;

	/**
	 * 备注
	 */
	private String remarks;

	/**
	 * FTP配置ID
	 */
	private String ftpId;

	/**
	 * 远程目录(错误)
	 */
	private String remotePathErr;

	/**
	 * 端口
	 */
	private int port;

	/**
	 * 远程目录(临时)
	 */
	private String remotePathTmp;

	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getRemotePathHis() {
		return remotePathHis;
	}

	public void setRemotePathHis(String remotePathHis) {
		this.remotePathHis = remotePathHis;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * The ID is a String here, while TemplateBean declares its ftpId as a long, so matching one
	 * against the other needs an explicit conversion between text and number.
	 */
	public String getFtpId() {
		return ftpId;
	}

	public void setFtpId(String ftpId) {
		this.ftpId = ftpId;
	}

	public String getRemotePathErr() {
		return remotePathErr;
	}

	public void setRemotePathErr(String remotePathErr) {
		this.remotePathErr = remotePathErr;
	}

	/**
	 * Port is a primitive int, so a bean whose setter was never called reports 0, and callers
	 * cannot tell an unset port from an explicit zero.
	 */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRemotePathTmp() {
		return remotePathTmp;
	}

	public void setRemotePathTmp(String remotePathTmp) {
		this.remotePathTmp = remotePathTmp;
	}

}
