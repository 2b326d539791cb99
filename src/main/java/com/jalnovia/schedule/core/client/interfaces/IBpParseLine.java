package com.jalnovia.schedule.core.client.interfaces;

import com.jalnovia.schedule.core.client.bp.util.ParseCol;

/**
 * BP文件自定义行解析接口。模板的业务类实现它时，文件的每一行由它解析。
 */
public interface IBpParseLine {

	/**
	 * @param line 文件中的一行
	 * @param colSplit 模板配置的列分隔符
	 * @param busiPara 工单的业务参数
	 * @return 解析出的列
	 */
	ParseCol[] parseLine(String line, String colSplit, String busiPara) throws Exception;
}
