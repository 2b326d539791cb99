// Stand-in for a deployer's complex task (IComplexTask), named by a task config's processClass.
// fetchData hands out the numbers from param "from" to param "to" (default 1 to 10) in batches of
// the task's scanNum; process adds up their squares. When the numbers run out the shard logs the
// total; SUMS keeps it under "<task code>^<shard>".
package com.jalnovia.schedule.stub.business;

import com.jalnovia.schedule.core.client.TaskDealParam;
import com.jalnovia.schedule.core.client.interfaces.IComplexTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SquareSumComplexTask implements IComplexTask<Long> {

	private static final Logger logger = LoggerFactory.getLogger(SquareSumComplexTask.class);

	public static final Map<String, Long> SUMS = new ConcurrentHashMap<String, Long>();

	private Long next;

	private final AtomicLong sum = new AtomicLong();

	@Override
	public List<Long> fetchData(TaskDealParam param) {
		Map<String, String> p = param.getTaskParam();
		long to = Long.parseLong(SumSingleTask.value(p, "to", "10"));
		if (next == null) {
			next = Long.parseLong(SumSingleTask.value(p, "from", "1"));
		}
		List<Long> batch = new ArrayList<Long>();
		while (next <= to && batch.size() < Math.max(param.getEachFetchDataNum(), 1)) {
			batch.add(next++);
		}
		if (batch.isEmpty()) {
			SUMS.put(param.getTaskCode() + "^" + param.getTaskItem(), sum.get());
			logger.info("task " + param.getTaskCode() + " shard " + param.getTaskItem() + " sum of squares = " + sum.get());
		}
		return batch;
	}

	@Override
	public void process(Long number, TaskDealParam param) {
		sum.addAndGet(number * number);
	}
}
