package com.solvanor.commons.lang;

import java.util.concurrent.TimeUnit;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.locks.InterProcessLock;
import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreMutex;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 분산 환경에서의 Lock 유틸리티.
 */
public class CuratorLockUtils {

    private static final Logger log = LoggerFactory.getLogger(CuratorLockUtils.class);

    /**자동 백오프가 있는 재시도 간의 기본 대기시간을 밀리 초 단위로 지정*/
    public static final int DEFAULT_BASE_SLEEP_TIME_MS = 1000;

    /**최대 재시도 횟수*/
    public static final int DEFAULT_MAX_RETRIES = 3;

    /**TimeUnit.SECONDS*/
    public static final int TIME_WAIT = 1;

    /**curator framework*/
    private final CuratorFramework client;

    /**분산 Lock (InterProcessSemaphoreMutex)*/
    private final InterProcessLock lock;


    /**
     * 분산 환경에서의 Lock을 획득을 위한 클라이언트 생성.
     *
     * @param connectString zookeeper address.
     * @param path 잠금을 획득할 경로
     */
    public CuratorLockUtils(final String connectString, final String path) {
        this(connectString, path, DEFAULT_BASE_SLEEP_TIME_MS, DEFAULT_MAX_RETRIES);
    }

    /**
     * 분산 환경에서의 Lock을 획득을 위한 클라이언트 생성.
     *
     * @param connectString zookeeper address.
     * @param path 잠금을 획득할 경로
     * @param baseSleepTimeMs [optional, default=DEFAULT_BASE_SLEEP_TIME_MS]
     */
    public CuratorLockUtils(final String connectString, final String path, final int baseSleepTimeMs) {
        this(connectString, path, baseSleepTimeMs, DEFAULT_MAX_RETRIES);
    }

    /**
     * 분산 환경에서의 Lock을 획득을 위한 클라이언트 생성.
     *
     * @param connectString zookeeper address.
     * @param path 잠금을 획득할 경로
     * @param baseSleepTimeMs [optional, default=DEFAULT_BASE_SLEEP_TIME_MS]
     * @param maxRetries [optional, default=DEFAULT_MAX_RETRIES] 최대 재시도 횟수.
     */
    public CuratorLockUtils(final String connectString, final String path, final int baseSleepTimeMs, final int maxRetries) {
        // Retries back off exponentially from baseSleepTimeMs, by default a 1000 ms base and at
        // most 3 retries.
        RetryPolicy retryPolicy = new ExponentialBackoffRetry(baseSleepTimeMs, maxRetries);
        client = CuratorFrameworkFactory.newClient(connectString, retryPolicy);
        // The client is started right away, so each instance holds an open ZooKeeper connection
        // until close().
        client.start();
        // InterProcessSemaphoreMutex is not reentrant. A second acquire on this instance while the
        // lock is held waits like any other contender.
        lock = new InterProcessSemaphoreMutex(client, path);
    }

    /**
     * 지정된 경로에 대한 분산 Lock을 획득한다.
     * 지정된 시간 동안 Lock 획득을 기다린다.
     *
     * <p/>
     * {@link #acquire(long, TimeUnit)}를 기본 {@link #TIME_WAIT}으로 호출한다.
     *
     * @return true if the lock is acquired
     */
    public boolean acquire() throws Exception {
        // Waits at most TIME_WAIT, which is 1 second.
        return acquire(TIME_WAIT, TimeUnit.SECONDS);
    }

    /**
     * 지정된 경로에 대한 분산 Lock을 획득한다.
     * 지정된 시간(초) 동안 Lock 획득을 기다린다.
     *
     * <p/>
     * {@link #acquire(long, TimeUnit)}를 {@link TimeUnit#SECONDS}로 호출한다.
     *
     * @param tTime the int token time wait for acquiring the lock.
     * @return true if the lock is acquired
     */
    public boolean acquire(final long tTime) throws Exception {
        // tTime is always read as seconds.
        return acquire(tTime, TimeUnit.SECONDS);
    }

    /**
     * 지정된 경로에 대한 분산 Lock을 획득한다.
     * 지정된 시간 동안 Lock 획득을 기다린다.
     *
     * @param tTime the int token time wait for acquiring the lock.
     * @param tUnit the time unit of the wait parameter
     * @return true if the lock is acquired
     */
    public boolean acquire(final long tTime, final TimeUnit tUnit) throws Exception {
        boolean result = false;
        // A timeout returns false instead of throwing, but connection errors still propagate as
        // Exception.
        if (lock.acquire(tTime, tUnit)) {
            result = true;
        } else {
            if (log.isInfoEnabled()) {
                log.info("Could not acquire the Lock.");
            }
        }
        return result;
    }

    /**
     * 분산 Lock에 대한 연결을 종료한다.
     */
    public void close() {
        if (lock != null) {
            // Releases only if this process holds the lock, so close() after a failed acquire does
            // not throw.
            if (lock.isAcquiredInThisProcess()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // A failed release is logged so the client below still gets closed.
                    log.error(e.getMessage(), e);
                }
            }
        }

        // The client is closed whatever happened to the lock, and the lock cannot be used after
        // this.
        if (client != null)
            client.close();
    }

    /**
     * 현재 프로세스 내에서만 획득했는지 확인한다.
     *
     * @return {@code true} 프로세스 내에서 획득 됨.
     */
    public boolean isAcquiredInThisProcess() {
        return lock.isAcquiredInThisProcess();
    }

    /**
     * 분산 Lock을 푼다. - close()
     * 자원 정리(resource cleanup)
     */
    public void release() {
        // Releasing also closes the client, so each instance allows one acquire/release cycle.
        close();
    }
}
