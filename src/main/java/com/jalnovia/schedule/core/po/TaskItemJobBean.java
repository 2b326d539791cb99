package com.jalnovia.schedule.core.po;

/**
 * 分片作业流水
 */
public class TaskItemJobBean {

}
