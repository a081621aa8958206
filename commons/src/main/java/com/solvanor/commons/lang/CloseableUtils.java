package com.solvanor.commons.lang;

import com.google.common.io.Closeables;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 입/출력에서 사용되는 스트림에 대한 유틸리티.
 */
public class CloseableUtils {

    private static final Logger log = LoggerFactory.getLogger(CloseableUtils.class);


    /**
     * 생성자.
     *
     * @throws IllegalAccessException 유틸 메소드만 제공되는 클래스의 생성자 요청.
     */
    private CloseableUtils() throws IllegalAccessException {
        throw new IllegalAccessException("access to class not allowed.");
    }

    /**
     * 제공된 스트림을 조용하게 닫는다.
     *
     * @param closeable 닫을 대상 스트림
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // With false, Guava rethrows a close failure, which is logged here instead of
            // propagating. A null closeable is a no-op.
            Closeables.close(closeable, false);
        } catch (IOException e) {
            log.error("IOException should not have been thrown.", e);
        }
    }
}
