/*
 * Builds divider strings of dashes for log output; the class itself cannot be instantiated.
 */
package com.solvanor.commons.constants;

import com.google.common.base.Strings;

/**
 * 공통 상수 및 로그 출력용 구분선.
 */
public class CommonConstants {

    /**기본 구분선 길이*/
    public static final int DEFAULT_LINE_LENGTH = 80;

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private CommonConstants() throws IllegalAccessException {
        // Throws even when reached through reflection, so no instance ever exists.
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * 기본 길이의 구분선을 반환한다.
     *
     * @return DEFAULT_LINE_LENGTH 개의 '-' 문자
     */
    public static String line() {
        return line(DEFAULT_LINE_LENGTH);
    }

    /**
     * 지정된 길이의 구분선을 반환한다.
     *
     * @param n 구분선 길이
     * @return n 개의 '-' 문자
     */
    public static String line(final int n) {
        // An n of 0 gives an empty divider and a negative n makes Strings.repeat throw
        // IllegalArgumentException.
        return Strings.repeat("-", n);
    }
}
