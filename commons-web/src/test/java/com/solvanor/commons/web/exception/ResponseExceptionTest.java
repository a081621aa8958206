/*
 * Checks each ResponseException constructor form for the status and code it reports. A status
 * alone gives its numeric value as code, and a bare code keeps OK as status. The payload form
 * keeps the very object passed in.
 */
package com.solvanor.commons.web.exception;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class ResponseExceptionTest {

	@Test
	void eachKindOfConstructorGivesItsStatusAndCode() {
		ResponseException status = new ResponseException(HttpStatus.NOT_FOUND);
		assertThat(status.getStatus()).isEqualTo(HttpStatus.NOT_FOUND);
		assertThat(status.getCode()).isEqualTo(404);

		ResponseException code = new ResponseException(4001);
		assertThat(code.getStatus()).isEqualTo(HttpStatus.OK);
		assertThat(code.getCode()).isEqualTo(4001);

		ResponseException message = new ResponseException(HttpStatus.BAD_REQUEST, "bad");
		// With a status and a message, the asserted code is 500 rather than the status value.
		assertThat(message.getCode()).isEqualTo(500);
		assertThat(message).hasMessage("bad");

		Object payload = new Object();
		ResponseException object = new ResponseException(HttpStatus.CONFLICT, payload);
		assertThat(object.getCode()).isEqualTo(409);
		assertThat(object.getObject()).isSameAs(payload);
	}
}
