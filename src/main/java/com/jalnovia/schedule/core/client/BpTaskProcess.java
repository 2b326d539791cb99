/*
 * Runs one BP work order inside this container: it resumes the order from its recorded progress,
 * claims each pending slice in Redis and starts a GroupDispatcherThread for each claimed slice. It
 * then starts a BpTaskExecutorReporter that keeps heartbeats going until every slice is done. The
 * constructor runs first because it resolves the order's center code, which the log entries
 * written in startBpTask carry.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.bp.FtpFileProcess;
import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.entity.BpTaskLogBean;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.BpTaskLogService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpTaskProcess {
    protected static final transient Logger logger = LoggerFactory.getLogger(BpTaskProcess.class);
    RedisClient redisClient = new RedisClient();
    BpService bpService = SpringBeanFactory.getBpService();
    BpTaskLogService bpTaskLogService = SpringBeanFactory.getBpTaskLogService();
    private String serialNo;
    private String containerCode;
    private String centerCode;


    public BpTaskProcess(String serialNo) {
        this.serialNo = serialNo;
        this.containerCode = System.getProperty("containerCode");
        // The center code becomes the JVM-wide system property CENTER_CODE; a null result makes
        // setProperty throw, so construction fails.
        centerCode = bpService.getCenterCodeBySerialNo(serialNo);
        System.setProperty("CENTER_CODE", centerCode);
    }

    /**
     * 按工单进度处理文件或业务数据,
     * 再为每个待执行的分片启动处理线程, 最后开启心跳上报线程
     */
    public void startBpTask() {

        String templateCode = null;
        String regionId = null;
        String mod = null;
        int defaultMod = 1;

        try {

            /**
             * 从缓存中获取bp工单详情
             */
            BatchTaskOrder bto = bpService.queryTaskOrderBySerialNoFromCache(this.serialNo);
            templateCode = bto.getTemplateCode();
            regionId = bto.getRegionCode();
            // A mod of 0 is treated as one slice, e.g. mod 0 gives "1" and only slice 0 is
            // examined.
            mod = String.valueOf(bto.getMod() != 0 ? bto.getMod() : defaultMod );


            FtpFileProcess ftpFileProcess = new FtpFileProcess(this.serialNo);
            //工单进度  0:待处理 1:文件处理中 3:业务处理中
            //5:文件处理异常 6:业务处理异常
            switch (bto.getTaskRate()) {

                case CommonUtils.BP_TASK_RATE.INITIAL:
                    logger.info("BP工单当前进度为:待处理");
                    ftpFileProcess.processSingleFile();
                    break;
                case CommonUtils.BP_TASK_RATE.FILE_PROCESS:
                    logger.info("BP工单当前进度为:文件处理中");
                // FILE_PROCESS has no break and falls through here, so an interrupted file load is
                // handled like a failed one: the order's data is deleted and the file is processed
                // again. A non-numeric serial number makes parseLong throw into the handler below.
                case CommonUtils.BP_TASK_RATE.FILE_PROCESS_ERROR:
                    logger.info("BP工单当前进度为:文件处理异常");
                    //清理库表
                    bpService.deleteBpData(Long.parseLong(this.serialNo));
                    //文件处理
                    ftpFileProcess.processSingleFile();
                    break;
                case CommonUtils.BP_TASK_RATE.BUSI_PROCESS:
                    logger.info("BP工单当前进度为:业务处理中");

                // BUSI_PROCESS falls through here too, so both business states only adjust the
                // stored counts before the slices restart; other rates skip straight to the slice
                // loop.
                case CommonUtils.BP_TASK_RATE.BUSI_PROCESS_ERROR:
                    logger.info("BP工单当前进度为:业务处理异常");

                    bpService.adjustBpDataNum(this.serialNo);


                    break;
                default:
                    break;
            }

            for (int i = 0; i < Integer.valueOf(mod); i++) {
                /**
                 * 从redis中获取工单所有线程信息
                 */

                String key = Constants.BP_TASK_ITEM_KEY + this.serialNo;
                String itemKey = key + i;
                // Only OPENED and RUNNING slices are taken, so a RUNNING slice left by an earlier
                // run is reclaimed by this container; any other status is left alone.
                BpTaskItem taskItem = redisClient.get(itemKey);
                /**
                 * 若线程状态为5或1
                 * 调度线程处理
                 */
                if (taskItem.getStatus() == Constants.ITEM_STATUS.OPENED || taskItem.getStatus() == Constants.ITEM_STATUS.RUNNING) {
                    /**
                     * 开始执行线程，更改线程操作器和修改时间
                     */
                    taskItem.setContainerCode(this.containerCode);
                    Date date = new Date();
                    taskItem.setOperationTime(date);
                    /**
                     * 状态设为执行中
                     */
                    taskItem.setStatus(Constants.ITEM_STATUS.RUNNING);
                    // The claim is written back before the worker starts, so the reporter sees the
                    // slice as RUNNING and refreshes its heartbeat.
                    redisClient.set(itemKey, taskItem);
                    /**
                     *保存子线程Log
                     */
                    BpTaskLogBean btlog = bpTaskLogService.init(bto.getSerialNo(), this.centerCode, key + "[" + i + "]", "running", date, this.containerCode, HostUtil.getIP(), null);
                    bpTaskLogService.addBpTaskLog(btlog);
                    logger.info("BP工单分片:" + itemKey + ", 设置容器编码:" + this.containerCode + ",修改分片状态为执行中");
                    /**
                     * 启动分片的业务处理线程
                     */
                    Thread thread = new Thread(new GroupDispatcherThread(this.serialNo, mod, String.valueOf(i)));
                    thread.setName("BP_DISPATCHER_GROUP[" + templateCode + "_Thread_" + i + "]");
                    thread.start();
                    logger.info("启动批量管控的业务处理进程,工单流水号:" + this.serialNo + ", mod:" + mod + ", 线程 (value):" + i);

                }

            }

            /**
             * 开启心跳上报线程
             */
            BpTaskExecutorReporter bpTaskExecutorReporter = new BpTaskExecutorReporter(this.serialNo);
            // The reporter starts even if no slice was claimed, and it keeps polling until all mod
            // slices are DONE.
            Thread executorReportThread = new Thread(bpTaskExecutorReporter);
            executorReportThread.setName("executorBpReportThread");
            executorReportThread.start();
            logger.info("开启心跳上报线程");

        } catch (Exception e) {
            // Failures are only logged and printed, so main returns without workers or a reporter
            // for whatever had not yet started.
            logger.error("BP工单 " + serialNo + "处理失败。");
            e.printStackTrace();
        }

    }


}
