package com.jalnovia.schedule.core.entity;

/**
 * 时段，对应BP_TIME
 */
public class TimeBean {

}
