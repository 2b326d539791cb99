/*
 * Fills the {CENTER} placeholder in a CfgTf's data-source account codes with the center that owns
 * the task's region code. The config is changed in place: first the source code, then each detail
 * code that also holds the placeholder. The center lookup class is named by the centerClass
 * property and is created anew on every call, so a missing or unloadable name fails the whole
 * call.
 */
package com.jalnovia.schedule.core.client.tf.util;

import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.center.interfaces.ICenter;
import com.jalnovia.schedule.core.client.TaskDealParam;
import com.jalnovia.schedule.core.client.tf.config.CfgTf;
import com.jalnovia.schedule.core.client.tf.config.CfgTfDtl;
import com.jalnovia.schedule.core.client.util.PropertyUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 提供日切调用的工具类 
 *
 */
public class TfUtil {
	
	/**
	 * 处理源库的Datagroup分区标识
	 */
	public static void dealSrcAcctCode(CfgTf cfgTf, TaskDealParam param) throws Exception {
		//判断Datagroup中是否有中心分区
		String srcAcctCode = cfgTf.getSrcDbAcctCode();
		// Details are rewritten only when the source code itself holds the placeholder; replace
		// swaps every occurrence, e.g. DB_{CENTER} with center C1 becomes DB_C1.
		if (!StringUtils.isBlank(srcAcctCode) && srcAcctCode.indexOf("{CENTER}") > -1) {
			//查找中心
			ICenter centerClass = null;
			String centerClassStr = PropertyUtil.getString("centerClass");
			try {
				centerClass = (ICenter) Class.forName(centerClassStr).newInstance();
			} catch (Exception e) {
				throw new Exception("centerClass中心实现类配置错误！ " + centerClassStr, e);
			}
			CenterInfo centerInfo = centerClass.getCenterByValue(param.getRegionCode());
			if (centerInfo == null) {
				throw new Exception("根据分片地市编码找不到中心！" + param.getRegionCode());
			} else {
				//找到中心
				cfgTf.setSrcDbAcctCode(srcAcctCode.replace("{CENTER}", centerInfo.getCenter()));
				//处理目标库分区
				CfgTfDtl[] dtls = cfgTf.getObjCfgTfDtl();
				if (dtls == null || dtls.length <= 0) {
					return;
				}
				for (CfgTfDtl dtl : dtls) {
					String dbAcctCode = dtl.getDbAcctCode();
					if (!StringUtils.isBlank(dbAcctCode) && dbAcctCode.indexOf("{CENTER}") > -1) {
						dtl.setDbAcctCode(dbAcctCode.replace("{CENTER}", centerInfo.getCenter()));
					}
				}
			}
		}		
	}

}
