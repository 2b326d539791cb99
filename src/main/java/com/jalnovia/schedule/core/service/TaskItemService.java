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
	public BatchTaskOrder getBpTaskInfoBySerialNo(String serialNo);
	public List<BpTaskItem> getBpTaskItemList(BatchTaskOrder taskOrder);
	/**
	 * Works from a TaskBean, while getBpTaskItemList works from a BatchTaskOrder.
	 */
	public List<TaskItem> getTaskItemList(TaskBean taskBean);
	public TaskBean getTaskInfoByCode(String taskCode);
	
	/**
	 * taskCode and itemCode are both Strings; swapping them compiles without error, so keep the
	 * argument order.
	 */
	public void updateTaskItem(int status, String taskCode, String itemCode);
}
