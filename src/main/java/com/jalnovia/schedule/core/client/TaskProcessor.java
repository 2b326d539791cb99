/*
 * Runs one shard of a scheduled task on several worker threads that all execute this same
 * instance. The constructor turns the task bean, shard item and shard parameters into a
 * TaskDealParam and a worker count. startProcess then starts a TaskItemReporter thread and
 * threadNum daemon workers, each entering run(), which calls the subclass's execute(). Workers
 * share the volatile status and failed flags and the COUNTER of finished workers. The worker that
 * brings COUNTER up to threadNum stops the others and hands the shard result to the reporter, and
 * failures are also written as schedule logs.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.util.ExceptionUtil;
import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.ScheduleLog;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.service.ScheduleLogService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务处理基类，提供线程启动停止等基础功能 实现真正处理数据的任务执行流程控制，由子类实现具体任务的业务逻辑
 */
public abstract class TaskProcessor implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(TaskProcessor.class);

	private ScheduleLogService scheduleLogService = SpringBeanFactory.getScheduleLogService();

	/**
	 * Used to look up the TaskBean stored under an HTTP task's code, both in the constructor and
	 * in addScheduleLog.
	 */
	RedisClient redisClient = new RedisClient();

	// 分片批次
	protected String itemJobCode;

	// 任务对象
	protected TaskBean taskBean;
	// 任务分片
	protected String taskItem;

	// 分片流水
	protected String jobCode;

	// 参数
	protected TaskDealParam param;
	// 分片处理起始时间，用于记录日志
	protected Date createTime;

	// 当前分片配置线程数量
	private int threadNum;

	// 标志当前Processor状态
	volatile int status = 0;
	// 处理器的状态
	static final int VIRGIN = 0;
	/**
	 * RUNNING is set by startProcess after the reporter starts, STOPPING by stopProcess, and
	 * FINISH by the last worker after it has called stopProcess.
	 */
	static final int RUNNING = 1;
	static final int STOPPING = 2;
	static final int FINISH = 3;

	// 分片状态上报线程
	TaskItemReporter taskItemReportThread;

	/**
	 * Counts workers that have left run(), whether execute() returned or threw. Each worker
	 * increments it once and the increment is atomic, so exactly one worker sees the value equal
	 * threadNum.
	 */
	AtomicInteger COUNTER = new AtomicInteger(0);

	// 任一执行线程失败时，分片结果为error
	volatile boolean failed = false;

	// 用于保存分片数据处理的子线程的列表
	List<Thread> threadList = Collections.synchronizedList(new ArrayList<Thread>());

	/**
	 * A null taskBean, or a blank taskItem or jobCode, throws NullPointerException before any
	 * field is set; itemJobCode and taskItemParam may be null.
	 */
	TaskProcessor(TaskBean taskBean, String taskItem, String jobCode, String itemJobCode, Map<String, String> taskItemParam) {
		if (taskBean == null || StringUtils.isBlank(taskItem) || StringUtils.isBlank(jobCode)) {
			throw new NullPointerException();
		}

		// 初始化
		createTime = new Date();
		this.taskBean = taskBean;
		this.taskItem = taskItem;
		this.itemJobCode = itemJobCode;
		this.jobCode = jobCode;

		// 初始化处理参数
		param = new TaskDealParam();

		// HTTPTASK_ 任务从缓存中取原始任务编码
		if (taskBean.getTaskCode().startsWith(Constants.HTTP_TASK_KEY)) {
			// The Redis entry keyed by the HTTP task code holds another TaskBean, and that bean's
			// own task code is what the processing parameters carry.
			TaskBean httpTaskBean = redisClient.get(taskBean.getTaskCode());
			param.setTaskCode(httpTaskBean.getTaskCode());
		}
		// 其他任务正常获取任务编码
		else {
			param.setTaskCode(this.taskBean.getTaskCode());
		}

		param.setTaskGroup(this.taskBean.getTaskGroupCode());
		param.setTaskType(this.taskBean.getTaskType());
		param.setEachFetchDataNum(this.taskBean.getScanNum());
		param.setJobId(jobCode);
		param.setSplitRegion(this.taskBean.isSplitRegion());

		// getItems() must not be null, since its length becomes the item count.
		String[] items = taskBean.getItems();
		param.setTaskItemCount(items.length);
		param.setRegionCode(taskBean.getRegionCode());

		// For example, "A^3" gives task item "3" and "3" stays "3", but "A^B^C" splits into three
		// parts and is kept whole.
		if (taskItem.split("\\^").length == 2) {
			param.setTaskItem(taskItem.split("\\^")[1]);
		} else {
			param.setTaskItem(taskItem);
		}

		// 获取传过来的分片参数，如果没有则直接取任务配置的参数初始化。
		if (taskItemParam == null || taskItemParam.isEmpty()) {
			param.setTaskParam(taskBean.getParams());
		} else {
			param.setTaskParam(taskItemParam);
		}

		// A "threadNum" shard parameter of "4" gives four workers, and a configured value of 0
		// becomes 1. A parsed parameter is not clamped, so "0" starts no workers, and non-numeric
		// text makes the constructor throw NumberFormatException.
		if (taskItemParam == null || taskItemParam.get("threadNum") == null) {
			threadNum = this.taskBean.getThreadNum();
			if (threadNum <= 0) {
				threadNum = 1;
			}
		} else {
			threadNum = Integer.parseInt(taskItemParam.get("threadNum"));// 分片参数中有线程数则优先使用，否则用当前任务配置的线程数
		}

	}

	/**
	 * 启动分片处理任务，当前启动分片的线程
	 */
	public void startProcess() {

		logger.error("任务开始执行， " + "编码: " + taskBean.getTaskCode() + " 分片: " + taskItem + " 流水: " + jobCode);
		// The reporter is started before any worker, so it already exists when the last worker
		// calls stopThread on it.
		taskItemReportThread = new TaskItemReporter(taskBean.getTaskCode(), taskItem);// 开启上报线程
		taskItemReportThread.setName("taskItemReportThread_" + taskBean.getTaskCode() + "_" + taskItem);
		taskItemReportThread.start();

		status = RUNNING;
		// 配置的线程个数
		for (int i = 0; i < threadNum; i++) {
			// 启动线程
			Thread thread = new Thread(this);
			thread.setName(this.getProcessorName() + "-" + i);// 线程名字用 处理器名+序号
			// Daemon workers do not keep the JVM alive, so the process can exit while they are
			// still executing.
			thread.setDaemon(true);// 设为守护型线程
			threadList.add(thread);
			thread.start();
		}
		if (logger.isInfoEnabled()) {
			logger.info("当前任务启动线程数量为:{}", threadNum);
		}
	}

	/**
	 * 停止分片数据处理
	 */
	public void stopProcess() {
		// Status is set before the interrupts so that code checking getStatus() already sees
		// STOPPING when it is woken.
		status = STOPPING;
		if (threadList != null && !threadList.isEmpty()) {
			// Workers may call this while startProcess still adds to the list, so it is locked.
			synchronized (threadList) {
			for (Thread thread : threadList) {
				thread.interrupt();
			}

			// Emptying the list makes later calls find nothing to interrupt. When the last worker
			// calls this from run(), it is still in the list and so interrupts itself.
			threadList.removeAll(threadList);
			}
		}
	}

	@Override
	public void run() {
		// Only the last worker to finish reports: error if any worker failed, else done.
		String result = Constants.EXECUTE_RESULT.done.name();
		try {
			// Every worker calls execute() on the same object, so subclasses must divide the work
			// between threads themselves.
			this.execute();
		} catch (Exception e) {
			// 任务执行失败，记录异常日志、同时上报任务状态 error
			result = Constants.EXECUTE_RESULT.error.name();
			// Recorded on the shared flag so that the last worker reports error even when its own
			// execute() succeeded.
			failed = true;
			logger.error("任务处理错误！ " + "编码: " + taskBean.getTaskCode() + "分片: " + taskItem + " 流水: " + jobCode, e);
			// 记录错误日志
			addScheduleLog(Constants.SCHEDULE_LOG_TYPE.error.name(), Thread.currentThread().getName() + "线程执行异常", ExceptionUtil.getStackTrace(e));
		} finally {
			// Elapsed time is measured from construction, not from startProcess.
			long startTime = createTime.getTime();
			int c = COUNTER.incrementAndGet(); // 需要在全部执行状态之后判断是否执行完成
			if (c == threadNum) { // 当分片的数据都处理完成后，任务分片执行结束，标记当前分片执行状态为end
				long endTime = System.currentTimeMillis();
				logger.error("任务处理完成! " + "编码: " + taskBean.getTaskCode() + " 分片: " + taskItem + " 流水: " + jobCode + " 完成任务执行状态成功! 耗时: " + (endTime - startTime) + " 毫秒");
				// All workers have finished here. This clears the thread list and then sets status
				// to FINISH before the reporter is stopped with the result.
				stopProcess();// 停止任务分片
				status = FINISH;
				taskItemReportThread.stopThread(failed ? Constants.EXECUTE_RESULT.error.name() : result);// 任务项停止状态
				logger.error("任务处理完成! " + "编码: " + taskBean.getTaskCode() + " 分片: " + taskItem + " 流水: " + jobCode + " 完成任务执行成功上报! ");
				logger.error("任务: " + taskBean.getTaskCode() + " 分片:" + taskItem + " 分片所有执行线程已经结束.");
			}
		}
	}

	/**
	 * 添加调度日志
	 *
	 * @param type 日志类型
	 * @param opInfo 操作信息
	 * @param exMsg 异常信息
	 */
	private void addScheduleLog(String type, String opInfo, String exMsg) {
		// 当前系统的容器编码
		String containerCode = System.getProperty("containerCode");

		ScheduleLog scheduleLog = new ScheduleLog();
		// HTTPTASK_任务名称统一处理
		if (taskBean.getTaskCode().startsWith(Constants.HTTP_TASK_KEY)) {
			TaskBean httpTaskBean = redisClient.get(taskBean.getTaskCode());
			scheduleLog.setTaskCode(httpTaskBean.getTaskCode());
		} else {
			scheduleLog.setTaskCode(taskBean.getTaskCode());
		}
		scheduleLog.setTaskName(taskBean.getTaskName());
		scheduleLog.setVersion(taskBean.getVersion());
		scheduleLog.setItemCode(taskItem);
		scheduleLog.setJobId(jobCode);
		scheduleLog.setLogType(type);
		scheduleLog.setCreateTime(createTime);
		scheduleLog.setHost(HostUtil.getIP());
		scheduleLog.setContainerCode(containerCode);
		scheduleLog.setOpInfo(opInfo);
		scheduleLog.setExMsg(exMsg);
		// For example, jobCode "J1^2" gives "J1". A jobCode without "^" makes substring throw
		// StringIndexOutOfBoundsException, and the finally block in run() still counts the worker.
		scheduleLog.setTaskJobId(jobCode == null ? "" : jobCode.substring(0, jobCode.indexOf("^")));
		scheduleLogService.addScheduleLog(scheduleLog);

	}

	/**
	 * 获取当前处理器名称
	 *
	 * @return 处理器名称
	 */
	public String getProcessorName() {
		// For example, task type "T" and item job code "X" give "taskExecuteThread_T[X]", and the
		// workers are named "...-0", "...-1" and so on.
		return "taskExecuteThread_" + this.getTaskBean().getTaskType() + "[" + getItemJobCode() + "]";
	}

	/**
	 * 实现真正的任务执行，由子类实现
	 */
	protected abstract void execute() throws Exception;

	public abstract String getDealDescription();

	public TaskDealParam getTaskDealParam() {
		// Logs the whole parameter object at info level on every call.
		logger.info("TaskProcessor getTaskDealParam = " + param);
		return param;
	}

	public String getItemJobCode() {
		return itemJobCode;
	}

	public TaskBean getTaskBean() {
		return taskBean;
	}

	public void setTaskBean(TaskBean taskBean) {
		this.taskBean = taskBean;
	}

	public String getTaskItem() {
		return taskItem;
	}

	public void setTaskItem(String taskItem) {
		this.taskItem = taskItem;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		// Built from the processing parameters and the current status.
		sb.append("task_deal_param:").append(param.toString());
		sb.append(",status:").append(getStatus());
		return sb.toString();
	}

	public int getStatus() {
		return status;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public int getThreadNum() {
		return threadNum;
	}

}
