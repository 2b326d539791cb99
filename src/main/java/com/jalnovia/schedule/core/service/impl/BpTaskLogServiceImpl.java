/*
 * Builds and stores batch-task log records. init assembles a BpTaskLogBean from the caller's
 * values plus an id that BpDao issues for the AI_SCHE_BP_TASK_LOG name, and addBpTaskLog passes a
 * bean to BpTaskLogDao. init does not persist anything: a bean it returns is stored only once it
 * is given to addBpTaskLog.
 */
package com.jalnovia.schedule.core.service.impl;

import com.jalnovia.schedule.core.dao.BpDao;
import com.jalnovia.schedule.core.dao.BpTaskLogDao;
import com.jalnovia.schedule.core.entity.BpTaskLogBean;
import com.jalnovia.schedule.core.service.BpTaskLogService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpTaskLogServiceImpl implements BpTaskLogService {
    @Autowired
    private BpDao bpDao;
    @Autowired
    private BpTaskLogDao bpTaskLogDao;

    @Override
    public void addBpTaskLog(BpTaskLogBean bpTaskLog) {
        // Any exception from the DAO is printed and swallowed, so the caller gets no sign that the
        // log row was not written.
        try {
            bpTaskLogDao.addBpTaskLog(bpTaskLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BpTaskLogBean init(String serialNo, String centerCode, String itemCode, String statusType, Date createTime, String containerCode, String hostIp, String exMsg) {
        BpTaskLogBean btlBean = new BpTaskLogBean();
        // Each init call asks BpDao for a new id, whether or not the bean is saved later.
        btlBean.setLogId(bpDao.getNewId("AI_SCHE_BP_TASK_LOG", null));
        btlBean.setSerialNo(serialNo);
        btlBean.setCenterCode(centerCode);
        btlBean.setItemCode(itemCode);
        btlBean.setStatusType(statusType);
        btlBean.setCreateTime(createTime);
        btlBean.setContainerCode(containerCode);
        btlBean.setHostIp(hostIp);
        btlBean.setExMsg(exMsg);
        return btlBean;
    }
}
