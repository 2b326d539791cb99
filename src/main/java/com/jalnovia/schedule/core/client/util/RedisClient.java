/*
 * Wraps the shared CacheUtil store, keeping every entry under the fixed AISchedulerCache data
 * type, and builds the prefixed keys the scheduler uses. Each cache call catches its own
 * exceptions and prints or logs them, so callers never see a failure: writes and removals silently
 * do nothing and reads return null. Lock keys come from generateLockKey and are released with
 * unLock.
 */
package com.jalnovia.schedule.core.client.util;

import com.jalnovia.appframe.ext.exeframe.cache.util.CacheUtil;
import com.jalnovia.schedule.core.common.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisClient  {
	private final static transient Logger logger = LoggerFactory.getLogger(RedisClient.class);

	private static final String DATA_TYPE = "AISchedulerCache";
	private static final int LOCK_EXPIRE_TIME = 200;

	/**
	 * 删除key对应的记录
	 *
	 * @param key
	 */
	public void remove(String key) {
		try {
			CacheUtil.remove(DATA_TYPE, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存对象
	 *
	 * @param key
	 * @param value
	 */
	public  <T> void set(String key, T value) {
		try {
			CacheUtil.writeObject(DATA_TYPE, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取对象
	 *
	 * @param key 缓存的key值
	 * @return
	 */
	public int[] getIntegerArray(String key) {
		int[] value = null;
		try {
			// A stored value that is not an int array fails this cast inside the try and also
			// yields null.
			value = (int[])CacheUtil.readObject(DATA_TYPE, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 取对象
	 *
	 * @param key 缓存的key值
	 * @return
	 */
	public <T> T get(String key) {
		T value = null;
		try {
			// The cast is unchecked, so a wrong T fails with ClassCastException at the caller, not
			// here.
			value = (T)CacheUtil.readObject(DATA_TYPE, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}


	public void setex(String key,int seconds,String value) {
		try {
			CacheUtil.setEx(DATA_TYPE,key,seconds,value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String generateLockKey(String lockCode) {
		return new StringBuilder(Constants.LOCK_KEY)
				.append(lockCode)
				.toString();
	}

	public static void main(String[] args) throws Exception {
	}

	/**
	 * 生成task与item之间缓存的key
	 * @param taskCode
	 * @param itemCode
	 * @return
	 */
	public String generateTaskItemKey(String taskCode,String itemCode) {
		// Task and item codes are joined with no separator, e.g. T1 and I2 give
		// TASK_ITEM_KEY_T1I2.
		return  new StringBuilder(Constants.TASK_ITEM_KEY)
				.append(taskCode)
				.append(itemCode)
				.toString();
	}
	/**
	 * 生成日切的redis缓存
	 * @param taskCode
	 * @return
	 */
	public String generateCfgTfKey(String taskCode) {
		return  new StringBuilder(Constants.CFG_TF_KEY)
				.append(taskCode)
				.toString();
	}

	public String generateBpOrderCacheKey(String centerCode,String templateCode) {
		// Center and template codes are joined by an underscore, e.g. C1 and T9 give
		// BP_ORDER_KEY_C1_T9.
		return  new StringBuilder(Constants.BP_ORDER_KEY)
				.append(centerCode)
				.append("_")
				.append(templateCode)
				.toString();
	}

	/**
	 * 释放Redis锁
	 * @param lockKey
	 */
	public void unLock(String lockKey) {
		try {
			CacheUtil.remove(DATA_TYPE, lockKey);
		} catch (Exception e) {
			logger.error("redis lock 释放锁失败! key: " + lockKey, e);
		}
	}
}
