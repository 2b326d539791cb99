/*
 * Writes schedule log records through ScheduleLogDao, first shortening exception messages that are
 * too long.
 */
package com.jalnovia.schedule.core.service.impl;

import com.jalnovia.schedule.core.dao.ScheduleLogDao;
import com.jalnovia.schedule.core.entity.ScheduleLog;
import com.jalnovia.schedule.core.service.ScheduleLogService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScheduleLogServiceImpl implements ScheduleLogService {

    @Autowired
    private ScheduleLogDao scheduleLogDao;

    @Override
    public void addScheduleLog(ScheduleLog scheduleLog) {
        // 异常信息过长时截断后再入库
        if(StringUtils.isNotBlank(scheduleLog.getExMsg()) && scheduleLog.getExMsg().length()>4000 )
        {
            // A message longer than 4000 characters is cut to its first 3500. For example, 5000
            // characters become 3500, while exactly 4000 are kept whole. Null or blank messages
            // skip the check.
            String exMsg=scheduleLog.getExMsg().substring(0,3500);
            scheduleLog.setExMsg(exMsg);
        }
        // The caller's object is changed in place before it is stored.
        scheduleLogDao.addScheduleLog(scheduleLog);
    }
}
