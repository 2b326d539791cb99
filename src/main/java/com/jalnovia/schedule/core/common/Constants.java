/*
 * Holds the scheduler's shared constants: string prefixes that are concatenated with codes to form
 * cache keys, and numeric status and flag values. The enums declared with a bare semicolon have no
 * constants and serve only as namespaces for their static fields, while TASK_TYPE,
 * SCHEDULE_LOG_TYPE and EXECUTE_RESULT list real constants whose names are lowercase words.
 */
package com.jalnovia.schedule.core.common;

public class Constants {

    public static final String TASK_JOB_KEY = "TASK_JOB_KEY_";

    public static final String NORMAL_TASK_CONFIG_KEY = "NORMAL_TASK_CONFIG_KEY";

    public static final String TASK_ITEM_KEY = "TASK_ITEM_KEY_"; // 调度子项缓存key

	public static final String LOCK_KEY = "LOCK_";

	public static final String ITEM_INDEX_KEY = "ITEM_INDEX_KEY_";

	public static final int LOCK_EXPIRE_TIME = 2;//锁的过期时间

	public static final String SCHEDULE_TYPE_START = "start";
	public static final String SCHEDULE_TYPE_END = "end";

    public static final String CFG_TF_KEY = "CFG_TF_KEY_"; // 日切配置缓存key

	public static final String PROCESS_REPORT_KEY = "PROCEE_REPORT_KEY_";

	public static final String CONTAINER_HOST_KEY = "CONTAINER_HOST_KEY_";

	public static final String BP_TASK_ITEM_KEY = "BP_TASK_ITEM_KEY_"; // 大规模调度子项缓存key

	public static final String BP_TASK_CONFIG_KEY = "BP_TASK_CONFIG_KEY_";

    public static final String NORMAL_BP_TASK_CONFIG_KEY = "NORMAL_BP_TASK_CONFIG_KEY";

    public static final String BPTASK_PREFIX = "BPTASK_";

	public static final String CENTER_TASK_CONFIG_KEY = "CENTER_TASK_CONFIG_KEY_"; // 多分片调度子项缓存key

	public static final String TASK_GROUP_KEY = "TASK_GROUP_KEY_"; // 任务组

	public static final String GROUP_CENTER_KEY = "GROUP_CENTER_KEY_"; // 任务组下包含的分片

	public static final String BP_ORDER_KEY = "BP_ORDER_KEY_"; // 大规模调度的任务指令缓存

	// 任务类型等于http标识
	public static final String HTTP_TASK_KEY = "HTTPTASK_";

	/**
	 * The values do not follow declaration order, CLOSE is 4 and OPENED is 5, so the list order
	 * does not give the numeric order.
	 */
	public enum ITEM_STATUS {
		;

		// 子项状态值
		public static final int DEFAULT = 0;//默认状态，未跑
		public static final int RUNNING = 1;//运行中
		public static final int DONE = 2;//运行成功
		public static final int ERROR = 3;//异常终止
		public static final int OPENED = 5;//处理中
		public static final int CLOSE = 4;//关闭
		public static final int ADJUST = 6;//任务调整
	}

	/**
	 * Task status codes run 0 to 7; they share values 0 to 5 with ITEM_STATUS, though 3 and 5
	 * carry other names here (EXCEPTION, OPEN).
	 */
	public enum TASK_STATUS {
		;

		// 主任务状态值
		public static final int DEFAULT = 0;//非运行中
		public static final int RUNNING = 1;//运行中
		public static final int DONE = 2;//全部成功
		public static final int EXCEPTION = 3;//异常
		public static final int CLOSE = 4;//关闭
		public static final int OPEN = 5;//处理中
		public static final int CANCEL = 6;//取消
		public static final int PAUSE = 7; // 暂停
	}

    public enum DRIVER_CLASS {
        ;

        public static final String ORACLE = "oracle.jdbc.OracleDriver";
    }

    /**
     * TRUE is 0 and FALSE is 1, the reverse of the usual 1-for-true, so these cannot be read as
     * ordinary boolean ints.
     */
    public enum BOOLEAN_NUM {
        ;

        public static final int TRUE = 0;
        public static final int FALSE = 1;
    }

    /**
     * 是否是长期调度配置
     */
    public enum TERM_TYPE {
        ;

        public static final String Nonresident = "S"; // 非长期调度配置
        public static final String PERMANENT = "L"; // 长期调度配置
    }

	/**
	 * name() on these constants gives the lowercase strings, e.g. TASK_TYPE.bp.name() is bp.
	 */
	public enum TASK_TYPE {
		single, complex, bp, tf, reload,shell
	}

	public enum SCHEDULE_LOG_TYPE {
		create, start, running, end, error
	}

	public enum EXECUTE_RESULT {
		start, done, error
	}

	/**
	 * 任务配置分区类型
	 */
	public enum TASK_AREA_TYPE {
		;

		public static final String PROVINCE = "P";//省级分区
		public static final String CITY = "C";//地市分区
	}
}
