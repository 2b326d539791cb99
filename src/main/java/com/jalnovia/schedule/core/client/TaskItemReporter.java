/*
 * Reports one shard's heartbeat and status to its Redis record from a separate thread. run first
 * reports start, which sets RUNNING. It then writes only container code and heartbeat time every
 * 10 s until stopThread clears isRunning. A final report then maps the result "done" or "error" to
 * DONE or ERROR. Every report reads, updates and writes the record under a lock on the class, so
 * all instances in the JVM write one at a time.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.entity.TaskItem;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Desc 分片状态上报线程：定时上报分片心跳与状态到redis。 通过stopThread方法设置处理结果并停止循环，退出前上报最终结果。
 */
public class TaskItemReporter extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(TaskItemReporter.class);

    RedisClient redisClient = new RedisClient();
    // 容器编码
    private String containerCode;
    // 任务编码
    private String taskCode;
    // 分片编号
    private String itemCode;
    // 运行标记
    private volatile boolean isRunning;
    // 结果 start done error
    private volatile String result;
    // 时间间隔
    private int intervalTime = 10000;

    public TaskItemReporter(String taskCode, String itemCode) {
        this.itemCode = itemCode;
        this.taskCode = taskCode;
        this.containerCode = System.getProperty("containerCode");
        this.isRunning = true;
    }

    /**
     * 停止线程。
     */
    public void stopThread(String result) {
        // result is set before isRunning is cleared. Both fields are volatile, so once run sees
        // the flag false it also sees the result, and the final report does not go out with a null
        // result.
        this.result = result;// 单个任务执行完成以后，接受结果。
        this.isRunning = false;// 停止run方法中while循环
    }

    /**
     * 上报线程。 此时还未执行任务，只是启动了上报的定时任务。
     */
    @Override
    public void run() {
        // 设置第一次上报，已经启动线程执行任务。
        this.reportStatus(Constants.EXECUTE_RESULT.start.name());
        // 循环上报状态。 判断isRunning 为 false 停止
        while (this.isRunning) {
            try {
                this.reportStatus(null);
                // After stopThread, the final report can wait up to one intervalTime (10000 ms)
                // unless the thread is interrupted, which wakes the sleep early.
                Thread.sleep(intervalTime);
            } catch (InterruptedException e) {
                logger.error("执行器完成当前分片业务执行，上报线程退出。任务编码：【" + this.taskCode + "】，分片：【" + this.itemCode + "】");
            }
        }
        // A null or blank result only refreshes the heartbeat and leaves the status as it is.
        this.reportStatus(result);
    }

    /**
     * 上报状态。
     */
    private void reportStatus(String status) {
        // The lock is held on the class, not the instance, so concurrent reporters in this JVM do
        // not interleave their read-update-write steps.
        synchronized (TaskItemReporter.class) {
            String taskItemKey = redisClient.generateTaskItemKey(taskCode, itemCode);
            try {
                // Any exception while reading, changing or writing the record is logged and
                // swallowed, so one failed report does not end the loop.
                TaskItem taskItem = redisClient.get(taskItemKey);
                taskItem.setContainerCode(containerCode);
                taskItem.setHeartbeatTime(new Date());
                // 上报状态
                if (StringUtils.isNotBlank(status)) {
                    logger.info("任务状态上报，任务编码：" + taskCode + " ,分片编码: " + itemCode + "当前状态：" + status);
                    if (status.equals(Constants.EXECUTE_RESULT.start.name())) {
                        taskItem.setStatus(Constants.ITEM_STATUS.RUNNING);
                    } else if (status.equals(Constants.EXECUTE_RESULT.done.name())) {
                        taskItem.setStatus(Constants.ITEM_STATUS.DONE);
                    } else if (status.equals(Constants.EXECUTE_RESULT.error.name())) {
                        taskItem.setStatus(Constants.ITEM_STATUS.ERROR);
                    }
                }
                // Writes the whole object back, so any change another process makes between the
                // get and this set is overwritten.
                redisClient.set(taskItemKey, taskItem);
                logger.error(
                        "执行器状态上报正常... 任务编码: " + taskCode + " ,分片编码: " + itemCode + " 容器编码: " + containerCode + " 当前状态：" + taskItem.getStatus());
            } catch (Exception e) {
                logger.error("上报任务状态发生异常", e);
            }
        }
    }
}
