/*
 * Tests SchedulerSVImpl against the shared Redis. Each test registers a single-type task config
 * through Dispatcher under a code made unique with System.nanoTime, calls the service, and reads
 * the stored items back through RedisClient. A shard's task job code is the job id, then "^", then
 * the item code.
 */
package com.jalnovia.schedule.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.service.interfaces.ISchedulerSV;
import com.jalnovia.schedule.stub.Dispatcher;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SchedulerSVImplTest {

	private final RedisClient redis = new RedisClient();
	private final ISchedulerSV sv = new SchedulerSVImpl();
	// a Map: with a HashMap argument the HashMap overloads, which are not offered, would be chosen
	private final Map<String, String> noParam = new HashMap<String, String>();

	/**
	 * Registers the task under group <code>_GROUP and center <code>_CENTER, and returns the bean
	 * so a test can change it and register it again.
	 */
	static TaskBean task(String code, String... items) {
		TaskBean bean = new TaskBean();
		bean.setTaskCode(code);
		bean.setTaskGroupCode(code + "_GROUP");
		bean.setTaskType("single");
		bean.setVersion("1");
		bean.setItems(items);
		Dispatcher.putTaskConfig(bean, code + "_CENTER");
		return bean;
	}

	@Test
	public void startTaskNowCreatesOneItemPerShardAndRefusesWhileAJobIsStored() {
		// The nanoTime suffix keeps this code apart from tasks left in Redis by earlier runs.
		String code = "S1_" + System.nanoTime();
		task(code, "0", "1");
		Map<String, String> param = new HashMap<String, String>();
		param.put("day", "20261216");

		// Each shard gets an item at status 0 that carries the given parameters. While the job is
		// stored, a second start returns "" and the stored job id stays the same.
		String jobId = sv.startTaskNow(code, param, "op");

		assertTrue(jobId.startsWith(code));
		for (String item : new String[] { "0", "1" }) {
			TaskItem taskItem = redis.get(redis.generateTaskItemKey(code, item));
			assertNotNull(taskItem);
			assertEquals(0, taskItem.getStatus());
			assertEquals(jobId + "^" + item, taskItem.getTaskJobCode());
			assertEquals("20261216", taskItem.getTaskItemParam().get("day"));
		}
		assertEquals("", sv.startTaskNow(code, param, "op"));
		assertEquals(jobId, sv.getTaskJobId(code));
	}

	@Test
	public void runStateIsStartWhileAShardRunsStopAfterAndBlankForAnUnknownTask() {
		String code = "S2_" + System.nanoTime();
		task(code, "0", "1");
		sv.startTaskNow(code, noParam, "op");
		assertEquals(code, sv.getTaskInfoByTaskCode(code).getTaskCode());
		// With every shard at 0 the state is "stop", and one shard at 1 turns it to "start". An
		// unknown code gives "" and a null bean.
		assertEquals("stop", sv.getTaskRunSts(code));

		TaskItem item = redis.get(redis.generateTaskItemKey(code, "1"));
		item.setStatus(1);
		redis.set(redis.generateTaskItemKey(code, "1"), item);
		assertEquals("start", sv.getTaskRunSts(code));

		sv.stopTask(code, "op");
		assertEquals("stop", sv.getTaskRunSts(code));
		assertEquals("", sv.getTaskRunSts("UNKNOWN_" + code));
		assertNull(sv.getTaskInfoByTaskCode("UNKNOWN_" + code));
	}

	@Test
	public void stopSetsTheShardsOfARegionSplitTaskToDoneAndReturnsTheJobId() {
		String code = "S3_" + System.nanoTime();
		TaskBean bean = task(code, "0", "1");
		// With region splitting, item codes take the form <region>^<item>, here 571^0 and 571^1.
		bean.setSplitRegion(true);
		bean.setRegionCode("571");
		Dispatcher.putTaskConfig(bean, code + "_CENTER");
		// Before any job exists, stopping an item returns "".
		assertEquals("", sv.stopTaskItem(code, "571^0", "op"));
		String jobId = sv.startTaskNow(code, noParam, "op");
		TaskItem item = redis.get(redis.generateTaskItemKey(code, "571^1"));
		assertEquals(jobId + "^571^1", item.getTaskJobCode());

		// Stopping one item sets only that item to 2 and returns the job id. Stopping the whole
		// task afterwards sets the remaining item as well.
		assertEquals(jobId, sv.stopTaskItem(code, "571^0", "op"));
		assertEquals(2, ((TaskItem) redis.get(redis.generateTaskItemKey(code, "571^0"))).getStatus());
		assertEquals(0, ((TaskItem) redis.get(redis.generateTaskItemKey(code, "571^1"))).getStatus());
		assertEquals(jobId, sv.stopTask(code, "op"));
		assertEquals(2, ((TaskItem) redis.get(redis.generateTaskItemKey(code, "571^1"))).getStatus());
		assertEquals("", sv.stopTask("UNKNOWN_" + code, "op"));
	}

	@Test
	public void startTaskItemNowCreatesOneShardWithTheGivenParams() {
		String code = "S4_" + System.nanoTime();
		TaskBean bean = task(code, "0");
		Map<String, String> params = new HashMap<String, String>();
		params.put("to", "7");
		bean.setParams(params);
		Dispatcher.putTaskConfig(bean, code + "_CENTER");

		Map<String, String> given = new HashMap<String, String>();
		given.put("to", "9");
		// Only item 5 is created, and the given "to" value 9 wins over the configured 7.
		String jobId = sv.startTaskItemNow(code, "5", given, "op");

		TaskItem item = redis.get(redis.generateTaskItemKey(code, "5"));
		assertTrue(jobId.startsWith(code));
		assertEquals(jobId + "^5", item.getTaskJobCode());
		assertEquals(0, item.getStatus());
		assertEquals("9", item.getTaskItemParam().get("to"));
	}

	@Test
	public void jobLookupsGiveTheStoredJobOrNothing() {
		String code = "S5_" + System.nanoTime();
		task(code, "0");
		// Before a start there is no job, so the id is "" and the bean is null. After the start,
		// both lookups return the started job.
		assertEquals("", sv.getTaskJobId(code));
		assertNull(sv.getTaskJobBean(code, null));

		String jobId = sv.startTaskNow(code, noParam, "op");

		assertEquals(jobId, sv.getTaskJobId(code));
		assertEquals(jobId, sv.getTaskJobBean(code, jobId).getJobId());
		assertEquals(code, sv.getTaskJobBean(code, jobId).getTaskCode());
	}
}
