/*
 * Wraps a JCE AES/CBC/PKCS5Padding cipher whose key is the digest of a secret and whose IV is
 * either supplied or derived from a second digest pass; ciphertext is exchanged as Base64 text.
 * The static instance factories hold the read lock from the Cipher superclass around construction
 * and choose the digest algorithm, defaulting to MESSAGE_ALGORITHM. The two private constructors
 * differ only in taking the secret as UTF-8 text or raw bytes, and the IV as a string to hash or a
 * ready spec. encrypt and decrypt re-initialize the one shared javax cipher on every call, so one
 * instance must not be used from two threads at once.
 */
package com.solvanor.commons.lang.crypto;

import com.google.common.base.Charsets;
import com.solvanor.commons.lang.StringUtils;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES Cipher
 * 
 */
public class AESCipher extends Cipher {

	private static final String CIPHER_ALGORITHM = "AES";
	private static final String MESSAGE_ALGORITHM = Algorithm.MD5.getValue();
	/**
	 * Serves as the IV seed whenever none is given, so two instances with the same secret and no
	 * IV produce identical ciphertext for identical plaintext.
	 */
	private final String DEFAULT_IV = CIPHER_ALGORITHM + "Cipher";
	private final javax.crypto.Cipher cipher;
	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public final static AESCipher instance(String secret) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(MESSAGE_ALGORITHM, secret, null);
		} finally {
			releaseReadLock();
		}
	}
	
	public final static AESCipher instance(Algorithm msgAlgorithm, String secret) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(msgAlgorithm.getValue(), secret, null);
		} finally {
			releaseReadLock();
		}
	}

	public final static AESCipher instance(String secret, String initVector) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(MESSAGE_ALGORITHM, secret, initVector);
		} finally {
			releaseReadLock();
		}
	}

	public final static AESCipher instance(byte[] secret) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(MESSAGE_ALGORITHM, secret, null);
		} finally {
			releaseReadLock();
		}
	}
	
	public final static AESCipher instance(Algorithm msgAlgorithm, byte[] secret) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(msgAlgorithm.getValue(), secret, null);
		} finally {
			releaseReadLock();
		}
	}

	public final static AESCipher instance(byte[] secret, IvParameterSpec ivspec) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(MESSAGE_ALGORITHM, secret, ivspec);
		} finally {
			releaseReadLock();
		}
	}

	public final static AESCipher instance(Algorithm msgAlgorithm, byte[] secret, IvParameterSpec ivspec) throws CipherException {
		try {
			acquireReadLock();
			return new AESCipher(msgAlgorithm.getValue(), secret, ivspec);
		} finally {
			releaseReadLock();
		}
	}

	private AESCipher(String algorithm, String secret, String initVector) throws CipherException {

		try {
			this.cipher = javax.crypto.Cipher.getInstance(CIPHER_ALGORITHM + "/CBC/PKCS5Padding");
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(secret.getBytes(Charsets.UTF_8));
			// The key length equals the digest length, and that length selects the AES variant: a
			// 16-byte digest gives AES-128 and a 32-byte one gives AES-256. A digest of another
			// length, such as 20 bytes, is only rejected later, when encrypt or decrypt calls
			// init.
			this.keySpec = new SecretKeySpec(messageDigest.digest(), CIPHER_ALGORITHM);

			if (StringUtils.isNotBlank(initVector)) {
				// A null or blank initVector falls back to DEFAULT_IV. digest() above has already
				// reset the MessageDigest, so the IV hash covers only the vector text.
				this.ivSpec = getIvParameterSpec(messageDigest, initVector);
			} else {
				this.ivSpec = getIvParameterSpec(messageDigest, DEFAULT_IV);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CipherException("NoSuch Algorithm Exception", e);
		} catch (NoSuchPaddingException e) {
			throw new CipherException("NoSuch Padding Exception", e);
		}
	}

	private AESCipher(String algorithm, byte[] secret, IvParameterSpec ivSpec) throws CipherException {

		try {
			this.cipher = javax.crypto.Cipher.getInstance(CIPHER_ALGORITHM + "/CBC/PKCS5Padding");
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(secret);
			this.keySpec = new SecretKeySpec(messageDigest.digest(), CIPHER_ALGORITHM);

			if (ivSpec != null) {
				// A caller-supplied spec is used as given; its length must match the 16-byte AES
				// block, or init rejects it.
				this.ivSpec = ivSpec;
			} else {
				this.ivSpec = getIvParameterSpec(messageDigest, DEFAULT_IV);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CipherException("NoSuch Algorithm Exception", e);
		} catch (NoSuchPaddingException e) {
			throw new CipherException("NoSuch Padding Exception", e);
		}
	}

	private IvParameterSpec getIvParameterSpec(MessageDigest messageDigest, String initVector) {

		messageDigest.update(initVector.getBytes(Charsets.UTF_8));

		// BigInteger drops leading zero nibbles, so the hex text can be shorter than twice the
		// digest size, but the first 16 characters are taken either way. Those 16 ASCII characters
		// become the 16 IV bytes, so every IV byte is a hex-digit character code.
		String iv = new BigInteger(1, messageDigest.digest()).toString(16).substring(0, 16);

		return new IvParameterSpec(iv.getBytes(Charsets.UTF_8));
	}

	@Override
	public String encrypt(String plainText) throws CipherException {

		try {
			if (ivSpec != null) {
				// Re-initializing before each operation also resets the CBC state, so a call never
				// chains from the previous one.
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			} else {
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, keySpec);
			}

			byte[] encryptedOutput = cipher.doFinal(plainText.getBytes(Charsets.UTF_8));

			return Base64.encodeBase64String(encryptedOutput);

		} catch (InvalidKeyException e) {
			throw new CipherException("Invalid Key Exception", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CipherException("Invalid Algorithm Parameter Exception", e);
		} catch (IllegalBlockSizeException e) {
			throw new CipherException("Illegal Block Size Exception", e);
		} catch (BadPaddingException e) {
			throw new CipherException("Bad Padding Exception", e);
		}

	}

	@Override
	public String decrypt(String encrypted) throws CipherException {

		try {
			if (ivSpec != null) {
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keySpec, ivSpec);
			} else {
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keySpec);
			}

			// Decoding happens after init; a wrong key or IV typically surfaces as
			// BadPaddingException from doFinal and is rethrown as CipherException.
			byte[] decodeBase64 = Base64.decodeBase64(encrypted);

			return new String(cipher.doFinal(decodeBase64), Charsets.UTF_8);

		} catch (InvalidKeyException e) {
			throw new CipherException("Invalid Key Exception", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CipherException("Invalid Algorithm Parameter Exception", e);
		} catch (IllegalBlockSizeException e) {
			throw new CipherException("Illegal BlockSize Exception", e);
		} catch (BadPaddingException e) {
			throw new CipherException("Bad Padding Exception", e);
		}
	}

	public IvParameterSpec getIvSpec() {
		return ivSpec;
	}

	/**
	 * Exposes the derived key. Passing its bytes back to a byte[] factory would hash them again
	 * rather than reuse them.
	 */
	public SecretKeySpec getKeySpec() {
		return keySpec;
	}
}
