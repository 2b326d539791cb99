/*
 * Processes the unprocessed data lines of one batch order for one mod/value partition, handing
 * them group by group to a configured IBpProcess class. process() loads the order and its
 * template, resolves the processing class and exits the JVM if that fails, and marks the order as
 * in business processing. It then repeatedly fetches up to the template's scan row count of lines,
 * splits them into groups, builds column arrays, runs the processor and records success or failure
 * for each group. When the template's transactional flag is "U", each group runs inside a remote
 * transaction. Once a fetch returns nothing, the partition's item is marked done and a task log is
 * written.
 */
package com.jalnovia.schedule.core.client.bp;

import com.jalnovia.schedule.core.client.BpAbstractProcess;
import com.jalnovia.schedule.core.client.bp.util.BpCol;
import com.jalnovia.schedule.core.client.bp.util.BpInfo;
import com.jalnovia.schedule.core.client.bp.util.CommonUtils;
import com.jalnovia.schedule.core.client.interfaces.IBpProcess;
import com.jalnovia.schedule.core.client.transactional.RemoteTransactionalDeal;
import com.jalnovia.schedule.core.client.transactional.TransactionalManager;
import com.jalnovia.schedule.core.client.util.HostUtil;
import com.jalnovia.schedule.core.client.util.RedisClient;
import com.jalnovia.schedule.core.common.Constants;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BatchTaskOrder;
import com.jalnovia.schedule.core.entity.BpTaskLogBean;
import com.jalnovia.schedule.core.entity.DataLineBean;
import com.jalnovia.schedule.core.entity.TemplateBean;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.BpTaskLogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/****************
 * 凭据调度模块，根据凭据序号、模数、值来调度凭据，然后交由processclass处理
 * 特性：可开启事务机制，处理失败时回退；支持切断大量数据，分组执行
 ****************/
public class DispatcherProcess extends BpAbstractProcess {
	private static transient Log logger = LogFactory.getLog(DispatcherProcess.class);
	private Class<?> processClass = null;
	private TemplateBean templateBean = null;
	private String serialNo = null;
	private String mod = null;
	private String value = null;
	private String centerCode = null;

	private RedisClient redisClient = new RedisClient();

	private RemoteTransactionalDeal remoteTransactionalDeal = TransactionalManager.newInstance();

	/**
	 * mod and value are parsed with Integer.parseInt on every fetch, so non-numeric text throws
	 * from process(). centerCode is used only in the final task log.
	 */
	public DispatcherProcess(String serialNo, String mod, String value) {
		this.serialNo = serialNo;
		this.mod = mod;
		this.value = value;
		this.centerCode = System.getProperty("CENTER_CODE");
	}

	public void process() throws Exception {
		BpService bpService = SpringBeanFactory.getBpService();
		BpTaskLogService bpTaskLogService = SpringBeanFactory.getBpTaskLogService();

		// 获取当前处理的工单信息
		BatchTaskOrder batchTaskOrder = bpService.queryTaskOrderBySerialNo(this.serialNo);

		// 获取和工单相关联的模板信息
		String templateCode = batchTaskOrder.getTemplateCode();

		// 获取运行模板信息,服务名为空时用模板中的服务名设置

		try {
			// If this lookup throws, the error is only logged and templateBean stays null, so the
			// next step fails and exits through System.exit(-1).
			templateBean = bpService.getBpTemplateByTemplateCode(templateCode);
			String serverName = System.getProperty("appframe.server.name");
			if (StringUtils.isBlank(serverName)) {

				// The template's server name is written only when the system property is blank.
				System.setProperty("appframe.server.name", templateBean.getServerName());
				logger.info("获取服务名为空,可能为断点续跑导致,重新设置服务名为:" + templateBean.getServerName());
			}
		} catch (Exception e) {
			logger.error("BP业务处理: 查询业务模板出错 ", e);
		}

		try {
			// The class name is trimmed, and any Throwable, including a missing class, ends the
			// JVM.
			processClass = Class.forName(templateBean.getProcessClassname().trim());
		} catch (Throwable ex) {
			logger.error("BP业务处理: 实例化模板出错, 当前模板编号: " + templateCode + ", 配置的process_classname:" + (templateBean == null ? null : templateBean.getProcessClassname())
					+ ", 获得类异常, 系统退出", ex);
			System.exit(-1);
		}
		if (processClass == null) {
			logger.error("BP业务处理: 获取实例化模板类出错, 当前模板编号: " + templateBean.getTemplateCode() + ", 配置的process_classname:" + templateBean.getProcessClassname()
					+ ",获得为空,系统退出");
			System.exit(-1);
		}
		// 处理中状态为业务处理（3）
		bpService.updateTaskOrderRate(CommonUtils.BP_TASK_RATE.BUSI_PROCESS, this.serialNo);
		logger.info("BP业务处理: 更新工单进度为业务处理(3)");
		// 开始循环处理数据
		int scanRownum = (int) templateBean.getIwScanRownum();
		while (true) {
			// 从将要处理的数据行中抓取scanRownum个数的未处理的记录
			List<DataLineBean> dataLineBeanList = bpService.queryUnProcessedBpDataLine(serialNo, scanRownum, Integer.parseInt(mod), Integer.parseInt(value));
			// 若没有就退出
			if (dataLineBeanList == null || dataLineBeanList.size() == 0)
				break;

			logger.info("行表中查询出的记录数为:" + dataLineBeanList.size() + "条");
			List<Object> list = new ArrayList<Object>();
			logger.info("数据分组, 模板分组每组数量为: " + templateBean.getDataGroupCount() + ", 当前记录数量为: " + dataLineBeanList.size());
			// With a group count of 10 and 25 lines there are three groups of 10, 10 and 5. A
			// count of 0 or 30 keeps one group of 25, and a count of exactly 25 goes through
			// subList and also yields one group.
			if (templateBean.getDataGroupCount() == 0 || templateBean.getDataGroupCount() > dataLineBeanList.size()) {
				logger.info("数据不分组");
				list.add(dataLineBeanList);

			} else {
				logger.info("数据分组");

				list = this.subList(dataLineBeanList, (int) templateBean.getDataGroupCount());
			}
			for (int k = 0; k < list.size(); k++) {
				logger.info("BP业务处理: 第" + k + "组数据业务处理");

				try {
					List<DataLineBean> itemList = (List<DataLineBean>) list.get(k);

					// Created again for each group, so lines sharing a dataId query their business
					// parameter once per group.
					HashMap<Long, String> busiMap = new HashMap<Long, String>();

					BpCol[][] data = new BpCol[itemList.size()][];
					logger.info("BP业务处理: 构造列数据 ");

					try {
					for (int i = 0; i < data.length; i++) {
						// 得到每条记录包含的具体数据
						data[i] = bpService.getDataColByDataLineId(itemList.get(i).getDataLineId()).toArray(new BpCol[0]);
						String busiPara = "";
						if (busiMap.containsKey(itemList.get(i).getDataId())) {
							busiPara = busiMap.get(itemList.get(i).getDataId());
						} else {
							// 查询业务参数并缓存
							busiPara = bpService.getBpDataBusiParaByDataId(itemList.get(i).getDataId());
							busiMap.put(itemList.get(i).getDataId(), busiPara);

						}
						logger.info("设置业务参数:" + busiPara);
						for (int j = 0; j < data[i].length; j++) {
							data[i][j].setBusiPara(busiPara);
						}

					}
					} catch (Throwable ex) {
						// 构造列数据出错时本组置为失败, 否则这些行会被反复抓取
						List<Long> dataIdList = bpService.updateBpDataLineColFail(itemList, CommonUtils.getExceptionText(1950, ex));
						if (dataIdList != null && dataIdList.size() > 0) {
							statusNotify(templateCode, dataIdList);
						}
						// Rethrown to the outer catch, which logs the error and moves on to the
						// next group.
						throw ex;
					}

					if (dataLineBeanList == null || dataLineBeanList.size() == 0)
						break;

					List<Long> dataIdList = new ArrayList<Long>();
					try {
						// 需要远程初始化事务
						if ("U".equals(templateBean.getTransactionalFlag())) {
							logger.info("BP业务处理,初始化事务处理!");
							remoteTransactionalDeal.initTransactional();
						}

						logger.info("BP业务处理开始");
						// A fresh processor is made for each group through its no-argument
						// constructor.
						IBpProcess iProcess = (IBpProcess) processClass.newInstance();
						BpInfo info = new BpInfo();
						info.setTemplateCode(templateBean.getTemplateCode());
						info.setProcessOpId(templateBean.getProcessOpId());
						info.setProcessOrgId(templateBean.getProcessOrgId());
						info.setProcessRegionId(templateBean.getProcessRegionId());

						iProcess.processData(data, info);
						logger.info("BP业务处理完成更新处理总表、行表、列表数据");
						// The returned dataIds are passed to statusNotify in the finally block.
						dataIdList = bpService.updateBpDataLineColSuccess(itemList, templateBean.getIdempotentFlag());
					} catch (Throwable ex) {
						logger.error("BP业务处理出现异常", ex);
						// 事务模式下回滚
						if ("U".equals(templateBean.getTransactionalFlag())) {
							logger.info("BP业务处理,开启事务处理!");

							List<String> dataLineList = new ArrayList<String>();

							// 借用下json框架进行对象到string的转化
							for (DataLineBean dataLine : itemList) {
								// Each line is turned into a JSON string and passed to rollback
								// along with the order id and the exception.
								String dataStr = JSONObject.fromObject(dataLine).toString();

								dataLineList.add(dataStr);
							}

							remoteTransactionalDeal.rollback(batchTaskOrder.getOrderId(), dataLineList, ex);
						}
						// The group is marked failed after any rollback. Rethrowing still runs the
						// finally block, which ends the transaction and sends the notification.
						dataIdList = bpService.updateBpDataLineColFail(itemList, CommonUtils.getExceptionText(1950, ex));
						throw ex;
					} finally {
						// 事务模式下结束事务
						if ("U".equals(templateBean.getTransactionalFlag())) {
							logger.info("BP业务处理,结束事务处理!");
							remoteTransactionalDeal.end();
						}
						if (dataIdList != null && dataIdList.size() > 0) {
							logger.info("BP业务处理完成");
							// 发适配器状态
							statusNotify(templateCode, dataIdList);
						}
					}

				} catch (Throwable ex) {
					// Errors in one group are only logged, so the remaining groups and later
					// fetches still run.
					logger.error("批量管控处理数据出现异常", ex);
				}
			}

		}
		// 数据行表中没有未处理数据，更新分片状态并记录日志
		logger.info("行表中查询到的记录数为:0条");

		String key = Constants.BP_TASK_ITEM_KEY + this.serialNo;
		// The item key is the order key followed directly by the value, with no separator; the log
		// names it key[value].
		String itemKey = key + value;// 在map中的key值
		try {
			Date date = new Date();
			// updateItem returns the container code that is written into the task log.
			String containerCode = bpService.updateItem(itemKey, date, Constants.EXECUTE_RESULT.done.name());

			// 日志记录，执行线程执行完成而且任务项状态修改成功后，进行状态记录
			// 构造一个log
			BpTaskLogBean btlog = bpTaskLogService.init(batchTaskOrder.getSerialNo(), centerCode, key + "[" + value + "]", "done", date, containerCode,
					HostUtil.getIP(), null);
			bpTaskLogService.addBpTaskLog(btlog);
			logger.info("BP工单:" + key + ", 线程:" + value + ", 修改分片状态为已完成");
		} catch (Exception e) {
			// Failures here are only logged, and process() returns normally.
			logger.error("分片完成后更新状态\\记录日志异常，分片为： " + key, e);
		}

	}

	/**
	 * 数据分组
	 *
	 * @param list 待分组数据
	 * @param dataCount 每组数量
	 * @return 分组后的列表
	 */
	private List<Object> subList(List<?> list, int dataCount) {
		// The caller only reaches this with a non-empty list, so the null result is never used.
		if (list.isEmpty()) {
			return null;
		}

		List result = new ArrayList();
		int size = list.size();
		// Ceiling division: 25 lines with a count of 10 give (25 + 9) / 10 = 3 groups.
		int count = (size + dataCount - 1) / dataCount;
		for (int i = 0; i < count; i++) {
			// Each group is a subList view of the fetched list; the last group ends at size.
			List subList = list.subList(i * dataCount, (i + 1) * dataCount > size ? size : dataCount * (i + 1));
			result.add(subList);
		}

		return result;
	}

}
