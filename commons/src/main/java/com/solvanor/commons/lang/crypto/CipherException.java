/*
 * Checked exception thrown by Cipher implementations, always built with a message and the
 * underlying cause.
 */
package com.solvanor.commons.lang.crypto;

/**
 * Cipher Exception
 * 
 */
public class CipherException extends Exception {

	private static final long serialVersionUID = 1L;

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
