/*
 * Runs one grouped dispatch job on its own thread by building a DispatcherProcess from the serial
 * number, mod and value and calling process().
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.bp.DispatcherProcess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GroupDispatcherThread implements Runnable{
	private String serialNo = null;
	private String mod = null;
	private String value = null;

	protected static final transient Logger logger = LoggerFactory.getLogger(GroupDispatcherThread.class);

	public GroupDispatcherThread(String serialNo,String mod,String value){
		this.serialNo = serialNo;
		this.mod = mod;
		this.value = value;
	}

	public void run() {
		try {
			logger.info("BP工单  " + serialNo + "业务处理开始! ");
			DispatcherProcess process = new DispatcherProcess(serialNo ,mod ,value);
			process.process();
		} catch (Exception ex) {
			// run() cannot throw checked exceptions, so failures leave the thread wrapped in a
			// RuntimeException.
			throw new RuntimeException("分组模式启动出错", ex);
		}

	}
}
