package com.solvanor.commons.lang;

/**
 * Boolean에 대한 유틸리티
 */
public class BooleanUtils extends org.apache.commons.lang3.BooleanUtils {

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private BooleanUtils() throws IllegalAccessException {
        // Throws even when called through reflection, so only the static helpers are used.
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * {@code value = true}면 "Y"을 반환, {@code value = false}면 "N"을 반환한다.<br>
     *
     * @param value boolean value
     * @return String Type 두가지 개념
     */
    public static String toStringYN(final boolean value) {
        // true gives "Y" and false gives "N".
        return toString(value, "Y", "N");
    }

    /**
     * {@code value = true}면 "YES"을 반환, {@code value = false}면 "NO"을 반환한다.<br>
     *
     * @param value boolean value
     * @return String Type 두가지 개념
     */
    public static String toStringYesNo(final boolean value) {
        // true gives "YES" and false gives "NO".
        return toString(value, "YES", "NO");
    }

    /**
     * {@code value = true}면 "ON"을 반환, {@code value = false}면 "OFF"을 반환한다.<br>
     *
     * @param value boolean value
     * @return String Type 두가지 개념
     */
    public static String toStringOnOff(final boolean value) {
        // true gives "ON" and false gives "OFF".
        return toString(value, "ON", "OFF");
    }

    /**
     * Boolean type의 데이터가 true이면 trueString을 반환, false이면 falseString을 반환한다.<br>
     *
     * @param value boolean value
     * @param trueString the String to return if {@code true}, may be {@code null}
     * @param falseString the String to return if {@code false}, may be {@code null}
     * @return one of the two Strings passed in
     */
    public static String toString(final boolean value, final String trueString, final String falseString) {
        // Either string may be null and is returned as given. This hides the inherited static
        // method with the same signature.
        return value ? trueString : falseString;
    }

    /**
     * Boolean type의 데이터가 true이면 trueValue를 반환, false이면 falseValue를 반환한다.<br>
     *
     * @param value boolean value
     * @param trueValue the Object to return if {@code true}, may be {@code null}
     * @param falseValue the Object to return if {@code false}, may be {@code null}
     * @return one of the two Objects passed in
     */
    public static Object toObject(final boolean value, final Object trueValue, final Object falseValue) {
        // Returns the passed object itself, not a copy, and either object may be null.
        return value ? trueValue : falseValue;
    }
}
