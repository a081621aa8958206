package com.solvanor.commons.lang;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 객체 검증을 위한 유틸리티.
 */
public class AssertUtils {

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private AssertUtils() throws IllegalAccessException {
        // Blocks instances. Every check below throws IllegalArgumentException with errorMessage
        // and returns nothing on success.
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * Byte Array 속성의 null, isEmpty 여부를 검증한다.
     *
     * @param val          확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notBlank(byte[] val, String errorMessage) {
        // A null array and a zero-length array both fail.
        if (val == null || val.length <= 0) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 문자열의 빈 속성을 체크한다.
     *
     * @param val          확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notBlank(String val, String errorMessage) {
        if (StringUtils.isBlank(val)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 문자열의 빈 속성을 체크한다.
     *
     * @param val1         확인할 대상
     * @param val2         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notBlank(String val1, String val2, String errorMessage) {
        // The first blank value is enough to throw, and the same message is used for either
        // argument.
        if (StringUtils.isBlank(val1) || StringUtils.isBlank(val2)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collection의 빈 {@code isEmpty} 체크한다.
     *
     * @param collection1  확인할 대상
     * @param collection2  확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Collection<?> collection1, Collection<?> collection2, String errorMessage) {
        // Null and empty both fail, for either argument.
        if (ArrayUtils.isEmpty(collection1) || ArrayUtils.isEmpty(collection2)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collection의 빈 {@code isEmpty} 체크한다.
     *
     * @param collection   확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Collection<?> collection, String errorMessage) {
        if (ArrayUtils.isEmpty(collection)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collection[]의 빈 {@code isEmpty} 체크한다.
     *
     * @param collections  확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Collection<?>[] collections, String errorMessage) {
        // A null or zero-length array fails before any element is looked at.
        if (ArrayUtils.isEmpty(collections)) {
            throw new IllegalArgumentException(errorMessage);
        }

        // Every element must be non-null and non-empty, and a single failing element fails the
        // whole array.
        for (Collection<?> collection : collections) {
            if (ArrayUtils.isEmpty(collection)) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * List의 빈 {@code isEmpty} 체크한다.
     *
     * @param list1        확인할 대상
     * @param list2        확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(List<?> list1, List<?> list2, String errorMessage) {
        if (ArrayUtils.isEmpty(list1) || ArrayUtils.isEmpty(list2)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * List의 빈 {@code isEmpty} 체크한다.
     *
     * @param list         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(List<?> list, String errorMessage) {
        if (ArrayUtils.isEmpty(list)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * List &lt;?> List[] 의 빈 {@code isEmpty} 체크한다.
     *
     * @param lists        확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(List<?>[] lists, String errorMessage) {
        if (ArrayUtils.isEmpty(lists)) {
            throw new IllegalArgumentException(errorMessage);
        }

        for (List<?> list : lists) {
            // Each list must be non-null and non-empty, the same rule as ArrayUtils.isEmpty
            // written inline.
            if (list == null || list.isEmpty()) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * Map의 빈 {@code isEmpty} 체크한다.
     *
     * @param map1         확인할 대상
     * @param map2         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Map<?, ?> map1, Map<?, ?> map2, String errorMessage) {
        if (ArrayUtils.isEmpty(map1) || ArrayUtils.isEmpty(map2)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Map의 빈 {@code isEmpty} 체크한다.
     *
     * @param map          확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Map<?, ?> map, String errorMessage) {
        if (ArrayUtils.isEmpty(map)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Map[]의 빈 {@code isEmpty} 체크한다.
     *
     * @param maps         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(Map<?, ?>[] maps, String errorMessage) {
        if (ArrayUtils.isEmpty(maps)) {
            throw new IllegalArgumentException(errorMessage);
        }

        for (Map<?, ?> map : maps) {
            if (ArrayUtils.isEmpty(map)) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * String[]의 빈{@code isEmpty} 체크한다.
     *
     * @param strs         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notEmpty(String[] strs, String errorMessage) {
        // Only the array itself is checked, so null or empty elements pass. For example, new
        // String[]{null} passes.
        if (ArrayUtils.isEmpty(strs)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * {@code false}인지 체크한다.
     *
     * @param value        검증 대상 boolean type 객체
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notFalse(boolean value, String errorMessage) {
        // Throws when value is false.
        if (!value) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collection 객체의 널 여부를 체크한다.
     *
     * @param collection1  확인할 대상
     * @param collection2  확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Collection<?> collection1, Collection<?> collection2, String errorMessage) {
        // Only null fails here, so an empty collection passes, unlike notEmpty.
        if (collection1 == null || collection2 == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collection 객체의 널 여부를 체크한다.
     *
     * @param collection   확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Collection<?> collection, String errorMessage) {
        if (collection == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Collections[]의 널 여부를 체크한다.
     *
     * @param collections  확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Collection<?>[] collections, String errorMessage) {
        // An empty array fails here as well as a null one.
        if (ArrayUtils.isEmpty(collections)) {
            throw new IllegalArgumentException(errorMessage);
        }

        // Elements may be empty. Only null elements fail.
        for (Collection<?> collection : collections) {
            if (collection == null) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * List Object의 널 여부를 체크한다.
     *
     * @param list1        확인할 대상
     * @param list2        확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(List<?> list1, List<?> list2, String errorMessage) {
        if (list1 == null || list2 == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * List Object의 널 여부를 체크한다.
     *
     * @param list         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(List<?> list, String errorMessage) {
        if (list == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * List Object[]의 널 여부를 체크한다.
     *
     * @param lists        확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(List<?>[] lists, String errorMessage) {
        if (ArrayUtils.isEmpty(lists)) {
            throw new IllegalArgumentException(errorMessage);
        }

        for (List<?> list : lists) {
            if (list == null) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * Map Object의 널 여부를 체크한다.
     *
     * @param map1         확인할 대상
     * @param map2         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Map<?, ?> map1, Map<?, ?> map2, String errorMessage) {
        // The map overloads of notNull fail on empty maps as well as null ones, the same as
        // notEmpty.
        if (ArrayUtils.isEmpty(map1) || ArrayUtils.isEmpty(map2)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Map Object의 널 여부를 체크한다.
     *
     * @param map          확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Map<?, ?> map, String errorMessage) {
        // An empty map fails here, not just a null one.
        if (ArrayUtils.isEmpty(map)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Map Object[]의 널 여부를 체크한다.
     *
     * @param maps         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Map<?, ?>[] maps, String errorMessage) {
        if (ArrayUtils.isEmpty(maps)) {
            throw new IllegalArgumentException(errorMessage);
        }

        // Each map must be non-null and non-empty.
        for (Map<?, ?> map : maps) {
            if (ArrayUtils.isEmpty(map)) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * Object Object의 널 여부를 체크한다.
     *
     * @param object1      확인할 대상
     * @param object2      확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Object object1, Object object2, String errorMessage) {
        if (object1 == null || object2 == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Object의 널 여부를 체크한다.
     *
     * @param object       확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Object object, String errorMessage) {
        if (object == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Object[]의 널 여부를 체크한다.
     *
     * @param objects      확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(Object[] objects, String errorMessage) {
        // Only the array is checked: null or zero length fails, while null elements pass.
        if (ArrayUtils.isEmpty(objects)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * String Object의 널 여부를 체크한다.
     *
     * @param val1         확인할 대상
     * @param val2         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(String val1, String val2, String errorMessage) {
        // Empty strings pass. Only null fails.
        if (val1 == null || val2 == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * String Object의 널 여부를 체크한다.
     *
     * @param val          확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(String val, String errorMessage) {
        if (val == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * String[]의 널 여부를 체크한다.
     *
     * @param strs         확인할 대상
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notNull(String[] strs, String errorMessage) {
        // Null or zero length fails, and elements are not checked, the same as notEmpty(String[]).
        if (ArrayUtils.isEmpty(strs)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * {@code true}인지 체크한다.
     *
     * @param value        검증 대상 boolean type 객체
     * @param errorMessage 예외 생성시 상세 정보
     */
    public static void notTrue(boolean value, String errorMessage) {
        // Throws when value is true.
        if (value) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
