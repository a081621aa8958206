package com.solvanor.commons.lang;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class CloseableUtilsTest {

    @Test
    void closesQuietly() {
        AtomicBoolean closed = new AtomicBoolean();
        CloseableUtils.closeQuietly(() -> closed.set(true));
        assertThat(closed).isTrue();

        // This Closeable always throws from close, to prove the exception is swallowed.
        Closeable failing = () -> {
            throw new IOException("close failed");
        };
        assertThatCode(() -> {
            CloseableUtils.closeQuietly(null);
            CloseableUtils.closeQuietly(failing);
        }).doesNotThrowAnyException();
    }
}
