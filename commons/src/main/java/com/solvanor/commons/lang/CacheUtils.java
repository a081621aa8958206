package com.solvanor.commons.lang;

import java.util.Arrays;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * 메모리 캐시 관련 객체에 대한 유틸리티.
 */
public class CacheUtils {

    private static final Logger log = LoggerFactory.getLogger(CacheUtils.class);



    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private CacheUtils() throws IllegalAccessException {
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * 캐시 이름과 캐시 키를 점유하고 있는 자원을 삭제한다.
     *
     * @param cacheManager spring cache manager
     * @param cacheName 삭제할 캐시 이름- 캐시행 prefix
     * @param clazz 클래스 이름 - 캐시행 suffix
     * @param method 메소드 이름 - 캐시행 suffix
     */
    public static void clear(final CacheManager cacheManager, final String cacheName, final String clazz, final String method) {
        // The cast to String[] picks the varargs overload with no params, so the key comes from
        // class and method only.
        clear(cacheManager, cacheName, clazz, method, (String[]) null);
    }

    /**
     * 캐시 이름과 캐시 키를 점유하고 있는 자원을 삭제한다.
     *
     * @param cacheManager spring cache manager
     * @param cacheName 삭제할 캐시 이름- 캐시행 prefix
     * @param clazz 클래스 이름 - 캐시행 suffix
     * @param method 메소드 이름 - 캐시행 suffix
     * @param params 추가 suffix 조합 값, 가변 인수(varargs)
     */
    public static void clear(final CacheManager cacheManager, final String cacheName, final String clazz, final String method, String... params) {
        // Params are copied into an Object[] so generate receives them as separate key parts. A
        // null params array stays null.
        String key = generate(clazz, method, params == null ? null : Arrays.stream(params).toArray());
        if (log.isInfoEnabled()) {
            log.info("Cache Clear... [CacheName: {}, CacheKey: {}]", cacheName, key);
        }

        // cacheName must name a cache the manager knows.
        Cache cache = cacheManager.getCache(cacheName);
        cache.evict(key);
    }

    /**
     * 캐시 이름을 점유하고 있는 자원을 삭제한다.
     *
     * @param cacheManager spring cache manager
     * @param cacheName 삭제할 캐시 이름
     */
    public static void clearAll(final CacheManager cacheManager, final String cacheName) {
        if (log.isInfoEnabled()) {
            log.info("Cache All Clear... [CacheName: {}]", cacheName);
        }

        Cache cache = cacheManager.getCache(cacheName);
        cache.clear();
    }

    /**
     * 캐시 저장소 접근을 위한 키를 생성한다.
     *
     * @param clazz caching for call the class
     * @param method caching for call the method
     * @return 캐시 키
     */
    public static String generate(final Object clazz, final Object method) {
        // The third argument is passed as a null varargs array, so no params are appended to the
        // key.
        return generate(clazz, method, null);
    }

    /**
     * 캐시 저장소 접근을 위한 키를 생성한다.
     *
     * @param clazz caching for call the class
     * @param method caching for call the method
     * @param params 추가 suffix 조합 값, 가변 인수(varargs)
     * @return 조합된 키의 SHA256 기반 UUID
     */
    public static String generate(final Object clazz, final Object method, Object... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(clazz).append(".").append(method);

        // A null array, an empty array or all-null params add nothing to the key.
        if (ObjectUtils.anyNotNull(params)) {
            for (Object obj : params) {
                // Example: "UserService", "find", 7 and "a" join to "UserService.find.7.a" before
                // hashing. A null param among others adds "null".
                sb.append(".").append(obj);
            }
        }

        // The stored key is the SHA256-based UUID of the joined text. clear() must rebuild the
        // same parts, in the same order, to hit the entry.
        String key = UUIDUtils.uuid(UUIDUtils.Type.SHA256, sb.toString());
        if (log.isDebugEnabled()) {
            log.debug("Original cache key: {}, SHA256 cache key: {}", sb, key);
        }

        return key;
    }
}
