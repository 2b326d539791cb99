/*
 * Loads one batch file for a task order from FTP and parses each non-blank line into a map keyed
 * by column id. A custom IBpParseLine class named in the template does the parsing when there is
 * one; otherwise lines are split on the column separator and matched against the configured column
 * definitions. processSingleFile drives the work: it reads lines with readLineFromStream, loads
 * the parser with getTemplateProcessClass, then parses the lines (through parseLine on the default
 * path). It saves the rows and moves the source file to the history directory, first writing
 * .err/.his files if any line failed. On failure the catch sets the status field to 3, and the
 * finally block then marks the order and every shard as failed.
 */
package com.jalnovia.schedule.core.client.bp;

import com.jalnovia.schedule.core.client.BpAbstractProcess;
import com.jalnovia.schedule.core.client.bp.exception.DayLimitException;
import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.client.bp.util.FtpUtil;
import com.jalnovia.schedule.core.client.bp.util.ParseCol;
import com.jalnovia.schedule.core.client.interfaces.IBpParseLine;
import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BatchTaskOrderDetail;
import com.jalnovia.schedule.core.entity.BpTaskLogBean;
import com.jalnovia.schedule.core.entity.FileColBean;
import com.jalnovia.schedule.core.entity.FileFormatBean;
import com.jalnovia.schedule.core.entity.FtpBean;
import com.jalnovia.schedule.core.entity.TemplateBean;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.BpTaskLogService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *  接口处理的具体过程
 * 
 */
public class FtpFileProcess extends BpAbstractProcess{
    /**
     * 批量处理的工单编号 
     */
    private String serialNo = null;
    /**
     * 工单执行的状态, 3 表示解析异常
     */
    private int status = 0; 
    /**
     * Kept as a field so the catch and finally blocks can move and close it. It stays null if the
     * failure happens before the FTP configuration is read, and both blocks check for that.
     */
    FtpUtil ftpUtil = null;
    /**
     * Read from the CENTER_CODE system property in the constructor. It is used only when writing
     * task logs for failed shards.
     */
    String centerCode = null;
    
    private RedisClient redisClient = new RedisClient();

    /**
     * Status starts at 1. Only the catch in processSingleFile sets it to 3, and that value is what
     * makes the finally block do the failure bookkeeping.
     */
    public FtpFileProcess(String serialNo) {
        super();
        this.serialNo = serialNo;
        this.status = 1;
        this.centerCode = System.getProperty("CENTER_CODE");
    }

    /**
     * 接口加载文件过程
     */
    public void processSingleFile() throws Exception{
        // Start time for the elapsed-time log written in the finally block.
        long start = System.currentTimeMillis();
        BpService bpService = SpringBeanFactory.getBpService();
        BpTaskLogService bpTaskLogService = SpringBeanFactory.getBpTaskLogService();
        // Fetched before the try, so an exception here leaves the method without the catch or
        // finally handling. A null order lets the try fail on its first dereference, and the later
        // null checks cover that case.
        BatchTaskOrder taskOrder = bpService.queryTaskOrderBySerialNoFromCache(serialNo);
        
        try{
            // The order is marked as in file processing before any FTP work starts.
            bpService.updateTaskOrderRate(CommonUtils.BP_TASK_RATE.FILE_PROCESS, serialNo);
            logger.info("BP文件解析开始: 更新缓存状态为文件解析(1)");
            // 查询FTP配置信息
            FtpBean ftpBean = bpService.getBpFtpBySerialNo(serialNo);
            logger.info("BP文件解析: 查询FTP配置信息, 查询到FTP地址为:" + ftpBean.getHostIp() + ", FTP端口为:" + ftpBean.getPort());
            ftpUtil = new FtpUtil(ftpBean);
            ftpUtil.setEncoding("UTF-8");
            
            // 获取到对应的模板对象
            FileFormatBean fileFormatBean = bpService.getBpFileFormatByTemplateCode(taskOrder.getTemplateCode());
            // 通过流读取文件
            InputStream in = ftpUtil.readRemote(taskOrder.getFileName());
            logger.info(in+"");
            // 读取到文件的所有行
            List initList = readLineFromStream(fileFormatBean, in);
            List<Map> success = null;
            List successList = new ArrayList();
            List errorList = new ArrayList();
            
            
            // If the lookup below fails, the error is only logged and processing continues with
            // this empty bean, which getTemplateProcessClass then inspects.
            TemplateBean templateBean = new TemplateBean();
            try{
                templateBean = bpService.getBpTemplateByTemplateCode(taskOrder.getTemplateCode());
                //设置当前服务信息
                System.setProperty("appframe.server.name", templateBean.getServerName());
                logger.info("设置服务名为：" + templateBean.getServerName());
            } catch(Exception e){        
                logger.error("BP业务处理: 查询业务模板出错 ",e);
            }
            
            // 实例化模板中配置的业务处理类
            Object obj = getTemplateProcessClass(templateBean);
            // instanceof is already false for null. A loaded class that does not implement
            // IBpParseLine falls through to the default split-based parsing.
            if (obj!=null && obj instanceof IBpParseLine) {
                // 按照自定义的方式处理
                String busiPara = bpService.getBpDataBusiParaBySerialNo(serialNo);
                logger.info("BP文件解析: 按照自定义方式解析");
                List line = new ArrayList();
                Iterator iter = initList.iterator();
                while (iter.hasNext()) {
                    String item = (String) iter.next();
                    // 一行行的进行处理
                    try {
                        // 采用自定义的接口进行处理
                        List<ParseCol> colList = Arrays.asList( ((IBpParseLine)obj).parseLine(item, fileFormatBean.getColSplit(), busiPara) );
                        // Each column value is stored under its column id. The value of a key
                        // column is also stored under KEY_NAME; if several columns are flagged as
                        // keys, the last one wins. This path does no column-count, length or
                        // blank-key check.
                        Map tmp = new HashMap();
                        for (int k = 0; k<colList.size(); k++) {
                            tmp.put(colList.get(k).getColId(), colList.get(k).getValue());
                            if (colList.get(k).isIsKey()) {
                                tmp.put(CommonUtils.KEY_NAME, colList.get(k).getValue());
                            }
                        }
                        line.add(tmp);
                        successList.add(item);
                    } catch (Throwable ex) {
                        errorList.add(item);
                        logger.error("自定义接口解析行错误", ex);
                    }
                }
                success = line;
            } else {
                logger.info("BP文件解析: 按照默认方式解析");
                
            // 获取到所有列的定义
                List<FileColBean> fileColBeanList = bpService.getBpFileColByFormatId(fileFormatBean.getFormatId());

            // 解析列
                success = parseLine(fileFormatBean, fileColBeanList, initList, successList, errorList);
            }
            // The finish rate and times are set on the order before it is saved together with the
            // rows.
            taskOrder.setTaskRate(CommonUtils.BP_TASK_RATE.FILE_PROCESS_FINISH);
            taskOrder.setEndTime(new java.sql.Date(CommonUtils.getSysDate().getTime()));
            taskOrder.setUpdateTime(new java.sql.Date(CommonUtils.getSysDate().getTime()));

            // 保存同步列数据
            bpService.saveBatchTaskOrder(taskOrder, success, initList.size(), errorList.size());

            // 更新缓存状态为处理完成
            bpService.updateTaskOrderRate(CommonUtils.BP_TASK_RATE.FILE_PROCESS_FINISH, serialNo);
            logger.info("BP文件解析完成: 更新缓存状态为文件处理完成(2)");
            // 把文件移动到相应的位置
            if (errorList.isEmpty()) {
                logger.info("BP文件解析成功: 原文件移到历史目录"+ftpBean.getRemotePathHis());
                // Finishes the FTP retrieval begun by readRemote before the next command is sent.
                // readLineFromStream has already closed the data stream.
                ftpUtil.completePendingCommand();
                ftpUtil.moveFileToRemoteHisDir(taskOrder.getFileName());
            } else {
                /**
                 * 存在错误行时,对错误行写入文件,对成功抽取的行也写入文件 根据模板中的换行符去进行写入
                 */
                String split = fileFormatBean.getRowSplit();
                // "<CR>" is written as CRLF when building the .err and .his files, the escaped forms
                // \r, \n and \r\n as the line breaks they name.
                if(split.equalsIgnoreCase("<CR>")){
                    split = "\r\n";
                } else {
                    // Lower-casing first lets stored forms such as "\R\N" match. For example,
                    // "\R\N" becomes "\r\n" and then a real CR LF pair.
                    split = split.toLowerCase().replace("\\r", "\r").replace("\\n", "\n");
                }
                // 其中的一些文件存在错误行
                // 把所有的错误行保存到异常文件中
                // .err文件
                logger.info("BP文件解析有错: 错误数据文件保存到错误目录"+ftpBean.getRemotePathErr());
                // join puts the separator only between lines. For example, error lines ["a","b"]
                // with CRLF give "a\r\nb", with no trailing break.
                ByteArrayInputStream errorInput = new ByteArrayInputStream(StringUtils
                        .join(errorList.iterator(), split).getBytes());

                ftpUtil.completePendingCommand();
                // The failed lines go to the error directory under the original file name plus
                // ".err".
                ftpUtil.upload(ftpBean.getRemotePathErr() + "/" + taskOrder.getFileName() + ".err", errorInput);
                logger.info("BP文件解析有错: 正确数据文件保存到历史目录");
                // 把所有正确的行
                ByteArrayInputStream successInput = new ByteArrayInputStream(StringUtils
                        .join(successList.iterator(), split).getBytes());
                // On the default path, successList holds the lines after trimming and separator
                // padding, so the .his file can differ from the source lines.
                ftpUtil.upload(ftpBean.getRemotePathHis() + "/" + taskOrder.getFileName() + ".his", successInput);
                logger.info("BP文件解析有错: 正确数据文件保存到历史目录");
                // 把文件移动到相应的位置
                ftpUtil.moveFileToRemoteHisDir(taskOrder.getFileName());
            }

            // success.size() can be lower than the original count minus the failures only if rows
            // were dropped elsewhere; here it equals the number of parsed maps.
            logger.info(
                    "BP文件解析详情, 文件:" + taskOrder.getFileName() +
                    "入库成功, 原始数量:" + initList.size() +
                    ", 成功数量:" + success.size() +
                    ", 失败数量:" + errorList.size());
            statusNotify(taskOrder.getTemplateCode(),taskOrder.getSerialNo());
        } catch (Exception ex) {
            // Setting status to 3 triggers the failure bookkeeping in the finally block.
            this.status = 3;
            logger.error("BP文件解析错误, 工单编号:" + serialNo + ", 文件名称:" + (taskOrder == null ? null : taskOrder.getFileName()), ex);
            
            // A detail record with all counts at zero marks the file-processing failure for this
            // serial number.
            BatchTaskOrderDetail taskOrderDetail = new BatchTaskOrderDetail();
            taskOrderDetail.setSerialNo(serialNo);
            taskOrderDetail.setOpType(CommonUtils.TASK_DETAIL_STATUS.FILE_PROCESS_ERROR);
            taskOrderDetail.setTotalNum(0);
            taskOrderDetail.setDealNum(0);
            taskOrderDetail.setErrorNum(0);
            taskOrderDetail.setSuccessNum(0);
            taskOrderDetail.setStartTime(new java.sql.Date(CommonUtils.getSysDate().getTime()));
            taskOrderDetail.setUpdateTime(new java.sql.Date(CommonUtils.getSysDate().getTime()));
            taskOrderDetail.setEndTime(new java.sql.Date(CommonUtils.getSysDate().getTime()));
            bpService.saveBatchTaskOrderDetail(taskOrderDetail);
            // A DayLimitException carries its own template code, serial number, success size and
            // daily limit, and these drive the notification instead of the order fields.
            if(ex instanceof DayLimitException){
                DayLimitException objDayLimitException = (DayLimitException)ex;
                statusNotifyByDayLimit(objDayLimitException.getTemplateCode(),objDayLimitException.getSerialNo(),objDayLimitException.getSuccessSize(),objDayLimitException.getDayLimit());
            }else{
                logger.info("BP文件解析异常,发送通知 ");
                statusNotify(taskOrder == null ? null : taskOrder.getTemplateCode(), serialNo);
            }
            // The original file is moved to the error directory under its name plus ".err", but
            // only when an FTP connection was created and the order was loaded.
            if (ftpUtil != null && taskOrder != null) {
                ftpUtil.moveFileToRemoteErrDir(taskOrder.getFileName(),
                        taskOrder.getFileName() + ".err");
            }
            // The exception is not rethrown, so the caller returns normally after the finally
            // block runs.
            return;
        } finally {
            if (this.ftpUtil != null) {
                logger.info("BP文件解析: 关闭FTP对象");
                this.ftpUtil.close();
            }
          
            if(taskOrder!=null && !StringUtils.isBlank(taskOrder.getFileName())){
              logger.info("处理原始文件名:" + taskOrder.getFileName()+",耗时:"+(System.currentTimeMillis()-start));
            }
            
            // For each shard index from 0 to mod-1, the item key is BP_TASK_ITEM_KEY + serialNo +
            // i. With mod 3, items ...0, ...1 and ...2 are set to error, and each one is logged as
            // key[0], key[1] and key[2].
            if (taskOrder != null && status == 3) {
                logger.error("BP文件解析异常: 更新缓存状态为文件处理异常(5)");
                bpService.updateTaskOrderRate(CommonUtils.BP_TASK_RATE.FILE_PROCESS_ERROR, serialNo);
                logger.error("BP文件解析异常,需要修改所有分片状态为异常");
                for (int i = 0; i < taskOrder.getMod(); i++) {
                    String key = Constants.BP_TASK_ITEM_KEY + serialNo;
                    String itemKey = key + i;
                    java.sql.Date date = new java.sql.Date(CommonUtils.getSysDate().getTime());
                    // updateItem returns the container code, which is recorded in that shard's
                    // task log.
                    String containerCode = bpService.updateItem(itemKey, date,
                            Constants.EXECUTE_RESULT.error.name());
                    BpTaskLogBean btlog = bpTaskLogService.init(taskOrder.getSerialNo(),
                            centerCode, key + "[" + i + "]", "exception", date,
                            containerCode, HostUtil.getIP(), "BP文件解析异常");
                    bpTaskLogService.addBpTaskLog(btlog);

                }
            }
        }
    }
    
    
    /**
     * 从数据流中读取文件的所有非空行
     * @param fileFormatBean
     * @param is 远程文件的流
     */
    private static List<String> readLineFromStream(FileFormatBean fileFormatBean,InputStream is) throws Exception {
        List<String> list = new ArrayList();
        // Only these four literal spellings are accepted, compared case-insensitively. The check
        // validates the configuration only: readLine below ends a line at \n, \r or \r\n whichever
        // one is configured.
        if(!(fileFormatBean.getRowSplit().equalsIgnoreCase("\\r") || 
             fileFormatBean.getRowSplit().equalsIgnoreCase("\\n") || 
             fileFormatBean.getRowSplit().equalsIgnoreCase("\\r\\n") ||
             fileFormatBean.getRowSplit().equalsIgnoreCase("<CR>"))){
            logger.error("BP文件解析: 文件分隔符" + fileFormatBean.getRowSplit() + "不符合要求");
            throw new Exception("目前仅仅支持 \\r \\n  \\r\\n  <CR> 换行符号");
        }
        
        logger.info("BP文件解析: 从数据流中读取文件, 当前模板使用分隔符为: " + fileFormatBean.getRowSplit());
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String tmp = null;
        try {
        while ((tmp = reader.readLine()) != null) {
            // Blank and whitespace-only lines are dropped here, so they count neither as successes
            // nor as errors.
            if(StringUtils.isBlank(tmp))continue;
            list.add(tmp );
        }
        } finally {
            // Closes the remote data stream before completePendingCommand.
            reader.close();
        }
        logger.info("BP文件解析: 从数据流中读取文件, 文件已经正常读取并下载 ");
        return list;
    }
    
    
    /**
     * Loads the class named in the template, after trimming, and creates it with its no-arg
     * constructor. A blank name or a loading failure throws an Exception that includes the
     * template code, which ends processSingleFile in its catch.
     */
    private static Object getTemplateProcessClass(TemplateBean templateBean) throws Exception {
        logger.info("BP文件解析: 生成业务处理实例");
        
        Class<?> processClass = null;
        if( StringUtils.isBlank(templateBean.getProcessClassname()) ){
            logger.error("BP文件解析: 模板中业务类名为空");
            throw new Exception("批量管控系统模板:" + templateBean.getTemplateCode() + "," +
                    "配置的process_classname为空");
        }
        try{
            processClass = Class.forName(templateBean.getProcessClassname().trim());
        } catch (Throwable ex) {
            logger.error("BP文件解析: 业务处理类实例化出错");
            throw new Exception("批量管控系统模板:" + templateBean.getTemplateCode() + "," +
                    "配置的process_classname:" + templateBean.getProcessClassname()+",获得类异常",ex);
        }
        if( processClass == null ){
            throw new Exception("批量管控系统模板:" + templateBean.getTemplateCode() + "," +
                    "配置的process_classname:" + templateBean.getProcessClassname()+",获得为空");
        }
        logger.info("BP文件解析: 业务处理类实例化成功");
        // Needs an accessible no-arg constructor. Instantiation failures propagate to the caller.
        return processClass.newInstance();
    }
    
    /**
     * 数据处理逻辑
     * @param fileFormatBean
     * @param fileColBeanList
     * @param initList
     * @return
     */
    private static List<Map> parseLine(FileFormatBean fileFormatBean, List<FileColBean> fileColBeanList, List initList, 
            List successList,List errorList) {
        // Holds one map per line that passed every check. Lines that fail any check go to
        // errorList instead.
        List rtn = new ArrayList();
        
        // 一行行的进行处理
        Iterator iter = initList.iterator();
        while (iter.hasNext()) {
            String item = (String) iter.next();
            
            // 一行行的进行处理
            try {
                //去除两端的空格.
                item = item.trim();
                //特殊处理分隔符.
                for(int i=0;i<2;i++){ 
                    // StringUtils.split merges adjacent separators, so a space is placed between
                    // them to keep each empty field as a " " column. Two passes are needed because
                    // one replace skips overlapping matches: "a,,,b" becomes "a, ,,b" after the
                    // first pass and "a, , ,b" after the second.
                    if(item.indexOf(fileFormatBean.getColSplit()+""+fileFormatBean.getColSplit())!=-1){
                        item = StringUtils.replace(item,fileFormatBean.getColSplit()+""+fileFormatBean.getColSplit(),fileFormatBean.getColSplit()+" "+fileFormatBean.getColSplit());
                    }
                }
                //行尾分隔符的特殊处理
                if(item.endsWith(fileFormatBean.getColSplit())){
                    //加个空格
                    item = item+" "+fileFormatBean.getColSplit();
                }
                // With the padding above, "a,b," has become "a,b, ," and splits into [a, b, " "],
                // so a trailing empty field still counts as a column.
                List<String> colList = Arrays.asList( StringUtils.split(item, fileFormatBean.getColSplit()) );
                
                // The count must match exactly; a line with too many or too few columns becomes an
                // error row.
                if (colList.size() != fileFormatBean.getColCount()) {
                    throw new Exception("行数据:"+item+",不符合列的数量定义:"+fileFormatBean.getColCount()+",此行数据不处理");
                }
                
                Map map = new HashMap();
                for (FileColBean fileColBean : fileColBeanList) {
                    // The i-th column definition takes the i-th field of the line. If there are
                    // more definitions than fields, get throws and the line becomes an error row.
                    String value = colList.get( fileColBeanList.indexOf(fileColBean) );
                    /**
                     * 列数据长度须小于4000个字符
                     */
                    if(value.length()>=4000){
                        throw new Exception("列数据:"+value+",长度大于4000个字符,此行数据不处理");
                    }
                    map.put( fileColBean.getColId(), value );
                    // A key column's value is also stored under KEY_NAME, and the last key column
                    // wins. A null isKey flag throws, and the line becomes an error row.
                    if (fileColBean.getIsKey().equalsIgnoreCase("Y")) {
                        map.put(CommonUtils.KEY_NAME, value);
                    }
                }
                //关键字为空,不保存
                String keyValue = (String) map.get(CommonUtils.KEY_NAME);
                // isBlank also matches the " " placeholder inserted for empty fields, so a line
                // whose key field is empty is rejected.
                if(StringUtils.isBlank(keyValue)){
                    throw new Exception("行数据中对应的关键列的数据为空,此行忽略");
                }
                rtn.add( map );
                // The line recorded here is the trimmed, padded version, not the raw input.
                successList.add(item);
            } catch (Throwable ex) {
                errorList.add(item);
                logger.error("解析单行数据错误,此数据忽略", ex);
            }
        }  // end while
        
        return rtn;
    }
    
}
