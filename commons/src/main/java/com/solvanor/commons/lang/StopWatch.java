package com.solvanor.commons.lang;

/**
 * 작업별 수행 시간을 측정한다. Spring의 StopWatch를 그대로 사용한다.
 */
public class StopWatch extends org.springframework.util.StopWatch {
}
