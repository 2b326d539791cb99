/*
 * Host and process helpers plus constant holders for table names and numeric task codes. The four
 * enums have no constants and private constructors, so they serve only as namespaces for static
 * final values. getHostIp, getHostName and getProcessId return a fixed fallback string instead of
 * throwing. splitByLength cuts text into fixed-size chunks, and getExceptionText uses it to keep
 * the first chunk of a stack trace.
 */
package com.jalnovia.schedule.core.client.bp.util;

import com.ai.appframe2.common.ObjectType;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class CommonUtils {
	
	public static enum TABLE_NAME {
		;
		
		public static final String BP_TEMPLATE_REGISTER="BP_TEMPLATE_REGISTER";
		public static final String BP_TEMPLATE_GROUP="BP_TEMPLATE_GROUP";
		public static final String BP_TEMPLATE="BP_TEMPLATE";
		public static final String BP_STATUS="BP_STATUS";
		public static final String BP_DATA="BP_DATA";
		public static final String BP_DATA_LINE="BP_DATA_LINE";
		public static final String BP_DATA_COL="BP_DATA_COL";
		public static final String AI_SCHE_BP_TASK_LOG="AI_SCHE_BP_TASK_LOG";
		public static final String AI_SCHE_BP_TASK_ORDER="AI_SCHE_BP_TASK_ORDER";
		public static final String AI_SCHE_BP_TASK_ORDER_DETAIL="AI_SCHE_BP_TASK_ORDER_DETAIL";
		
		private TABLE_NAME() {}
	}
	
	/**
	 * Progress codes 0 to 6. Values 0 to 4 follow the order file parsing, then business
	 * processing, and 5 and 6 mark an error in either stage.
	 */
	public static enum BP_TASK_RATE {
		;
		
		public static final int INITIAL=0; // 订单生成
		public static final int FILE_PROCESS=1; // 文件解析中
		public static final int FILE_PROCESS_FINISH=2; // 文件解析完成
		public static final int BUSI_PROCESS=3; // 业务处理中
		public static final int BUSI_PROCESS_FINISH=4; // 业务处理完成
		public static final int FILE_PROCESS_ERROR=5;
		public static final int BUSI_PROCESS_ERROR=6;
		
		private BP_TASK_RATE() {}
	}
	
	/**
	 * Status codes kept separate from the progress codes, with 0 as the initial state.
	 */
	public static enum BP_TASK_STATUS {
		;
		
		public static final int DEFAULT=0; // 初始状态
		public static final int CANCEL=1; // 取消
		public static final int PAUSE=2; // 暂停
		public static final int ERROR=3;
		
		private BP_TASK_STATUS() {}
	}
	
	/**
	 * Numbering differs from BP_TASK_RATE (FILE_PROCESS is 0 here but 1 there), so a value from
	 * one set must not be read as the other.
	 */
	public static enum TASK_DETAIL_STATUS {
		;
		
		public static final int FILE_PROCESS=0;
		public static final int BUSI_PROCESS=1;
		public static final int FILE_PROCESS_ERROR=2;
		public static final int BUSI_PROCESS_ERROR=3;
		
		private TASK_DETAIL_STATUS() {}
	}
	
	private static ObjectType TYPE=null;
	
	public static final String KEY_NAME="__KEY";
	
	public static String getHostIp(){
		String ip=null;
		try{
		    // Any failure, including an unresolvable local host name, yields the loopback address
		    // instead of an exception.
		    InetAddress addr = InetAddress.getLocalHost();
		    ip=addr.getHostAddress();
		}catch(Throwable t){
			ip="127.0.0.1";
		}
	    return ip;
	}
	
	public static String getHostName(){
		String hostname=null;
		try{
		    InetAddress addr = InetAddress.getLocalHost();
		    // The canonical name may need a reverse lookup. On failure the literal "Unrecognized"
		    // is returned.
		    hostname=addr.getCanonicalHostName();
		}catch(Throwable t){
			hostname="Unrecognized";
		}
	    return hostname;
	}
	
	public static String getProcessId(){
		String pid=null;
		try{
			// This is the runtime name string, not a bare number, and "-1" is returned on failure.
			pid=ManagementFactory.getRuntimeMXBean().getName();
		}catch(Throwable t){
			pid = "-1";
		}
		return pid;
	}
	
	public static Timestamp getSysDate(){
		return new Timestamp(System.currentTimeMillis());
	}
	
	public static List<String> splitByLength(String text,int length){
		List<String> li = new ArrayList<String>();
		// length must be positive. The count always adds one extra chunk. Example: 10 characters
		// with length 4 gives "abcd", "efgh", "ij". Eight characters give "abcd", "efgh", "".
		// Empty text gives a single "".
		int count=text.length()/length+1;
		for(int i=0;i<count;i++){
			li.add(StringUtils.substring(text,length*i,length*(i+1)));
		}
		return li;
	}
	
	public static String getExceptionText(int length,Throwable t){
		// Wrapping t ensures there is a cause, so getRootCause returns t or its deepest cause.
		// That trace is then cut to its first length characters.
		return splitByLength(ExceptionUtils.getFullStackTrace(ExceptionUtils.getRootCause(new Exception(t))),length).get(0);
	}
	
	private static long tmpID=0;
	
	private static boolean tmpIDlocked=false;
}
