package com.solvanor.commons.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 날짜 처리 관련 유틸리티
 */
public class DateUtils {

    // 일련번호 값
    private static final int MAX_COUNT = 999999;
    /**
     * Serial numbers cycle from MIN_COUNT up to MAX_COUNT - 1, so the suffix is always six digits
     * and 999999 itself is never emitted.
     */
    private static final int MIN_COUNT = 100001;
    /**
     * Shared by every caller; it is read and advanced only inside the class lock in toDateString.
     */
    private static int count = MIN_COUNT;

    /**
     * 날짜 문자열 생성 타입
     */
    public enum Type {
        /**
         * NORMAL formats with a pattern; MILLI_COUNT ignores the pattern and appends a serial
         * number.
         */
        NORMAL, MILLI_COUNT
        ;
    }
    
    /**
     * 디폴트 날짜 포맷 (yyyy-MM-dd HH:mm:ss)
     */
    public static final String DEFAULE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 생성자
     * @throws IllegalAccessException
     */
    private DateUtils() throws IllegalAccessException {
        // Throwing here also stops instantiation through reflection, since the class holds only
        // static members.
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * 오늘날자(월) 정보 가져오기
     * @return 오늘날자(월) 정보
     */
    public static int dayOfMonth() {
        return DateTime.now().getDayOfMonth();
    }

    /**
     * 현재(월) 정보 가져오기
     * @return 현재(월) 정보
     */
    public static int monthOfYear() {
        return DateTime.now().getMonthOfYear();
    }

    /**
     * 날짜 문자열 기준으로 날짜 객체 생성, 날짜 포맷은 디폴트 포맷으로 생성 및 반환
     * @param date 날짜 문자열
     * @return 변환 날짜 객체
     * @throws ParseException
     */
    public static Date toDate(String date) throws ParseException {
        return toDate( DEFAULE_FORMAT, date );
    }

    /**
     * 날짜 포맷 기준으로 날짜문자열을 날짜 객체로 생성 및 반환
     * @param fmt 날짜 포맷
     * @param date 날짜 문자열
     * @return 변환 날짜 객체
     * @throws ParseException
     */
    public static Date toDate(String fmt, String date) throws ParseException {
        if( StringUtils.isBlank(fmt) ) {
            // A blank format falls back to the default pattern of the default locale, not to
            // DEFAULE_FORMAT.
            return new SimpleDateFormat().parse(date);
        }
        // A new SimpleDateFormat is created per call because instances are not safe to share
        // across threads.
        return new SimpleDateFormat(fmt, Locale.getDefault( Locale.Category.FORMAT))
                .parse(date);
    }

    /**
     * 현재일자를 디폴트 날짜 포맷으로 변환
     * @return 변환된 날짜 문자열
     */
    public static String toDateString() {
        return toDateString( Type.NORMAL, DEFAULE_FORMAT, DateTime.now() );
    }

    /**
     * 지정 포맷 기준으로 현재일자 변환
     * @param fmt 지정 날짜 포맷
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(String fmt) {
        return toDateString( Type.NORMAL, fmt, DateTime.now() );
    }

    /**
     * 지정 포맷기준으로 \<i>지정 일자</i>가 변환됨
     * For example. DateUtils.toDateString("yyyy-MM-dd HH:mm:ss.sss" , DateTime.now())
     * @param fmt 지정일자 기준 날짜 포맷
     * @param dateTime Joda 라이브러리 날짜 객체
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(String fmt, DateTime dateTime) {
        return toDateString(Type.NORMAL, fmt, dateTime);
    }

    /**
     * 지정일자를 날짜포맷(yyyy-MM-dd HH:mm:ss)기준으로 변환
     * @param time 날짜 millis
     * @see DateUtils#toDateString(DateUtils.Type, String, DateTime)
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(long time) {
        return toDateString(Type.NORMAL, DEFAULE_FORMAT, new DateTime(time));
    }

    /**
     * 지정 포맷기준으로 \<i>지정 일자</i>가 변환됨
     * @param fmt 날짜 포맷
     * @param time 날짜 millis
     * @see DateUtils#toDateString(DateUtils.Type, String, DateTime)
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(String fmt, long time) {
        return toDateString(Type.NORMAL, fmt, new DateTime(time));
    }

    /**
     * 날짜 문자열 타입에 따라 현재일자 문자열 생성. 일련번호 추가이력 처리를 위해서 사용함.
     * @param type 현재일자 문자열 타입
     * @param dateTime Joda 라이브러리 날짜 객체
     * @see DateUtils#toDateString(DateUtils.Type, String, DateTime)
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(Type type, DateTime dateTime) {
        return toDateString(type, null, dateTime);
    }

    /**
     * 날짜 문자열 타입에 따라 현재일자 문자열 생성. 일련번호 추가이력 처리를 위해서 사용함.
     * @param type 현재일자 문자열 타입
     * @see DateUtils#toDateString(DateUtils.Type, String, DateTime)
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(Type type) {
        return toDateString( type, null, DateTime.now() );
    }

    /**
     * 현재일자 문자열을 반환, 일련번호 등의 추가처리가 가능
     * @param type 현재일자 문자열 타입
     * @param fmt 날짜 포맷
     * @param dateTime Joda 라이브러리 날짜 객체
     * @return 변환된 날짜 문자열
     */
    public static String toDateString(Type type, String fmt, DateTime dateTime) {
        // MILLI_COUNT ignores fmt: the result is a 14-digit yyyyMMddHHmmss stamp plus the
        // six-digit serial, 20 characters in all.
        if (type == Type.MILLI_COUNT) {
            // Locking on the class keeps the read, increment and wrap of the static counter
            // atomic, so concurrent calls get distinct serials until the counter wraps.
            synchronized (DateUtils.class) {
                String ret = dateTime.toString("yyyyMMddHHmmss") + count++;
                // After 999998 is emitted the counter reaches 999999 and is reset, so the next
                // suffix is 100001.
                if (count == MAX_COUNT) {
                    count = MIN_COUNT;
                }
                return ret;
            }
        }
        // A blank fmt, including the null passed by the Type-only overloads, uses the yyyy-MM-dd
        // HH:mm:ss pattern.
        if(StringUtils.isBlank(fmt)) {
            return dateTime.toString(DEFAULE_FORMAT);
        }
        return dateTime.toString(fmt);
    }

    /**
     * 하루 전날 날짜 정보 반환 (Joda Object)
     * @return 하루전 날짜 객체
     */
    public static DateTime yesterday() {
        // Midnight of today in the default time zone, moved back one calendar day; minusDays
        // handles month and year boundaries.
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0).minusDays(1);
    }

    /**
     * 하루전 시간대(millis) 반환
     * @return 전일  시간(millis)
     */
    public static long yesterdayMillis() {
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0)
                .minusDays(1)
                .getMillis();
    }

    /**
     * 오늘 날짜 정보 반환 (Joda Object)
     * @return 당일 날짜 객체
     */
    public static DateTime today() {
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0);
    }

    /**
     * 오늘날자 시간대(millis) 반환
     * @return 당일 시간(millis)
     */
    public static long todayMillis() {
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0)
                .getMillis();
    }

    /**
     * 내일에 대한 날짜 정보 반환 (Joda Objects)
     * @return 명일  날짜 객체
     */
    public static DateTime tomorrow() {
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0)
                .plusDays(1);
    }

    /**
     * 내일 시간(millis) 반환
     * @return 명일 시간(millis)
     */
    public static long tomorrowMillis() {
        return new DateTime(year(), monthOfYear(), dayOfMonth(), 0, 0)
                .plusDays(1)
                .getMillis();

    }

    /**
     * 현재 년도 반환
     * @return 현재 년도
     */
    public static int year() {
        return DateTime.now().getYear();
    }

}
