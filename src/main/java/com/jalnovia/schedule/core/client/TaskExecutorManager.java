/*
 * Runs one scheduled task inside a container, starting one processor per shard and then restarting
 * shards whose thread count is changed while they run. A constructor resolves the task definition,
 * either from the task service or, for interface tasks, from Redis under the task code, and sets
 * the appframe.server.name property. If that fails, it writes an error log entry for each shard it
 * can find. run reads the shards and decides from their statuses whether a nonresident task should
 * only mark them DONE and return. Otherwise it puts a processor for each unfinished shard into
 * taskProcessorMap under taskCode^itemCode and then loops on refresh. refresh reads each shard's
 * Redis copy and, when the copy is in ADJUST status, stops that shard's processor and starts a new
 * one with the new threadNum.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.util.ExceptionUtil;
import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.ScheduleLog;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.service.ScheduleLogService;
import com.jalnovia.schedule.core.service.TaskItemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @DESC 任务处理管理类。
 */
public class TaskExecutorManager implements Runnable {
    /**
     * Runs every shard of one task through a TaskProcessor, then polls every IDLE_TIME ms for
     * thread-count changes. Once processors are started, run never returns.
     */
    private static final Logger logger = LoggerFactory.getLogger(TaskExecutorManager.class);

    /**
     * These lookups run as field initializers, so they happen before either constructor body
     * starts.
     */
    private TaskItemService taskItemService = SpringBeanFactory.getTaskItemService();
    private ScheduleLogService scheduleLogService = SpringBeanFactory.getScheduleLogService();
    private RedisClient redisClient = new RedisClient();

    private String taskCode;// 任务标识
    // 空闲时间间隔
    private long IDLE_TIME = 5000L;

    // 任务处理缓存map
    private Map<String, TaskProcessor> taskProcessorMap = new ConcurrentHashMap<String, TaskProcessor>();

    /**
     * Read by run, refresh, addScheduleLog and createProcessor, so it must be set before any of
     * them is used.
     */
    private TaskBean taskBean;
    /**
     * run replaces this list, and refresh walks the list from run's last fetch, so refresh does
     * not see shards created after that fetch.
     */
    private List<TaskItem> taskItems = new ArrayList<TaskItem>();

    /**
     * Looks the task up by its own code. On any exception, it fetches shards with whatever
     * taskBean holds and writes one error log entry per shard. The instance is still built either
     * way.
     */
    public TaskExecutorManager(String taskCode) {
        try {
            this.taskCode = taskCode;
            taskBean = taskItemService.getTaskInfoByCode(taskCode);
            System.setProperty("appframe.server.name", taskBean.getServerName());
        } catch (Exception e) {
            taskItems = taskItemService.getTaskItemList(taskBean);// 获取任务分片。
            if (taskItems == null || taskItems.isEmpty()) {
                logger.error("执行任务： " + taskCode + " 发生异常！ 任务分片为空。");
                return;
            }
            for (TaskItem taskItem : taskItems) {
                this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.error.name(), taskItem.getItemCode(), taskItem.getTaskJobCode(), "任务初始化出现异常",
                        ExceptionUtil.getStackTrace(e));
            }
        }
    }

    /**
     * dispatcherSource is not read. The Redis value under taskCode is the bean of the task that
     * really runs; its code is replaced with the interface task's code, so shards and processor
     * keys use that code. addScheduleLog reads Redis again to log the real code.
     */
    public TaskExecutorManager(String taskCode, String dispatcherSource) {
        this.taskCode = taskCode;
        try {
            TaskBean httpTaskBean = redisClient.get(taskCode);// 查redis，获取实际执行的task的code
            logger.error("处理接口任务：" + taskCode + ",实际任务编码：" + httpTaskBean.getTaskCode());
            httpTaskBean.setTaskCode(this.taskCode);// 把任务的code编码记录为接口任务的编码
            taskBean = httpTaskBean;
            System.setProperty("appframe.server.name", taskBean.getServerName());
        } catch (Exception e) {
            taskItems = taskItemService.getTaskItemList(taskBean);// 获取任务分片。
            if (taskItems == null || taskItems.isEmpty()) {
                logger.error("执行任务： " + taskCode + " 发生异常！ 任务分片为空。");
                return;
            }
            for (TaskItem taskItem : taskItems) {
                this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.error.name(), taskItem.getItemCode(), taskItem.getTaskJobCode(), "任务初始化出现异常",
                        ExceptionUtil.getStackTrace(e));
            }
        }
    }

    /**
     * 任务处理；
     */
    @Override
    public void run() {

        //1，参数校验，查询任务分片；
        logger.debug("执行线程开启... 任务编码: " + taskCode);
        // Fetched again here, so a list read by the constructor's failure path is discarded.
        taskItems = taskItemService.getTaskItemList(taskBean);//根据taskBean的code获取分片
        if (taskItems == null || taskItems.isEmpty()) {
            logger.error("执行任务： " + taskCode + " 发生异常！ 任务分片为空。");
            return;
        }

        //2，分片状态异常处理
        boolean toDestroy = false;
        /**
         *  判断分片信息状态
         *  初始状态、异常状态：等待5S后重新查询分片，再判断
         */
        if (Constants.ITEM_STATUS.DEFAULT == taskItems.get(0).getStatus() || Constants.ITEM_STATUS.ERROR == taskItems.get(0).getStatus()) {
            // Only the first shard's status is checked. One 5000 ms wait is followed by one
            // refetch, and an interrupt skips the refetch, which leaves the earlier list in place.
            try {
                logger.error("执行任务： " + taskCode + " 存在分片状态为初始状态或者异常状态，需要等待5S,再次确认");
                Thread.sleep(5000);
                taskItems = taskItemService.getTaskItemList(taskBean);//根据taskBean的code获取分片
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        /**
         * 故障处理方式不是A时，遍历分片，检查分片状态，只要有一个分片状态不是5或2，则需要销毁
         */
        if (!taskBean.getFaultProcessMethod().equals("A")) {
            // Example: statuses OPENED, DONE, RUNNING. The first two pass, the third sets
            // toDestroy, and the scan stops there.
            for (TaskItem taskItem : taskItems) {
                //检查每个任务shard的状态
                logger.error("任务编码：【" + taskItem.getTaskCode() + "】，分片：【" + taskItem.getItemCode() + "】，当前状态：【" + taskItem.getStatus() + "】");
                if (taskItem.getStatus() == Constants.ITEM_STATUS.OPENED|| taskItem.getStatus() == Constants.ITEM_STATUS.DONE) {
                    continue;
                } else {
                    logger.error("任务编码：【" + taskItem.getTaskCode() + "】，分片：【" + taskItem.getItemCode() + "】，当前状态：【" + taskItem.getStatus() + "】，状态异常，需要销毁。");
                    toDestroy = true;
                    break;
                }
            }
        }

        // toDestroy has an effect only for the Nonresident term type; for any other term type, run
        // goes on to start processors.
        if(toDestroy) {
            if (Constants.TERM_TYPE.Nonresident.equals(taskBean.getTermType())) {
                //自愈进程不处理业务、destroy掉这个container
                for (TaskItem taskItem : taskItems) {
                    logger.error("人工、定时：自愈进程，不处理业务，容器销毁,开始记录日志"+taskItem.getItemCode());
                    this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.error.name(),
                            taskItem.getItemCode(),
                            taskItem.getTaskJobCode(),
                            "自愈进程，不处理业务，完结，等待dispatcher销毁容器",
                            "自愈进程，不处理业务，完结，等待dispatcher销毁容器");
                    // Marking every shard DONE lets TaskExecutorReporter's checkIsDone count them
                    // all as finished.
                    taskItemService.updateTaskItem(Constants.ITEM_STATUS.DONE, taskCode, taskItem.getItemCode());
                }
                return;
            }
        }

        //3，处理execute
        //声明任务分片对应的processor
        TaskProcessor tp = null;
        // DONE shards are skipped; a shard in any other status gets a new processor.
        for (TaskItem taskItem : taskItems) {
            //任务shard已经成功结束，不重复处理
            if (taskItem.getStatus() == Constants.ITEM_STATUS.DONE) {
                continue;
            }
            //处理java任务，创建具体的processor
            tp = createProcessor(taskBean, taskItem.getItemCode(), taskItem.getTaskJobCode(), taskItem.getItemJobCode(), taskItem.getTaskItemParam());
            // createProcessor has logged the failure; the other shards still start.
            if (tp == null) {
                continue;
            }
            // Example: task "T1", shard "3" gives key "T1^3", which getTaskProcessor uses later to
            // find this processor.
            String taskProcessorMapKey = generateTaskProcessorMapKey(taskItem.getItemCode());
            taskProcessorMap.put(taskProcessorMapKey, tp);
            tp.startProcess();
            //放在scheduleLog中记录
            this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.running.name(), taskItem.getItemCode(), taskItem.getTaskJobCode(), "任务分片执行开始", null);
        }

        //4，判断是否需要更新线程数
        while (true) {
            // Checks for adjustments every IDLE_TIME (5000 ms). An interrupt is only logged, and
            // the loop goes on.
            refresh();
            try {
                Thread.sleep(IDLE_TIME);
            } catch (InterruptedException e) {
                logger.error("刷新任务状态异常! 任务编码: " + taskCode);
            }
        }
    }

    /**
     * 记录日志
     */
    private void addScheduleLog(String type, String itemCode, String jobCode, String opInfo, String exMsg) {
        // May be null if the property was not set; it is stored as given.
        String containerCode = System.getProperty("containerCode");
        ScheduleLog scheduleLog = new ScheduleLog();
        // Interface tasks are recognised by the HTTP_TASK_KEY prefix, and each call reads Redis
        // again to get the real task code.
        if (taskCode.startsWith(Constants.HTTP_TASK_KEY)) {
            // 接口任务，把执行的任务code记录到日志中
            TaskBean httpTaskBean = redisClient.get(taskCode);// 查redis，获取实际执行的task的code
            scheduleLog.setTaskCode(httpTaskBean.getTaskCode());
        } else {
            scheduleLog.setTaskCode(taskBean.getTaskCode());
        }
        scheduleLog.setTaskName(this.taskBean.getTaskName());
        scheduleLog.setVersion(this.taskBean.getVersion());
        scheduleLog.setJobId(jobCode);
        scheduleLog.setItemCode(itemCode);
        scheduleLog.setLogType(type);/* 开始，结束，异常 */
        scheduleLog.setCreateTime(new Date());
        scheduleLog.setHost(HostUtil.getIP());
        scheduleLog.setContainerCode(containerCode);
        scheduleLog.setOpInfo(opInfo);
        scheduleLog.setExMsg(exMsg);
        // taskJobId is the part of jobCode before the first "^": "J7^2" gives "J7", and a null
        // jobCode gives "". A non-null jobCode must contain "^", since indexOf returning -1 makes
        // substring throw.
        scheduleLog.setTaskJobId(jobCode == null ? "" : jobCode.substring(0, jobCode.indexOf("^")));
        scheduleLogService.addScheduleLog(scheduleLog);
    }

    /**
     * 创建具体的processor
     */
    private TaskProcessor createProcessor(TaskBean taskBean, String taskItem, String jobId, String itemJobId, Map<String, String> param) {
        // Task type is matched case-insensitively against Constants.TASK_TYPE names. complex and
        // tf share ComplexTaskWrapper, and reload and shell share ShellTaskWrapper. Any failure,
        // including an unknown type, is logged and written to the schedule log, and null is
        // returned.
        TaskProcessor processor = null;
        try {
            // 根据任务类型实例化processor
            if (Constants.TASK_TYPE.single.name().equals(taskBean.getTaskType().toLowerCase())) {
                processor = new SingleTaskWrapper(taskBean, taskItem, jobId, itemJobId, param);
            } else if (Constants.TASK_TYPE.complex.name().equals(taskBean.getTaskType().toLowerCase())||Constants.TASK_TYPE.tf.name().equals(taskBean.getTaskType().toLowerCase())) {
                processor = new ComplexTaskWrapper<>(taskBean, taskItem, jobId, itemJobId, param);
            } else if (Constants.TASK_TYPE.reload.name().equals(taskBean.getTaskType().toLowerCase())) {
                processor = new ShellTaskWrapper(taskBean, taskItem, jobId, itemJobId, param);
            } else if (Constants.TASK_TYPE.shell.name().equals(taskBean.getTaskType().toLowerCase())) {
                processor = new ShellTaskWrapper(taskBean, taskItem, jobId, itemJobId, param);
            } else {
                logger.error("不支持的任务类型,请重新配置任务: " + taskBean.getTaskCode());
                // Thrown inside the try, so the catch below logs it like any other failure, and
                // the caller only sees null.
                throw new RuntimeException("不支持的任务类型！" + taskBean.getTaskType());
            }
        } catch (Exception e) {
            logger.error("任务处理错误！ 编码: " + this.taskBean.getTaskCode() + "分片: " + taskItem + " 流水: " + jobId, e);
            // The thread name is that of whichever caller is running, either run or refresh.
            this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.error.name(), taskItem, jobId,
                    Thread.currentThread().getName() + "线程启动异常", ExceptionUtil.getStackTrace(e));
        }
        return processor;
    }

    /**
     * 刷新任务处理线程池；
     */
    private void refresh() {
        logger.debug("执行刷新...检测是否需要重新分配执行线程数! ");

        // Relies on taskItems left by run; run returns before calling refresh when the list is
        // empty.
        if (taskItems == null || taskItems.isEmpty()) {
            logger.error("刷新任务执行线程发生异常，任务分片为空！ 任务编码： " + taskCode);
            return;
        }

        for (TaskItem taskItem : taskItems) {
            // The Redis copy carries the live status and threadNum, while the local item supplies
            // the codes and params.
            String taskItemKey = redisClient.generateTaskItemKey(taskItem.getTaskCode(), taskItem.getItemCode());//获取每个分片的key
            TaskItem runningTaskItem = redisClient.get(taskItemKey);//获取每个分片
            if (runningTaskItem == null) {
                continue;
            }
            //检测分片是否有调整线程数指令
            if (runningTaskItem.getStatus() != Constants.ITEM_STATUS.ADJUST) {
                // Shards with no Redis entry, or in any status other than ADJUST, are left running
                // as they are.
                continue;
            }
            //有调整线程数指令
            logger.debug("检测到调整线程数指令,停止当前执行,根据新线程数重新执行!");
            //停止当前进程，重新执行
            TaskProcessor taskProcessor = getTaskProcessor(taskItem.getItemCode());
            // break ends this pass for the remaining shards as well; they are checked again on the
            // next pass.
            if (taskProcessor == null) {
                logger.error("调整分片执行线程失败，获取执行线程发生异常。 任务编码： " + taskItem.getTaskCode() + " 分片： " + taskItem.getItemCode());
                break;
            }

            // The old processor is stopped before the new one is created, so the two never run at
            // once.
            taskProcessor.stopProcess();
            if (taskItem.getTaskItemParam() == null) {
                taskItem.setTaskItemParam(new HashMap<String, String>());
            }
            // Written into the item's own param map, so the new count stays in taskItems for later
            // restarts. Example: threadNum 8 is stored as "8".
            taskItem.getTaskItemParam().put("threadNum", runningTaskItem.getThreadNum() + "");//改变线程参数
            //重新执行
            TaskProcessor tp = createProcessor(taskBean, taskItem.getItemCode(), taskItem.getTaskJobCode(), taskItem.getItemJobCode(),
                    taskItem.getTaskItemParam());
            // createProcessor has logged the failure; refresh goes on, and tries again while the
            // shard still holds 6.
            if (tp == null) {
                continue;
            }
            // Replaces the stopped processor's entry, so the next adjustment stops this new
            // instance.
            taskProcessorMap.put(generateTaskProcessorMapKey(taskItem.getItemCode()), tp);
            tp.startProcess();

            //放在scheduleLog中记录
            this.addScheduleLog(Constants.SCHEDULE_LOG_TYPE.running.name(), taskItem.getItemCode(), taskItem.getTaskJobCode(), "任务线程数调整重新开始", null);
        }
    }

    /**
     * Format is taskCode^itemCode, matching the keys written in run and refresh.
     */
    private String generateTaskProcessorMapKey(String itemCode) {
        return new StringBuilder(taskCode).append("^").append(itemCode).toString();
    }

    /**
     * 获取Processor
     */
    private TaskProcessor getTaskProcessor(String itemCode) {
        // Returns null for shards that have no processor, such as shards skipped as DONE or whose
        // createProcessor call failed.
        return taskProcessorMap.get(generateTaskProcessorMapKey(itemCode));
    }
}
