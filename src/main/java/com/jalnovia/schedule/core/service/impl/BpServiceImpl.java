/*
 * Service layer over BpDao for batch-processing task orders. saveBatchTaskOrder turns the accepted
 * rows of an order into one data header, one line per row and one column per cell.
 * updateBpDataLineColSuccess and updateBpDataLineColFail later mark those lines done or failed,
 * add to the header's counters and, once the DAO reports a data set finished, move its lines and
 * columns into history tables named with the year and month. deleteBpData clears such rows so an
 * order can be processed again. Redis holds cached task orders and task items, and the id helpers
 * issue the keys the other methods write.
 */
package com.jalnovia.schedule.core.service.impl;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.dao.BpDao;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BatchTaskOrderDetail;
import com.jalnovia.schedule.core.entity.BpTaskItem;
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
import com.jalnovia.schedule.core.service.BpService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class BpServiceImpl implements BpService {

    private static final Logger log = LoggerFactory.getLogger(BpServiceImpl.class);

    /**
     * Built directly rather than injected, so each instance of this service uses its own client
     * for both the order cache and the task-item entries.
     */
    private RedisClient redisClient = new RedisClient();

    @Autowired
    BpDao bpDao;

    @Override
    public String getBpDataBusiParaByFileId(long fileId) throws Exception {
        return bpDao.getBpDataBusiParaByFileId(fileId);
    }

    @Override
    public String getBpDataBusiParaBySerialNo(String serialNo) throws Exception {
        return bpDao.getBpDataBusiParaBySerialNo(serialNo);
    }

    @Override
    public String getBpDataBusiParaByDataId(long dataId) throws Exception {
        return bpDao.getBpDataBusiParaByDataId(dataId);
    }

    /**
     * 业务参数
     *
     * @throws Exception
     */
    @Override
    public void insertBpDataBusiPara(String serialNo, String busiParaStr) throws Exception {
        // Blank or null input stores nothing, and the DAO is not called.
        if(StringUtils.isBlank(busiParaStr)){
            return;
        }
        // The pieces come from splitting the string at length 1950, and they are stored in order,
        // eight per row.
        List<String> li = CommonUtils.splitByLength(busiParaStr, 1950);
        List<DataBusiParaBean> dataBusiParaBeanList = new ArrayList<DataBusiParaBean>();
        DataBusiParaBean dataBusiParaBean = null;
        int row = 0;
        int tmp = 0;
        int i = 0;
        for (String s : li) {
            // Since row * 8 is a multiple of 8, this holds exactly when i is a multiple of 8, so a
            // new row starts every eight pieces.
            if ((i + row * 8) % 8 == 0) {
                row++;
                dataBusiParaBean = new DataBusiParaBean();
                dataBusiParaBean.setSerialNo(serialNo);
                dataBusiParaBeanList.add(dataBusiParaBean);
            }
            // Gives the slot 0 to 7 inside the current row. With 10 pieces: i = 0 to 7 fill
            // paraVal1 to paraVal8 of row 1; i = 8 starts row 2 (slot 0) and i = 9 goes to its
            // paraVal2.
            tmp = i - (row - 1) * 8;
            if (tmp == 0) {
                dataBusiParaBean.setParaVal1(s);
            } else if (tmp == 1) {
                dataBusiParaBean.setParaVal2(s);
            } else if (tmp == 2) {
                dataBusiParaBean.setParaVal3(s);
            } else if (tmp == 3) {
                dataBusiParaBean.setParaVal4(s);
            } else if (tmp == 4) {
                dataBusiParaBean.setParaVal5(s);
            } else if (tmp == 5) {
                dataBusiParaBean.setParaVal6(s);
            } else if (tmp == 6) {
                dataBusiParaBean.setParaVal7(s);
            } else if (tmp == 7) {
                dataBusiParaBean.setParaVal8(s);
            }
            i++;
        }
        // All rows are saved in one DAO call. Every row shares the serial number, so the order of
        // the rows and slots is what lets the pieces be joined back together.
        bpDao.saveBpDataBusiPara(dataBusiParaBeanList);
    }

    @Override
    public List<BpCol> getDataColByDataLineId(long dataLineId) throws Exception {
        return bpDao.getDataColByDataLineId(dataLineId);
    }

    @Override
    public List<DataLineBean> queryUnProcessedBpDataLine(String serialNo, int rownum, int mod, int value) throws Exception {
        return bpDao.queryUnProcessedBpDataLine(serialNo, rownum, mod, value);
    }

    @Override
    public DataLineBean queryDataLineByDataLineId(String dataLineId) {
        return bpDao.queryDataLineByDataLineId(dataLineId);
    }

    @Override
    public void updateDataLine(DataLineBean dataLineBean) {
        bpDao.updateDataLine(dataLineBean);
    }

    @Override
    public DataBean getBpDataById(long dataId) throws Exception {
        return bpDao.getBpDataById(dataId);
    }

    /**
     * 工单数据的保存
     *
     * @throws Exception
     */
    @Override
    @Transactional
    public void saveBatchTaskOrder(BatchTaskOrder taskOrder, List<Map> success, int init, int error) throws Exception {
        try{
            BatchTaskOrderDetail taskOrderDetail = new BatchTaskOrderDetail();
            taskOrderDetail.setSerialNo(taskOrder.getSerialNo());
            // One detail record per call, marked as the file-processing step. Total and processed
            // counts both get init, and the success count is the size of the accepted-row list.
            taskOrderDetail.setOpType(CommonUtils.TASK_DETAIL_STATUS.FILE_PROCESS);
            taskOrderDetail.setTotalNum(init);
            taskOrderDetail.setDealNum(init);
            taskOrderDetail.setErrorNum(error);
            taskOrderDetail.setSuccessNum(success.size());
            taskOrderDetail.setStartTime(CommonUtils.getSysDate());
            taskOrderDetail.setUpdateTime(CommonUtils.getSysDate());
            taskOrderDetail.setEndTime(CommonUtils.getSysDate());
            taskOrderDetail.setTemplateCode(taskOrder.getTemplateCode());
            taskOrderDetail.setRegionCode(taskOrder.getRegionCode());
            bpDao.saveBatchTaskOrderDetail(taskOrderDetail);

            // The template supplies the priority and processing region, operator and organisation
            // that are copied onto the header and onto every line.
            TemplateBean templateBean = bpDao.getBpTemplateByTemplateCode(taskOrder.getTemplateCode());
            List<DataLineBean> dataLineBeanList = new ArrayList<DataLineBean>();
            List<DataColBean> dataColBeanList = new ArrayList<DataColBean>();
            DataBean dataBean = new DataBean();
            // The header id comes from the BP_DATA sequence through getNewId(String, String), and
            // every line and column below refers to it.
            dataBean.setDataId(Long.parseLong(this.getNewId("BP_DATA", "")));
            dataBean.setSerialNo(taskOrder.getSerialNo());
            dataBean.setPriority(templateBean.getPriority());
            dataBean.setTemplateCode(taskOrder.getTemplateCode());
            dataBean.setDataInitSum(success.size());
            dataBean.setDataSuccessSum(0L);
            dataBean.setDataErrorSum(0L);
            dataBean.setProcessRegionId(templateBean.getProcessRegionId());
            dataBean.setProcessOpId(templateBean.getProcessOpId());
            dataBean.setProcessOrgId(templateBean.getProcessOrgId());
            dataBean.setCreateDate(new Date(CommonUtils.getSysDate().getTime()));
            dataBean.setUpdateDate(new Date(CommonUtils.getSysDate().getTime()));
            dataBean.setStatusNotify(String.valueOf(taskOrder.getStatusNotify()));
            // A header with no accepted rows is stored in state X; otherwise it starts as U, like
            // its lines and columns.
            if (success == null || success.size() == 0) {
                dataBean.setState("X");
            } else {
                dataBean.setState("U");
            }
            List<Long> dataLineId = new ArrayList<Long>();
            // Line ids are fetched in batches of at most 10000. For 25000 rows, count = 2 gives
            // two batches of 10000, then one batch of 25000 - 20000 = 5000. Ids are assigned by
            // list position, so the list must end up exactly as long as success.
            if (success.size() < 10000) {
                log.info("行数量小于10000，直接获取" + success.size() + "个行序列");
                dataLineId = this.getBatchNewId("BP_DATA_LINE", "", success.size());
            } else {
                log.info("行数量大于10000，分步获取" + success.size() + "个行序列");
                int count = success.size() / 10000;
                List<Long> dataLineIdtmp = new ArrayList<Long>();
                for (int i = 0; i < count; i++) {
                    log.info("第" + i + "次获取10000个行序列");
                    dataLineIdtmp = this.getBatchNewId("BP_DATA_LINE", "", 10000);
                    dataLineId.addAll(dataLineIdtmp);
                }
                log.info("补全剩余行序列");
                dataLineId.addAll(this.getBatchNewId("BP_DATA_LINE", "", (success.size() - count * 10000)));
            }
            for (int i = 0; i < success.size(); i++) {
                Map item = success.get(i);

                DataLineBean dataLineBean = new DataLineBean();
                dataLineBean.setDataLineId(dataLineId.get(i).longValue());
                dataLineBean.setDataId(dataBean.getDataId());
                dataLineBean.setPriority(dataBean.getPriority());
                // Line numbers are 1-based and follow the order of the success list.
                dataLineBean.setLineNum(i + 1);
                // The row's key value is read from the map under CommonUtils.KEY_NAME. A missing
                // entry throws here and fails the whole save.
                dataLineBean.setKeyData(item.get(CommonUtils.KEY_NAME).toString());
                dataLineBean.setTemplateCode(taskOrder.getTemplateCode());
                dataLineBean.setProcessRegionId(templateBean.getProcessRegionId());
                dataLineBean.setProcessOpId(templateBean.getProcessOpId());
                dataLineBean.setProcessOrgId(templateBean.getProcessOrgId());
                dataLineBean.setCreateDate(new Date(CommonUtils.getSysDate().getTime()));
                dataLineBean.setUpdateDate(new Date(CommonUtils.getSysDate().getTime()));
                dataLineBean.setState("U");
                dataLineBeanList.add(dataLineBean);

                // Only Long keys are taken as column ids; any other key, such as the key-name
                // entry if it is not a Long, is skipped. Each column value is cast to String, so a
                // value of another type throws and rolls the order back.
                Set<Long> keys = item.keySet();
                Iterator dtlIter = keys.iterator();
                while (dtlIter.hasNext()) {
                    Object tmp = dtlIter.next();
                    if (tmp == null) {
                        continue;
                    }
                    if (tmp instanceof Long) {
                        Long colId = (Long) tmp;
                        DataColBean dataColBean = new DataColBean();
                        dataColBean.setDataLineId(dataLineBean.getDataLineId());
                        dataColBean.setDataId(dataBean.getDataId());
                        dataColBean.setColId(colId);
                        dataColBean.setColValue((String) item.get(colId));
                        dataColBean.setCreateDate(new Date(CommonUtils.getSysDate().getTime()));
                        dataColBean.setUpdateDate(new Date(CommonUtils.getSysDate().getTime()));
                        dataColBean.setState("U");
                        dataColBeanList.add(dataColBean);
                    }
                }
            }
            // The header is written before its lines and columns.
            bpDao.saveBpData(dataBean);
            if (dataLineBeanList != null) {
                // Lines are saved in chunks of 5000. For 12000 lines, count = 2 saves indexes 0 to
                // 4999 and 5000 to 9999 through the same reused list (cleared after each save),
                // and the remainder loop then gathers 10000 to 11999 for the final save.
                int count = dataLineBeanList.size() / 5000;
                List<DataLineBean> dataLineBeanListTmp = new ArrayList<DataLineBean>();
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < 5000; j++) {
                        dataLineBeanListTmp.add(dataLineBeanList.get(j + i * 5000));
                    }
                    bpDao.saveBpDataLine(dataLineBeanListTmp);
                    dataLineBeanListTmp.clear();
                }
                // When count is 0 this loop does not run, because the whole list is saved at once
                // below. When the size is an exact multiple of 5000, the final save gets an empty
                // list.
                for (int i = 0; count == 0 ? false : i < dataLineBeanList.size() % 5000; i++) {
                    dataLineBeanListTmp.add(dataLineBeanList.get(i + count * 5000));
                }
                if (count == 0) {
                    // Here the temporary name points at the full list, so the clear after the save
                    // also empties dataLineBeanList. Nothing reads it afterwards.
                    dataLineBeanListTmp = dataLineBeanList;
                }
                bpDao.saveBpDataLine(dataLineBeanListTmp);
                dataLineBeanListTmp.clear();
            }
            if (dataColBeanList != null) {
                // Columns follow the same 5000-per-chunk pattern as the lines above, so all lines
                // are stored before any column.
                int count = dataColBeanList.size() / 5000;
                List<DataColBean> dataColBeanListTmp = new ArrayList<DataColBean>();
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < 5000; j++) {
                        dataColBeanListTmp.add(dataColBeanList.get(j + i * 5000));
                    }
                    bpDao.saveBpDataCol(dataColBeanListTmp);
                    dataColBeanListTmp.clear();
                }
                for (int i = 0; count == 0 ? false : i < dataColBeanList.size() % 5000; i++) {
                    dataColBeanListTmp.add(dataColBeanList.get(i + count * 5000));
                }
                if (count == 0) {
                    dataColBeanListTmp = dataColBeanList;
                }
                bpDao.saveBpDataCol(dataColBeanListTmp);
            }
        } catch (Exception e) {
            // Logs the error and rethrows it unchecked. The detail record, header, lines and
            // columns from this call are then rolled back together.
            log.error("保存工单数据时失败：" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 更新成功提供的行列数据
     */
    @Override
    @Transactional
    public List<Long> updateBpDataLineColSuccess(List<DataLineBean> dataLineBeanList,String idempotentFlag) {
        // The savepoint is taken before any update, so the retry below starts from the same state
        // this call began with.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        try {
            List<Long> rtn = new ArrayList<Long>();
            // Column states are set before line states, both to F, for exactly the lines passed
            // in.
            bpDao.updateBpDataColState("F", dataLineBeanList);
            bpDao.updateBpDataLineState("F", dataLineBeanList);
            Map<Long, Long> map = new HashMap<Long, Long>();
            // Counts the passed lines per data id. For lines with data ids 7, 7 and 9 the map is
            // {7: 2, 9: 1}, and those counts are added to each header's success sum.
            for (DataLineBean dataLineBean : dataLineBeanList) {
                Long dataId = dataLineBean.getDataId();
                if (map.containsKey(dataId)) {
                    Long num = map.get(dataId);
                    map.put(dataId, num + 1);
                } else {
                    map.put(dataId, 1L);
                }
            }
            bpDao.updateBpDataSuccessSum(map);
            Set<Long> dataIdKeys = map.keySet();
            long count = -1;
            Iterator iterator = dataIdKeys.iterator();
            while (iterator.hasNext()) {
                Long dataId = (Long) iterator.next();
                // The code treats a result of 1 as meaning the data set is fully processed. Only
                // the first such id in the map's iteration order is archived, so the returned list
                // holds at most one id.
                count = bpDao.getBpDataSuccessSum(dataId);
                // 判断数据是否全部处理完成，只处理第一个完成的数据
                if (count == 1) {
                    rtn.add(dataId);
                    // The history tables are chosen by the six-digit year-and-month string from
                    // the system date, so lines archived in different months go to different
                    // tables.
                    DateFormat dateformat = new SimpleDateFormat("yyyyMM");
                    String dateStr = dateformat.format(CommonUtils.getSysDate());

                    // 更新总表状态
                    bpDao.updateBpDataState("F", dataId);
                    // 插入行表历史表数据
                    bpDao.saveBpDataLineHis(dateStr,dataId);
                    // 删除行表数据
                    bpDao.deleteBpDataLine(dataId);
                    // 插入列表历史表数据
                    bpDao.saveBpDataColHis(dateStr,dataId);
                    // 删除列表数据
                    bpDao.deleteBpDataCol(dataId);
                    break;
                }
            }
            return rtn;
        } catch (Exception e) {
            log.error("更新成功行列数据时失败：" + e);
            // With flag U the updates of this call are rolled back to the savepoint and the method
            // runs once more, with flag N so that a second failure rethrows. Any other flag
            // rethrows, which rolls the transaction back.
            if(idempotentFlag.equals("U")){
                // 幂等时回滚本次更新后重试一次
                TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
                // This call goes through this, not the Spring proxy, so the retry runs inside the
                // same transaction instead of opening a new one.
                return this.updateBpDataLineColSuccess(dataLineBeanList, "N");
            }else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 更新失败的行列数据
     */
    @Override
    @Transactional
    public List<Long> updateBpDataLineColFail(List<DataLineBean> dataLineBeanList, String msg) {
        // Unlike the success path there is no savepoint or retry: any failure rethrows and rolls
        // back the whole transaction.
        try {
            List<Long> rtn = new ArrayList<Long>();
            log.info("更新列表BP_DATA_COL状态:X");
            bpDao.updateBpDataColState("X", dataLineBeanList);
            log.info("更新行表BP_DATA_LINE:X");
            // The failure message is stored only on the line rows; columns just get state X.
            bpDao.updateBpDataLineState("X", dataLineBeanList, msg);
            Map<Long, Long> map = new HashMap<Long, Long>();
            for (DataLineBean dataLineBean : dataLineBeanList) {
                Long dataId = dataLineBean.getDataId();
                if (map.containsKey(dataId)) {
                    Long num = map.get(dataId);
                    map.put(dataId, num + 1);
                } else {
                    map.put(dataId, 1L);
                }
            }
            log.info("更新BP_DATA表数量");
            // Per-data-id line counts, built as in the success path, are added to each header's
            // fail sum.
            bpDao.updateBpDataFailSum(map);
            Set<Long> dataIdKeys = map.keySet();
            long count = -1;
            // There is no break here, so every data id whose DAO sum is 1 is archived in this call
            // and the returned list may hold several ids. The header is still marked F, as on the
            // success path.
            for (Long dataId : dataIdKeys) {
                count = bpDao.getBpDataSuccessSum(dataId);
                // 判断数据是否全部处理完成
                if (count == 1) {
                    rtn.add(dataId);
                    DateFormat dateformat = new SimpleDateFormat("yyyyMM");
                    String dateStr = dateformat.format(CommonUtils.getSysDate());

                    // 更新总表状态
                    log.info("更新总表状态");
                    bpDao.updateBpDataState("F", dataId);
                    // 插入行表历史表数据
                    log.info("插入行表历史表BP_DATA_LINE_HIS");
                    bpDao.saveBpDataLineHis(dateStr,dataId);
                    // 删除行表数据
                    log.info("删除行表数据");
                    bpDao.deleteBpDataLine(dataId);
                    // 插入列表历史表数据
                    log.info("插入列表历史表BP_DATA_COL_HIS");
                    bpDao.saveBpDataColHis(dateStr,dataId);
                    // 删除列表数据
                    log.info("删除列表数据");
                    bpDao.deleteBpDataCol(dataId);
                }
            }
            return rtn;
        } catch (Exception e) {
            log.error("更新失败行列数据时失败：" + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<FileColBean> getBpFileColByFormatId(long formatId) throws Exception {
        return bpDao.getBpFileColByFormatId(formatId);
    }

    @Override
    public FileFormatBean getBpFileFormatByTemplateCode(String templateCode) throws Exception {
        return bpDao.getBpFileFormatByTemplateCode(templateCode);
    }

    @Override
    public FtpBean getBpFtpByFileId(long fileId) throws Exception {
        return bpDao.getBpFtpByFileId(fileId);
    }

    @Override
    public FtpBean getBpFtpBySerialNo(String serialNo) throws Exception {
        return bpDao.getBpFtpBySerialNo(serialNo);
    }

    @Override
    public TemplateBean getBpTemplateByTemplateCode(String templateCode)
            throws Exception {
        return bpDao.getBpTemplateByTemplateCode(templateCode);
    }

    @Override
    public long getCurrentDayAlreadyImportDbCount(String templateCode)
            throws Exception {
        return bpDao.getCurrentDayAlreadyImportDbCount(templateCode);
    }

    @Override
    public FileBean getBpFileById(long fileId) throws Exception {
        return bpDao.getBpFileById(fileId);
    }

    @Override
    public BatchTaskOrder queryTaskOrderBySerialNoFromCache(String serialNo) {

        // The center code comes from the JVM system property CENTER_CODE and, with the order's
        // template code, forms the Redis key.
        String centerCode=System.getProperty("CENTER_CODE");
        // The database row is used only for its template code. The order that is returned comes
        // from the cache.
        BatchTaskOrder btOrder = bpDao.queryTaskOrderBySerialNo(serialNo);

        String key = redisClient.generateBpOrderCacheKey(centerCode,btOrder.getTemplateCode());
        List <BatchTaskOrder> batchTaskOrderList = redisClient.get(key);
        // Returns the cached order with the same serial number, or null when the cache list is
        // absent, empty or has no match.
        if(batchTaskOrderList!=null && batchTaskOrderList.size()>0){
            for(BatchTaskOrder batchTaskOrder:batchTaskOrderList){
                if(batchTaskOrder.getSerialNo().equals(serialNo)){
                    return batchTaskOrder;
                }
            }
            return null;
        }else{
            return null;
        }
    }

    @Override
    public BatchTaskOrder queryTaskOrderBySerialNo(String serialNo) throws Exception {
        return bpDao.queryTaskOrderBySerialNo(serialNo);
    }

    @Override
    @Transactional
    public boolean deleteBpData(long serialNo){
        try{
            // The id is numeric here, but it is passed as a string when deleting the detail
            // record.
            DataBean dataBean = bpDao.getBpDataBySerialNo(serialNo);
            if(dataBean!=null){
                log.info("删除上次文件处理中产生的行列脏数据");
                // Children are removed before the parent: columns, then lines, then the header.
                // The detail record is deleted even when no header exists.
                bpDao.deleteBpDataCol(dataBean.getDataId());
                bpDao.deleteBpDataLine(dataBean.getDataId());
                bpDao.deleteBpData(dataBean.getDataId());
            }
            bpDao.deleteBatchTaskOrderDetail(String.valueOf(serialNo));
            return true;
        }catch (Exception e){
            log.error("删除行列数据时失败："+e);
            // Rethrown unchecked, so none of the deletes above are committed; on success the
            // method always returns true.
            throw new RuntimeException(e);
        }
    }
    @Override
    public void updateTaskOrderRate(int taskRate,String serialNo){
        // The finished rate goes to its own DAO update; every other rate uses the plain rate
        // update. Both get the current system date.
        if(taskRate==CommonUtils.BP_TASK_RATE.BUSI_PROCESS_FINISH){
            bpDao.updateTaskOrderFinishRate(CommonUtils.getSysDate(),taskRate,serialNo);
        }else{
            bpDao.updateTaskOrderRate(CommonUtils.getSysDate(),taskRate,serialNo);
        }
    }

    @Override
    public void updateTaskOrderStatus(int taskStatus,String serialNo){
        bpDao.updateTaskOrderStatus(CommonUtils.getSysDate(),taskStatus,serialNo);
    }

    @Override
    public void saveBpFile(FileBean fileBean) throws Exception {
        bpDao.saveBpFile(fileBean);
    }

    @Override
    public BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String serialNo)
            throws Exception {
        return bpDao.queryTaskOrderDetailBySerialNo(serialNo);
    }

    @Override
    public void saveBatchTaskOrderDetail(BatchTaskOrderDetail taskOrderDetail)
            throws Exception {
        bpDao.saveBatchTaskOrderDetail(taskOrderDetail);
    }

    @Override
    public FileBean queryUnProcessedBpFile(String templateCode)
            throws Exception {
        return bpDao.queryUnProcessedBpFile(templateCode);
    }

    @Override
    public List<FileBean> queryAllUnProcessedBpFile() throws Exception {
        return bpDao.queryAllUnProcessedBpFile();
    }

    @Override
    public void insertBpStatus(String serialNo, long dataId, String statusName, String statusDesc, long opId, long orgId) throws Exception {
        StatusBean statusBean = new StatusBean();
        // The status id is taken from the BP_STATUS sequence through getNewId(String, String). The
        // DAO save receives the method's own arguments.
        statusBean.setStatusId(Long.parseLong(this.getNewId("BP_STATUS",null)));
        statusBean.setSerialNo(serialNo);
        statusBean.setDataId(dataId);
        statusBean.setStatusName(statusName);
        statusBean.setOpId(opId);
        statusBean.setOrgId(orgId);
        statusBean.setCreateDate(CommonUtils.getSysDate());
        statusBean.setStatusDesc(statusDesc);
        bpDao.saveBpStatus(serialNo, dataId, statusName, statusDesc, opId, orgId);
    }

    @Override
    public String getCenterCodeBySerialNo(String serialNo) {
        return bpDao.getCenterCodeBySerialNo(serialNo);
    }

    @Override
    public List<String> getDesTableName(String srcTableName, String centerCode) {
        return bpDao.getDesTableName(srcTableName,centerCode);
    }

    @Override
    public String updateItem(String key,Date date, String status) {
        // The lock is on the class object, so it orders callers only within this JVM. The read,
        // change and write-back of the cached item all happen while it is held.
        synchronized (BpServiceImpl.class) {
            BpTaskItem taskItem = redisClient.get(key);
            // The container code is read before any change and returned to the caller.
            String containerCode=taskItem.getContainerCode();
            if (date != null) {
                taskItem.setOperationTime(date);
            }
            // Only the names start, done and error change the status. Any other non-blank string,
            // like a blank or null one, leaves it as it was, though a non-null date is still
            // written back.
            if (StringUtils.isNotBlank(status)) {
                if (status.equals(Constants.EXECUTE_RESULT.start.name())) {
                    taskItem.setStatus(Constants.ITEM_STATUS.RUNNING);
                }
                if (status.equals(Constants.EXECUTE_RESULT.done.name())) {
                    taskItem.setStatus(Constants.ITEM_STATUS.DONE);
                }
                if (status.equals(Constants.EXECUTE_RESULT.error.name())) {
                    taskItem.setStatus(Constants.ITEM_STATUS.ERROR);
                }
            }
            redisClient.set(key,taskItem);
            return containerCode;
        }
    }

    /**
     * 获取新的序列号
     */
    @Override
    public String getNewId(String tableName) {
        String id = bpDao.getNewId(tableName);
        // The DAO returns "-1" when the table has no sequence row yet. In that case a row with 1
        // is inserted and "1" is returned. Otherwise the row is updated with the id just read and
        // that id is returned.
        if ("-1".equals(id)) {
            id="1";
            bpDao.insertId(tableName, Long.parseLong(id));
        }else{
            bpDao.updateId(tableName, Long.parseLong(id));
        }

        return id;
    }

    @Override
    public String getNewId(String tableName, String placeholder){
        // Tries the DAO's two-argument lookup first. If that yields a blank id, it falls back to
        // the DAO's one-argument lookup directly, without the insert or update done by the
        // service's getNewId(String).
        String id = bpDao.getNewId(tableName,"");
        if(StringUtils.isBlank(id)){
            id=bpDao.getNewId(tableName);
        }
        return id;
    }

    @Override
    public List<Long> getBatchNewId(String tableName, String placeholder, int batchSize){
        // Returns the batch of ids from the DAO; saveBatchTaskOrder depends on getting batchSize
        // ids back, in order.
        return bpDao.getBatchNewId(tableName,"",batchSize);
    }

    @Override
    public void adjustBpDataNum(String serialNo) {
        log.info("修正由于容器自愈或者重启容器导致的数据数量不一致的问题!");
        // The whole correction runs in the DAO for the given serial number; the log says it fixes
        // counts left inconsistent when a container restarts or self-heals.
        bpDao.adjustBpDataNum(serialNo);
    }
}
