/*
 * Pairs a task code and a task item with a server name in one mutable holder. The fields have
 * package access, so code in this package can read and write them without the accessors.
 */
package com.jalnovia.schedule.core.entity;

public class ItemServer {
	String taskCode;
	String taskItem;
	String serverName;
	
	public String getTaskCode() {
		return taskCode;
	}
	
	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}
	
	public String getTaskItem() {
		return taskItem;
	}
	
	public void setTaskItem(String taskItem) {
		this.taskItem = taskItem;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
