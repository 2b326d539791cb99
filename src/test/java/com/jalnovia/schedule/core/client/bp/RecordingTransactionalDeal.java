/*
 * Records each call of the transactional hook as a string in the static CALLS list, which
 * BpTaskTest clears before each test and reads back afterwards.
 */
package com.jalnovia.schedule.core.client.bp;

import com.jalnovia.schedule.core.client.transactional.RemoteTransactionalDeal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The transactional.class of the tests: records each call.
 */
public class RecordingTransactionalDeal implements RemoteTransactionalDeal {

	/**
	 * A copy-on-write list because the calls can come from item worker threads while the test
	 * thread reads the list.
	 */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	@Override
	public void initTransactional() {
		CALLS.add("init");
	}

	@Override
	public void rollback(String taskCode, List<String> dataList, Throwable throwable) {
		// The data list is added through its toString, so a test can search it for a line's JSON.
		CALLS.add("rollback " + taskCode + " " + dataList);
	}

	@Override
	public void end() {
		CALLS.add("end");
	}
}
