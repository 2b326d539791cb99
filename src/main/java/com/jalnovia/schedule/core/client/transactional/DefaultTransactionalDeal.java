/*
 * No-op implementation of every transaction hook, which TransactionalManager falls back to when no
 * usable class is configured.
 */
package com.jalnovia.schedule.core.client.transactional;

import java.util.List;

public class DefaultTransactionalDeal implements RemoteTransactionalDeal {

	@Override
	public void initTransactional() throws Exception {
		
	}

	@Override
	public void rollback(String taskCode, List<String> dataList, Throwable throwable) throws Exception {
		
	}

	@Override
	public void end() {

	}

}
