/*
 * Polls a BP work order every 14 seconds on its own thread until every slice is done, and
 * refreshes the heartbeat time of each slice still marked running. Each check reads the order and
 * its slice items through TaskItemService and writes heartbeats through BpService.updateItem. The
 * loop stops once all mod slices report DONE; the slice keys match the ones BpTaskProcess writes.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.TaskItemService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * bp 脚本线程状态更新
 */
public class BpTaskExecutorReporter implements Runnable {

    private String containerCode;

    /**
     * Set true by the constructor and cleared only by run itself when the order is done.
     */
    private boolean isRunning = false;

    private String serialNo;

    /**
     * Pause in milliseconds between checks, i.e. 14 seconds.
     */
    private int intervalTime = 14000;

    private TaskItemService taskItemService = SpringBeanFactory.getTaskItemService();
    private BpService bpService = SpringBeanFactory.getBpService();

    private static final Logger logger = LoggerFactory.getLogger(BpTaskExecutorReporter.class);

    RedisClient redisClient = new RedisClient();

    public BpTaskExecutorReporter(String serialNo) {
        this.containerCode = System.getProperty("containerCode");
        this.isRunning = true;
        this.serialNo = serialNo;
    }


    public void run() {

        while(isRunning){
            try{
                if (checkIsDone()){
                    logger.info("检测BP任务已经完成, 执行器终止心跳更新 ");
                    isRunning = false;
                }
                // The sleep also follows the final check, so the thread ends about 14 seconds
                // after the order is found done; an interrupt is only logged, and polling
                // continues.
                Thread.sleep(intervalTime);
            } catch (InterruptedException e) {
                logger.debug("执行器状态上报异常! 容器编码: " + containerCode, e);
            }
        }
    }

    private boolean checkIsDone(){

        /**
         * 从缓存中获取工单是否存在
         */
        BatchTaskOrder taskOrder = taskItemService.getBpTaskInfoBySerialNo(this.serialNo);
        // A missing order counts as not done, so polling goes on rather than stopping.
        if(taskOrder == null){
            logger.error("从缓存中获取工单(" + this.serialNo +")相关工单信息为空");
            return false;
        }

        /**
         * 获取该工单的所有线程的redis值
         */
        List<BpTaskItem> bpTaskItemList = taskItemService.getBpTaskItemList(taskOrder);
        // An item missing from the cache leaves fewer entries than mod: not done, polling carries on.
        if(bpTaskItemList.isEmpty() || bpTaskItemList.size() < taskOrder.getMod()){
            logger.error("从缓存中获取工单(" + this.serialNo +")相关线程信息为空或不全");
            return false;
        }
        logger.info("批量处理工单(" + this.serialNo +")线程数量为:" + taskOrder.getMod());
        /**
         * 判断每一个线程执行状态
         * 线程状态 1 执行中, 2 执行完成
         */
        boolean isDone = false;
        int count = 0;

        /**
         * 更新工单下的所有未完成的子线程属性
         */

        for(int i = 0;i < taskOrder.getMod();i++){

            /**
             * 从redis中获取被调度的线程
             */
            BpTaskItem bti = bpTaskItemList.get(i);
            /**
             * 子线程state=1 执行中，container操作时间
             */
            if(bti.getStatus() == Constants.ITEM_STATUS.RUNNING){

                logger.info("更新工单" + this.serialNo + "线程" + i + "心跳时间");
                // Heartbeat key for slice i; e.g. slice 2 of order 123 appends "1232" to the
                // prefix, the same key BpTaskProcess uses when it claims the slice.
                String key = Constants.BP_TASK_ITEM_KEY + this.serialNo + i;
                Date date = new Date();
                bpService.updateItem(key,date,null);
            }
            logger.error("检测BP线程是否已经完成,工单流水: " + this.serialNo + ", 线程编号: " + i + ", 线程状态: " + bti.getStatus());
            // Slices are counted only when the list length equals mod exactly, so a longer list
            // never yields done.
            if(bpTaskItemList.size() == taskOrder.getMod()) {
                if(bti.getStatus() == Constants.ITEM_STATUS.DONE){
                    logger.info("线程编号: " + i + "已经完成");
                    count ++ ;
                }
            }
        }
        // Done only when all mod slices are DONE; e.g. mod 3 with statuses RUNNING, DONE, DONE
        // gives count 2, so slice 0 gets a heartbeat and polling continues.
        if(count == taskOrder.getMod()){
            logger.info("检测BP任务已经完成,工单流水: " + this.serialNo + ", 任务状态: " + "已完成");
            isDone = true;
        }
        return isDone;
    }
}
