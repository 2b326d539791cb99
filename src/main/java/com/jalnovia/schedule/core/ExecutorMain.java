/*
 * Starts an executor node: it loads the Spring context, reads the task code from the taskCode
 * system property and, once Amber configuration is initialized, picks one of three paths by
 * prefix. BP work orders run on the calling thread through BpTaskProcess, which starts its own
 * threads. HTTP tasks and all other tasks each get a TaskExecutorManager on a named thread, and
 * only the last kind also gets a TaskExecutorReporter thread.
 */
package com.jalnovia.schedule.core;

import com.jalnovia.schedule.core.client.BpTaskProcess;
import com.jalnovia.schedule.core.client.TaskExecutorManager;
import com.jalnovia.schedule.core.client.TaskExecutorReporter;
import com.jalnovia.schedule.core.client.amber.AmberManager;
import com.jalnovia.schedule.core.common.Constants;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 任务执行器节点的主类
 */
public class ExecutorMain {
	private static final Logger logger = LoggerFactory.getLogger(ExecutorMain.class);

	
	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		context.start();


		String taskCode = System.getProperty("taskCode");
		// A missing or blank code ends the JVM with exit status 0 before Amber is initialized or
		// any thread starts.
		if (taskCode == null || StringUtils.isBlank(taskCode)) {
			logger.info("任务编码为空，获取任务失败! 退出执行器!");
			System.exit(0);
		}

		//初始化amber配置
		AmberManager.initAmber();

		// bp工单
		if (taskCode.startsWith(Constants.BPTASK_PREFIX)){
			// This strips the "BPTASK_" prefix, so "BPTASK_123" becomes serial number "123".
			String serialNo = taskCode.substring(Constants.BPTASK_PREFIX.length());
			logger.info("执行BP工单:" + serialNo);
			BpTaskProcess bpTaskProcess = new BpTaskProcess(serialNo);
			bpTaskProcess.startBpTask();
		}else if (taskCode.startsWith(Constants.HTTP_TASK_KEY)){
			logger.error("http接口任务" + taskCode);
			// HTTP tasks pass the prefix itself as the dispatcher source and start no reporter
			// thread.
			String dispatcherSource = Constants.HTTP_TASK_KEY;
			TaskExecutorManager taskExecutorManager = new TaskExecutorManager(taskCode,dispatcherSource);
			Thread executorMainThread = new Thread(taskExecutorManager);
			executorMainThread.setName("executorMainThread");
			executorMainThread.start();
		}else{
			TaskExecutorManager taskExecutorManager = new TaskExecutorManager(taskCode);
			Thread executorMainThread = new Thread(taskExecutorManager);
			executorMainThread.setName("executorMainThread");
			executorMainThread.start();

			// 全部分片完成后退出执行器
			Thread executorReportThread = new Thread(new TaskExecutorReporter(taskCode));
			executorReportThread.setName("executorReportThread");
			executorReportThread.start();
		}








	}



}
