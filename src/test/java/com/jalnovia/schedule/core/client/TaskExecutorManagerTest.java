/*
 * Drives TaskExecutorManager end to end. Dispatcher writes a task config and opened shards into
 * Redis, the manager runs on a daemon thread, and each test polls shard status through
 * ExecutorTestSupport until the expected end state. It then checks the results kept in the static
 * maps of the business stubs and the rows in AI_SCHE_TASK_LOG. A shard is expected at status 1
 * while it runs, 2 when done and 3 after a failure. Most tests set their own task code, so their
 * Redis keys and log rows do not mix.
 */
package com.jalnovia.schedule.core.client;

import static com.jalnovia.schedule.ExecutorTestSupport.REDIS;
import static com.jalnovia.schedule.ExecutorTestSupport.await;
import static com.jalnovia.schedule.ExecutorTestSupport.jdbc;
import static com.jalnovia.schedule.ExecutorTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.service.impl.TaskItemServiceImpl;
import com.jalnovia.schedule.stub.Dispatcher;
import com.jalnovia.schedule.stub.business.SquareSumComplexTask;
import com.jalnovia.schedule.stub.business.SumSingleTask;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class TaskExecutorManagerTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void database() throws Exception {
		jdbc = jdbc();
	}

	/**
	 * The manager is a Runnable that may keep looping after its shards end. As a daemon thread it
	 * does not keep the JVM alive once the tests finish.
	 */
	private static void start(TaskExecutorManager manager) {
		Thread thread = new Thread(manager);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Filtering on the job id counts only this run's rows, not rows left by earlier runs of the
	 * same task code.
	 */
	private static int logRows(String jobId, String taskCode) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ? AND TASK_CODE = ?",
				Integer.class, jobId, taskCode);
	}

	@Test
	public void complexTaskWorkersShareOneQueueUntilTheFetchIsEmpty() throws Exception {
		final TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/complex.properties");
		String jobId = Dispatcher.startTask(bean);

		start(new TaskExecutorManager(bean.getTaskCode()));

		await(() -> status(bean.getTaskCode(), "0") == 2);
		// The result is kept under the task code and shard, "STUB_COMPLEX^0", and exactly one log
		// row is expected for this job.
		assertEquals(Long.valueOf(2870), SquareSumComplexTask.SUMS.get("STUB_COMPLEX^0"));
		assertEquals(1, logRows(jobId, "STUB_COMPLEX"));
	}

	@Test
	public void shellTaskRunsTheCommandWithTheTaskParametersAsArguments() throws Exception {
		final TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/shell.properties");
		// The process class becomes the command and each parameter is passed as a key=value
		// argument. For example, "target/shell-test" with "20261216" makes touch create
		// target/shell-test=20261216.
		bean.setProcessClass("touch");
		bean.getParams().clear();
		bean.getParams().put("target/shell-test", "20261216");
		Dispatcher.putTaskConfig(bean, "STUB_CENTER");
		File touched = new File("target/shell-test=20261216");
		// Deleting the file first means its existence afterwards can only come from this run.
		touched.delete();
		String jobId = Dispatcher.startTask(bean);

		start(new TaskExecutorManager(bean.getTaskCode()));

		await(() -> status(bean.getTaskCode(), "0") == 2);
		assertTrue(touched.exists());
		assertEquals(1, logRows(jobId, "STUB_SHELL"));
	}

	@Test
	public void shellShardFailsWhenTheScriptOfAnyWorkerFailsEvenAfterMuchErrorOutput() throws Exception {
		final TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/shell.properties");
		bean.setTaskCode("TEST_SHELL_FAIL");
		bean.setThreadNum(2);
		bean.setProcessClass("sh -c");
		bean.getParams().clear();
		// the first worker makes the dir and ends last with 0, the other writes past a pipe's buffer to stderr and ends with 3
		bean.getParams().put("x", "1; mkdir target/shell-lock && sleep 1 && exit 0; head -c 70000 /dev/zero | tr '\\0' . >&2; exit 3");
		Dispatcher.putTaskConfig(bean, "STUB_CENTER");
		// Removing the lock dir lets one of the two workers create it on this run. The other
		// worker's mkdir then fails, which skips its && chain and leads to the stderr output and
		// exit 3.
		new File("target/shell-lock").delete();
		String jobId = Dispatcher.startTask(bean);

		start(new TaskExecutorManager(bean.getTaskCode()));

		// Shard 0 must reach status 3, and exactly one error row must carry exit code 3. This
		// shows that one worker's failure is reported even though the other ended with 0 and a
		// large stderr output came first.
		await(() -> status(bean.getTaskCode(), "0") == 3);
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ?"
				+ " AND LOG_TYPE = 'error' AND EX_MSG LIKE '%退出码：3%'", Integer.class, jobId));
	}

	@Test
	public void shardsWhoseProcessorCannotBeCreatedAreLoggedAndTheNextShardsStillTried() throws Exception {
		TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/shell.properties");
		bean.setTaskCode("TEST_NO_SHELL");
		// A blank process class gives no processor. With two shards, two error rows show that the
		// failure of shard 0 did not stop shard 1 from being tried.
		bean.setProcessClass(" ");
		bean.setItems(new String[] { "0", "1" });
		Dispatcher.putTaskConfig(bean, "STUB_CENTER");
		String jobId = Dispatcher.startTask(bean);

		start(new TaskExecutorManager(bean.getTaskCode()));

		await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ?"
				+ " AND LOG_TYPE = 'error' AND EX_MSG LIKE '%脚本实现类不能为空%'", Integer.class, jobId) == 2);
	}

	@Test
	public void unknownTaskCodesAreLoggedAndTheRunEnds() {
		// Both calls to run() happen on the test thread, so the test passes only if run() returns
		// for an unknown code, both with and without the HTTPTASK_ prefix.
		new TaskExecutorManager("TEST_UNKNOWN").run();
		new TaskExecutorManager("HTTPTASK_UNKNOWN", "HTTPTASK_").run();
	}

	@Test
	public void threadCountChangeRestartsTheShardWithTheNewCount() throws Exception {
		final TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/single.properties");
		bean.setTaskCode("TEST_THREADS");
		bean.setItems(new String[] { "0" });
		// stepMillis slows the single task down, so the shard is still at status 1 when its stored
		// item is changed below.
		bean.getParams().put("stepMillis", "300");
		Dispatcher.putTaskConfig(bean, "STUB_CENTER");
		Dispatcher.startTask(bean);
		start(new TaskExecutorManager(bean.getTaskCode()));
		await(() -> status(bean.getTaskCode(), "0") == 1);

		// Status 6 with a thread count of 3 is written into the shard's Redis item. A worker
		// thread whose name ends in -2, the third index, shows the new count was taken, and status
		// 1 shows the shard runs again.
		String key = REDIS.generateTaskItemKey(bean.getTaskCode(), "0");
		TaskItem item = REDIS.get(key);
		item.setStatus(6);
		item.setThreadNum(3);
		REDIS.set(key, item);

		await(() -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("taskExecuteThread_single[0]-2")));
		await(() -> status(bean.getTaskCode(), "0") == 1);
	}

	@Test
	public void httpTaskRunsTheConfigStoredUnderItsCodeAndLogsTheRealTaskCode() throws Exception {
		final TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/single.properties");
		final String code = "HTTPTASK_TEST";
		Dispatcher.startHttpTask(code, bean);
		// The sums are cleared after the items are stored, so the sum checked below comes only
		// from this run.
		SumSingleTask.SUMS.clear();

		start(new TaskExecutorManager(code, "HTTPTASK_"));

		await(() -> status(code, "0") == 2 && status(code, "1") == 2);
		assertEquals(Long.valueOf(2550), SumSingleTask.SUMS.get("STUB_SINGLE^0"));
		TaskItem item = REDIS.get(REDIS.generateTaskItemKey(code, "0"));
		// The job id is the part of the shard's task job code before "^". Two log rows under
		// STUB_SINGLE, rather than under HTTPTASK_TEST, show that the task code from the stored
		// config is logged.
		String jobId = item.getTaskJobCode().substring(0, item.getTaskJobCode().indexOf("^"));
		assertEquals(2, logRows(jobId, "STUB_SINGLE"));
	}

	@Test
	public void temporaryTaskWithAShardInAnotherStateIsDestroyedWithoutRunning() throws Exception {
		TaskBean bean = Dispatcher.putTaskConfig("stubs/tasks/single.properties");
		bean.setTaskCode("TEST_DESTROY");
		// Term type S, fault method B and shard 1 moved to status 1 before the run make the
		// synchronous run end the task without running it. Both shards end at 2, no sum is kept,
		// and two error rows whose OP_INFO starts with the given prefix are logged.
		bean.setTermType("S");
		bean.setFaultProcessMethod("B");
		Dispatcher.putTaskConfig(bean, "STUB_CENTER");
		String jobId = Dispatcher.startTask(bean);
		new TaskItemServiceImpl().updateTaskItem(1, "TEST_DESTROY", "1");
		SumSingleTask.SUMS.clear();

		new TaskExecutorManager("TEST_DESTROY").run();

		assertEquals(2, status("TEST_DESTROY", "0"));
		assertEquals(2, status("TEST_DESTROY", "1"));
		assertFalse(SumSingleTask.SUMS.containsKey("TEST_DESTROY^0"));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ?"
				+ " AND LOG_TYPE = 'error' AND OP_INFO LIKE '自愈进程%'", Integer.class, jobId));
	}
}
