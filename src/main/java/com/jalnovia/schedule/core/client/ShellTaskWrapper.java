/*
 * Runs an external command as a task step. The constructor takes the command from the task's
 * process class setting and rejects a blank one. execute() turns the task parameters into
 * key=value arguments, and execShell splits the command on whitespace, appends those arguments,
 * starts the process directly, collects its standard output and fails on a non-zero exit code.
 */
package com.jalnovia.schedule.core.client;

import com.jalnovia.schedule.core.entity.TaskBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellTaskWrapper extends TaskProcessor {

	private static final transient Logger logger = LoggerFactory.getLogger(ShellTaskWrapper.class);

	private String shell ;

	public ShellTaskWrapper(TaskBean taskBean, String taskItem, String jobCode, String itemJobCode, Map<String, String> taskItemParam) {
		super(taskBean, taskItem, jobCode, itemJobCode, taskItemParam);

		// Failing here stops a misconfigured task before execute() ever runs.
		if (StringUtils.isBlank(taskBean.getProcessClass())) {
			logger.debug("任务: " + taskBean.getTaskCode() + "配置错误, 脚本实现类不能为空");
			throw new IllegalArgumentException("任务: " + taskBean.getTaskCode() + "配置错误, 脚本实现类不能为空");
		}

		shell= taskBean.getProcessClass();
	}

	@Override
	protected void execute() throws Exception {
		try {

			List<String> params = new ArrayList<String>();
			// A null parameter map just means the command runs with no extra arguments.
			Map<String,String> taskParamMap = param.getTaskParam();
			if(taskParamMap != null){
				for(String paramKey : taskParamMap.keySet() ){
					// Each entry becomes one argument, e.g. key env with value prod gives
					// "env=prod", in the map's iteration order.
					params.add(paramKey + "=" + taskParamMap.get(paramKey));
				}
			}

			logger.debug("任务: " + taskBean.getTaskCode() + "开始执行，shell为[" + shell + "] ,param为 " + taskParamMap);

			execShell(shell, params);

		} catch (Exception e) {
			logger.error("任务: " + taskBean.getTaskCode() + "执行失败，失败错误：" + e);
			throw e;
		}
	}


	private Object execShell(String shellFilePath,String param) throws Exception
		{
			List<String> params = new ArrayList<String>();
			// A null argument string is treated as empty, so no arguments are added.
			StringTokenizer st = new StringTokenizer(param == null ? "" : param);
			while (st.hasMoreTokens()) {
				params.add(st.nextToken());
			}
			return execShell(shellFilePath, params);
		}

	private Object execShell(String shellFilePath, List<String> params) throws Exception
		{
			Process ps = null;
			StringBuffer strBufer = new StringBuffer();
			try
			{
				List<String> command = new ArrayList<String>();
				// Splitting on whitespace turns "/opt/run.sh -v" into two tokens, so a path
				// containing spaces is split apart.
				StringTokenizer st = new StringTokenizer(shellFilePath);
				while (st.hasMoreTokens()) {
					command.add(st.nextToken());
				}
				command.addAll(params);
				// No shell is involved, so pipes or redirects in the string are passed through as
				// plain arguments. The script's error output goes to the executor's own, so a full
				// pipe never blocks it.
				ps = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
				BufferedReader in = new BufferedReader(new InputStreamReader(ps.getInputStream()));
				String line = "";
				while ((line = in.readLine()) != null)
				{
					// Lines are joined with no separator in the returned text.
					strBufer.append(line);
				}
				// Output is read to the end before waitFor, so the process cannot stall on a full
				// output pipe.
				in.close();
				// 等待脚本结束, 退出码非0视为执行失败
				int exitValue = ps.waitFor();
				if (exitValue != 0) {
					throw new Exception("执行shell脚本【" + shellFilePath + "】失败，退出码：" + exitValue);
				}
			}
			catch (IOException e)
			{
				// Only IOException is logged here; the non-zero exit exception is logged by
				// execute().
				logger.error("执行shell脚本【" + shellFilePath +"】失败，失败错误：" + e);
				throw e;
			}
			finally
			{
				// 释放进程及其输入输出流
				if (ps != null) {
					ps.destroy();
				}
			}

			return strBufer.toString();
		}

	@Override
	public String getDealDescription() {
		return "processing";
	}
}
