package com.jalnovia.schedule.core.client.interfaces;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.client.bp.util.BpInfo;

/**
 * BP业务处理接口，由模板配置的process_classname实现。
 * 抛出异常时整组数据记为失败。
 */
public interface IBpProcess {

	/**
	 * @param data 每行一个列数组
	 * @param info 模板的处理信息
	 */
	void processData(BpCol[][] data, BpInfo info) throws Exception;
}
