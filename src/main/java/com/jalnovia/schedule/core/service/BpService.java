/*
 * Declares batch operations keyed by serial number, file ID, data ID, data line ID or template
 * code. They read and save task orders, details, files, data lines and columns, and template,
 * format and connection settings, and they update status and progress and generate IDs by table
 * name. Lookups mostly declare throws Exception. Several methods declare none, including the data
 * line updates, the cache lookup, deleteBpData, the rate and status updates and the ID methods, so
 * their implementations cannot let checked exceptions escape.
 */
package com.jalnovia.schedule.core.service;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BatchTaskOrderDetail;
import com.jalnovia.schedule.core.entity.DataBean;
import com.jalnovia.schedule.core.entity.DataLineBean;
import com.jalnovia.schedule.core.entity.FileBean;
import com.jalnovia.schedule.core.entity.FileColBean;
import com.jalnovia.schedule.core.entity.FileFormatBean;
import com.jalnovia.schedule.core.entity.FtpBean;
import com.jalnovia.schedule.core.entity.TemplateBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 批量相关接口
 *
 */
public interface BpService{
	public String getBpDataBusiParaByFileId(long fileId) throws Exception;
	public String getBpDataBusiParaBySerialNo(String serialNo) throws Exception;
	public String getBpDataBusiParaByDataId(long dataId) throws Exception;
	public void insertBpDataBusiPara(String serialNo, String busiParaStr) throws Exception;
	public List<BpCol> getDataColByDataLineId(long dataLineId) throws Exception;
	// 根据任务流水号及分片范围查询待处理数据行
	public List<DataLineBean> queryUnProcessedBpDataLine(String serialNo, int rownum, int mod, int value) throws Exception;
	// 根据数据行流水ID查询数据行信息
	public DataLineBean queryDataLineByDataLineId(String dataLineId);
	public void updateDataLine(DataLineBean dataLineBean);
	public DataBean getBpDataById(long dataId) throws Exception;
	/**
	 * 保存任务相关信息
	 * @param taskOrder
	 * @param success
	 * @throws Exception
	 */
	public void saveBatchTaskOrder(BatchTaskOrder taskOrder, List<Map> success,int init,int error) throws Exception;
	/**
	 * The success and fail forms take the same list and both return Long values, but their second
	 * String means different things: an idempotent flag here and a message in the fail form.
	 */
	public List<Long> updateBpDataLineColSuccess(List<DataLineBean> dataLineBeanList, String idempotentFlag);
	public List<Long> updateBpDataLineColFail(List<DataLineBean> dataLineBeanList, String msg);
	// 通过业务格式化信息ID查询文件格式字段
	public List<FileColBean> getBpFileColByFormatId(long formatId) throws Exception;
	// 通过业务模板代码查询文件格式
	public FileFormatBean getBpFileFormatByTemplateCode(String templateCode) throws Exception;
	// 通过文件流水ID查询参考配置信息
	public FtpBean getBpFtpByFileId(long fileId) throws Exception;
	// 通过document serial_no查询参考配置信息
	public FtpBean getBpFtpBySerialNo(String serialNo) throws Exception;
	// 通过业务模板代码查询模板配置
	public TemplateBean getBpTemplateByTemplateCode(String templateCode) throws Exception;
	// 统计当天已入库的数据量
	public long getCurrentDayAlreadyImportDbCount(String templateCode) throws Exception;
	// 通过业务文件流水ID查询业务文件信息
	public FileBean getBpFileById(long fileId) throws Exception;
	

	/**
	 * The cache form declares no checked exception, while queryTaskOrderBySerialNo declares throws
	 * Exception, so only the second one forces callers to catch or rethrow.
	 */
	public BatchTaskOrder queryTaskOrderBySerialNoFromCache(String serialNo);
	public BatchTaskOrder queryTaskOrderBySerialNo(String serialNo) throws Exception;
	/**
	 * deleteBpData takes the serial number as a long, while every other serial-number parameter
	 * here is a String, so callers must parse it, and non-numeric text cannot be passed.
	 */
	public boolean deleteBpData(long serialNo);
	/**
	 * 更新执行进度
	 * @param taskRate
	 * @param serialNo
	 */
	public void updateTaskOrderRate(int taskRate, String serialNo);
	/**
	 * 更新执行状态
	 */
	public void updateTaskOrderStatus(int taskStatus, String serialNo);
	public BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String serialNo) throws Exception;
	public void saveBatchTaskOrderDetail(BatchTaskOrderDetail taskOrderDetail) throws Exception;
	public void saveBpFile(FileBean fileBean) throws Exception;
	// 查询待处理的业务文件记录
	public FileBean queryUnProcessedBpFile(String templateCode)throws Exception;
	/**
	 * Returns a list across all templates, while queryUnProcessedBpFile returns at most one
	 * FileBean for a single template code.
	 */
	public List<FileBean> queryAllUnProcessedBpFile()throws Exception;
	/**
	 * dataId, opId and orgId are all long, so the compiler does not catch them being passed in the
	 * wrong order.
	 */
	public void insertBpStatus(String serialNo, long dataId, String statusName, String statusDesc, long opId, long orgId)
			throws Exception;
	public String getCenterCodeBySerialNo(String serialNo);
	/**
	 * @param srcTableName
	 * @param centerCode
	 * @return
	 */
	public List<String> getDesTableName(String srcTableName,String centerCode);
	public String updateItem(String key, Date date, String status);
	/**
	 * 查询序列
	 * @param tableName
	 * @return
	 */
	public String getNewId(String tableName);
	
	/**
	 * Overload of getNewId that also takes a placeholder; the single-argument form has no
	 * placeholder parameter.
	 */
	public String getNewId(String tableName, String placeholder);
	
	/**
	 * Returns numeric Long values even though a placeholder is passed, so it is not part of the
	 * returned elements.
	 */
	public List<Long> getBatchNewId(String tableName, String placeholder,int batchSize);
	
	/**
	 * @param serialNo
	 */
	public void adjustBpDataNum(String serialNo);
	
}
