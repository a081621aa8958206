/*
 * Captures the listener's log output with a Logback list appender attached to its logger. It then
 * fires one create and one destroy event for a session with id session-1 and checks the two
 * messages in order.
 */
package com.solvanor.commons.web.listener;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockHttpSession;

class HttpSessionCheckingListenerTest {

	@Test
	void logsTheSessionIdOnCreateAndDestroy() {
		// The cast needs Logback to be the SLF4J binding when the test runs; under another binding
		// it fails.
		Logger logger = (Logger) LoggerFactory.getLogger(HttpSessionCheckingListener.class);
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		logger.addAppender(appender);
		try {
			HttpSessionEvent event = new HttpSessionEvent(new MockHttpSession(null, "session-1"));
			HttpSessionCheckingListener listener = new HttpSessionCheckingListener();
			listener.sessionCreated(event);
			listener.sessionDestroyed(event);
		} finally {
			// Detached in finally so the appender never outlives the test even if a callback
			// throws; its list stays readable afterwards.
			logger.detachAppender(appender);
		}
		// satisfiesExactly also fails on any extra message, and only prefixes are compared because
		// a time follows them.
		assertThat(appender.list).extracting(ILoggingEvent::getFormattedMessage)
				.satisfiesExactly(created -> assertThat(created).startsWith("Session ID : session-1, created at"),
						destroyed -> assertThat(destroyed).startsWith("Session ID : session-1, destroyed at"));
	}
}
