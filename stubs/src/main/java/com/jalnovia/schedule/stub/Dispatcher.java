// Stand-in for the scheduling platform's dispatcher, which commands containers and is not rebuilt.
// It puts into Redis what the dispatcher puts there before it starts an executor container:
//   task <properties file>              the task config, a new run through SchedulerSVImpl, items at status 5
//   http <HTTPTASK_code> <properties>   the config under the HTTPTASK_ code and its items at status 5
//   bp <serial> [<rate>]                the order row (its TASK_RATE set to rate first, if given) in the list under
//                                       BP_ORDER_KEY_<center>_<template>, items BP_TASK_ITEM_KEY_<serial><i> at status 5
//                                       (on a restart in the business stage, rate 3 or 6, an item already done stays 2)
//   await <code>                        waits until every shard of the code is done (then the container is destroyed)
//   show <code>                         prints the shards' states and the task's AI_SCHE_TASK_LOG rows;
//                                       for BPTASK_<serial> the order's items, rate, data, history lines, notices and log
// The executor is then started with -DtaskCode (stubs/run.sh).
package com.jalnovia.schedule.stub;

import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.impl.TaskItemServiceImpl;
import com.jalnovia.schedule.service.impl.SchedulerSVImpl;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class Dispatcher {

	private static final RedisClient redis = new RedisClient();

	public static void main(String[] args) throws Exception {
		if ("task".equals(args[0])) {
			TaskBean bean = putTaskConfig(args[1]);
			System.out.println("job " + startTask(bean) + " of task " + bean.getTaskCode());
		} else if ("http".equals(args[0])) {
			startHttpTask(args[1], putTaskConfig(args[2]));
			System.out.println("http task " + args[1]);
		} else if ("bp".equals(args[0])) {
			startBpOrder(args[1], args.length > 2 ? Integer.valueOf(args[2]) : null);
			System.out.println("BP order " + args[1]);
		} else if ("await".equals(args[0])) {
			while (!done(args[1])) {
				Thread.sleep(2000);
			}
		} else if ("show".equals(args[0])) {
			show(args[1]);
		} else {
			throw new IllegalArgumentException("usage: task <file> | http <HTTPTASK_code> <file> | bp <serial> [<rate>] | await <code> | show <code>");
		}
		System.exit(0);
	}

	/** Reads a task config (TaskBean properties by name, param.<key> for its params, centerCode) and puts it into Redis. */
	public static TaskBean putTaskConfig(String file) throws Exception {
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		TaskBean bean = new TaskBean();
		bean.setTaskCode(p.getProperty("taskCode"));
		bean.setTaskName(p.getProperty("taskName"));
		bean.setTaskGroupCode(p.getProperty("taskGroupCode"));
		bean.setTaskType(p.getProperty("taskType"));
		bean.setProcessClass(p.getProperty("processClass"));
		bean.setServerName(p.getProperty("serverName"));
		bean.setVersion(p.getProperty("version"));
		bean.setPriority(Integer.parseInt(p.getProperty("priority", "0")));
		bean.setThreadNum(Integer.parseInt(p.getProperty("threadNum", "1")));
		bean.setScanNum(Integer.parseInt(p.getProperty("scanNum", "0")));
		bean.setItems(p.getProperty("items").split(","));
		bean.setSplitRegion(Boolean.parseBoolean(p.getProperty("splitRegion")));
		bean.setRegionCode(p.getProperty("regionCode"));
		bean.setFaultProcessMethod(p.getProperty("faultProcessMethod", "A"));
		bean.setTermType(p.getProperty("termType", Constants.TERM_TYPE.PERMANENT));
		Map<String, String> params = new HashMap<String, String>();
		for (String name : p.stringPropertyNames()) {
			if (name.startsWith("param.")) {
				params.put(name.substring(6), p.getProperty(name));
			}
		}
		bean.setParams(params);
		putTaskConfig(bean, p.getProperty("centerCode"));
		return bean;
	}

	/** Task to group, group to center, and the center's config list with this task in it. */
	public static void putTaskConfig(TaskBean bean, String centerCode) {
		redis.set(Constants.TASK_GROUP_KEY + bean.getTaskCode(), bean.getTaskGroupCode());
		redis.set(Constants.GROUP_CENTER_KEY + bean.getTaskGroupCode(), centerCode);
		String key = Constants.CENTER_TASK_CONFIG_KEY + centerCode;
		List<TaskBean> list = redis.get(key);
		List<TaskBean> beans = new ArrayList<TaskBean>();
		if (list != null) {
			for (TaskBean old : list) {
				if (!old.getTaskCode().equals(bean.getTaskCode())) {
					beans.add(old);
				}
			}
		}
		beans.add(bean);
		redis.set(key, beans);
	}

	/** A new run: the ended job's record goes, SchedulerSVImpl creates the job and its items, the items are assigned. */
	public static String startTask(TaskBean bean) {
		redis.remove(Constants.TASK_JOB_KEY + bean.getTaskCode());
		Map<String, String> params = bean.getParams();
		String jobId = new SchedulerSVImpl().startTaskNow(bean.getTaskCode(), params, "dispatcher");
		TaskItemServiceImpl items = new TaskItemServiceImpl();
		for (TaskItem item : items.getTaskItemList(bean)) {
			items.updateTaskItem(Constants.ITEM_STATUS.OPENED, bean.getTaskCode(), item.getItemCode());
		}
		return jobId;
	}

	/** The config under the HTTPTASK_ code, and one assigned item per shard under that code. */
	public static void startHttpTask(String httpCode, TaskBean bean) {
		redis.set(httpCode, bean);
		String jobId = httpCode + System.currentTimeMillis();
		for (String item : bean.getItems()) {
			String itemCode = bean.isSplitRegion() ? bean.getRegionCode() + "^" + item : item;
			TaskItem taskItem = new TaskItem();
			taskItem.setTaskCode(httpCode);
			taskItem.setItemCode(itemCode);
			taskItem.setItemJobCode(itemCode);
			taskItem.setTaskJobCode(jobId + "^" + itemCode);
			taskItem.setTaskVersion(bean.getVersion());
			taskItem.setTaskItemParam(bean.getParams());
			taskItem.setStatus(Constants.ITEM_STATUS.OPENED);
			redis.set(redis.generateTaskItemKey(httpCode, itemCode), taskItem);
		}
	}

	public static void startBpOrder(String serialNo, Integer rate) throws Exception {
		BpService bp = SpringBeanFactory.getBpService();
		if (rate != null) {
			bp.updateTaskOrderRate(rate, serialNo);
		}
		BatchTaskOrder order = bp.queryTaskOrderBySerialNo(serialNo);
		String key = redis.generateBpOrderCacheKey(bp.getCenterCodeBySerialNo(serialNo), order.getTemplateCode());
		List<BatchTaskOrder> list = redis.get(key);
		List<BatchTaskOrder> orders = new ArrayList<BatchTaskOrder>();
		if (list != null) {
			for (BatchTaskOrder old : list) {
				if (!old.getSerialNo().equals(serialNo)) {
					orders.add(old);
				}
			}
		}
		orders.add(order);
		redis.set(key, orders);
		for (int i = 0; i < order.getMod(); i++) {
			String itemKey = Constants.BP_TASK_ITEM_KEY + serialNo + i;
			BpTaskItem old = redis.get(itemKey);
			boolean businessStage = order.getTaskRate() == 3 || order.getTaskRate() == 6;
			if (businessStage && old != null && old.getStatus() == Constants.ITEM_STATUS.DONE) {
				continue;
			}
			BpTaskItem item = new BpTaskItem();
			item.setItemCode(String.valueOf(i));
			item.setOperationTime(new Date());
			item.setStatus(Constants.ITEM_STATUS.OPENED);
			redis.set(itemKey, item);
		}
	}

	private static List<TaskItem> items(String code) {
		Object http = redis.get(code);
		TaskBean bean = http instanceof TaskBean ? (TaskBean) http : new TaskItemServiceImpl().getTaskInfoByCode(code);
		bean.setTaskCode(code);
		return new TaskItemServiceImpl().getTaskItemList(bean);
	}

	private static boolean done(String code) {
		for (TaskItem item : items(code)) {
			if (item.getStatus() != Constants.ITEM_STATUS.DONE && item.getStatus() != Constants.ITEM_STATUS.CLOSE) {
				return false;
			}
		}
		return true;
	}

	private static void show(String code) {
		if (code.startsWith(Constants.BPTASK_PREFIX)) {
			showBp(code.substring(Constants.BPTASK_PREFIX.length()));
			return;
		}
		String jobId = null;
		for (TaskItem item : items(code)) {
			System.out.println("shard " + item.getItemCode() + " status " + item.getStatus() + " job " + item.getTaskJobCode());
			jobId = item.getTaskJobCode().substring(0, item.getTaskJobCode().indexOf("^"));
		}
		print("SELECT CREATE_TIME, TASK_CODE, ITEM_CODE, LOG_TYPE, OP_INFO FROM AI_SCHE_TASK_LOG WHERE TASK_JOB_ID = ? ORDER BY CREATE_TIME", jobId);
	}

	private static void showBp(String serialNo) {
		BatchTaskOrder order = SpringBeanFactory.getTemplate().queryForObject(
				"SELECT MOD, TASK_RATE FROM AI_SCHE_BP_TASK_ORDER WHERE SERIAL_NO = ?", new BeanPropertyRowMapper<BatchTaskOrder>(BatchTaskOrder.class), serialNo);
		for (int i = 0; i < order.getMod(); i++) {
			BpTaskItem item = redis.get(Constants.BP_TASK_ITEM_KEY + serialNo + i);
			System.out.println("item " + i + " status " + item.getStatus());
		}
		System.out.println("TASK_RATE " + order.getTaskRate());
		print("SELECT DATA_ID, DATA_INIT_SUM, DATA_SUCCESS_SUM, DATA_ERROR_SUM, STATE FROM BP_DATA WHERE SERIAL_NO = ?", serialNo);
		print("SELECT LINENUM, KEY_DATA, STATE, REPLACE(SUBSTR(REMARKS, 1, 80), CHR(10), CHR(32)) FROM BP_DATA_LINE_HIS_" + new SimpleDateFormat("yyyyMM").format(new Date())
				+ " WHERE DATA_ID IN (SELECT DATA_ID FROM BP_DATA WHERE SERIAL_NO = ?) ORDER BY LINENUM", serialNo);
		print("SELECT STATUS_NAME, STATUS_DESC FROM BP_STATUS WHERE SERIAL_NO = ? ORDER BY STATUS_ID", serialNo);
		print("SELECT ITEM_CODE, STATUS_TYPE, EX_MSG FROM AI_SCHE_BP_TASK_LOG WHERE SERIAL_NO = ? ORDER BY LOG_ID", serialNo);
	}

	private static void print(String sql, Object... args) {
		String table = sql.substring(sql.indexOf(" FROM ") + 6).split(" ")[0];
		for (Map<String, Object> row : SpringBeanFactory.getTemplate().queryForList(sql, args)) {
			System.out.println(table + " " + row.values());
		}
	}
}
