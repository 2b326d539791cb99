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
	/**
	 * dataId is a long here, but insertBpDataBusiPara takes it as a String, so callers convert
	 * between the two.
	 */
	public String getBpDataBusiParaByDataId(long dataId) throws Exception;
	public void insertBpDataBusiPara(String dataId, String content) throws Exception;
	public List<BpCol> getDataColByDataLineId(long dataLineId) throws Exception;
	// 根据任务流水号及分片范围查询待处理数据行
	public List<DataLineBean> queryUnProcessedBpDataLine(String serialNo, int startItem, int endItem, int rows) throws Exception;
	// 根据数据行流水ID查询数据行信息
	public DataLineBean queryDataLineByDataLineId(String dataLineId);
	/**
	 * Declares no checked exception, unlike most lookups in this interface.
	 */
	public void updateDataLine(DataLineBean bpDataLine);
	public DataBean getBpDataById(long dataId) throws Exception;
	/**
	 * 保存任务相关信息
	 * @param task
	 * @param dataMaps
	 * @throws Exception
	 */
	public void saveBatchTaskOrder(BatchTaskOrder task, List<Map> dataMaps,int batchSize,int channelCount) throws Exception;
	/**
	 * Takes a list of data lines and returns a list of Long values; the same shape applies to the
	 * failure variant below.
	 */
	public List<Long> updateBpDataLineColSuccess(List<DataLineBean> dataLines, String busiColCode);
	public List<Long> updateBpDataLineColFail(List<DataLineBean> dataLines, String busiColCode);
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
	public long getCurrentDayAlreadyImportDbCount(String batchSeqName) throws Exception;
	// 通过业务文件流水ID查询业务文件信息
	public FileBean getBpFileById(long fileId) throws Exception;
	

	/**
	 * Unlike queryTaskOrderBySerialNo, this declares no checked exception, so callers need no try
	 * block for it.
	 */
	public BatchTaskOrder queryTaskOrderBySerialNoFromCache(String document_id);
	public BatchTaskOrder queryTaskOrderBySerialNo(String document_id) throws Exception;
	public boolean deleteBpData(long dataId);
	/**
	 * 更新执行进度
	 * @param iProcessRate
	 * @param document_id
	 */
	public void updateTaskOrderRate(int iProcessRate, String document_id);
	/**
	 * 更新执行状态
	 */
	public void updateTaskOrderStatus(int taskStatus, String document_id);
	public BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String document_id) throws Exception;
	public void saveBatchTaskOrderDetail(BatchTaskOrderDetail taskDetail) throws Exception;
	public void saveBpFile(FileBean file) throws Exception;
	// 查询待处理的业务文件记录
	public FileBean queryUnProcessedBpFile(String document_id)throws Exception;
	public List<FileBean> queryAllUnProcessedBpFile()throws Exception;
	public void insertBpStatus(String bpTypeCode, long dataId, String accessCode, String inType, long fromDataId, long toDataId)
			throws Exception;
	public String getCenterCodeBySerialNo(String document_id);
	/**
	 * @param tmplCode
	 * @param dataDate
	 * @return
	 */
	public List<String> getDesTableName(String tmplCode,String dataDate);
	public String updateItem(String serverName, Date intoPoolTime, String systemName);
	/**
	 * 查询序列
	 * @param seqName
	 * @return
	 */
	public String getNewId(String seqName);
	
	/**
	 * Overload of getNewId that also takes a prefix; the single-argument form has no prefix
	 * parameter.
	 */
	public String getNewId(String seqName, String prefix);
	
	/**
	 * Returns numeric Long values even though a prefix is passed, so any prefix is not part of the
	 * returned elements.
	 */
	public List<Long> getBatchNewId(String seqName, String prefix,int rowCount);
	
	/**
	 * @param document_id
	 */
	public void adjustBpDataNum(String document_id);
	
}
