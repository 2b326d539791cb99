/*
 * Renders a throwable's full stack trace as a string.
 */
package com.jalnovia.schedule.core.client.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class ExceptionUtil {

	/**
	 * 获取异常堆栈信息
	 * @param throwable
	 * @return
	 */
	public static String getStackTrace(Throwable throwable) {
		ByteArrayOutputStream outArr = new ByteArrayOutputStream();
		// Auto-flush pushes each printed line into the buffer before toString reads it.
		throwable.printStackTrace(new PrintWriter(outArr, true));
		return outArr.toString();
	}
}
