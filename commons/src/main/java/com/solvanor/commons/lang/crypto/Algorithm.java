/*
 * Lists the digest algorithms offered, each with the name MessageDigest expects.
 */
package com.solvanor.commons.lang.crypto;

/**
 * Message digest algorithm.
 * 
 */
public enum Algorithm {

	MD5("MD5");

	private final String value;

	Algorithm(String value) {
		this.value = value;
	}

	/**
	 * Returns the MessageDigest algorithm name.
	 * 
	 * @return algorithm name
	 */
	public String getValue() {
		return value;
	}
}
