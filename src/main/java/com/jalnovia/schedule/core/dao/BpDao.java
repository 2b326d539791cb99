/*
 * Declares the storage operations of a batch import flow: uploaded files with their format, column
 * and transfer settings, the data batches, lines and line columns read from them, business
 * parameters, task orders and their details, status records, templates, time entries and id
 * allocation. Lookups key on file id, data id, data line id, serial number or template code. Many
 * writers come in two forms: one for a single row, and a batch form that takes a list of beans or
 * a map. Row sets keyed by dataId have separate copy-to-history and delete methods.
 */
package com.jalnovia.schedule.core.dao;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BatchTaskOrderDetail;
import com.jalnovia.schedule.core.entity.DataBean;
import com.jalnovia.schedule.core.entity.DataBusiParaBean;
import com.jalnovia.schedule.core.entity.DataColBean;
import com.jalnovia.schedule.core.entity.DataLineBean;
import com.jalnovia.schedule.core.entity.FileBean;
import com.jalnovia.schedule.core.entity.FileColBean;
import com.jalnovia.schedule.core.entity.FileFormatBean;
import com.jalnovia.schedule.core.entity.FtpBean;
import com.jalnovia.schedule.core.entity.StatusBean;
import com.jalnovia.schedule.core.entity.TemplateBean;
import com.jalnovia.schedule.core.entity.TimeBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BpDao {

	String getBpDataBusiParaByFileId(long fileId);

	String getBpDataBusiParaBySerialNo(String serialNo);

	String getBpDataBusiParaByDataId(long dataId);
	
	void saveBpDataBusiPara(List<DataBusiParaBean> list);

	/**
	 * Sets the state of one data line's columns; the list overload below does so for many lines.
	 */
	void updateBpDataColState(String state, String dataLineId);

	/**
	 * Takes DataLineBean objects, so the same list can be passed to the matching
	 * updateBpDataLineState overload to set line and column states together.
	 */
	void updateBpDataColState(String state, List<DataLineBean> dataLineBeanList);

	/**
	 * Takes the line id as a long, while the single-line state update above takes it as a String,
	 * so callers moving between them must convert.
	 */
	List<BpCol> getDataColByDataLineId(long dataLineId);

	void saveBpDataCol(List<DataColBean> list);

	/**
	 * Paired with deleteBpDataCol: both key on dataId, so archive the columns before deleting
	 * them.
	 */
	void saveBpDataColHis(String hisTableName, long dataId);

	void deleteBpDataCol(long dataId);
	
	DataBean getBpDataById(long dataId);
	
	/**
	 * Takes serialNo as a long, unlike the String serial numbers every other method here uses, so
	 * a DataBean's own serialNo must be converted before this lookup.
	 */
	DataBean getBpDataBySerialNo(long serialNo);

	void saveBpData(DataBean bpDataBean);

	void updateBpDataSuccessSum(long dataSuccessSum, long dataId);
	
	/**
	 * Batch counterpart of the (sum, dataId) form above, applying many sums in one call; the
	 * fail-sum pair below has the same shape.
	 */
	void updateBpDataSuccessSum(Map<Long, Long> successSumMap);

	void updateBpDataFailSum(long failSum, long dataId);
	
	void updateBpDataFailSum(Map<Long, Long> failSumMap);

	long getBpDataSuccessSum(long dataId);

	void updateBpDataState(String state, long dataId);

	List<DataLineBean> queryUnProcessedBpDataLine(String serialNo, int rownum, int mod, int value);

	DataLineBean queryDataLineByDataLineId(String dataLineId);
	
	void updateDataLine(DataLineBean line);
	
	void saveBpDataLine(List<DataLineBean> list);

	void updateBpDataLineState(String state, String dataLineId);

	void updateBpDataLineState(String state, List<DataLineBean> dataLineBeanList);

	void updateBpDataLineState(String state, List<DataLineBean> dataLineBeanList, String failReason);

	/**
	 * Keyed on the same dataId as deleteBpDataLine, mirroring the column history and delete pair,
	 * so the same copy-then-delete order applies to lines.
	 */
	void saveBpDataLineHis(String hisTableName, long dataId);

	void deleteBpDataLine(long dataId);

	List<FileColBean> getBpFileColByFormatId(long formatId);

	long getCurrentDayAlreadyImportDbCount(String templateCode);
	
	FileBean getBpFileById(long fileId);

	BatchTaskOrder queryTaskOrderBySerialNo(String serialNo);
	
	void deleteBpData(long dataId);

	void deleteBatchTaskOrderDetail(String serialNo);

	/**
	 * The three task order updates share one shape: a timestamp, an int value and the serial
	 * number of the order to change.
	 */
	void updateTaskOrderRate(Date date, int taskRate, String serialNo);

	void updateTaskOrderFinishRate(Date date, int taskRate, String serialNo);

	void updateTaskOrderStatus(Date date, int taskStatus, String serialNo);
	
	BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String serialNo);

	void saveBatchTaskOrderDetail(BatchTaskOrderDetail detail);

	void saveBpFile(FileBean fileBean);

	FileBean queryUnProcessedBpFile(String templateCode);

	List<FileBean> queryAllUnProcessedBpFile();

	FileFormatBean getBpFileFormatByTemplateCode(String templateCode);

	FtpBean getBpFtpByFileId(long fileId);

	FtpBean getBpFtpBySerialNo(String serialNo);
	
	/**
	 * Field-by-field form of the StatusBean overload below, for callers that hold the values but
	 * no bean.
	 */
	void saveBpStatus(String serialNo, long dataId,String statusName,String statusDesc,long opId,long orgId);
	
	void saveBpStatus(StatusBean statusBean);

	TemplateBean getBpTemplateByTemplateCode(String templateCode);

	void saveTemplateRegister(String templateCode, String registerVars);

	List<TimeBean> getBpTimeByTemplateCode(String templateCode);

	String getCenterCodeBySerialNo(String serialNo);

	/**
	 * @return 待插入数据表
	 */
	List<String> getDesTableName(String srcTableName, String centerCode);

	/**
	 * 根据数据源Url和TABLE_NAME(NEW_ID)获取ID
	 * 
	 * @param tableName
	 */
	String getNewId(String tableName);

	/**
	 * getNewId returns its id as a String, whereas getBatchNewId returns longs, so callers mixing
	 * the two must convert.
	 */
	String getNewId(String tableName, String placeholder);

	/**
	 * 批量获取新ID
	 * 
	 * @param tableName
	 * @param placeholder
	 * @param batchSize
	 */
	List<Long> getBatchNewId(String tableName, String placeholder, int batchSize);

	/**
	 * 数据源Url和TABLE_NAME(NEW_ID)插入ID
	 * 
	 * @param tableName
	 */
	void insertId(String tableName, long id);
	
	/**
	 * 数据源Url更新ID
	 * 
	 * @param tableName
	 */
	void updateId(String tableName,long id);

	/**
	 * 调整批量导入后dataInitSum
	 * 
	 * @param serialNo
	 */
	void adjustBpDataNum(String serialNo);

}
