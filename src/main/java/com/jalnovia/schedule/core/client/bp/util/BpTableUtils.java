/*
 * Expands an SQL template that contains the {oldTableName} placeholder into one fragment per
 * target table that bpService maps the source table to, joined by UNION. Both overloads run the
 * same steps. The first passes a null center code to bpService.getDesTableName and the second
 * passes the given center code. When no target tables come back, the placeholder is filled with
 * the source table name itself.
 */
package com.jalnovia.schedule.core.client.bp.util;

import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.service.BpService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpTableUtils {
	private static final Logger logger = LoggerFactory.getLogger(BpTableUtils.class);
	/**
	 * Looked up once when the class loads, so the Spring bean must already exist before this class
	 * is first used.
	 */
	private static BpService bpService = SpringBeanFactory.getBpService();

	/**
	 * 获取某个分表的sql脚本(不限定中心)
	 * @param oldSqlString 原始的sql脚本
	 * @param srcTableName 原始脚本中的原始表
	 * @return 映射到目标表后的sql脚本
	 */
	public static StringBuilder getSqlString(String oldSqlString,String srcTableName){
		StringBuilder sb = new StringBuilder();
		List<String> desTableName= bpService.getDesTableName(srcTableName,null);
		if(desTableName!=null && !desTableName.isEmpty()){
			for(String s:desTableName){
				// UNION goes only between fragments, because the builder is empty before the first
				// one. Example: targets T1 and T2 turn "select * from {oldTableName}" into "select
				// * from T1 UNION select * from T2". Plain UNION drops rows that repeat across
				// tables.
				if(StringUtils.isNotBlank(sb.toString())){
					sb.append(" UNION ");
				}
				// String.replace swaps every occurrence of the placeholder, not only the first.
				sb.append(new StringBuilder(oldSqlString.replace("{oldTableName}", s)));
			}
			logger.debug("原表"+srcTableName+"中心分表后映射到目标表后的脚本为:"+sb.toString());
		}else{
				logger.debug("没有查询到原表"+srcTableName+"中心分表后映射到的目标表");
			// A null or empty mapping falls back to querying the unsplit source table, so the
			// result is never empty.
			sb= new StringBuilder(oldSqlString.replace("{oldTableName}", srcTableName));
		}
		return sb;
	}
	
	/**
	 * 根据中心获取某个分表的sql脚本
	 * @param oldSqlString 原始的sql脚本
	 * @param centerCode 当前中心
	 * @param srcTableName 原始脚本中的原始表
	 * @return 给定中心的sql脚本
	 */
	public static StringBuilder getSqlString(String oldSqlString,String centerCode,String srcTableName){
		StringBuilder sb = new StringBuilder();
		List<String> desTableName= bpService.getDesTableName(srcTableName,centerCode);
		if(desTableName!=null && !desTableName.isEmpty()){
			for(String s:desTableName){
				// Same joining rule as the overload without a center: a separator only once a
				// fragment exists.
				if(StringUtils.isNotBlank(sb.toString())){
					sb.append(" UNION ");
				}
				sb.append(new StringBuilder(oldSqlString.replace("{oldTableName}", s)));
			}
			logger.debug("原表"+srcTableName+"中心分表后映射到目标表后的脚本为:"+sb.toString());
		}else{
				logger.debug("没有查询到原表"+srcTableName+"中心分表后映射到的目标表");
			sb= new StringBuilder(oldSqlString.replace("{oldTableName}", srcTableName));
		}
		return sb;
	}

}
