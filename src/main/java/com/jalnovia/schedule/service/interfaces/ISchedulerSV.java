/*
 * Service contract for controlling tasks, shards, servers, the CfgTf configuration and fault
 * handling, built on TaskBean, TaskJobBean, CfgTf, CfgTfMapping and TaskItemJobBean. Most methods
 * declare both Exception and RemoteException. Since RemoteException is an Exception, a caller that
 * catches Exception covers both.
 */
package com.jalnovia.schedule.service.interfaces;

import com.jalnovia.schedule.core.client.tf.config.CfgTf;
import com.jalnovia.schedule.core.client.tf.config.CfgTfMapping;
import com.jalnovia.schedule.core.entity.TaskBean;
import com.jalnovia.schedule.core.entity.TaskJobBean;
import com.jalnovia.schedule.core.po.TaskItemJobBean;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 调度服务接口，由调度平台调用
 */
public interface ISchedulerSV {

	/**
	 * This group, like getTaskInfoByTaskCode, declares no checked exceptions. Implementations
	 * therefore cannot throw checked exceptions from these methods, and callers need no try block.
	 */
	String stopTask(String taskCode, String opId);

	/**
	 * Overloaded by the HashMap version further down, and the compiler chooses by the argument's
	 * static type. A HashMap variable calls that version, which declares checked exceptions, while
	 * a Map variable calls this one.
	 */
	String startTaskNow(String taskCode, Map<String, String> param, String opId);

	String getTaskRunSts(String taskCode);

	String stopTaskItem(String taskCode, String taskItem, String opId);

	/**
	 * The same overload rule as for startTaskNow applies to this method and the HashMap version of
	 * startTaskItemNow.
	 */
	String startTaskItemNow(String taskCode, String taskItemId, Map<String, String> param, String opId);

	String getTaskJobId(String taskCode);

	TaskJobBean getTaskJobBean(String taskCode, String taskJobId);

	/**
	 * Returns a dom4j Element. isLog is a boxed Boolean, so callers can pass null.
	 */
	Element getTaskGroupTree(Boolean isLog) throws Exception, RemoteException;

	TaskBean[] getAllValidTasks() throws Exception, RemoteException;

	TaskBean[] getAllTasks(String groupCode, String taskCode, String taskName, String taskType, String taskState) throws Exception, RemoteException;

	TaskBean[] getTasksByGroupCode(String groupCode) throws Exception, RemoteException;

	String[] getTaskItemsByTaskCode(String taskCode) throws Exception, RemoteException;

	String getServerCode(String taskCode, String itemCode) throws Exception, RemoteException;

	Map<String, String> getAllServersByTaskCode(String taskCode) throws Exception, RemoteException;

	void createTask(TaskBean task) throws Exception, RemoteException;

	void updateTask(TaskBean task) throws Exception, RemoteException;

	void createTaskParam(String taskCode, String paramKey, String paramValue) throws Exception, RemoteException;

	void deleteTaskParam(String taskCode, String paramKey) throws Exception, RemoteException;

	Map<String, String> getTaskParam(String taskCode) throws Exception, RemoteException;

	void assignServer2TaskItem(String taskCode, String taskItem, String serverCode) throws Exception, RemoteException;

	void deleteTask(String taskCode) throws Exception, RemoteException;

	void deleteTaskGroup(String groupCode) throws Exception, RemoteException;

	String startTaskNow(String taskCode, HashMap<String, String> param, String opId) throws Exception, RemoteException;

	String startTaskItemNow(String taskCode, String taskItemId, HashMap<String, String> param, String opId) throws Exception, RemoteException;

	void stopServer(String serverId, String opId) throws Exception, RemoteException;

	void resumServer(String serverId, String opId) throws Exception, RemoteException;

	void deleteCfgTf(String tfCode) throws Exception, RemoteException;

	void deleteCfgTfDtl(String tfCode, String tfDtlId) throws Exception, RemoteException;

	/**
	 * Takes an array of CfgTfMapping. deleteCfgTfMapping instead identifies mappings by a List of
	 * ids and is keyed by taskCode and tfDtlId rather than tfCode.
	 */
	void createCfgTfMapping(String tfCode, CfgTfMapping[] mapping) throws Exception, RemoteException;

	void deleteCfgTfMapping(String taskCode, String tfDtlId, List<String> mappingIds) throws Exception, RemoteException;

	CfgTfMapping[] getCfgTfMappings(String taskCode, String tfDtlId) throws Exception, RemoteException;

	CfgTf getCfgTf(String taskCode) throws Exception, RemoteException;

	void taskEffect(String taskCode) throws Exception, RemoteException;

	void taskHangOn(String taskCode) throws Exception, RemoteException;

	String getTaskServerRunSts(String serverId) throws Exception, RemoteException;

	void enableAutoFault() throws Exception, RemoteException;

	void diableAutoFault() throws Exception, RemoteException;

	String getFaultFlag() throws Exception, RemoteException;

	void faultRecovery(String faultServerId) throws Exception, RemoteException;

	void setDeployNodeState(String nodeId, String stateInfo) throws Exception, RemoteException;

	String getDeployNodeState(String nodeId) throws Exception, RemoteException;

	/**
	 * Returns a list of string maps for each string key; what the keys and maps contain is left to
	 * the implementation.
	 */
	Map<String, List<Map<String, String>>> getServerTaskPanoramicView() throws Exception, RemoteException;

	void createTaskParamDesc(String taskCode, Map<String, String> paramDescMap) throws Exception, RemoteException;

	Map<String, String> getTaskParamDesc(String taskCode) throws Exception, RemoteException;

	String getBackupConfig(String serverCode) throws Exception, RemoteException;

	List<String> getBackupConfigByBackupServerCode(String backupServerCode) throws Exception, RemoteException;

	TaskItemJobBean[] getTaskItemJobs(String taskCode, String jobId) throws Exception, RemoteException;

	TaskItemJobBean[] getAllTaskItemJobsByServerId(String serverId) throws Exception, RemoteException;

	/**
	 * Declares no checked exceptions, unlike getTaskParam and the other configuration reads.
	 */
	TaskBean getTaskInfoByTaskCode(String taskCode);
}
