// Stand-in for a deployer's single task (ISingleTask), named by a task config's processClass.
// Each shard adds up the numbers from param "from" to param "to" (default 1 to 10) that fall to it
// (number mod shard count == shard index), pausing param "stepMillis" ms after each number,
// and logs the sum; SUMS keeps it under "<task code>^<shard>".
package com.jalnovia.schedule.stub.business;

import com.jalnovia.schedule.core.client.TaskDealParam;
import com.jalnovia.schedule.core.client.interfaces.ISingleTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SumSingleTask implements ISingleTask {

	private static final Logger logger = LoggerFactory.getLogger(SumSingleTask.class);

	public static final Map<String, Long> SUMS = new ConcurrentHashMap<String, Long>();

	@Override
	public void execute(TaskDealParam param) throws Exception {
		Map<String, String> p = param.getTaskParam();
		long from = Long.parseLong(value(p, "from", "1"));
		long to = Long.parseLong(value(p, "to", "10"));
		long pause = Long.parseLong(value(p, "stepMillis", "0"));
		int shard = Integer.parseInt(param.getTaskItem());
		long sum = 0;
		for (long n = from; n <= to; n++) {
			if (n % param.getTaskItemCount() == shard) {
				sum += n;
			}
			if (pause > 0) {
				Thread.sleep(pause);
			}
		}
		SUMS.put(param.getTaskCode() + "^" + shard, sum);
		logger.info("task " + param.getTaskCode() + " shard " + shard + " sum = " + sum);
	}

	static String value(Map<String, String> params, String key, String defaultValue) {
		return params != null && params.get(key) != null ? params.get(key) : defaultValue;
	}
}
