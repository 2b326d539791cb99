// Stand-in for a deployer's BP business class, named by a BP template's PROCESS_CLASSNAME.
// processData adds up the amounts (the column at position 3) of a group and keeps the total per
// template in TOTALS; an amount that is not a number fails the whole group.
// statusNotify keeps each notice in NOTICES and logs it.
package com.jalnovia.schedule.stub.business;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.client.bp.util.BpInfo;
import com.jalnovia.schedule.core.client.interfaces.IBpNotify;
import com.jalnovia.schedule.core.client.interfaces.IBpProcess;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmountBpProcess implements IBpProcess, IBpNotify {

	private static final Logger logger = LoggerFactory.getLogger(AmountBpProcess.class);

	public static final Map<String, Long> TOTALS = new ConcurrentHashMap<String, Long>();

	public static final List<String> NOTICES = new CopyOnWriteArrayList<String>();

	@Override
	public void processData(BpCol[][] data, BpInfo info) throws Exception {
		long amount = 0;
		for (BpCol[] line : data) {
			for (BpCol col : line) {
				if (col.getPosition() == 3) {
					amount += Long.parseLong(col.getValue());
				}
			}
		}
		long total = TOTALS.merge(info.getTemplateCode(), amount, Long::sum);
		logger.info("template " + info.getTemplateCode() + " amount " + amount + ", total " + total);
	}

	@Override
	public void statusNotify(String statusNotify, String message) {
		NOTICES.add(statusNotify + ":" + message);
		logger.info("notice to " + statusNotify + ": " + message);
	}
}
