/*
 * Unchecked exception that carries an HTTP status, a numeric code and an optional payload object,
 * all fixed at construction. Each constructor fills in what the caller leaves out by set rules.
 * Given a status, the code follows status.value(), unless a message is also given, in which case
 * the code is 500. Given a code or message but no status, the status is OK. Otherwise both default
 * to INTERNAL_SERVER_ERROR.
 */
package com.solvanor.commons.web.exception;

import org.springframework.http.HttpStatus;

public class ResponseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * These three fields are final and set exactly once per constructor. The object field stays
	 * null unless an Object constructor is used.
	 */
	private final HttpStatus status;
	private final int code;
	private final Object object;

	public ResponseException() {
		super();

		this.status = HttpStatus.INTERNAL_SERVER_ERROR;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	/**
	 * status must not be null, because status.value() is called on it.
	 */
	public ResponseException(HttpStatus status) {
		super();

		this.status = status;
		this.code = status.value();
		this.object = null;
	}

	/**
	 * Passing only a code gives status OK, so the HTTP status and the code are kept apart. For
	 * example, new ResponseException(4001) carries status 200 and code 4001.
	 */
	public ResponseException(int code) {
		super();

		this.status = HttpStatus.OK;
		this.code = code;
		this.object = null;
	}

	public ResponseException(HttpStatus status, int code) {
		super();

		this.status = status;
		this.code = code;
		this.object = null;
	}

	/**
	 * With only a message, the status is OK but the code is 500, so the two values differ.
	 */
	public ResponseException(String message) {
		super(message);

		this.status = HttpStatus.OK;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	public ResponseException(int code, String message) {
		super(message);

		this.status = HttpStatus.OK;
		this.code = code;
		this.object = null;
	}

	/**
	 * Here the code is 500 whatever status is given. new ResponseException(HttpStatus.NOT_FOUND,
	 * "x") has status 404 and code 500, while the status-only constructor would give 404 and 404.
	 */
	public ResponseException(HttpStatus status, String message) {
		super(message);

		this.status = status;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	public ResponseException(HttpStatus status, int code, String message) {
		super(message);

		this.status = status;
		this.code = code;
		this.object = null;
	}

	public ResponseException(Throwable cause) {
		super(cause);

		this.status = HttpStatus.INTERNAL_SERVER_ERROR;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	public ResponseException(HttpStatus status, Throwable cause) {
		super(cause);

		this.status = status;
		this.code = status.value();
		this.object = null;
	}

	public ResponseException(int code, Throwable cause) {
		super(cause);

		this.status = HttpStatus.OK;
		this.code = code;
		this.object = null;
	}

	public ResponseException(HttpStatus status, int code, Throwable cause) {
		super(cause);

		this.status = status;
		this.code = code;
		this.object = null;
	}

	public ResponseException(String message, Throwable cause) {
		super(message, cause);

		this.status = HttpStatus.OK;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	public ResponseException(int code, String message, Throwable cause) {
		super(message, cause);

		this.status = HttpStatus.OK;
		this.code = code;
		this.object = null;
	}

	public ResponseException(HttpStatus status, String message, Throwable cause) {
		super(message, cause);

		this.status = status;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = null;
	}

	public ResponseException(HttpStatus status, int code, String message, Throwable cause) {
		super(message, cause);

		this.status = status;
		this.code = code;
		this.object = null;
	}

	/**
	 * Java picks the most specific overload, so a String argument goes to the message constructor
	 * and a Throwable to the cause constructor. obj ends up here only for other types or when cast
	 * to Object. It is stored as given and returned by getObject.
	 */
	public ResponseException(Object obj) {
		super();

		this.status = HttpStatus.INTERNAL_SERVER_ERROR;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = obj;
	}

	public ResponseException(Object obj, Throwable cause) {
		super(cause);

		this.status = HttpStatus.INTERNAL_SERVER_ERROR;
		this.code = HttpStatus.INTERNAL_SERVER_ERROR.value();
		this.object = obj;
	}

	public ResponseException(HttpStatus status, Object obj) {
		super();

		this.status = status;
		this.code = status.value();
		this.object = obj;
	}

	public ResponseException(HttpStatus status, Object obj, Throwable cause) {
		super(cause);

		this.status = status;
		this.code = status.value();
		this.object = obj;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public Object getObject() {
		return object;
	}
}
