package com.solvanor.commons.lang;

/**
 * 스레드에 대한 유틸리티.
 */
public class ClassUtils extends org.apache.commons.lang3.ClassUtils {

    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private ClassUtils() throws IllegalAccessException {
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * <P>현재 실행 중인 메서드의 전체 정보를 반환한다.</p>
     * - 호출한 메소드의 클래스명, 메소드명을 출력한다.
     *
     * @return 현재 실행되고 있는 메서드 정보
     */
    public static String getAllCurrentMethodName() {
        // Frame 2 skips getStackTrace and this method, so it names the caller. Wrapping this call
        // in another helper shifts it to the wrapper.
        return Thread.currentThread().getStackTrace()[2].getClassName() + '.' + Thread.currentThread().getStackTrace()[2].getMethodName();
    }

    /**
     * <P>지정된 메서드의 전체 정보를 반환한다.</p>
     * - 호출한 메소드의 클래스명, 지정한 메소드명(전달된 메소트명)을 출력한다.
     *
     * @param name 특정한 클래스의 메서드 정보
     * @return 지정된 클래스의 메서드 정보
     */
    public static String getAllCustemMethodName(final String name) {
        // Only the class comes from the stack (frame 2, the caller). The method part is the
        // argument as given.
        return Thread.currentThread().getStackTrace()[2].getClassName() + '.' + name;
    }

    /**
     * 현재 실행 중인 메소드 이름을 반환한다.
     *
     * @return 현재 실행 중인 메소드 이름
     */
    public static String getCurrentMethodName() {
        // Frame 2 is the caller of this method.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
