/*
 * Session listener that logs, at debug level only, each HTTP session's id when the container
 * creates or destroys it, along with the current local time formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.solvanor.commons.web.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSessionCheckingListener implements HttpSessionListener {

    private final static Logger log = LoggerFactory.getLogger(HttpSessionCheckingListener.class);

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        // The debug check avoids reading the session id and formatting the time when debug logging
        // is off.
        if (log.isDebugEnabled()) {
            String id = event.getSession().getId();
            String nowDate = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            log.debug("Session ID : {}, created at {}", id, nowDate);
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        if (log.isDebugEnabled()) {
            String id = event.getSession().getId();
            String nowDate = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            log.debug("Session ID : {}, destroyed at {}", id, nowDate);
        }
    }
    
}
