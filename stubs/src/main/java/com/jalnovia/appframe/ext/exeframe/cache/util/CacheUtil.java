// Stand-in for the cache framework's CacheUtil, which is not available here.
// It keeps each entry in Redis through Jedis, under "<dataType>:<key>", the value Java-serialized.
// The Redis server is taken from the system properties redis.host and redis.port
// (default localhost:6379).
package com.jalnovia.appframe.ext.exeframe.cache.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class CacheUtil {

	private static final JedisPool POOL = new JedisPool(System.getProperty("redis.host", "localhost"),
			Integer.parseInt(System.getProperty("redis.port", "6379")));

	public static void writeObject(String dataType, String key, Object value) throws Exception {
		try (Jedis jedis = POOL.getResource()) {
			jedis.set(key(dataType, key), serialize(value));
		}
	}

	public static Object readObject(String dataType, String key) throws Exception {
		try (Jedis jedis = POOL.getResource()) {
			byte[] bytes = jedis.get(key(dataType, key));
			if (bytes == null) {
				return null;
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
				return in.readObject();
			}
		}
	}

	public static void remove(String dataType, String key) throws Exception {
		try (Jedis jedis = POOL.getResource()) {
			jedis.del(key(dataType, key));
		}
	}

	public static void setEx(String dataType, String key, int seconds, String value) throws Exception {
		try (Jedis jedis = POOL.getResource()) {
			jedis.setex(key(dataType, key), seconds, serialize(value));
		}
	}

	private static byte[] key(String dataType, String key) {
		return (dataType + ":" + key).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] serialize(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return bytes.toByteArray();
	}
}
