package com.solvanor.commons.lang;

import java.util.Collection;
import java.util.Map;

/**
 * The Class ArrayUtils.<br>
 * 맵, 리스트, 컬렉션 관련 유틸을 정의한다.
 */
public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private ArrayUtils() throws IllegalAccessException {
        // Throws even when called through reflection, so no instance can exist and only the static
        // helpers are used.
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * <p>Checks if a collection is null or empty.</p>
     * Collection객체가 Null이거나 Empty인지를 검사한다.
     *
     * @param collection the collection to check, may be null
     * @return boolean result
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * Map객체가 Null이거나 Empty인지를 검사한다.
     *
     * @param map check Target map
     * @return boolean result
     */
    public static boolean isEmpty(Map<?, ?> map) {
        // Same rule for maps: a null map counts as empty.
        return map == null || map.isEmpty();
    }

    /**
     * <p>Checks if a collection is not null or empty.</p>
     *
     * @param collection the collection to check, may be null
     * @return boolean result
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        // A null collection counts as empty here, so this returns false for it.
        return !isEmpty(collection);
    }

    /**
     * <p>Checks if a map is not null or empty.</p>
     *
     * @param map check Target map
     * @return boolean result
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
