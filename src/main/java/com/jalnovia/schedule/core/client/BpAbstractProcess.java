/*
 * Builds Chinese-language status messages for BP work orders and records each one through
 * BpService.insertBpStatus. When the order's template names a notification class, it loads that
 * class by reflection and hands the message to its IBpNotify.statusNotify. Three static entry
 * points share the same BpService and pattern: a daily-limit message, a file-loading completion
 * message for a whole order, and one business-processing message per data record. Each entry point
 * catches and logs the exceptions raised inside it rather than passing them to the caller.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.client.interfaces.IBpNotify;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BatchTaskOrderDetail;
import com.jalnovia.schedule.core.entity.DataBean;
import com.jalnovia.schedule.core.entity.TemplateBean;
import com.jalnovia.schedule.core.service.BpService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BpAbstractProcess {
    static protected final transient Logger logger = LoggerFactory.getLogger(BpAbstractProcess.class);
    /**
     * Looked up once when the class is initialized and shared by all three static methods.
     */
    static BpService bpService = SpringBeanFactory.getBpService();

    /**
     * 发送短信通知
     */
    public static void statusNotifyByDayLimit(String templateCode, String serialNo, long successSize, long dayLimit) {
        // Reports that an order's file could not be loaded because successSize reached dayLimit;
        // the text carries both numbers, so 5000 and 5000 read as 5000 original records against a
        // daily limit of 5000.
        try {
            TemplateBean templateBean = bpService.getBpTemplateByTemplateCode(templateCode);
            BatchTaskOrder taskOrder = bpService.queryTaskOrderBySerialNo(serialNo);
            bpService.queryTaskOrderDetailBySerialNo(serialNo);
            // A local formatter per call keeps the non-thread-safe SimpleDateFormat from being
            // shared; the order's update time becomes the completion time in the text.
            DateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
            String date = dateformat.format(taskOrder.getUpdateTime());
            String message = "您提交的流水号为" + taskOrder.getSerialNo()
                    + ",原始文件名为" + "\"" + taskOrder.getFileName() + "\"" + ",已于" + date + "完成" + ",原始数量" + successSize + ",达到每日的最大限额数量" + dayLimit + ",文件无法入库,请查阅。";

            // Stored with 0 in place of a data id, unlike the per-record variant below.
            bpService.insertBpStatus(taskOrder.getSerialNo(), 0L, "文件入库完成", message, taskOrder.getOpId(), taskOrder.getOrgId());
            if (!StringUtils.isBlank(templateBean.getProcessClassname())) {
                Class<?> clazz = Class.forName(templateBean.getProcessClassname().trim());
                // The named class needs a public no-argument constructor; a class that is not an
                // IBpNotify fails the cast here, and the Throwable handler only logs it.
                IBpNotify ibn = (IBpNotify) clazz.newInstance();
                ibn.statusNotify(taskOrder.getStatusNotify(), message);
            }


        } catch (Throwable ex) {
            logger.error("发送状态通知异常", ex);
        }

    }

    /**
     * 发送短信通知
     */
    public static void statusNotify(String templateCode, String serialNo) {
        // Sends a notice only once the order has reached FILE_PROCESS_FINISH; a null order or any
        // other rate sends nothing, while a null detail or template at that point throws and is
        // logged by the handler below.
        try {
            TemplateBean templateBean = bpService.getBpTemplateByTemplateCode(templateCode);
            BatchTaskOrder taskOrder = bpService.queryTaskOrderBySerialNo(serialNo);
            BatchTaskOrderDetail taskOrderDetail = bpService.queryTaskOrderDetailBySerialNo(serialNo);
            if (null != taskOrder) {
                logger.info("当前BP工单状态为:" + taskOrder.getTaskRate());
                if (taskOrder.getTaskRate() == CommonUtils.BP_TASK_RATE.FILE_PROCESS_FINISH) {
                    DateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                    String date = dateformat.format(taskOrder.getUpdateTime());
                    String message = null;
                    // The failure count is added only when errorNum is non-zero, e.g. 100 total,
                    // 97 stored, 3 failed; with 0 errors the text stops after the stored count.
                    if (taskOrderDetail.getErrorNum() != 0) {
                        message = "您提交的流水号为" + serialNo
                                + ",原始文件名为" + "\"" + taskOrder.getFileName() + "\"" + "的" + "\"" + templateBean.getTemplateName() + "\"" + "业务,已于" + date + "完成入库,原始数量" + taskOrderDetail.getTotalNum() + "条,入库" + taskOrderDetail.getSuccessNum()
                                + "条,失败" + taskOrderDetail.getErrorNum() + "条,请查阅。";
                    } else {
                        message = "您提交的流水号为" + serialNo
                                + ",原始文件名为" + "\"" + taskOrder.getFileName() + "\"" + "的" + "\"" + templateBean.getTemplateName() + "\"" + "业务,已于" + date + "完成入库,原始数量" + taskOrderDetail.getTotalNum() + "条,入库" + taskOrderDetail.getSuccessNum()
                                + "条,请查阅。";
                    }
                    logger.info("状态通知, 消息:" + message);
                    bpService.insertBpStatus(taskOrder.getSerialNo(), 0L, "文件入库", message, taskOrder.getOpId(), taskOrder.getOrgId());
                    logger.info("状态消息入库");
                    if (!StringUtils.isBlank(templateBean.getProcessClassname())) {
                        Class<?> clazz = Class.forName(templateBean.getProcessClassname().trim());
                        // This instance only tests the type, so a class not implementing IBpNotify
                        // is logged instead of failing a cast.
                        Object obj = clazz.newInstance();
                        if (obj instanceof IBpNotify) {
                            IBpNotify ibn = (IBpNotify) clazz.newInstance();
                            logger.info("消息接口对象完成实例化,正式调用通知接口");
                            ibn.statusNotify(taskOrder.getStatusNotify(), message);
                        } else {
                            logger.error("消息接口对象实例化出错，尚未实现notify接口");
                        }
                    }
                } else {
                    logger.info("未发送短信");
                }
            }
        } catch (Exception ex) {
            logger.error("发送状态通知异常", ex);
        }

    }


    /**
     * 发送短信通知
     */
    public static void statusNotify(String templateCode, List<Long> dataIdList) {
        // Sends one message per data id, built from that record's counts and update date and
        // addressed to the record's own statusNotify value rather than the order's; the status row
        // carries the record's data id.
        try {
            TemplateBean templateBean = bpService.getBpTemplateByTemplateCode(templateCode);
            // The try wraps the whole loop, so one failing id stops notices for every id after it.
            for (int i = 0; i < dataIdList.size(); i++) {
                DataBean dataBean = bpService.getBpDataById(dataIdList.get(i));
                BatchTaskOrder taskOrder = bpService.queryTaskOrderBySerialNo(dataBean.getSerialNo());
                bpService.queryTaskOrderDetailBySerialNo(dataBean.getSerialNo());
                DateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                String date = dateformat.format(dataBean.getUpdateDate());
                String message = "您提交的流水号为" + taskOrder.getSerialNo()
                        + ",原始文件名为" + "\"" + taskOrder.getFileName() + "\"" + "的" + "\"" + templateBean.getTemplateName()
                        + "\"" + "业务," + "已于" + date + "完成业务处理,"
                        + "总共" + dataBean.getDataInitSum() + "条,成功" + dataBean.getDataSuccessSum()
                        + "条,失败" + dataBean.getDataErrorSum() + "条,请查阅。";
                bpService.insertBpStatus(taskOrder.getSerialNo(), dataBean.getDataId(), "业务处理完成", message, taskOrder.getOpId(), taskOrder.getOrgId());
                // Classes that do not implement IBpNotify are skipped silently here, unlike the
                // order-level variant, which logs an error.
                if (!StringUtils.isBlank(templateBean.getProcessClassname())) {
                    Class<?> clazz = Class.forName(templateBean.getProcessClassname().trim());
                    Object obj = clazz.newInstance();
                    if (obj instanceof IBpNotify) {
                        IBpNotify ibn = (IBpNotify) clazz.newInstance();
                        ibn.statusNotify(dataBean.getStatusNotify(), message);
                    }

                }
            }
        } catch (Throwable ex) {
            logger.error("发送状态通知异常", ex);
        }
    }
}
