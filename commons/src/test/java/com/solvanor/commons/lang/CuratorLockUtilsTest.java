package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

import java.util.Collections;

import org.apache.curator.test.InstanceSpec;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CuratorLockUtilsTest {

    /**
     * Every instance uses this single path, which is what makes them contend for one lock.
     */
    private static final String PATH = "/locks/job";

    private TestingServer zookeeper;

    @BeforeEach
    void startZooKeeper() throws Exception {
        // A free port (-1) on the loopback address only.
        zookeeper = new TestingServer(new InstanceSpec(null, -1, -1, -1, true, -1, -1, -1,
                Collections.singletonMap("clientPortAddress", "127.0.0.1"), "127.0.0.1"), true);
    }

    @AfterEach
    void stopZooKeeper() throws Exception {
        // Stops the server, so the next test starts against a fresh one.
        zookeeper.close();
    }

    @Test
    void aSecondInstanceWaitsUntilTheFirstReleases() throws Exception {
        CuratorLockUtils first = new CuratorLockUtils(zookeeper.getConnectString(), PATH);
        CuratorLockUtils second = new CuratorLockUtils(zookeeper.getConnectString(), PATH);
        CuratorLockUtils other = new CuratorLockUtils(zookeeper.getConnectString(), PATH);

        assertThat(first.acquire()).isTrue();
        assertThat(first.isAcquiredInThisProcess()).isTrue();
        // While first holds the lock, the form with an argument gives up and returns false.
        assertThat(second.acquire(1)).isFalse();
        assertThat(other.acquire(1)).isFalse();
        // Closing after a failed acquire does not throw.
        assertThatCode(other::close).doesNotThrowAnyException();

        first.release();
        // This succeeds only because first released; second's earlier failed attempt does not
        // block a later acquire.
        assertThat(second.acquire()).isTrue();
        second.release();
    }
}
