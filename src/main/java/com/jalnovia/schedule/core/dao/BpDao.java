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

/**
 * Data access for the batch import tables: files, data, data lines, columns, business parameters,
 * task orders and ID allocation. Several operations come in pairs, one taking a single ID and one
 * taking a list or map.
 */
public interface BpDao {

	String getBpDataBusiParaByFileId(long fileId);

	String getBpDataBusiParaBySerialNo(String serialNo);

	String getBpDataBusiParaByDataId(long dataId);
	
	void saveBpDataBusiPara(List<DataBusiParaBean> list);

	/**
	 * Unlike the list overload below, this takes no line IDs; rows are chosen only by oldState.
	 */
	void updateBpDataColState(String oldState, String newState);

	void updateBpDataColState(String state, List<DataLineBean> datalineIdList);

	List<BpCol> getDataColByDataLineId(long dataLineId);

	void saveBpDataCol(List<DataColBean> list);

	/**
	 * Paired with deleleBpDataCol: both key on dataLineId, so archive a line's columns before
	 * deleting them.
	 */
	void saveBpDataColHis(String stateFinish, long dataLineId);

	void deleleBpDataCol(long dataLineId);
	
	DataBean getBpDataById(long dataId);
	
	/**
	 * Takes serialNo as a long, while the other serial-number lookups here take a String.
	 */
	DataBean getBpDataBySerialNo(long serialNo);

	void saveBpData(DataBean bpDataBean);

	void updateBpDataSuccessSum(long dataSuccessSum, long dataId);
	
	/**
	 * Batch form of the (sum, dataId) overload above, with Long keys and Long values.
	 */
	void updateBpDataSuccessSum(Map<Long, Long> successSumMap);

	void updateBpDataFailSum(long failSum, long dataId);
	
	void updateBpDataFailSum(Map<Long, Long> failSumMap);

	long getBpDataSuccessSum(long dataId);

	void updateBpDataState(String state, long dataId);

	List<DataLineBean> queryUnProcessedBpDataLine(String state, int systemCount, int systemCode, int maxNum);

	/**
	 * Takes the data-line ID as a String, whereas getDataColByDataLineId takes a long.
	 */
	DataLineBean queryDataLineByDataLineId(String dataLineId);
	
	void updateDataLine(DataLineBean line);
	
	void saveBpDataLine(List<DataLineBean> list);

	void updateBpDataLineState(String oldState, String newState);

	void updateBpDataLineState(String state, List<DataLineBean> datalineIdList);

	/**
	 * Same as the two-argument form, also recording failReason for the listed lines.
	 */
	void updateBpDataLineState(String state, List<DataLineBean> errorDatalineIdList, String failReason);

	void saveBpDataLineHis(String stateFinish, long dataId);

	void deleleBpDataLine(long dataId);

	List<FileColBean> getBpFileColByFormatId(long formatId);

	long getCurrentDayAlreadyImportDbCount(String serialNo);
	
	FileBean getBpFileById(long fileId);

	BatchTaskOrder queryTaskOrderBySerialNo(String serialNo);
	
	void deleteBpData(long dataId);

	void deleteBatchTaskOrderDetail(String serialNo);

	void updateTaskOrderRate(Date date, int level, String serialNo);

	void updateTaskOrderFinishRate(Date date, int finishRate, String serialNo);

	void updateTaskOrderStatus(Date date, int status, String serialNo);
	
	BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String serialNo);

	void saveBatchTaskOrderDetail(BatchTaskOrderDetail detail);

	void saveBpFile(FileBean fileBean);

	FileBean queryUnProcessedBpFile(String state);

	List<FileBean> queryAllUnProcessedBpFile();

	FileFormatBean getBpFileFormatByTemplateCode(String templateCode);

	FtpBean getBpFtpByFileId(long fileId);

	FtpBean getBpFtpBySerialNo(String serialNo);
	
	void saveBpStatus(String bpStatus, long opId,String remark,String source,long obj1,long obj2);
	
	void saveBpStatus(StatusBean statusBean);

	TemplateBean getBpTemplateByTemplateCode(String templateCode);

	void saveTemplateRegister(String templateCode, String serialNo);

	List<TimeBean> getBpTimeByTemplateCode(String templateCode);

	String getCenterCodeBySerialNo(String serialNo);

	/**
	 * @return 待插入数据表
	 */
	List<String> getDesTableName(String dataSourceUrl, String sql);

	/**
	 * 根据数据源Url和TABLE_NAME(NEW_ID)获取ID
	 * 
	 * @param dataSourceUrl
	 */
	String getNewId(String dataSourceUrl);

	String getNewId(String dataSourceUrl, String tableCharacter);

	/**
	 * 批量获取新ID
	 * 
	 * @param dataSourceUrl
	 * @param tableCharacter
	 * @param batchSize
	 */
	List<Long> getBatchNewId(String dataSourceUrl, String tableCharacter, int batchSize);

	/**
	 * 数据源Url和TABLE_NAME(NEW_ID)插入ID
	 * 
	 * @param dataSourceUrl
	 */
	void insertId(String dataSourceUrl, long id);
	
	/**
	 * 数据源Url更新ID
	 * 
	 * @param dataSourceUrl
	 */
	void updateId(String dataSourceUrl,long id);

	/**
	 * 调整批量导入后dataInitSum
	 * 
	 * @param serialNo
	 */
	void adjustBpDataNum(String serialNo);

}
