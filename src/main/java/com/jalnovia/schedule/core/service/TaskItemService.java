package com.jalnovia.schedule.core.service;

import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;

import java.util.List;

/**
 *  任务分片Service
 */
public interface TaskItemService {
	public BatchTaskOrder getBpTaskInfoBySerialNo(String taskCode);
	public List<BpTaskItem> getBpTaskItemList(BatchTaskOrder task);
	/**
	 * Works from a TaskBean, while getBpTaskItemList works from a BatchTaskOrder.
	 */
	public List<TaskItem> getTaskItemList(TaskBean bean);
	public TaskBean getTaskInfoByCode(String taskCode);
	
	/**
	 * serverName and taskItem are both Strings; swapping them compiles without error, so keep the
	 * argument order.
	 */
	public void updateTaskItem(int state, String serverName, String taskItem);
}
