/*
 * ComplexTaskWrapper calls fetchData under its lock whenever its queue is empty, and calls process
 * concurrently for each item.
 */
package com.jalnovia.schedule.core.client.interfaces;

import com.jalnovia.schedule.core.client.TaskDealParam;

import java.util.List;

/**
 * complex/tf类型任务的业务接口：fetchData抓取一批待处理数据，process逐条处理。
 * fetchData返回空时分片处理结束。
 */
public interface IComplexTask<T> {

	List<T> fetchData(TaskDealParam param) throws Exception;

	void process(T data, TaskDealParam param) throws Exception;
}
