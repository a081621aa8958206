/*
 * Servlet filter that gives each request a transaction id. The id comes from the Transaction-ID
 * header, or else from a request attribute of that name, or else from a new UUID. The id is then
 * published to the logging MDC, the response header and the request attribute. The MDC entry is
 * removed after the chain returns, even when the chain throws.
 */
package com.solvanor.commons.web.filter;

import com.solvanor.commons.lang.StringUtils;
import com.solvanor.commons.lang.UUIDUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.web.filter.OncePerRequestFilter;

public class RequestFilter extends OncePerRequestFilter {

	private final static Logger log = LoggerFactory.getLogger(RequestFilter.class);

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
		// This matches the default attribute name Spring's getAlreadyFilteredAttributeName builds
		// when the filter has no configured name.
		String filterName = this.getClass().getName() + ALREADY_FILTERED_SUFFIX;
		String alreadyFilteredAttributeName = getAlreadyFilteredAttributeName();
		log.debug("Already filtered attribute name: {}", alreadyFilteredAttributeName);

		if (StringUtils.isNotBlank(alreadyFilteredAttributeName) && StringUtils.equals(filterName, alreadyFilteredAttributeName)) {
			// attribute name derived from the class name: pass through without a transaction id
			chain.doFilter(request, response);
		} else {
			String tid = request.getHeader("Transaction-ID");
			if (StringUtils.isBlank(tid)) {
				if (StringUtils.isNotBlank((String) request.getAttribute("Transaction-ID"))) {
					tid = (String) request.getAttribute("Transaction-ID");
				} else {
					tid = UUIDUtils.uuid();
				}
			}
			MDC.put("Transaction-ID", tid);
			response.setHeader("Transaction-ID", tid);
			// Keeping the id as an attribute lets a later pass through this filter in the same
			// request reuse it, through the attribute check above, when no header is present.
			request.setAttribute("Transaction-ID", tid);

			try {
				chain.doFilter(request, response);
			} finally {
				// The MDC is thread-local, so removing the entry in finally keeps this id from
				// carrying over to a later request served on the same thread.
				MDC.remove("Transaction-ID");
			}
		}
	}

}
