/*
 * Tests must call jdbc before anything touches the database, because it sets jdbc.url first.
 * executor passes the same URL to the child JVM, so both processes share one database file.
 */
package com.jalnovia.schedule;

import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.stub.StubDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Test database (a file H2 of its own, through the jdbc.* system properties), waiting, child JVMs.
 */
public class ExecutorTestSupport {

	/**
	 * MODE=Oracle gives Oracle-compatible SQL and AUTO_SERVER lets the child JVM open the file
	 * while the test holds it. DB_CLOSE_DELAY=-1 keeps the database open between connections,
	 * NON_KEYWORDS allows VALUE as a column name, and LOCK_TIMEOUT waits up to 10 seconds for
	 * locks.
	 */
	public static final String JDBC_URL = "jdbc:h2:./target/h2-test/schedule;MODE=Oracle;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE;LOCK_TIMEOUT=10000";

	public static final RedisClient REDIS = new RedisClient();

	public static JdbcTemplate jdbc() throws Exception {
		System.setProperty("jdbc.url", JDBC_URL);
		StubDatabase.setup();
		return SpringBeanFactory.getTemplate();
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 500 ms for up to 90 seconds. An exception thrown by the condition ends the
		// wait at once.
		long end = System.currentTimeMillis() + 90000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(500);
		}
	}

	public static int status(String taskCode, String itemCode) {
		TaskItem item = REDIS.get(REDIS.generateTaskItemKey(taskCode, itemCode));
		return item.getStatus();
	}

	/** Runs ExecutorMain as the dispatcher does; returns its exit status, its output in out[0]. */
	public static int executor(String taskCode, String[] out) throws Exception {
		File log = File.createTempFile("executor", ".log");
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Djdbc.url=" + JDBC_URL, "-DtaskCode=" + taskCode, "-DcontainerCode=test-container",
				"com.jalnovia.schedule.core.ExecutorMain"));
		// stderr is merged into the temporary log, so out[0] holds both streams; out must have at
		// least one slot.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		// A child still running after 120 seconds is killed and the test fails.
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("executor did not end");
		}
		out[0] = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		log.delete();
		return process.exitValue();
	}
}
