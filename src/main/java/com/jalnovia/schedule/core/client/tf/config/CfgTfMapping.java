package com.jalnovia.schedule.core.client.tf.config;

/**
 * 日切字段映射
 */
public class CfgTfMapping {

}
