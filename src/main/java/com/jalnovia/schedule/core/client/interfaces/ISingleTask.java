/*
 * SingleTaskWrapper calls execute with its param; any exception reaches its caller.
 */
package com.jalnovia.schedule.core.client.interfaces;

import com.jalnovia.schedule.core.client.TaskDealParam;

/**
 * single类型任务的业务接口，每个执行线程调用一次execute。
 */
public interface ISingleTask {

	void execute(TaskDealParam param) throws Exception;
}
