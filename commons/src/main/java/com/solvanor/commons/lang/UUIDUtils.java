/*
 * Builds hyphenated hex identifiers by hashing, with MD5, SHA-1 or SHA-256 from commons-codec, one
 * of three inputs: a millisecond timestamp joined to a process-wide counter, a caller key, or a
 * key joined to a date. Every overload funnels into one of the three type-dispatching methods, and
 * each of those hands the hex digest to separate, which inserts the hyphens. Any type other than
 * SHA1 or SHA256, null included, falls through to MD5.
 */
package com.solvanor.commons.lang;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import org.joda.time.DateTime;

/**
 * UUID 관련 유틸리티.
 * 
 */
public class UUIDUtils {
	
	/**
	 * UUID type.
	 */
	public static enum Type {
		MD5, SHA1, SHA256
	}
	
	/**
	 * Appended to the timestamp so that two calls in the same millisecond hash different strings;
	 * it is shared by all threads and never reset.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger(0);
	private static final String UUID_DATE_FORMAT = "yyyyMMddHHmmssSSS";
	
	/**
	 * Throwing even here makes reflective instantiation fail as well.
	 */
	private UUIDUtils() throws IllegalAccessException {
		throw new IllegalAccessException("access to class not allowed.");
	}
	
	/**
	 * Generates the MD5 uuid.
	 * 
	 * @return MD5 uuid
	 */
	public static String uuid() {
		return uuid(Type.MD5);
	}
	
	/**
	 * Generates the MD5 uuid.
	 * 
	 * @param key Plain string
	 * @return MD5 uuid
	 */
	public static String uuid(String key) {
		return uuid(Type.MD5, key);
	}
	
	/**
	 * Generates the MD5 uuid.
	 * 
	 * @param key Plain string
	 * @param date Date
	 * @return MD5 uuid
	 */
	public static String uuid(String key, Date date) {
		return uuid(Type.MD5, key, date);
	}
	
	/**
	 * Generates the MD5, SHA1, or SHA256 uuid by uuid type.
	 * @param type uuid type
	 * @return MD5, SHA1, or SHA256
	 */
	public static String uuid(Type type) {
		if (type == Type.SHA1) {
			String uuid = DateTime.now().toString(UUID_DATE_FORMAT) + COUNT.incrementAndGet();
			return separate(5, new StringBuilder(DigestUtils.sha1Hex(uuid)));
		} else if (type == Type.SHA256) {
			String uuid = DateTime.now().toString(UUID_DATE_FORMAT) + COUNT.incrementAndGet();
			return separate(7, new StringBuilder(DigestUtils.sha256Hex(uuid)));
		} else {
			String uuid = DateTime.now().toString(UUID_DATE_FORMAT) + COUNT.incrementAndGet();
			return separate(3, new StringBuilder(DigestUtils.md5Hex(uuid)));
		}
	}
	
	/**
	 * Generates the MD5, SHA1, or SHA256 uuid by uuid type.
	 * 
	 * @param key Plain string
	 * @param type uuid type
	 * @return MD5, SHA1, or SHA256
	 */
	public static String uuid(Type type, String key) {
		// Nothing time-based is mixed in here, so the same key and type always give the same
		// identifier.
		if (type == Type.SHA1) {
			return separate(5, new StringBuilder(DigestUtils.sha1Hex(key)));
		} else if (type == Type.SHA256) {
			return separate(7, new StringBuilder(DigestUtils.sha256Hex(key)));
		} else {
			return separate(3, new StringBuilder(DigestUtils.md5Hex(key)));
		}
	}
	
	/**
	 * Generates the MD5, SHA1, or SHA256 uuid by uuid type.
	 * 
	 * @param key Plain string
	 * @param date Date
	 * @param type uuid type
	 * @return MD5, SHA1, or SHA256
	 */
	public static String uuid(Type type, String key, Date date) {
		if (type == Type.SHA1) {
			// The date is joined through Date.toString, which renders in the JVM's default time
			// zone to whole seconds, so milliseconds do not change the hash.
			return separate(5, new StringBuilder(DigestUtils.sha1Hex(key + "-" + date)));
		} else if (type == Type.SHA256) {
			return separate(7, new StringBuilder(DigestUtils.sha256Hex(key + "-" + date)));
		} else {
			return separate(3, new StringBuilder(DigestUtils.md5Hex(key + "-" + date)));
		}
	}
	
	/**
	 * Seperate uuid.
	 * 
	 * @param count Repeat count
	 * @param data Original string
	 * @return Separated string.
	 */
	private static String separate(int count, StringBuilder data) {
		// Hyphens go at indices 8, 13, 18 and so on, because each insertion shifts the rest right
		// by one and leaves 4 hex characters between them. MD5's 32 characters with count 3 become
		// 8-4-4-16, SHA-1's 40 with count 5 become 8-4-4-4-4-16, and SHA-256's 64 with count 7 end
		// in a 32-character group.
		int poi = 8;
		for (int i = 0; i < count; i++) {
			data.insert(poi, "-");
			poi = poi + 5;
		}
		return data.toString();
	}
	
}
