/*
 * Reads and writes the batch-processing tables through the injected JdbcTemplate: BP_DATA batches
 * with their BP_DATA_LINE rows and BP_DATA_COL column values, business parameters, files, formats,
 * templates, FTP settings, status records, task orders and id generators. Queries map result
 * columns onto beans by their SQL aliases through BeanPropertyRowMapper, and most single-object
 * lookups return the first row or null. Batch writes use anonymous setters that bind the i-th
 * element of the caller's list or key snapshot. Archiving copies a batch into a history table and
 * then deletes it by the same data id, so each history save has to run before its delete. New ids
 * come either from the SYS_ID_GENERATOR table or from an Oracle sequence named after the table.
 */
package com.jalnovia.schedule.core.dao.impl;

import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.dao.BpDao;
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

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Holds no state of its own beyond the JdbcTemplate. Every statement is a static SQL constant, and
 * table names are spliced into the text only where a history table or sequence name has to vary.
 */
@Component
public class BpImpl implements BpDao {

    /**
     * Shared by every method. No method here declares a transaction, so a caller that wants a
     * history copy and the matching delete to succeed or fail together has to group those calls in
     * its own transaction.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    /*===================================================dataBusiPara===================================================*/
    /** 业务参数拼接SQL-file_id */
    private final static String QUERY_BY_FILEID_SQL = "SELECT PARA_ID as paraId,SERIAL_NO as serialNo," +
            "PARA_VAL1 as paraVal1,PARA_VAL2 as paraVal2,PARA_VAL3 as paraVal3," +
            "PARA_VAL4 as paraVal4,PARA_VAL5 as paraVal5,PARA_VAL6 as paraVal6," +
            "PARA_VAL7 as paraVal7,PARA_VAL8 as paraVal8,STATE	as state,REMARKS as remarks " +
            "FROM BP_DATA_BUSI_PARA WHERE FILE_ID = ?";
    /** 业务参数拼接SQL-serialNo */
    private final static String QUERY_BY_SERIALNO_SQL = "SELECT PARA_ID as paraId,SERIAL_NO as serialNo," +
            "PARA_VAL1 as paraVal1,PARA_VAL2 as paraVal2,PARA_VAL3 as paraVal3," +
            "PARA_VAL4 as paraVal4,PARA_VAL5 as paraVal5,PARA_VAL6 as paraVal6," +
            "PARA_VAL7 as paraVal7,PARA_VAL8 as paraVal8,STATE	as state,REMARKS as remarks " +
            "FROM BP_DATA_BUSI_PARA WHERE SERIAL_NO = ?";
    /** 业务参数拼接SQL-data_id */
    private final static String QUERY_BY_DATAID_SQL = "SELECT PARA_ID as paraId,a.SERIAL_NO as serialNo," +
            "PARA_VAL1 as paraVal1,PARA_VAL2 as paraVal2,PARA_VAL3 as paraVal3," +
            "PARA_VAL4 as paraVal4,PARA_VAL5 as paraVal5,PARA_VAL6 as paraVal6," +
            "PARA_VAL7 as paraVal7,PARA_VAL8 as paraVal8,a.STATE as state,a.REMARKS as remarks " +
            "FROM BP_DATA_BUSI_PARA a,BP_DATA b WHERE a.SERIAL_NO = b.SERIAL_NO and b.DATA_ID=? " +
            " order by a.PARA_ID ASC";
    /** 保存bpDataBusiPara */
    private final static String INSERT_DATABUSIPARA_SQL = "INSERT INTO BP_DATA_BUSI_PARA (" +
            "PARA_ID,SERIAL_NO,PARA_VAL1,PARA_VAL2,PARA_VAL3,PARA_VAL4,PARA_VAL5," +
            "PARA_VAL6,PARA_VAL7,PARA_VAL8,STATE,REMARKS) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

    /*===================================================dataCol===================================================*/
    /** 采集数据修改状态SQL */
    private final static String UPDATE_COL_STATE_SQL = "UPDATE BP_DATA_COL SET STATE=?,"
            + "UPDATE_DATE=SYSDATE WHERE DATA_LINE_ID=?";

    /** 采集数据查询SQL */
    private final static String QUERY_DATACOL_SQL = "SELECT NVL(B.COL_POSITION,0) AS position," +
            "A.COL_VALUE AS value,A.DATA_ID AS dataId,A.DATA_LINE_ID AS dataLineId " +
            "FROM BP_DATA_COL A LEFT JOIN BP_FILE_COL B ON A.COL_ID = B.COL_ID AND A.STATE=B.STATE " +
            "WHERE A.DATA_LINE_ID=? AND A.STATE='U' ORDER BY B.COL_POSITION";
    /** 采集数据保存SQL */
    private final static String INSERT_DATACOL_SQL ="INSERT INTO BP_DATA_COL (" +
            "DATA_COL_ID,DATA_LINE_ID,DATA_ID,COL_ID,COL_VALUE,CREATE_DATE,UPDATE_DATE,STATE,REMARKS) " +
            "VALUES (bp_data_col$seq.nextval,?,?,?,?,sysdate,sysdate,?,?)";
    /** 采集数据迁移SQL */
    private final static String INSERT_DATACOLHIS_SQL = "INSERT INTO {bp_datacol_his_name} " +
            "SELECT * FROM BP_DATA_COL WHERE DATA_ID = ?";
    /** 采集数据删除SQL */
    private final static String DELETE_DATACOL_SQL = "DELETE FROM BP_DATA_COL WHERE DATA_ID = ?";

    /*===================================================data===================================================*/
    /** 数据批次查询 */
    private final static String QUERY_DATABEAN_SQL = "SELECT　DATA_ID AS dataId,SERIAL_NO AS serialNo," +
            "PRIORITY AS priority,TEMPLATE_CODE AS templateCode,DATA_INIT_SUM AS dataInitSum," +
            "DATA_SUCCESS_SUM AS dataSuccessSum,DATA_ERROR_SUM AS dataErrorSum," +
            "PROCESS_REGION_ID AS processRegionId,PROCESS_OP_ID AS processOpId,PROCESS_ORG_ID AS processOrgId," +
            "CREATE_DATE AS createDate,UPDATE_DATE AS updateDate,STATUS_NOTIFY AS statusNotify," +
            "STATE AS state,REMARKS AS remarks FROM BP_DATA WHERE DATA_ID = ?";

    /** 保存数据批次 */
    private final static String INSERT_DATABEAN_SQL = "INSERT INTO BP_DATA (DATA_ID,SERIAL_NO,PRIORITY," +
            "TEMPLATE_CODE,DATA_INIT_SUM,DATA_SUCCESS_SUM,DATA_ERROR_SUM,PROCESS_REGION_ID," +
            "PROCESS_OP_ID,PROCESS_ORG_ID,CREATE_DATE,UPDATE_DATE,STATUS_NOTIFY,STATE,REMARKS) VALUES " +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /** 修改成功记录数 */
    private final static String UPDATE_SUCCESSSUM_SQL = "UPDATE BP_DATA SET " +
            "DATA_SUCCESS_SUM=DATA_SUCCESS_SUM+?,UPDATE_DATE=SYSDATE WHERE DATA_ID=?";
    /** 修改失败记录数 */
    private final static String UPDATE_FAILSUM_SQL = "UPDATE BP_DATA SET " +
            "DATA_ERROR_SUM=DATA_ERROR_SUM+?,UPDATE_DATE=SYSDATE WHERE DATA_ID=?";
    /** 是否成功记录数+失败记录数＝总记录数SQL */
    private final static String SQL_SUCCESSSUM_COUNT_SQL = "SELECT COUNT(0) FROM BP_DATA WHERE " +
            "DATA_ID = ? AND DATA_INIT_SUM = DATA_SUCCESS_SUM+DATA_ERROR_SUM";
    /** 数据批次状态修改SQL */
    private final static String UPDATE_STATE_SQL = "UPDATE BP_DATA SET STATE=?, UPDATE_DATE=SYSDATE" +
            " WHERE DATA_ID = ?";

    /*===================================================dataLine===================================================*/
    /** 根据rownum，mod，value查询未处理文件行明细SQL */
    private final static String QUERY_UNPROCESSED_SQL = "SELECT DATA_LINE_ID AS dataLineId," +
            "DATA_ID AS dataId,PRIORITY AS priority,LINENUM AS linenum,KEY_DATA AS keyData," +
            "RETURN_DATA AS returnData,TEMPLATE_CODE AS templateCode," +
            "PROCESS_REGION_ID AS processRegionId,PROCESS_OP_ID AS processOpId,PROCESS_ORG_ID AS processOrgId," +
            "CREATE_DATE AS createDate,UPDATE_DATE AS updateDate,STATE AS state,REMARKS AS remarks " +
            "FROM BP_DATA_LINE dbl where 1=1 ";

    /** 根据DATA_LINE_ID查询文件明细的SQL */
    private final static String QUERY_DATALINE_BY_DATALINEID_SQL = "SELECT DATA_LINE_ID AS dataLineId," +
            "DATA_ID AS dataId,PRIORITY AS priority,LINENUM AS lineNum,KEY_DATA AS keyData," +
            "RETURN_DATA AS returnData,TEMPLATE_CODE AS templateCode," +
            "PROCESS_REGION_ID AS processRegionId,PROCESS_OP_ID AS processOpId,PROCESS_ORG_ID AS processOrgId," +
            "CREATE_DATE AS createDate,UPDATE_DATE AS updateDate,STATE AS state,REMARKS AS remarks " +
            "FROM BP_DATA_LINE WHERE DATA_LINE_ID = ? ";

    /** 更新文件明细的SQL */
    private final static String UPDATE_DATALINE_SQL = "UPDATE BP_DATA_LINE SET KEY_DATA = ?," +
            "UPDATE_DATE=sysdate WHERE DATA_LINE_ID = ?";

    /** 文件行明细保存SQL */
    private final static String INSERT_DATALINE_SQL = "INSERT INTO BP_DATA_LINE " +
            "(DATA_LINE_ID,DATA_ID,PRIORITY,LINENUM," +
            "KEY_DATA,RETURN_DATA,TEMPLATE_CODE," +
            "PROCESS_REGION_ID,PROCESS_OP_ID,PROCESS_ORG_ID,CREATE_DATE," +
            "UPDATE_DATE,STATE,REMARKS) VALUES (" +
            "?,?,?,?,?,?,?,?,?,?,sysdate,sysdate,?,?)";

    /** 文件行明细状态修改SQL */
    private final static String UPDATE_LINE_STATE_SQL = "UPDATE BP_DATA_LINE SET STATE=?," +
            "UPDATE_DATE=SYSDATE WHERE DATA_LINE_ID=?";
    /**
     * Like UPDATE_LINE_STATE_SQL, but it also overwrites REMARKS. The bind order is state, remark,
     * then data line id, and the three-argument updateBpDataLineState follows that order.
     */
    private final static String UPDATE_STATE_AND_REMARKS_SQL = "UPDATE BP_DATA_LINE SET STATE=?," +
            "UPDATE_DATE=SYSDATE,remarks=? WHERE DATA_LINE_ID=?";
    /** 文件行明细历史迁移SQL */
    private final static String INSERT_DATALINEHIS_SQL = "INSERT INTO {bp_dataline_his_name} " +
            "SELECT * FROM BP_DATA_LINE WHERE DATA_ID = ?";
    /** 文件行明细删除SQL */
    private final static String DELETE_DATALINE_SQL = "DELETE FROM BP_DATA_LINE WHERE DATA_ID = ?";

    /*===================================================fileCol===================================================*/
    /** 查询字段对照SQL */
    private final static String QUERY_FILECOLBEAN_SQL = "SELECT COL_ID AS colId,FORMAT_ID AS formatId," +
            "COL_NAME AS colName,COL_POSITION AS colPosition,IS_KEY AS isKey,STATE AS state,REMARKS AS remarks " +
            "FROM BP_FILE_COL WHERE FORMAT_ID = ? AND STATE='U' ORDER BY COL_POSITION ASC";

    /*===================================================file===================================================*/
    /** 根据模板号查询当日处理信息 */
    private final static String QUERY_CURRENT_COUNT_SQL = "SELECT NVL(SUM(FILE_SUCCESS_SUM),0) FROM BP_FILE " +
            "WHERE TEMPLATE_CODE = ? AND ((CREATE_DATE BETWEEN TRUNC(SYSDATE) AND SYSDATE)" +
            " OR (BOOKING_DATE BETWEEN TRUNC(SYSDATE) AND SYSDATE))";
    /** 文件查询SQL */
    private final static String QUERY_FILEBEAN_SQL = "SELECT FILE_ID AS fileId,FILE_NAME AS fileName," +
            "TEMPLATE_CODE AS templateCode,FILE_INIT_SUM AS fileInitSum,FILE_SUCCESS_SUM AS fileSuccessSum," +
            "FILE_ERROR_SUM AS fileErrorSum,OP_ID AS opId,ORG_ID AS orgId,CREATE_DATE AS createDate,START_DATE AS startDate,END_DATE AS endDate," +
            "UPDATE_DATE AS updateDate,BOOKING_DATE AS bookingDate,ORIGINAL_FILE_NAME AS originalFileName," +
            "STATUS_NOTIFY AS statusNotify,STATE AS state,REMARKS AS remarks FROM BP_FILE WHERE FILE_ID = ?";
    /** 通过SERIAL_NO查询规则信息 */
    private final static String QUERY_RULE_BY_SERIAL_NO = "select ORDER_ID as orderId,SERIAL_NO as serialNo," +
            "FILE_NAME as fileName, OP_ID as opId ,ORG_ID as orgId ,REGION_CODE as regionCode " +
            ",TEMPLATE_CODE as templateCode ,MOD as mod,APPROVE_FLAG as approveFlag " +
            ",APPROVE_STATUS as approveStatus ,START_TIME as startTime ,UPDATE_TIME as updateTime " +
            ",END_TIME as endTime ,STATUS_NOTIFY AS statusNotify " +
            ",TASK_STATUS as taskStatus,TASK_RATE as taskRate, REMARKS as remarks " +
            "from AI_SCHE_BP_TASK_ORDER where SERIAL_NO = ? ";

    /** 数据删除SQL */
    private final static String DELETE_DATA_SQL = "DELETE FROM BP_DATA WHERE DATA_ID = ?";
    /*===================================================task===================================================*/
    /** 任务单明细删除SQL */
    private final static String DELETE_TASKORDER_DETAIL_SQL = "DELETE FROM AI_SCHE_BP_TASK_ORDER_DETAIL WHERE SERIAL_NO = ?";

    /** 任务单修改任务进度SQL */
    private final static String UPDATE_TASKORDER_RATE_SQL = "UPDATE AI_SCHE_BP_TASK_ORDER SET " +
            "TASK_RATE=?,UPDATE_TIME=? WHERE SERIAL_NO =?";

    /** 任务单修改任务状态SQL */
    private final static String UPDATE_TASKORDER_STATUS_SQL = "UPDATE AI_SCHE_BP_TASK_ORDER SET " +
            "TASK_STATUS=?,UPDATE_TIME=? WHERE SERIAL_NO =?";

    /** 任务单完成时更改状态和进度SQL */
    private final static String UPDATE_TASKORDER_STATUS_FINISH_SQL = "UPDATE AI_SCHE_BP_TASK_ORDER SET " +
            "TASK_RATE=?,UPDATE_TIME=?,END_TIME=? WHERE SERIAL_NO =?";

    /** 任务单明细查询SQL */
    private final static String QUERY_ORDER_DETAIL_BY_SERIAL_NO = "select SERIAL_NO as serialNo,OP_TYPE as opType," +
            "TOTAL_NUM as totalNum, DEAL_NUM as dealNum ,SUCCESS_NUM as successNum ,ERROR_NUM as errorNum " +
            ",START_TIME as startTime ,UPDATE_TIME as updateTime ,END_TIME as endTime ," +
            "TEMPLATE_CODE as templateCode from AI_SCHE_BP_TASK_ORDER_DETAIL where SERIAL_NO = ? ";

    /** 增加任务单明细SQL */
    private final static String INSERT_TASKORDER_DETAIL_SQL = "INSERT INTO AI_SCHE_BP_TASK_ORDER_DETAIL " +
            "(SERIAL_NO,OP_TYPE,TOTAL_NUM,DEAL_NUM,SUCCESS_NUM,ERROR_NUM,START_TIME,UPDATE_TIME,END_TIME)" +
            " VALUES(?,?,?,?,?,?,?,?,?)";
    /*===================================================table===================================================*/
    /** 文件保存SQL */
    private final static String INSERT_FILEBEAN_SQL = "INSERT INTO BP_FILE (FILE_ID,FILE_NAME,TEMPLATE_CODE," +
            "FILE_INIT_SUM,FILE_SUCCESS_SUM,FILE_ERROR_SUM,OP_ID,ORG_ID,CREATE_DATE,START_DATE,END_DATE," +
            "UPDATE_DATE,BOOKING_DATE,ORIGINAL_FILE_NAME,STATUS_NOTIFY,STATE,REMARKS) VALUES " +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /** 根据模板号查询未处理文件 */
    private final static String QUERY_UNPROCESSED_FILEBEAN_SQL = "SELECT FILE_ID AS fileId,FILE_NAME AS fileName," +
            "TEMPLATE_CODE AS templateCode,FILE_INIT_SUM AS fileInitSum,FILE_SUCCESS_SUM AS fileSuccessSum," +
            "FILE_ERROR_SUM AS fileErrorSum,OP_ID AS opId,ORG_ID AS orgId,CREATE_DATE AS createDate,START_DATE AS startDate," +
            "END_DATE AS endDate,UPDATE_DATE AS updateDate,BOOKING_DATE AS bookingDate,ORIGINAL_FILE_NAME AS originalFileName," +
            "STATUS_NOTIFY AS statusNotify,STATE AS state,REMARKS AS remarks FROM BP_FILE " +
            "WHERE TEMPLATE_CODE = ? AND CREATE_DATE >= SYSDATE-2 AND CREATE_DATE <= SYSDATE AND STATE = 'U'";
    /** 查询所有未处理文件 */
    private final static String QUERY_ALL_UNPROCESSED_FILEBEAN_SQL = "SELECT FILE_ID AS fileId,FILE_NAME AS fileName," +
            "TEMPLATE_CODE AS templateCode,FILE_INIT_SUM AS fileInitSum,FILE_SUCCESS_SUM AS fileSuccessSum," +
            "FILE_ERROR_SUM AS fileErrorSum,OP_ID AS opId,ORG_ID AS orgId,CREATE_DATE AS createDate,START_DATE AS startDate," +
            "END_DATE AS endDate,UPDATE_DATE AS updateDate,BOOKING_DATE AS bookingDate,ORIGINAL_FILE_NAME AS originalFileName," +
            "STATUS_NOTIFY AS statusNotify,STATE AS state,REMARKS AS remarks FROM BP_FILE " +
            "WHERE CREATE_DATE >= SYSDATE-2 AND CREATE_DATE <= SYSDATE AND STATE = 'U'";

    /** 文件格式查询SQL */
    private final static String QUERY_FILEFORMAT_SQL = "SELECT A.FORMAT_ID AS formatId," +
            "A.ROW_SPLIT AS rowSplit,A.COL_SPLIT AS colSplit," +
            "A.ESCAPE_CHAR AS escapeChar,A.COL_COUNT AS colCount,A.STATE AS state,A.REMARKS AS remarks " +
            "FROM BP_FILE_FORMAT A,BP_TEMPLATE B WHERE A.FORMAT_ID = B.FORMAT_ID" +
            " AND B.TEMPLATE_CODE=? AND A.STATE = 'U' AND B.STATE='U'";

    /** FTP查询-fileId SQL */
    private final static String QUERY_FTP_BY_FILEID_SQL = "SELECT C.FTP_ID AS ftpId,C.HOST_IP AS hostIp," +
            "C.PORT AS port,C.USERNAME AS username,C.PASSWORD AS password," +
            "C.REMOTE_PATH AS remotePath,C.REMOTE_PATH_TMP AS remotePathTmp," +
            "C.REMOTE_PATH_ERR AS remotePathErr,C.REMOTE_PATH_HIS AS remotePathHis," +
            "C.STATE AS state,C.REMARKS AS remarks " +
            "FROM BP_TEMPLATE A ,BP_FILE B,BP_FTP C " +
            "WHERE B.TEMPLATE_CODE = A.TEMPLATE_CODE AND B.FILE_ID = ?" +
            "AND C.FTP_ID = A.FTP_ID AND A.STATE='U' AND B.STATE='U' AND C.STATE='U'";
    /** FTP查询-serialNo SQL */
    private final static String QUERY_FTP_BY_SERIALNO_SQL = "SELECT C.FTP_ID AS ftpId," +
            "C.HOST_IP AS hostIp,C.PORT AS port,C.USERNAME AS username," +
            "C.PASSWORD AS password,C.REMOTE_PATH AS remotePath," +
            "C.REMOTE_PATH_TMP AS remotePathTmp,C.REMOTE_PATH_ERR AS remotePathErr," +
            "C.REMOTE_PATH_HIS AS remotePathHis,C.STATE AS state,C.REMARKS AS remarks " +
            "FROM BP_TEMPLATE A ,AI_SCHE_BP_TASK_ORDER B,BP_FTP C " +
            "WHERE B.TEMPLATE_CODE = A.TEMPLATE_CODE AND B.SERIAL_NO = ?" +
            "AND C.FTP_ID = A.FTP_ID AND A.STATE='U' AND B.TASK_RATE=1 AND C.STATE='U'";
    /** 保存状态监控SQL */
    private final static String INSERT_STATUS_SQL = "INSERT INTO BP_STATUS" +
            "(STATUS_ID,SERIAL_NO,DATA_ID,STATUS_NAME," +
            "STATUS_DESC,CREATE_DATE,OP_ID,ORG_ID)" +
            " VALUES (?,?,?,?,?,?,?,?)";
    /** 模板查询SQL */
    private final static String QUERY_TEMPLATE_SQL = "SELECT TEMPLATE_CODE AS templateCode," +
            "TEMPLATE_NAME AS templateName,FTP_ID AS ftpId,FORMAT_ID AS formatId,SERVER_NAME as serverName," +
            "SCAN_ITV_TIME AS iwScanItvTime,SCAN_ROWNUM AS iwScanRownum,DATA_GROUP_COUNT AS dataGroupCount," +
            "PROCESS_OP_ID AS processOpId,PROCESS_ORG_ID AS processOrgId," +
            "PROCESS_REGION_ID AS processRegionId,PROCESS_CLASSNAME AS processClassname," +
            "BUSI_PARA_URL AS busiParaUrl,STATE AS state,REMARKS AS remarks," +
            "IDEMPOTENT_FLAG AS idempotentFlag,TRANSACTIONAL_FLAG AS transactionalFlag " +
            "FROM BP_TEMPLATE WHERE TEMPLATE_CODE = ?";
    /** 保存模板注册信息SQL */
    private final static String INSERT_TEMPLATEREGISTER_SQL = "INSERT INTO BP_TEMPLATE_REGISTER" +
            " (REGISTER_ID,TEMPLATE_CODE,REGISTER_VARS,REGISTER_PROCESS_ID," +
            "REGISTER_IP,REGISTER_HOSTNAME,REGISTER_DATE,STATE,REMARKS)" +
            " VALUES (?,?,?,?,?,?,?,?,?)";
    /** 时段组查询SQL */
    private final static String QUERY_TIMEBEAN_SQL = "SELECT C.TIME_ID,C.NAME,C.START_TIME,C.END_TIME,C.STATE,C.REMARKS " +
            "FROM BP_TEMPLATE A, BP_TIME_GROUP B, BP_TIME C " +
            "WHERE A.TIME_GROUP_ID = B.TIME_GROUP_ID AND B.TIME_ID = C.TIME_ID AND A.TEMPLATE_CODE=? " +
            "AND A.STATE='U' AND B.STATE='U' AND C.STATE='U'";
    /**
     * Goes from the task order to its template, then to that template's group, to find
     * CENTER_CODE. The query returns no row when any link in that chain is missing, and
     * getCenterCodeBySerialNo takes only the first row.
     */
    private final static String QUERY_CENTERCODE_BY_SERIALNO = "SELECT btg.CENTER_CODE AS centerCode FROM BP_TEMPLATE_GROUP btg," +
            "BP_TEMPLATE bt,AI_SCHE_BP_TASK_ORDER asbto WHERE asbto.TEMPLATE_CODE = bt.TEMPLATE_CODE AND " +
            "btg.TEMPLATE_GROUP_CODE = bt.TEMPLATE_GROUP_CODE AND asbto.SERIAL_NO = ?";
    /** 源表-目的表查询 */
    private final static String QUERY_TABLEMAPPING_SQL = "SELECT DES_TABLE as desTableName FROM BP_TABLE_MAPPING WHERE 1=1 ";
    /*===================================================其他===================================================*/
    /** 从系统表查询序列 */
    private final static String QUERY_ID_SQL = "SELECT MAX_ID + 1 AS ID FROM SYS_ID_GENERATOR WHERE TABLE_NAME = ?";
    /** ORACLE序列使用的SQL */
    private final static String QUERY_NEW_ID_SQL = "select {table_name}$seq.nextval from dual ";
    /** 一次批量查询多个序列ID */
    private final static String QUERY_NEW_BATCH_ID_SQL = "select {table_name}$seq.nextval from (select 1 from " +
            "all_objects where rownum <= ?) ";
    /** 序列插入SQL */
    private final static String INSERT_ID_SQL = "INSERT INTO SYS_ID_GENERATOR (TABLE_NAME,MAX_ID) VALUES (?,?)";
    /** 序列更新SQL */
    private final static String UPDATE_ID_SQL = "UPDATE SYS_ID_GENERATOR SET MAX_ID = ? WHERE TABLE_NAME = ?";

    /** 指令批次查询 */
    private final static String QUERY_DATA_BY_SERIALNO = "SELECT　DATA_ID AS dataId,SERIAL_NO AS serialNo," +
            "PRIORITY AS priority,TEMPLATE_CODE AS templateCode,DATA_INIT_SUM AS dataInitSum," +
            "DATA_SUCCESS_SUM AS dataSuccessSum,DATA_ERROR_SUM AS dataErrorSum," +
            "PROCESS_REGION_ID AS processRegionId,PROCESS_OP_ID AS processOpId,PROCESS_ORG_ID AS processOrgId," +
            "CREATE_DATE AS createDate,UPDATE_DATE AS updateDate,STATUS_NOTIFY AS status," +
            "STATE AS state,REMARKS AS remarks FROM BP_DATA WHERE SERIAL_NO = ?";


    /** 将主表成功数和失败数修改成实际的成功和失败数量 */
    private final static String ADJUST_BP_DATA_NUM_SQL = "update bp_data t " +
            "set t.data_success_sum = (select count(*) from bp_data_line bdl " +
            "where bdl.data_id = (select bd1.data_id from bp_data bd1 " +
            "where bd1.serial_no = ?) and  bdl.state = 'F')," +
            "t.data_error_sum = (select count(*) from bp_data_line bdl " +
            "where bdl.data_id = (select bd1.data_id from bp_data bd1 " +
            "where bd1.serial_no = ?) and  bdl.state = 'X') where t.serial_no = ?";

    @Override
    public String getBpDataBusiParaByFileId(long fileId) {
       return null;
    }

    /**
     * Joins every PARA_VAL1..PARA_VAL8 value of every parameter row with this serial number into
     * one string, skipping nulls. For example, a first row with "ab", null, "cd" and a second row
     * with "ef" give "abcdef". Unlike the data-id variant, this query has no ORDER BY.
     */
    @Override
    public String getBpDataBusiParaBySerialNo(String serialNo) {
        List<DataBusiParaBean> dataBusiParaList = jdbcTemplate.query(QUERY_BY_SERIALNO_SQL,
                new BeanPropertyRowMapper<DataBusiParaBean>(DataBusiParaBean.class),serialNo);
        StringBuilder result = new StringBuilder();
        for(DataBusiParaBean dataBusiParaBean:dataBusiParaList) {
            // StringBuilder.append turns a null String into the text "null", so each column is
            // checked before it is appended.
            if (dataBusiParaBean.getParaVal1() != null)
                result.append(dataBusiParaBean.getParaVal1());
            if (dataBusiParaBean.getParaVal2() != null)
                result.append(dataBusiParaBean.getParaVal2());
            if (dataBusiParaBean.getParaVal3() != null)
                result.append(dataBusiParaBean.getParaVal3());
            if (dataBusiParaBean.getParaVal4() != null)
                result.append(dataBusiParaBean.getParaVal4());
            if (dataBusiParaBean.getParaVal5() != null)
                result.append(dataBusiParaBean.getParaVal5());
            if (dataBusiParaBean.getParaVal6() != null)
                result.append(dataBusiParaBean.getParaVal6());
            if (dataBusiParaBean.getParaVal7() != null)
                result.append(dataBusiParaBean.getParaVal7());
            if (dataBusiParaBean.getParaVal8() != null)
                result.append(dataBusiParaBean.getParaVal8());
        }
        // When no rows match, the loop never runs and the result is an empty string, not null.
        return result.toString();
    }

    /**
     * Finds the batch's serial number through the join with BP_DATA and then collects that serial
     * number's parameter rows. ORDER BY PARA_ID ASC joins a value split over several rows in id
     * order. For example, PARA_ID 1 holding "x=1;" and PARA_ID 2 holding "y=2" give "x=1;y=2". A
     * data id with no batch or no parameters gives "".
     */
    @Override
    public String getBpDataBusiParaByDataId(long dataId) {
        List<DataBusiParaBean> dataBusiParaList = jdbcTemplate.query(QUERY_BY_DATAID_SQL,
                                                                     new BeanPropertyRowMapper<DataBusiParaBean>(DataBusiParaBean.class),dataId);
        StringBuilder result = new StringBuilder();
        for(DataBusiParaBean dataBusiParaBean:dataBusiParaList) {
            if (dataBusiParaBean.getParaVal1() != null)
                result.append(dataBusiParaBean.getParaVal1());
            if (dataBusiParaBean.getParaVal2() != null)
                result.append(dataBusiParaBean.getParaVal2());
            if (dataBusiParaBean.getParaVal3() != null)
                result.append(dataBusiParaBean.getParaVal3());
            if (dataBusiParaBean.getParaVal4() != null)
                result.append(dataBusiParaBean.getParaVal4());
            if (dataBusiParaBean.getParaVal5() != null)
                result.append(dataBusiParaBean.getParaVal5());
            if (dataBusiParaBean.getParaVal6() != null)
                result.append(dataBusiParaBean.getParaVal6());
            if (dataBusiParaBean.getParaVal7() != null)
                result.append(dataBusiParaBean.getParaVal7());
            if (dataBusiParaBean.getParaVal8() != null)
                result.append(dataBusiParaBean.getParaVal8());
        }
        return result.toString();
    }

    @Override
    public void saveBpDataBusiPara(final List<DataBusiParaBean> dataBusiParaBeanList) {
        // A null list writes nothing. An empty list reaches batchUpdate with a batch size of zero.
        if (dataBusiParaBeanList == null) {
            return;
        }
        // Spring calls getBatchSize once and then calls setValues for each i from 0 to size-1, so
        // each list element becomes one INSERT row.
        jdbcTemplate.batchUpdate(INSERT_DATABUSIPARA_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataBusiParaBean dataBusiParaBean = dataBusiParaBeanList.get(i);
                        // The count walks placeholders 1 to 12 in the column order of
                        // INSERT_DATABUSIPARA_SQL. A new column needs a setter at the matching
                        // position.
                        int count = 1;
                        preparedStatement.setLong(count++, dataBusiParaBean.getParaId());
                        preparedStatement.setString(count++, dataBusiParaBean.getSerialNo());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal1());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal2());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal3());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal4());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal5());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal6());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal7());
                        preparedStatement.setString(count++, dataBusiParaBean.getParaVal8());
                        preparedStatement.setString(count++, dataBusiParaBean.getState());
                        preparedStatement.setString(count++, dataBusiParaBean.getRemarks());
                    }

                    @Override
                    public int getBatchSize() {
                        return dataBusiParaBeanList.size();
                    }
                });
    }

    /**
     * Sets the same state on every column row of one data line and refreshes UPDATE_DATE through
     * SYSDATE in the database.
     */
    @Override
    public void updateBpDataColState(String state,String dataLineId) {
        jdbcTemplate.update(UPDATE_COL_STATE_SQL,state,dataLineId);
    }

    /**
     * Runs one UPDATE per line in the list, all with the same state. This keeps column rows in
     * step with the line-level state update for the same list.
     */
    @Override
    public void updateBpDataColState(String state,List<DataLineBean> dataLineBeanList){
        jdbcTemplate.batchUpdate(UPDATE_COL_STATE_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataLineBean dataLineBean = dataLineBeanList.get(i);
                        preparedStatement.setString(1,state);
                        preparedStatement.setLong(2,dataLineBean.getDataLineId());
                    }
                    @Override
                    public int getBatchSize() {
                        return dataLineBeanList.size();
                    }
                });
    }

    /**
     * Returns a line's column values that are in state 'U', each with the position of its column
     * definition. The left join also requires matching STATE, so a value whose definition is
     * missing or in another state gets NVL position 0. Oracle sorts null keys last in ascending
     * order, so those unmatched values come at the end even though they report position 0.
     */
    @Override
    public List<BpCol> getDataColByDataLineId(long dataLineId) {
        return jdbcTemplate.query(QUERY_DATACOL_SQL,
                new BeanPropertyRowMapper<BpCol>(BpCol.class), dataLineId);
    }

    @Override
    public void saveBpDataCol(final List<DataColBean> dataColBeanList) {
        // DATA_COL_ID comes from bp_data_col$seq.nextval and both dates from sysdate, so only six
        // values are bound per row.
        jdbcTemplate.batchUpdate(INSERT_DATACOL_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataColBean dataColBean = dataColBeanList.get(i);
                        int count = 1;
                        preparedStatement.setLong(count++, dataColBean.getDataLineId());
                        preparedStatement.setLong(count++, dataColBean.getDataId());
                        preparedStatement.setLong(count++, dataColBean.getColId());
                        // Trimming means a column value must not be null. For example, "  42 " is
                        // stored as "42".
                        preparedStatement.setString(count++, dataColBean.getColValue().trim());
                        preparedStatement.setString(count++, dataColBean.getState());
                        preparedStatement.setString(count++, dataColBean.getRemarks());
                    }
                    @Override
                    public int getBatchSize() {
                        return dataColBeanList.size();
                    }
                });
    }

    /**
     * The history table name is appended to BP_DATA_COL_HIS_. For example, "A" gives
     * BP_DATA_COL_HIS_A. Table names cannot be bound, so the value goes into the SQL text. SELECT
     * * requires the history table to have the same columns in the same order as BP_DATA_COL. Run
     * this before deleteBpDataCol, since the delete removes the rows this copies.
     */
    @Override
    public void saveBpDataColHis(String hisTableName, long dataId) {
        // A null hisTableName is concatenated as the text "null", producing BP_DATA_COL_HIS_null.
        String insertSql = INSERT_DATACOLHIS_SQL.replace("{bp_datacol_his_name}","BP_DATA_COL_HIS_" + hisTableName);
        jdbcTemplate.update(insertSql, dataId);
    }

    /**
     * Deletes the column rows of every line in the batch, whatever their state, in one statement.
     */
    @Override
    public void deleteBpDataCol(long dataId){
        jdbcTemplate.update(DELETE_DATACOL_SQL, dataId);
    }

    /**
     * JdbcTemplate.query returns an empty list rather than throwing when nothing matches, so the
     * check returns null in that case.
     */
    @Override
    public DataBean getBpDataById(long dataId) {
        List<DataBean> dataBeanList = jdbcTemplate.query(QUERY_DATABEAN_SQL,
                new BeanPropertyRowMapper<DataBean>(DataBean.class), dataId);
        if (dataBeanList != null && !dataBeanList.isEmpty()) {
            return dataBeanList.get(0);
        }
        return null;
    }

    @Override
    public void saveBpData(final DataBean dataBean) {
        // The fifteen arguments follow the column order of INSERT_DATABEAN_SQL. Unlike line and
        // column inserts, the create and update dates come from the bean, not from sysdate.
        jdbcTemplate.update(INSERT_DATABEAN_SQL,
                        dataBean.getDataId(), dataBean.getSerialNo(), dataBean.getPriority(),
                        dataBean.getTemplateCode(), dataBean.getDataInitSum(), dataBean.getDataSuccessSum(),
                        dataBean.getDataErrorSum(), dataBean.getProcessRegionId(), dataBean.getProcessOpId(),
                        dataBean.getProcessOrgId(), dataBean.getCreateDate(), dataBean.getUpdateDate(),
                        dataBean.getStatusNotify(), dataBean.getState(), dataBean.getRemarks()
                   );
    }

    /**
     * The UPDATE adds the value to the stored count, so callers pass a delta, not a total. For
     * example, a stored 10 with a sum of 3 becomes 13. Because the addition happens inside the
     * statement, the caller never reads the old value first.
     */
    @Override
    public void updateBpDataSuccessSum(long sum, long dataId) {
        jdbcTemplate.update(UPDATE_SUCCESSSUM_SQL, sum, dataId);
    }

    /**
     * Adds each map value to the success count of the batch that is its key. For example, {7→2,
     * 9→5} runs two updates, adding 2 to batch 7 and 5 to batch 9. Every key needs a non-null
     * count, because the count is unboxed into setLong.
     */
    @Override
    public void updateBpDataSuccessSum(final Map<Long, Long> dataIdAndNum) {
        // A map has no positional access, so the keys are copied into a list to give each batch
        // index i one data id. The map must not change during the batch, because getBatchSize
        // reads the map's size, not the snapshot's.
        final List<Long> dataIdList = new ArrayList<Long>(dataIdAndNum.keySet());
        jdbcTemplate.batchUpdate(UPDATE_SUCCESSSUM_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        long dataId = dataIdList.get(i);
                        preparedStatement.setLong(1, dataIdAndNum.get(dataId));
                        preparedStatement.setLong(2, dataId);
                    }

                    @Override
                    public int getBatchSize() {
                        return dataIdAndNum.size();
                    }
                });
    }

    /**
     * Same delta addition as the success count, applied to DATA_ERROR_SUM.
     */
    @Override
    public void updateBpDataFailSum(long sum, long dataId) {
        jdbcTemplate.update(UPDATE_FAILSUM_SQL, sum, dataId);
    }

    /**
     * Same keyed batch as the success variant. Each value is added to the error count of its data
     * id.
     */
    @Override
    public void updateBpDataFailSum(final Map<Long, Long> dataIdAndNum) {
        final List<Long> dataIdList = new ArrayList<Long>(dataIdAndNum.keySet());
        jdbcTemplate.batchUpdate( UPDATE_FAILSUM_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        long dataId = dataIdList.get(i);
                        preparedStatement.setLong(1, dataIdAndNum.get(dataId));
                        preparedStatement.setLong(2, dataId);
                    }

                    @Override
                    public int getBatchSize() {
                        return dataIdAndNum.size();
                    }
                });
    }

    /**
     * Returns the number of BP_DATA rows with this id whose init sum equals success plus error,
     * not the success sum. With one row per id this is 1 when the batch is fully accounted for and
     * 0 otherwise. For example, init 100, success 97 and error 3 give 1, while error 2 gives 0.
     * COUNT never returns null, so unboxing to long does not fail.
     */
    @Override
    public long getBpDataSuccessSum(long dataId) {
        return jdbcTemplate.queryForObject(SQL_SUCCESSSUM_COUNT_SQL, new Object[]{dataId}, Long.class);
    }

    /**
     * Changes only the batch header row. The line and column states are set by their own methods.
     */
    @Override
    public void updateBpDataState(String state, long dataId) {
        jdbcTemplate.update(UPDATE_STATE_SQL, state, dataId);
    }

    /**
     * Picks a slice of unprocessed lines for one worker. Lines are split by data line id modulo
     * mod, so workers given the same mod and different values never take the same line. Only
     * serialNo is bound; mod, value and rownum are written into the SQL text.
     */
    @Override
    public List<DataLineBean> queryUnProcessedBpDataLine(String serialNo,int rownum, int mod, int value) {
        StringBuilder querySql = new StringBuilder(QUERY_UNPROCESSED_SQL);
        querySql.append(" AND MOD(DATA_LINE_ID,").append(mod).append(")=").append(value);
        // SYSDATE-2 in Oracle date arithmetic means 48 hours before now, so older 'U' lines are
        // not picked up.
        querySql.append(" AND STATE='U' AND CREATE_DATE >= SYSDATE-2 AND CREATE_DATE <= SYSDATE ");
        // The dbl alias from QUERY_UNPROCESSED_SQL ties each line to a BP_DATA row carrying the
        // given serial number.
        querySql.append(" AND EXISTS (select 1 from BP_DATA bd WHERE bd.serial_no=? and dbl.data_id=bd.data_id) ");
        // ROWNUM < rownum returns at most rownum-1 rows. For example, 501 returns up to 500.
        querySql.append(" AND ROWNUM < ").append(rownum);

        // Oracle applies ROWNUM before ORDER BY in the same query block, so the cap picks rows
        // first and PRIORITY DESC then sorts only those rows.
        querySql.append(" ORDER BY PRIORITY DESC");
        return jdbcTemplate.query(querySql.toString(),
                new BeanPropertyRowMapper<DataLineBean>(DataLineBean.class), serialNo);
    }

    @Override
    public DataLineBean queryDataLineByDataLineId(String dataLineId) {
        // Unlike the list-based lookups, queryForObject throws Spring's
        // EmptyResultDataAccessException when no row matches, and an incorrect-result-size
        // exception when several rows match, instead of returning null.
        return jdbcTemplate.queryForObject(QUERY_DATALINE_BY_DATALINEID_SQL,
                new BeanPropertyRowMapper<DataLineBean>(DataLineBean.class), dataLineId);
    }

    /**
     * Changes only KEY_DATA and UPDATE_DATE. RETURN_DATA, state and the other columns stay as they
     * were.
     */
    @Override
    public void updateDataLine(DataLineBean dataLineBean) {
        try {
            jdbcTemplate.update(UPDATE_DATALINE_SQL,new Object[]{dataLineBean.getKeyData(),dataLineBean.getDataLineId()});
        } catch (Exception e) {
            e.printStackTrace();
            // The rethrow compiles without a throws clause because Java's precise rethrow sees
            // only the unchecked exceptions from the update call. The caller receives the same
            // exception after the trace is printed.
            throw e;
        }
    }

    @Override
    public void  saveBpDataLine(final List<DataLineBean> dataLineBeanList) {
        // DATA_LINE_ID is taken from the bean, unlike column rows, so ids must be assigned
        // beforehand, for example with getBatchNewId. Both dates come from sysdate, leaving twelve
        // binds.
        jdbcTemplate.batchUpdate(INSERT_DATALINE_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataLineBean dataLineBean = dataLineBeanList.get(i);
                        int count = 1;
                        preparedStatement.setLong(count++, dataLineBean.getDataLineId());
                        preparedStatement.setLong(count++, dataLineBean.getDataId());
                        preparedStatement.setLong(count++, dataLineBean.getPriority());
                        preparedStatement.setLong(count++, dataLineBean.getLineNum());
                        // Key data is trimmed and so must not be null. Return data is stored as
                        // given.
                        preparedStatement.setString(count++, dataLineBean.getKeyData().trim());
                        preparedStatement.setString(count++, dataLineBean.getReturnData());
                        preparedStatement.setString(count++, dataLineBean.getTemplateCode());
                        preparedStatement.setString(count++, dataLineBean.getProcessRegionId());
                        preparedStatement.setLong(count++, dataLineBean.getProcessOpId());
                        preparedStatement.setLong(count++, dataLineBean.getProcessOrgId());
                        preparedStatement.setString(count++, dataLineBean.getState());
                        preparedStatement.setString(count++, dataLineBean.getRemarks());
                    }

                    @Override
                    public int getBatchSize() {
                        return dataLineBeanList.size();
                    }
                });
    }

    /**
     * Updates one line's state by id and leaves its column rows unchanged. updateBpDataColState
     * does the same for columns.
     */
    @Override
    public void updateBpDataLineState(String state,String dataLineId) {
        jdbcTemplate.update(UPDATE_LINE_STATE_SQL,state,dataLineId);
    }

    /**
     * One UPDATE per line in the list, each with the same state and no change to REMARKS.
     */
    @Override
    public void updateBpDataLineState(String state,List<DataLineBean> dataLineBeanList){
        jdbcTemplate.batchUpdate(UPDATE_LINE_STATE_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataLineBean dataLineBean = dataLineBeanList.get(i);
                        preparedStatement.setString(1,state);
                        preparedStatement.setLong(2,dataLineBean.getDataLineId());
                    }
                    @Override
                    public int getBatchSize() {
                        return dataLineBeanList.size();
                    }
                });
    }

    /**
     * Writes the same state and the same msg into REMARKS for every line in the list. The msg
     * parameter is declared final, while the other captured parameters are effectively final.
     */
    @Override
    public void updateBpDataLineState(String state,List<DataLineBean> dataLineBeanList, final String msg){
        jdbcTemplate.batchUpdate(UPDATE_STATE_AND_REMARKS_SQL,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement, int i) throws SQLException {
                        DataLineBean dataLineBean = dataLineBeanList.get(i);
                        preparedStatement.setString(1,state);
                        preparedStatement.setString(2,msg);
                        preparedStatement.setLong(3,dataLineBean.getDataLineId());
                    }
                    @Override
                    public int getBatchSize() {
                        return dataLineBeanList.size();
                    }
                });
    }

    /**
     * Same copy as for columns, into BP_DATA_LINE_HIS_ plus the given name. It must run before
     * deleteBpDataLine for the same data id.
     */
    @Override
    public void saveBpDataLineHis(String hisTableName,long dataId) {
        // A null hisTableName yields BP_DATA_LINE_HIS_null, as with the column copy.
        String insertSql = INSERT_DATALINEHIS_SQL.replace("{bp_dataline_his_name}","BP_DATA_LINE_HIS_" + hisTableName);
        jdbcTemplate.update(insertSql, dataId);
    }

    /**
     * Removes every line of the batch, whatever its state. The BP_DATA header row is deleted
     * separately by deleteBpData.
     */
    @Override
    public void deleteBpDataLine(long dataId){
        jdbcTemplate.update(DELETE_DATALINE_SQL, dataId);
    }

    /**
     * Returns the active column definitions of a format in position order, or an empty list. Their
     * COL_ID values are the ones stored with each saved column value.
     */
    @Override
    public List<FileColBean> getBpFileColByFormatId(long formatId) {
        return jdbcTemplate.query(QUERY_FILECOLBEAN_SQL,
                new BeanPropertyRowMapper<FileColBean>(FileColBean.class), formatId);
    }

    /**
     * Sums the success counts of this template's files that were either created or booked between
     * midnight today and now. For example, files with 40 and 60 successes give 100. A file booked
     * today but created yesterday counts once, because it matches the OR as a single row. NVL
     * turns the null sum of zero rows into 0, so unboxing does not fail.
     */
    @Override
    public long getCurrentDayAlreadyImportDbCount(String templateCode) {
        return jdbcTemplate.queryForObject(QUERY_CURRENT_COUNT_SQL,
                new Object[]{templateCode}, Long.class);
    }

    @Override
    public FileBean getBpFileById(long fileId) {
        // First matching file or null. The list check keeps an unknown id from raising an
        // exception.
        List<FileBean> fileBeanList = jdbcTemplate.query(QUERY_FILEBEAN_SQL,
            new  BeanPropertyRowMapper<FileBean>(FileBean.class), fileId
                    );
        if (fileBeanList != null && fileBeanList.size() > 0) {
            return fileBeanList.get(0);
        }
        return null;
    }

    @Override
    public BatchTaskOrder queryTaskOrderBySerialNo(String serialNo) {
        // Returns the first task order row for the serial number, or null. No ORDER BY is set, so
        // with several rows the database decides which one comes first.
        List<BatchTaskOrder> batchTaskOrders = jdbcTemplate.query(QUERY_RULE_BY_SERIAL_NO,
                new BeanPropertyRowMapper<BatchTaskOrder>(BatchTaskOrder.class), serialNo);
        if (batchTaskOrders != null && !batchTaskOrders.isEmpty()) {
            return batchTaskOrders.get(0);
        }
        return null;
    }

    @Override
    public void deleteBpData(long dataId) {
        // Removes only the BP_DATA header. Lines and columns are removed through their own delete
        // methods.
        jdbcTemplate.update(DELETE_DATA_SQL, dataId);
    }

    @Override
    public void deleteBatchTaskOrderDetail(String serialNo) {
        // Removes every detail row for the serial number.
        jdbcTemplate.update(DELETE_TASKORDER_DETAIL_SQL, serialNo);
    }

    @Override
    public void updateTaskOrderRate(Date date,int taskRate, String serialNo) {
        // The arguments are reordered from the method's parameters to match the placeholders:
        // rate, update time, serial number.
        jdbcTemplate.update(UPDATE_TASKORDER_RATE_SQL, taskRate, date, serialNo);
    }
    @Override
    public void updateTaskOrderStatus(Date date,int taskStatus, String serialNo) {
        // Sets TASK_STATUS and UPDATE_TIME only. The rate stays as it was.
        jdbcTemplate.update(UPDATE_TASKORDER_STATUS_SQL, taskStatus, date, serialNo);
    }
    @Override
    public void updateTaskOrderFinishRate(Date date, int taskRate, String serialNo) {
        // The same date is bound twice, so UPDATE_TIME and END_TIME end up equal. Only the rate
        // and these times change, not TASK_STATUS.
        jdbcTemplate.update(UPDATE_TASKORDER_STATUS_FINISH_SQL, taskRate, date, date, serialNo);
    }

    @Override
    public BatchTaskOrderDetail queryTaskOrderDetailBySerialNo(String serialNo) {
        // Returns the first detail row for the serial number, or null when there is none.
        List<BatchTaskOrderDetail> taskOrderDetails = jdbcTemplate.query(QUERY_ORDER_DETAIL_BY_SERIAL_NO,
                new BeanPropertyRowMapper<BatchTaskOrderDetail>(BatchTaskOrderDetail.class), serialNo);
        if (taskOrderDetails != null && taskOrderDetails.size() > 0) {
            return taskOrderDetails.get(0);
        }
        return null;
    }
    /**
     * The nine arguments follow the column order of INSERT_TASKORDER_DETAIL_SQL.
     */
    @Override
    public void saveBatchTaskOrderDetail(BatchTaskOrderDetail taskOrderDetail) {
        jdbcTemplate.update(INSERT_TASKORDER_DETAIL_SQL, taskOrderDetail.getSerialNo(), taskOrderDetail.getOpType(),
                taskOrderDetail.getTotalNum(), taskOrderDetail.getDealNum(), taskOrderDetail.getSuccessNum(),
                taskOrderDetail.getErrorNum(), taskOrderDetail.getStartTime(), taskOrderDetail.getUpdateTime(),
                taskOrderDetail.getEndTime()
        );
    }

    @Override
    public void saveBpFile(FileBean fileBean) {
        // The seventeen arguments follow the column order of INSERT_FILEBEAN_SQL, with every date
        // taken from the bean.
        jdbcTemplate.update(INSERT_FILEBEAN_SQL,
                fileBean.getFileId(), fileBean.getFileName(), fileBean.getTemplateCode(),
                fileBean.getFileInitSum(), fileBean.getFileSuccessSum(), fileBean.getFileErrorSum(),
                fileBean.getOpId(), fileBean.getOrgId(), fileBean.getCreateDate(), fileBean.getStartDate(),
                fileBean.getEndDate(), fileBean.getUpdateDate(), fileBean.getBookingDate(), fileBean.getOriginalFileName(),
                fileBean.getStatusNotify(), fileBean.getState(), fileBean.getRemarks()
        );
    }

    /**
     * Returns one active 'U' file of the template created within the last 48 hours, or null. No
     * ORDER BY is set, so with several matches the database decides which one comes first.
     */
    @Override
    public FileBean queryUnProcessedBpFile(String templateCode) {
        List<FileBean> fileBeanList = jdbcTemplate.query(QUERY_UNPROCESSED_FILEBEAN_SQL,
                new BeanPropertyRowMapper<FileBean>(FileBean.class), templateCode);
        if (fileBeanList != null && fileBeanList.size() > 0) {
            return fileBeanList.get(0);
        }
        return null;
    }

    /**
     * Same filter as queryUnProcessedBpFile, across all templates. It returns an empty list when
     * nothing is pending.
     */
    @Override
    public List<FileBean> queryAllUnProcessedBpFile() {
        return jdbcTemplate.query(QUERY_ALL_UNPROCESSED_FILEBEAN_SQL,
                new BeanPropertyRowMapper<FileBean>(FileBean.class));
    }

    /**
     * Resolves the format through the template. It returns null if either the template or the
     * format is not in state 'U'.
     */
    @Override
    public FileFormatBean getBpFileFormatByTemplateCode(String templateCode) {
        List<FileFormatBean> fileFormatBeanList = jdbcTemplate.query(QUERY_FILEFORMAT_SQL,
                new BeanPropertyRowMapper<FileFormatBean>(FileFormatBean.class), templateCode);
        if (fileFormatBeanList != null && fileFormatBeanList.size() > 0) {
            return fileFormatBeanList.get(0);
        }
        return null;
    }

    @Override
    public FtpBean getBpFtpByFileId(long fileId) {
        // Follows file to template to FTP entry. All three must be in state 'U', so a file already
        // moved out of 'U' returns null.
        List<FtpBean> ftpBeanList = jdbcTemplate.query(QUERY_FTP_BY_FILEID_SQL,
                new BeanPropertyRowMapper<FtpBean>(FtpBean.class),fileId);
        if (ftpBeanList != null && !ftpBeanList.isEmpty()) {
            return ftpBeanList.get(0);
        }
        return null;
    }

    @Override
    public FtpBean getBpFtpBySerialNo(String serialNo) {
        // Follows task order to template to FTP entry. The order must have TASK_RATE equal to 1,
        // so this returns null while the rate is anything else. The task order's own state is not
        // checked.
        List<FtpBean> ftpBeanList = jdbcTemplate.query(QUERY_FTP_BY_SERIALNO_SQL,
                new BeanPropertyRowMapper<FtpBean>(FtpBean.class),serialNo);
        if (ftpBeanList != null && ftpBeanList.size() > 0) {
            return ftpBeanList.get(0);
        }
        return null;
    }

    @Override
    public void saveBpStatus(String serialNo, long dataId, String statusName,
                             String statusDesc, long opId, long orgId) {
        // The id comes from the BP_STATUS$seq sequence through the two-argument getNewId and is
        // parsed back from its string form.
        jdbcTemplate.update(INSERT_STATUS_SQL, Long.parseLong(getNewId("BP_STATUS",null)),
                serialNo, dataId, statusName, statusDesc, CommonUtils.getSysDate(), opId, orgId);
    }

    @Override
    public void saveBpStatus(StatusBean statusBean) {
        // Unlike the overload above, the bean supplies both the status id and the create date.
        jdbcTemplate.update(INSERT_STATUS_SQL, statusBean.getStatusId(), statusBean.getSerialNo(), statusBean.getDataId(),
                statusBean.getStatusName(), statusBean.getStatusDesc(), statusBean.getCreateDate(),
                statusBean.getOpId(), statusBean.getOrgId()
        );
    }

    @Override
    public TemplateBean getBpTemplateByTemplateCode(String templateCode) {
        // Returns the first template row or null. IDEMPOTENT_FLAG and TRANSACTIONAL_FLAG are
        // mapped through their aliases like every other column.
        List<TemplateBean> templateBeanList = jdbcTemplate.query(QUERY_TEMPLATE_SQL,
                new BeanPropertyRowMapper<TemplateBean>(TemplateBean.class), templateCode);
        if (templateBeanList != null && templateBeanList.size() > 0) {
            return templateBeanList.get(0);
        }
        return null;
    }

    @Override
    public void saveTemplateRegister(String templateCode,String registerVars) {
        try{
            // The one-argument getNewId only reads MAX_ID + 1, or "-1" when no generator row
            // exists. Advancing the counter is done separately through updateId.
            jdbcTemplate.update(INSERT_TEMPLATEREGISTER_SQL, getNewId("BP_TEMPLATE_REGISTER"),
                    templateCode, registerVars, CommonUtils.getProcessId(), CommonUtils.getHostIp(),
                    CommonUtils.getHostName(), CommonUtils.getSysDate(), "U", ""
            );
        }catch (Throwable e){
            //nothing to do
        }

    }

    @Override
    public List<TimeBean> getBpTimeByTemplateCode(String templateCode) {
        // Returns the active time windows of the template's active time group, or an empty list.
        return jdbcTemplate.query(QUERY_TIMEBEAN_SQL,
                new BeanPropertyRowMapper<TimeBean>(TimeBean.class),templateCode);
    }

    @Override
    public String getCenterCodeBySerialNo(String serialNo) {
        // queryForList returns an empty list, never null, when the chain finds no row, so only
        // emptiness is checked.
        List<String> centerCodeList = jdbcTemplate.queryForList(QUERY_CENTERCODE_BY_SERIALNO,String.class,serialNo);
        if(!centerCodeList.isEmpty()) {
            return centerCodeList.get(0);
        }
        return null;
    }

    /**
     * Builds the mapping query from whichever arguments are non-blank. If both are blank, every
     * DES_TABLE in BP_TABLE_MAPPING is returned. For example, a source table "T1" with a blank
     * center code gives "... WHERE 1=1 AND SRC_TABLE = ?" bound to "T1".
     */
    @Override
    public List<String> getDesTableName(String srcTableName,String centerCode) {
        // WHERE 1=1 lets each optional filter begin with AND whether or not another filter came
        // before it.
        StringBuilder sqlStr = new StringBuilder(QUERY_TABLEMAPPING_SQL);
        // Values are added in the same order as their placeholders are appended, which keeps the
        // binds aligned.
        List<Object> args = new ArrayList<Object>();
        if(StringUtils.isNotBlank(srcTableName)) {
            sqlStr.append(" AND SRC_TABLE = ? ");
            args.add(srcTableName);
        }
        if(StringUtils.isNotBlank(centerCode)){
            sqlStr.append(" AND CENTER_CODE = ? ");
            args.add(centerCode);
        }
        return  jdbcTemplate.queryForList(sqlStr.toString(),String.class,args.toArray());
    }

    /*===================================================获取序列号===================================================*/
    @Override
    public String getNewId(String tableName) {
        // Stays "-1" when the table has no row in SYS_ID_GENERATOR.
        String newId = "-1";
        try {

            List<Map<String, Object>> id = jdbcTemplate.queryForList(QUERY_ID_SQL, tableName);
            if (id != null && id.size() > 0) {
                // The SQL alias ID names the map key. For example, a stored MAX_ID of 41 returns
                // "42", and repeated calls keep returning 42 until updateId raises MAX_ID.
                newId = id.get(0).get("ID").toString();
            }
            return newId;
        }catch(Exception e){
            throw e;
        }
    }
    @Override
    public String getNewId(String tableName,String placeholder) {
        // Builds the sequence name from the table name. For example, "BP_STATUS" queries
        // BP_STATUS$seq.nextval from dual. Each call uses up one sequence value.
        String qrySql = QUERY_NEW_ID_SQL.replace("{table_name}",tableName);
        long currentId = jdbcTemplate.queryForObject(qrySql,Long.class);
        return String.valueOf(currentId);
    }
    @Override
    public List<Long> getBatchNewId(String tableName,String placeholder, int batchSize) {
        // Selects nextval once for each row of all_objects up to batchSize, so one round trip
        // returns batchSize new ids. For example, 3 returns three ids, provided all_objects has at
        // least that many visible rows.
        return jdbcTemplate.queryForList(QUERY_NEW_BATCH_ID_SQL.replace("{table_name}",tableName),Long.class,batchSize);
    }


    @Override
    public void insertId(String tableName,long id) {
        // Creates the generator row for a table. getNewId returns "-1" until this row exists.
        jdbcTemplate.update(INSERT_ID_SQL,tableName,id);
    }

    @Override
    public void updateId(String tableName,long id) {
        // The binds are swapped against the parameters to match the SQL: MAX_ID first, table name
        // second.
        jdbcTemplate.update(UPDATE_ID_SQL,id,tableName);
    }

    @Override
    public DataBean getBpDataBySerialNo(long serialNo) {
        // Returns the first batch row with this serial number, or null. This query aliases
        // STATUS_NOTIFY as status rather than statusNotify. BeanPropertyRowMapper skips columns
        // with no matching property, so statusNotify stays unset here.
        List<DataBean> dataBeanList = jdbcTemplate.query(QUERY_DATA_BY_SERIALNO,
                new BeanPropertyRowMapper<DataBean>(DataBean.class), serialNo);
        if (dataBeanList != null && dataBeanList.size() > 0) {
            return dataBeanList.get(0);
        }
        return null;
    }


    /**
     * Replaces the counted totals with recounts of the batch's lines: success is the number of
     * lines in state 'F', error the number in state 'X'. For example, 8 'F', 2 'X' and 1 'U' give
     * 8 and 2. The serial number is bound three times. It must match at most one BP_DATA row,
     * because the inner select is compared with = and Oracle rejects a subquery returning several
     * rows there.
     */
    @Override
    public void adjustBpDataNum(String serialNo){
        jdbcTemplate.update(ADJUST_BP_DATA_NUM_SQL,serialNo, serialNo, serialNo);
    }
}
