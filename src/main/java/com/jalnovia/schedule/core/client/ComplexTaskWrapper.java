/*
 * Runs one shard by handing out items from a queue shared by this wrapper's threads. execute loops
 * on next(), which refills the queue from fetchData while holding the wrapper's lock, and process
 * runs outside that lock. An empty or null batch sets noMoreData for good, so every later next()
 * returns null and each thread's loop ends.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.interfaces.IComplexTask;
import com.jalnovia.schedule.core.entity.TaskBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * complex/tf类型任务：实例化任务配置的processClass(IComplexTask)。
 * 各执行线程从同一个队列取数据处理，队列为空时调用fetchData补充；
 * fetchData没有数据或处理器停止时线程结束。
 */
public class ComplexTaskWrapper<T> extends TaskProcessor {

	private static final transient Logger logger = LoggerFactory.getLogger(ComplexTaskWrapper.class);

	private IComplexTask<T> task;

	private final LinkedList<T> queue = new LinkedList<T>();

	private boolean noMoreData = false;

	public ComplexTaskWrapper(TaskBean taskBean, String taskItem, String jobCode, String itemJobCode, Map<String, String> taskItemParam) throws Exception {
		super(taskBean, taskItem, jobCode, itemJobCode, taskItemParam);
		task = (IComplexTask<T>) Class.forName(taskBean.getProcessClass().trim()).newInstance();
	}

	@Override
	protected void execute() throws Exception {
		T data;
		// Status is checked before each item is taken. A null element inside a fetched batch also
		// ends this thread's loop, because next() uses null to mean there is nothing left.
		while (status == RUNNING && (data = next()) != null) {
			task.process(data, param);
		}
	}

	/**
	 * 取下一条数据，队列为空时抓取一批；没有数据时返回null
	 */
	private synchronized T next() throws Exception {
		// Example: with a batch of 3 and 4 threads, three threads poll one item each and the
		// fourth finds the queue empty and fetches again. If fetchData throws, the queue and the
		// flag stay unchanged, so the next caller fetches again.
		if (queue.isEmpty() && !noMoreData) {
			List<T> list = task.fetchData(param);
			if (list == null || list.isEmpty()) {
				logger.info("任务: " + taskBean.getTaskCode() + " 分片: " + taskItem + " 没有待处理数据");
				noMoreData = true;
			} else {
				queue.addAll(list);
			}
		}
		return queue.poll();
	}

	@Override
	public String getDealDescription() {
		return "processing";
	}
}
