/*
 * Produces random symmetric key material. sha builds a JCE key generator for the named algorithm,
 * seeds it with a SHA1PRNG SecureRandom and returns the generated key as lowercase hex; ivSpec
 * fills an IV of the given length from a fresh SecureRandom. The sha1 and sha256 variants differ
 * only in requesting 128 or 256 bits, not in any hash applied to the key.
 */
package com.solvanor.commons.lang.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 키 생성 유틸리티.
 * 
 */
public class KeyGenerator {

	public static final String ALGORITHM_DES = "DES";

	public static final String ALGORITHM_DESEDE = "DESede";

	public static final String ALGORITHM_AES = "AES";

	public static final String ALGORITHM_ARCFOUR = "ARCFOUR";

	private KeyGenerator() {
	}

	/**
	 * Generates a 128-bit AES secret key using SHA1PRNG.
	 * 
	 * @return Secret key
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static String sha1() throws NoSuchAlgorithmException {
		// 128 bits yields 16 key bytes, returned as 32 hex characters; sha256 likewise yields 64.
		return sha(ALGORITHM_AES, 128);
	}
	
	/**
	 * Generates a 128-bit secret key using SHA1PRNG.
	 * 
	 * @param algorithm the algorithm
	 * @return Secret key
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static String sha1(String algorithm) throws NoSuchAlgorithmException {
		// The key size is fixed at 128 whatever the algorithm, so a generator that does not accept
		// it, such as DES, throws InvalidParameterException from init.
		return sha(algorithm, 128);
	}

	/**
	 * Generates a 256-bit AES secret key using SHA1PRNG.
	 * 
	 * @return Secret key
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static String sha256() throws NoSuchAlgorithmException {
		return sha(ALGORITHM_AES, 256);
	}
	
	/**
	 * Generates a 256-bit secret key using SHA1PRNG.
	 * 
	 * @param algorithm the algorithm
	 * @return Secret key
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static String sha256(String algorithm) throws NoSuchAlgorithmException {
		return sha(algorithm, 256);
	}

	/**
	 * Generates the iv parameter spec.
	 * 
	 * @return the iv parameter spec
	 */
	public static IvParameterSpec ivSpec() {
		// 16 bytes matches the AES block size, which is the IV length AES in CBC mode expects.
		return ivSpec(16);
	}

	/**
	 * Generates the iv parameter spec with the given length in bytes.
	 * 
	 * @param keysize the iv length in bytes
	 * @return the iv parameter spec
	 */
	public static IvParameterSpec ivSpec(int keysize) {
		SecureRandom random = new SecureRandom();
		// A negative size throws NegativeArraySizeException here.
		byte iv[] = new byte[keysize];
		random.nextBytes(iv);
		return new IvParameterSpec(iv);
	}

	private static String sha(String algorithm, int keysize) throws NoSuchAlgorithmException {
		javax.crypto.KeyGenerator keyGenerator = javax.crypto.KeyGenerator.getInstance(algorithm);
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
		keyGenerator.init(keysize, secureRandom);
		SecretKey secretKey = keyGenerator.generateKey();
		return Hex.encodeHexString(secretKey.getEncoded());
	}

}
