package com.jalnovia.schedule.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		String code = "S1_" + System.nanoTime();
		task(code, "0", "1");
		Map<String, String> param = new HashMap<String, String>();
		param.put("day", "20261216");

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
}
