/*
 * Drives RequestFilter with mock requests and a chain that records the MDC Transaction-ID visible
 * while the chain runs. The filter acts only once it has a name, given through init or
 * setBeanName. It then takes the request's Transaction-ID header or creates a new id, exposes it
 * to the chain through MDC, and echoes it in the response header.
 */
package com.solvanor.commons.web.filter;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.FilterChain;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class RequestFilterTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	private final AtomicReference<String> seen = new AtomicReference<>();
	/**
	 * Captures the value during the call, because the first test then checks that MDC is cleared
	 * again once doFilter returns.
	 */
	private final FilterChain chain = (req, res) -> seen.set(MDC.get("Transaction-ID"));

	@Test
	void aNamedFilterGivesANewIdForTheChain() throws Exception {
		RequestFilter filter = new RequestFilter();
		// Named through the filter config here; the next test names it through setBeanName
		// instead.
		filter.init(new MockFilterConfig("requestFilter"));
		filter.doFilter(request, response, chain);

		String tid = response.getHeader("Transaction-ID");
		// One id is shared by the response header, the MDC value seen inside the chain and a
		// request attribute.
		assertThat(tid).isNotBlank().isEqualTo(seen.get()).isEqualTo(request.getAttribute("Transaction-ID"));
		assertThat(MDC.get("Transaction-ID")).isNull();
	}

	@Test
	void aRequestThatBringsAnIdKeepsIt() throws Exception {
		RequestFilter filter = new RequestFilter();
		filter.setBeanName("requestFilter");
		request.addHeader("Transaction-ID", "tid-7");
		filter.doFilter(request, response, chain);

		assertThat(seen.get()).isEqualTo("tid-7");
		assertThat(response.getHeader("Transaction-ID")).isEqualTo("tid-7");
	}

	@Test
	void withoutANameTheRequestPassesUntouched() throws Exception {
		MockFilterChain passed = new MockFilterChain();
		// No init and no bean name, so the filter must pass the same request object along and add
		// nothing.
		new RequestFilter().doFilter(request, response, passed);

		assertThat(passed.getRequest()).isSameAs(request);
		assertThat(response.getHeader("Transaction-ID")).isNull();
		assertThat(request.getAttribute("Transaction-ID")).isNull();
	}
}
