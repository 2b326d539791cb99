/*
 * Watches one task's shards and ends the JVM with status 0 once every shard is DONE or CLOSE. run
 * first checks that the task has shards, then polls checkIsDone every 4000 ms; checkIsDone reads
 * the task and its shards again on each call.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.service.TaskItemService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @DESC 容器状态检测：根据任务编码获取任务分片，定时检测全部分片是否完成，完成后退出进程。
 */
public class TaskExecutorReporter implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(TaskExecutorReporter.class);

    private String containerCode; // 容器标识
    private TaskItemService taskItemService = SpringBeanFactory.getTaskItemService(); // 任务分片查询
    // 时间间隔
    private int intervalTime = 4000;
    // 运行标志
    private boolean isRunning = false;
    private String taskCode; // 任务编码

    /**
     * isRunning stays false here, so run never enters its polling loop.
     */
    public TaskExecutorReporter() {

    }

    public TaskExecutorReporter(String taskCode) {
        // containerCode is only used in the interrupt log message.
        this.containerCode = System.getProperty("containerCode");
        this.isRunning = true;
        this.taskCode = taskCode;
    }

    @Override
    public void run() {
        // This first fetch only guards against a task with no shards; each poll fetches its own
        // list.
        TaskBean taskBean = taskItemService.getTaskInfoByCode(taskCode);
        // 获取任务分片。
        List<TaskItem> taskItemList = taskItemService.getTaskItemList(taskBean);
        if (taskItemList == null || taskItemList.isEmpty()) {
            logger.error("获取上报对象发生异常！ 任务编码： " + taskCode);
            return;
        }

        // Nothing in this class sets isRunning to false after construction, so the loop ends only
        // by System.exit or an uncaught exception.
        while (isRunning) {
            try {
                // 检测任务是否已经执行完成。
                if (checkIsDone(taskBean.getTaskCode())) {
                    // Ends the whole JVM, including TaskExecutorManager's endless refresh loop.
                    System.exit(0);
                }
                Thread.sleep(intervalTime);
            } catch (InterruptedException e) {
                logger.debug("执行器状态上报异常! 容器编码: " + containerCode, e);
            }
        }
    }

    /**
     * 检测任务是否已经全部完成。 扫描该编码所有分片，检测状态。
     */
    private boolean checkIsDone(String taskCode) {
        TaskBean taskBean = taskItemService.getTaskInfoByCode(taskCode);
        List<TaskItem> taskItemList = taskItemService.getTaskItemList(taskBean);
        boolean isDone = false;
        int count = 0;
        // 逐个分片扫描，是否全部执行完成。
        for (TaskItem taskItem : taskItemList) {
            String itemCode = taskItem.getItemCode();
            logger.info("检测任务是否已经完成,编码: " + taskCode + " 分片: " + itemCode);
            // 判断当前分片编号是否存在。
            if (!taskItem.getItemCode().equals(itemCode)) {
                continue;
            }
            logger.info("检测任务是否已经完成,编码: " + taskCode + " 分片: " + itemCode + " 状态: " + taskItem.getStatus());
            // 状态为2或4时计为完成
            if (taskItem.getStatus() == Constants.ITEM_STATUS.DONE || taskItem.getStatus() == Constants.ITEM_STATUS.CLOSE) {
                count++;
            }
        }
        // Example: statuses DONE, CLOSE, RUNNING give count 2 against size 3, so the result is
        // false. An empty list gives 0 == 0, which is true.
        if (count == taskItemList.size()) {
            isDone = true;
        }
        return isDone;
    }
}
