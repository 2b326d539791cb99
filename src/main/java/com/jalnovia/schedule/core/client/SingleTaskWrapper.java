/*
 * Runs one shard by creating the configured class through reflection once per wrapper and calling
 * its execute with this wrapper's param on each execute call. Any exception goes back to the
 * caller.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.interfaces.ISingleTask;
import com.jalnovia.schedule.core.entity.TaskBean;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * single类型任务：实例化任务配置的processClass(ISingleTask)，每个执行线程调用一次execute。
 */
public class SingleTaskWrapper extends TaskProcessor {

	private static final transient Logger logger = LoggerFactory.getLogger(SingleTaskWrapper.class);

	private ISingleTask task;

	public SingleTaskWrapper(TaskBean taskBean, String taskItem, String jobCode, String itemJobCode, Map<String, String> taskItemParam) throws Exception {
		super(taskBean, taskItem, jobCode, itemJobCode, taskItemParam);
		// The class must have an accessible no-argument constructor; spaces around the name are
		// trimmed.
		task = (ISingleTask) Class.forName(taskBean.getProcessClass().trim()).newInstance();
	}

	@Override
	protected void execute() throws Exception {
		// Concatenating param calls TaskDealParam.toString, which lists every field.
		logger.debug("任务: " + taskBean.getTaskCode() + " 分片: " + taskItem + " 开始执行, param为 " + param);
		task.execute(param);
	}

	@Override
	public String getDealDescription() {
		return "processing";
	}
}
