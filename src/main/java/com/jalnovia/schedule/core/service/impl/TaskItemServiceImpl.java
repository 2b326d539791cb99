/*
 * Reads and updates task shard state held in Redis, and uses BpDao only to look up batch orders. A
 * task config is found by chaining cache lookups from task code to group code to center code to a
 * list of TaskBean. A TaskBean's items, prefixed with its region code when it splits by region,
 * give the keys under which its TaskItem shards are cached. Batch orders keep their BpTaskItem
 * shards under BP_TASK_ITEM_KEY plus the serial number plus an index. updateTaskItem rewrites a
 * cached shard's status and heartbeat in place.
 */
package com.jalnovia.schedule.core.service.impl;

import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.dao.BpDao;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskItem;
import com.jalnovia.schedule.core.service.TaskItemService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskItemServiceImpl implements TaskItemService {

    private static final Logger logger = LoggerFactory.getLogger(TaskItemServiceImpl.class);

    /**
     * This one RedisClient is built with the service rather than injected, and every cache read
     * and write here goes through it.
     */
    private RedisClient redisClient = new RedisClient();


    @Autowired
    BpDao bpDao;


    /**
     * 1、根据任务配置信息确定分片编码
     * 2、从Redis中根据分片编码查询分片信息
     *
     * @param taskBean
     */
    @Override
    public List<TaskItem> getTaskItemList(TaskBean taskBean) {
        // A task whose config was not found has no shards.
        if (taskBean == null) {
            return new ArrayList<>();
        }
        String taskCode = taskBean.getTaskCode();

        List<TaskItem> taskItemList = new ArrayList<>();

        List<String> itemList = new ArrayList<>();
        //根据任务配置信息(TaskBean), 确认分片键
        if (taskBean.isSplitRegion()) {
            for (String item : taskBean.getItems()) {
                // With region splitting, item "01" in region "R1" gives shard code "R1^01".
                String itemCode = new StringBuilder(taskBean.getRegionCode()).append("^").append(item).toString();
                itemList.add(itemCode);
            }
        } else {
            // Without region splitting, the raw item codes serve as shard codes; the fixed-size
            // list is only iterated below.
            itemList = Arrays.asList(taskBean.getItems());
        }

        //根据分片键, 从缓存服务器获取分片资源
        for (String itemCode : itemList) {
            String taskItemKey = redisClient.generateTaskItemKey(taskCode, itemCode);
            TaskItem taskItem = redisClient.get(taskItemKey);
            // Shards missing from the cache are skipped, so the result can be shorter than the
            // item list.
            if (taskItem != null) {
                taskItemList.add(taskItem);
            }
        }

        return taskItemList;

    }

    @Override
    public List<BpTaskItem> getBpTaskItemList(BatchTaskOrder taskOrder) {
        int mod = taskOrder.getMod();
        logger.info("工单mod为：" + mod);

        List<BpTaskItem> bpTaskItemList = new ArrayList<>();

        String key = Constants.BP_TASK_ITEM_KEY + taskOrder.getSerialNo();

        // Shard keys are the order key with the index appended; mod 3 reads suffixes 0, 1 and 2. A
        // mod of zero or less yields an empty list.
        for (int i = 0; i < mod; i++) {
            BpTaskItem bpTaskItem = redisClient.get(key + i);
            logger.info("线程key为:" + key + i);
            if (bpTaskItem != null) {
                logger.info("添加分片信息到分片集合中");
                bpTaskItemList.add(bpTaskItem);
            }
        }
        return bpTaskItemList;
    }

    @Override
    public TaskBean getTaskInfoByCode(String taskCode) {
        TaskBean taskInfo = null;
        // If a lookup in this chain yields null, string concatenation makes the next key end in
        // "null".
        String groupCode = redisClient.get(Constants.TASK_GROUP_KEY + taskCode);
        String centerCode = redisClient.get(Constants.GROUP_CENTER_KEY + groupCode);

        List<TaskBean> taskBeanList = redisClient.get(Constants.CENTER_TASK_CONFIG_KEY + centerCode);
        if (taskBeanList != null && !taskBeanList.isEmpty()) {
            for (TaskBean taskBean : taskBeanList) {
                // The loop does not stop at a match, so if several configs share the code the last
                // one wins. No match returns null.
                if (taskBean.getTaskCode().equals(taskCode)) {
                    taskInfo = taskBean;
                }
            }
        }
        return taskInfo;

    }

    /**
     * description:从缓存中获取工单信息
     * param: [serialNo]
     * return: com.jalnovia.schedule.core.entity.BatchTaskOrder
     */
    @Override
    public BatchTaskOrder getBpTaskInfoBySerialNo(String serialNo) {
        // The center code comes from the CENTER_CODE JVM system property, not from the order.
        String centerCode = System.getProperty("CENTER_CODE");
        BatchTaskOrder taskOrder = null;
        // The database row supplies only the template code; the order returned is the cached copy
        // found under that center and template.
        BatchTaskOrder btOrder = bpDao.queryTaskOrderBySerialNo(serialNo);

        String key = redisClient.generateBpOrderCacheKey(centerCode, btOrder.getTemplateCode());
        logger.error("中心编码centerCode为：" + centerCode);
        List<BatchTaskOrder> taskOrderList = redisClient.get(key);

        logger.error("从缓存读取工单集合，key： " + key);


        if (taskOrderList != null && !taskOrderList.isEmpty()) {
            for (BatchTaskOrder to : taskOrderList) {
                // As with task configs, the last order with a matching serial number is kept, and
                // no match returns null.
                if (to.getSerialNo().equals(serialNo)) {
                    taskOrder = to;
                }
            }
        }
        return taskOrder;

    }


    /**
     * 1、更新分片状态，心跳时间设置为当前时间
     * 2、状态为1时，设置主机信息（IP、操作时间）为当前主机的信息
     * 3、操作时间设置为当前时间
     *
     * @param status
     * @param taskCode
     * @param itemCode
     */
    @Override
    public void updateTaskItem(int status, String taskCode, String itemCode) {
        String taskItemKey = redisClient.generateTaskItemKey(taskCode, itemCode);
        TaskItem taskItem = redisClient.get(taskItemKey);
        // The shard must already be cached under this key, since it is read, modified and written
        // back as a whole object.
        taskItem.setStatus(status);
        taskItem.setHeartbeatTime(new Date());

        // Only the RUNNING status records this host's IP and an operation time. Other statuses
        // keep the previous host and operation time but still refresh the heartbeat.
        if (status == Constants.ITEM_STATUS.RUNNING) {
            taskItem.setHost(HostUtil.getIP());
            taskItem.setOperationTime(new Date());
        }
        redisClient.set(taskItemKey, taskItem);
        // The shard is read again after writing, so the logged status is the one the cache now
        // holds.
        taskItem = redisClient.get(taskItemKey);
        logger.error("任务：【" + taskCode + "】,分片：【" + itemCode + "】，状态： " + taskItem.getStatus());

    }
}
