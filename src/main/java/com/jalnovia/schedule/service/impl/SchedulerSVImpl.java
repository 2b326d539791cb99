/*
 * Starts, stops and reports on scheduled tasks by reading and writing records in Redis through one
 * RedisClient. A task's configuration is found by a key chain: task code to group code, group code
 * to center code, center code to the list of TaskBean for that center. Starting a task saves a
 * TaskJobBean under the task-job key and then writes one TaskItem per configured item with status
 * DEFAULT. Stopping sets existing items to DONE, and the run status counts items that are RUNNING.
 * Create, stop and status must build item codes the same way, as "region^item" when a task splits
 * by region, or they address different keys.
 */
package com.jalnovia.schedule.service.impl;

import com.jalnovia.schedule.core.client.tf.config.CfgTf;
import com.jalnovia.schedule.core.client.tf.config.CfgTfMapping;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.entity.TaskJobBean;
import com.jalnovia.schedule.core.po.TaskItemJobBean;
import com.jalnovia.schedule.service.interfaces.ISchedulerSV;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerSVImpl implements ISchedulerSV {

	private static final Logger logger = LoggerFactory
			.getLogger(SchedulerSVImpl.class);

	/**
	 * Every method reads and writes through this one client. The results of get are assigned
	 * straight to String, List and bean types, so the key alone decides which type is expected.
	 */
	RedisClient redisClient = new RedisClient();

	/**
	 * Marks every item of the task DONE and returns the current job id, or "" when there is no job
	 * record or no task list. The job record is not deleted here, so getTaskJobId still returns it
	 * and startTaskNow keeps refusing to start while it exists.
	 */
	@Override
	public String stopTask(String taskCode, String opId) {
		// 1.获取任务组编码
		String taskGroupKey = Constants.TASK_GROUP_KEY + taskCode;
		String groupCode = redisClient.get(taskGroupKey);
		// 2.获取机构编码
		String groupCenterKey = Constants.GROUP_CENTER_KEY + groupCode;
		String centerCode = redisClient.get(groupCenterKey);
		// 3.获取省Center下的任务
		String centerTasksKey = Constants.CENTER_TASK_CONFIG_KEY + centerCode;
		List<TaskBean> taskBeanList = redisClient.get(centerTasksKey);
		if (taskBeanList == null || taskBeanList.isEmpty()) {
			logger.error("获取基础任务配置信息出错! ");
			return "";
		}
		String taskJobKey = Constants.TASK_JOB_KEY + taskCode;
		TaskJobBean taskJobBean = redisClient.get(taskJobKey);
		for (TaskBean taskBean : taskBeanList) {
			// Only the first bean with a matching code is stopped, because break ends the scan.
			// getTaskInfoByTaskCode, by contrast, keeps the last match.
			if (taskBean.getTaskCode().equals(taskCode)) {
				stopTaskItem(taskBean);
				break;
			}
		}
		// The job is read before the items are stopped, and its id is returned even though its
		// items are now DONE.
		if (taskJobBean == null) {
			return "";
		}
		return taskJobBean.getJobId();
	}

	/**
	 * 修改任务分片状态为停用
	 */
	private void stopTaskItem(TaskBean taskBean) {
		// With no configured items, nothing is changed and only a log line is written.
		String[] items = taskBean.getItems();
		if (items == null || items.length == 0) {
			logger.error("获取任务 " + taskBean.getTaskCode() + " 分片配置信息出错!请检查配置! ");
			return;
		}
		for (String item : items) {
			if (taskBean.isSplitRegion()) {// 任务分省执行
				// For a task split by region, the item code is the region code, "^", then the
				// item. For example, region "310" with item "1" gives "310^1", which is the same
				// code that createTaskItem stored.
				String itemCode = new StringBuilder(
						taskBean.getRegionCode()).append("^")
						.append(item).toString();
				String taskItemKey = redisClient.generateTaskItemKey(taskBean.getTaskCode(), itemCode);
				TaskItem taskItem = redisClient.get(taskItemKey);
				// Items that were never created are skipped rather than created, so stopping never
				// adds keys.
				if (taskItem != null) {
					taskItem.setStatus(Constants.ITEM_STATUS.DONE);
					redisClient.set(taskItemKey, taskItem);
				}
			} else {
				String taskItemKey = redisClient.generateTaskItemKey(taskBean.getTaskCode(), item);
				TaskItem taskItem = redisClient.get(taskItemKey);
				if (taskItem != null) {
					taskItem.setStatus(Constants.ITEM_STATUS.DONE);
					redisClient.set(taskItemKey, taskItem);
				}
			}
		}
	}

	@Override
	public String startTaskNow(String taskCode, Map<String, String> param, String opId) {
		String taskJobKey = Constants.TASK_JOB_KEY + taskCode;
		TaskJobBean taskJobBean = redisClient.get(taskJobKey);
		// Any job record with a non-blank id blocks a new start. A record whose id is blank is
		// overwritten.
		if (taskJobBean != null && !StringUtils.isBlank(taskJobBean.getJobId())) {// 作业流水存在，先不执行
			logger.error("任务【" + taskCode + "】到达时间执行，但还存在未处理完的作业流水：" + taskJobBean.getJobId() + ",不能重复执行。");
			return "";
		}
		TaskJobBean newTaskJob = new TaskJobBean();
		// There is no separator between the code and the milliseconds. For example, task "T1" at
		// 1234 ms gives "T11234".
		String jobId = taskCode + System.currentTimeMillis();// 生成流水本次执行流水
		newTaskJob.setTaskCode(taskCode);
		newTaskJob.setJobId(jobId);
		// The job record is saved before the items. If the config lookup then fails, it is removed
		// again and the start is refused with "".
		redisClient.set(taskJobKey, newTaskJob);
		// 创建任务分片
		if (!createTaskItem(taskCode, jobId, param)) {
			redisClient.remove(taskJobKey);
			return "";
		}
		return jobId;
	}

	/**
	 * Returns "start" if at least one item is RUNNING and "stop" otherwise. It returns "" when the
	 * configuration or its item list is missing. For example, items in states DEFAULT, RUNNING and
	 * missing give a count of 1, so the result is "start".
	 */
	@Override
	public String getTaskRunSts(String taskCode) {
		String status = "";
		int startCount = 0;// 正在运行的分片数量
		// 获取任务配置对象
		TaskBean taskBean = getTaskInfoByTaskCode(taskCode);
		if (taskBean == null ) {
			logger.error("获取任务配置对象为空，任务编码： " + taskCode + " 请检查配置！");
			return status;
		}
		String[] items = taskBean.getItems();
		if (items != null && items.length > 0) {
			for (String item : items) {
				// 判断任务是否分省
				if (taskBean.isSplitRegion()) {
					String itemCode = new StringBuilder(taskBean.getRegionCode())
							.append("^").append(item).toString();
					// Region-split codes are built the same way as in createTaskItem, so the
					// status lookup reads the same keys that the start wrote.
					int itemStatus = getTaskItemStatus(taskCode, itemCode);
					if (itemStatus == Constants.ITEM_STATUS.RUNNING) {
						startCount++;
					}
				} else {
					int itemStatus = getTaskItemStatus(taskCode, item);
					if (itemStatus == Constants.ITEM_STATUS.RUNNING) {
						startCount++;
					}
				}
			}
			if (startCount > 0) {
				status = "start";
			} else {
				status = "stop";
			}
		}
		return status;
	}

	/**
	 * A missing item is logged and reported as ERROR, which getTaskRunSts counts as not running.
	 */
	private int getTaskItemStatus(String taskCode, String itemCode) {
		String taskItemKey = redisClient.generateTaskItemKey(taskCode, itemCode);
		TaskItem taskItem = redisClient.get(taskItemKey);
		if (taskItem == null) {
			logger.error("获取任务分片对象异常，任务编码： " + taskCode + "  分片编码： " + itemCode);
			return Constants.ITEM_STATUS.ERROR;
		}
		return taskItem.getStatus();
	}

	/**
	 * Needs a job record to exist, and otherwise returns "" without touching the item. The item
	 * code is used as given, so for a region-split task the caller must pass the "region^item"
	 * form. The job id is returned even when no such item exists.
	 */
	@Override
	public String stopTaskItem(String taskCode, String taskItem, String opId) {
		String taskJobKey = Constants.TASK_JOB_KEY + taskCode;
		TaskJobBean taskJobBean = redisClient.get(taskJobKey);
		if (taskJobBean == null) {
			return "";
		}
		String taskItemKey = redisClient.generateTaskItemKey(taskCode, taskItem);
		TaskItem item = redisClient.get(taskItemKey);
		if (item != null) {
			item.setStatus(Constants.ITEM_STATUS.DONE);
			redisClient.set(taskItemKey, item);
		}
		return taskJobBean.getJobId();
	}

	/**
	 * Writes one item directly, without checking or writing the task-job record. The returned id
	 * is therefore never seen by getTaskJobId, and a running job does not block this call.
	 */
	@Override
	public String startTaskItemNow(String taskCode, String taskItemId, Map<String, String> param, String opId) {
		// 获取任务配置
		TaskBean taskBean = getTaskInfoByTaskCode(taskCode);
		if (taskBean == null) {
			logger.error("获取任务配置对象为空，任务编码： " + taskCode + " 请检查配置！");
			return "";
		}
		// 生成即时作业流水
		String jobId = taskCode + System.currentTimeMillis();
		// 1.创建新的分片,并指定
		TaskItem taskItem = new TaskItem();
		taskItem.setTaskCode(taskCode);
		// The job code here is "jobId^taskItemId", with no region part, even for a task split by
		// region.
		taskItem.setTaskJobCode(new StringBuffer().append(jobId).append(
				"^").append(taskItemId).toString());// 作业流水+ ^+作业分片号
		taskItem.setStatus(Constants.ITEM_STATUS.DEFAULT);
		taskItem.setPriority(taskBean.getPriority());
		taskItem.setItemJobCode(taskItemId);
		taskItem.setItemCode(taskItemId);
		taskItem.setTaskVersion(taskBean.getVersion());
		taskItem.setTaskItemParam(param);
		String taskItemKey = redisClient.generateTaskItemKey(taskBean.getTaskCode(), taskItemId);
		// This overwrites any item stored under the same key, whatever its status, and resets it
		// to DEFAULT.
		redisClient.set(taskItemKey, taskItem);

		return jobId;
	}

	@Override
	public String getTaskJobId(String taskCode) {
		String taskJobKey = Constants.TASK_JOB_KEY + taskCode;
		TaskJobBean taskJobBean = redisClient.get(taskJobKey);
		if (taskJobBean == null) {
			return "";
		}
		return taskJobBean.getJobId();
	}

	/**
	 * The job id argument plays no part in the lookup, so the current record for the task is
	 * returned whatever id is passed.
	 */
	@Override
	public TaskJobBean getTaskJobBean(String taskCode, String taskJobId) {
		String taskJobKey = Constants.TASK_JOB_KEY + taskCode;
		return redisClient.get(taskJobKey);
	}

	/**
	 * 创建作业流水下的作业分片
	 */
	private boolean createTaskItem(String taskCode, String jobId, Map<String, String> param) {
		// Uses the same three-step key chain as stopTask and getTaskInfoByTaskCode. Returning
		// false makes startTaskNow remove the job record it has just saved.
		String taskGroupKey = Constants.TASK_GROUP_KEY + taskCode;
		String groupCode = redisClient.get(taskGroupKey);
		// 2.获取机构编码
		String groupCenterKey = Constants.GROUP_CENTER_KEY + groupCode;
		String centerCode = redisClient.get(groupCenterKey);
		// 3.获取省Center下的任务
		String centerTasksKey = Constants.CENTER_TASK_CONFIG_KEY + centerCode;
		List<TaskBean> taskBeanList = redisClient.get(centerTasksKey);
		if (taskBeanList == null || taskBeanList.isEmpty()) {
			logger.error("获取基础任务配置信息出错! ");
			return false;
		}
		for (TaskBean taskBean : taskBeanList) {
			if (taskBean.getTaskCode().equals(taskCode)) {
				// The parameters are put on the bean so that the overload below can copy them into
				// each item. The list itself is not stored back by this method.
				taskBean.setParams(param);
				createTaskItem(taskBean, jobId);
				// This returns true even when the bean has no items and the overload below only
				// logs. In that case the job record stays and startTaskNow returns the new job id
				// with no items behind it.
				return true;
			}
		}
		// No bean with this code exists in the center's list, so the start is refused.
		return false;
	}

	/**
	 * 根据任务,创建作业分片
	 */
	private void createTaskItem(TaskBean taskBean, String jobId) {
		// Each configured item is written with status DEFAULT, replacing any item left under the
		// same key by an earlier run.
		String[] items = taskBean.getItems();
		if (items == null || items.length == 0) {
			logger.error("获取任务 " + taskBean.getTaskCode() + " 分片配置信息出错!请检查配置! ");
			return;
		}
		for (String item : items) {
			if (taskBean.isSplitRegion()) {// 任务分省执行
				TaskItem taskItem = new TaskItem();
				String itemCode = new StringBuilder(
						taskBean.getRegionCode()).append("^")
						.append(item).toString();
				// 1.创建新的分片,并指定
				taskItem.setTaskCode(taskBean.getTaskCode());
				// The job code is "jobId^region^item". For example, job "T11234" with region "310"
				// and item "1" gives "T11234^310^1", while the item code is "310^1".
				taskItem.setTaskJobCode(new StringBuffer().append(jobId)
						.append("^").append(taskBean.getRegionCode())
						.append("^").append(item).toString());// 作业流水+^+省份+^+作业分片号
				taskItem.setStatus(Constants.ITEM_STATUS.DEFAULT);
				taskItem.setPriority(taskBean.getPriority());
				taskItem.setItemJobCode(itemCode);
				taskItem.setItemCode(itemCode);
				taskItem.setTaskVersion(taskBean.getVersion());
				taskItem.setTaskItemParam(taskBean.getParams());
				String taskItemKey = redisClient.generateTaskItemKey(taskBean.getTaskCode(), itemCode);
				redisClient.set(taskItemKey, taskItem);
			} else {
				// 生成任务分片
				TaskItem taskItem = new TaskItem();
				// 1.创建新的分片,并指定
				taskItem.setTaskCode(taskBean.getTaskCode());
				// Without a region split, both the item code and the item job code are the bare
				// item, and the job code is "jobId^item".
				taskItem.setTaskJobCode(new StringBuffer().append(jobId).append(
						"^").append(item).toString());// 作业流水+ ^+作业分片号
				taskItem.setStatus(Constants.ITEM_STATUS.DEFAULT);
				taskItem.setPriority(taskBean.getPriority());
				taskItem.setItemJobCode(item);
				taskItem.setItemCode(item);
				taskItem.setTaskVersion(taskBean.getVersion());
				taskItem.setTaskItemParam(taskBean.getParams());
				String taskItemKey = redisClient.generateTaskItemKey(taskBean.getTaskCode(), item);
				redisClient.set(taskItemKey, taskItem);
			}
		}
	}

	@Override
	public Element getTaskGroupTree(Boolean isLog) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public TaskBean[] getAllValidTasks() throws Exception, RemoteException {
		return null;
	}

	@Override
	public TaskBean[] getAllTasks(String groupCode, String taskCode,
			String taskName, String taskType, String taskState)
			throws Exception, RemoteException {
		return null;
	}

	@Override
	public TaskBean[] getTasksByGroupCode(String groupCode) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public String[] getTaskItemsByTaskCode(String taskCode) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public String getServerCode(String taskCode, String itemCode) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public Map<String, String> getAllServersByTaskCode(String taskCode) throws Exception, RemoteException {
		return null;
	}

	@Override
	public void createTask(TaskBean task) throws Exception, RemoteException {
	}

	@Override
	public void updateTask(TaskBean task) throws Exception, RemoteException {
	}

	@Override
	public void createTaskParam(String taskCode, String paramKey, String paramValue) throws Exception, RemoteException {
	}

	@Override
	public void deleteTaskParam(String taskCode, String paramKey) throws Exception, RemoteException {
	}

	@Override
	public Map<String, String> getTaskParam(String taskCode) throws Exception, RemoteException {
		return null;
	}

	@Override
	public void assignServer2TaskItem(String taskCode, String taskItem,
			String serverCode) throws Exception, RemoteException {
	}

	@Override
	public void deleteTask(String taskCode) throws Exception, RemoteException {
	}

	@Override
	public void deleteTaskGroup(String groupCode) throws Exception, RemoteException {
	}

	/**
	 * This overload returns null and does not call the Map version. Java chooses it whenever the
	 * caller's argument has the static type HashMap.
	 */
	@Override
	public String startTaskNow(String taskCode, HashMap<String, String> param, String opId) throws Exception, RemoteException {
		return null;
	}

	/**
	 * Like the overload above, Java picks this HashMap version by the argument's static type, and
	 * it returns null without writing an item.
	 */
	@Override
	public String startTaskItemNow(String taskCode, String taskItemId,
			HashMap<String, String> param, String opId) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public void stopServer(String serverId, String opId) throws Exception,
			RemoteException {
	}

	@Override
	public void resumServer(String serverId, String opId) throws Exception,
			RemoteException {
	}

	@Override
	public void deleteCfgTf(String tfCode) throws Exception, RemoteException {
	}

	@Override
	public void deleteCfgTfDtl(String tfCode, String tfDtlId) throws Exception,
			RemoteException {
	}

	@Override
	public void createCfgTfMapping(String tfCode, CfgTfMapping[] mapping)
			throws Exception, RemoteException {
	}

	@Override
	public void deleteCfgTfMapping(String taskCode, String tfDtlId,
			List<String> mappingIds) throws Exception, RemoteException {
	}

	@Override
	public CfgTfMapping[] getCfgTfMappings(String taskCode, String tfDtlId)
			throws Exception, RemoteException {
		return null;
	}

	@Override
	public CfgTf getCfgTf(String taskCode) throws Exception, RemoteException {
		return null;
	}

	@Override
	public void taskEffect(String taskCode) throws Exception, RemoteException {

	}

	@Override
	public void taskHangOn(String taskCode) throws Exception, RemoteException {

	}

	@Override
	public String getTaskServerRunSts(String serverId) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public void enableAutoFault() throws Exception, RemoteException {

	}

	@Override
	public void diableAutoFault() throws Exception, RemoteException {

	}

	@Override
	public String getFaultFlag() throws Exception, RemoteException {
		return null;
	}

	@Override
	public void faultRecovery(String faultServerId) throws Exception, RemoteException {

	}

	@Override
	public void setDeployNodeState(String nodeId, String stateInfo) throws Exception,
			RemoteException {
	}

	@Override
	public String getDeployNodeState(String nodeId) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public Map<String, List<Map<String, String>>> getServerTaskPanoramicView()
			throws Exception, RemoteException {
		return null;
	}

	@Override
	public void createTaskParamDesc(String taskCode, Map<String, String> paramDescMap)
			throws Exception, RemoteException {

	}

	@Override
	public Map<String, String> getTaskParamDesc(String taskCode) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public String getBackupConfig(String serverCode) throws Exception,
			RemoteException {
		return null;
	}

	@Override
	public List<String> getBackupConfigByBackupServerCode(String backupServerCode)
			throws Exception, RemoteException {
		return null;
	}

	@Override
	public TaskItemJobBean[] getTaskItemJobs(String taskCode, String jobId)
			throws Exception, RemoteException {
		return null;
	}

	@Override
	public TaskItemJobBean[] getAllTaskItemJobsByServerId(String serverId)
			throws Exception, RemoteException {
		return null;
	}

	/**
	 * Returns null when the task list is missing or no bean matches. With no break, the last
	 * matching bean wins. An empty list also gives null, and getTaskRunSts and startTaskItemNow
	 * treat that null as missing configuration.
	 */
	@Override
	public TaskBean getTaskInfoByTaskCode(String taskCode) {
		TaskBean result = null;
		// 1.获取任务组编码
		String taskGroupKey = Constants.TASK_GROUP_KEY + taskCode;
		String groupCode = redisClient.get(taskGroupKey);
		// 2.获取机构编码
		String groupCenterKey = Constants.GROUP_CENTER_KEY + groupCode;
		String centerCode = redisClient.get(groupCenterKey);
		// 3.获取省Center下的任务
		String centerTasksKey = Constants.CENTER_TASK_CONFIG_KEY + centerCode;
		List<TaskBean> taskBeanList = redisClient.get(centerTasksKey);
		if (taskBeanList == null) {
			return result;
		}
		for (TaskBean taskBean : taskBeanList) {
			if (taskBean.getTaskCode().equals(taskCode)) {
				result = taskBean;
			}
		}
		return result;
	}

}
