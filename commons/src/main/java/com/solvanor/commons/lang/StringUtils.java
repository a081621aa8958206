/*
 * Makes the Apache Commons Lang string helpers reachable under this package's own class name,
 * adding no methods of its own.
 */
package com.solvanor.commons.lang;

/**
 * The Class StringUtils.<br>
 * 문자열 관련 유틸을 정의한다.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private StringUtils() throws IllegalAccessException {
        throw new IllegalAccessException("access to class not allowed.");
    }
}
