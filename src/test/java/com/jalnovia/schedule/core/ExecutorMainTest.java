/*
 * Starts ExecutorMain as a separate process and checks its exit status, its output, the shard
 * status in Redis and the log rows in the database.
 */
package com.jalnovia.schedule.core;

import static com.jalnovia.schedule.ExecutorTestSupport.executor;
import static com.jalnovia.schedule.ExecutorTestSupport.jdbc;
import static com.jalnovia.schedule.ExecutorTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.stub.Dispatcher;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ExecutorMainTest {

	@Test
	public void blankTaskCodeExitsWithStatusZero() throws Exception {
		String[] out = new String[1];
		// A blank task code still ends with exit status 0, and the output contains the
		// empty-task-code message.
		assertEquals(0, executor(" ", out));
		assertTrue(out[0].contains("任务编码为空"));
	}

	@Test
	public void singleTaskRunsEveryShardAndTheExecutorEndsByItself() throws Exception {
		JdbcTemplate jdbc = jdbc();
		TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/single.properties");
		String jobId = Dispatcher.startTask(bean);
		String[] out = new String[1];

		assertEquals(0, executor(bean.getTaskCode(), out));

		// Both shards must print their fixed sums and end at status 2. Exactly two running log
		// rows must exist for this job and container.
		assertTrue(out[0].contains("shard 0 sum = 2550"));
		assertTrue(out[0].contains("shard 1 sum = 2500"));
		assertEquals(2, status(bean.getTaskCode(), "0"));
		assertEquals(2, status(bean.getTaskCode(), "1"));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ?"
				+ " AND TASK_CODE = 'STUB_SINGLE' AND LOG_TYPE = 'running' AND CONTAINER_CODE = 'test-container'", Integer.class, jobId));
	}
}
