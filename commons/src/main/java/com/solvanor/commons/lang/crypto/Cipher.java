/*
 * Base for text ciphers whose encrypt and decrypt report failures as CipherException. Every
 * subclass shares one read-write lock through the static helpers.
 */
package com.solvanor.commons.lang.crypto;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Cipher
 * 
 */
public abstract class Cipher {

	/**
	 * Static, so all instances of every subclass share this single lock.
	 */
	private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

	/**
	 * Encrypts the plain text.
	 * 
	 * @param plainText plain text
	 * @return encrypted text
	 * @throws CipherException the cipher exception
	 */
	public abstract String encrypt(String plainText) throws CipherException;

	/**
	 * Decrypts the encrypted text.
	 * 
	 * @param encrypted encrypted text
	 * @return plain text
	 * @throws CipherException the cipher exception
	 */
	public abstract String decrypt(String encrypted) throws CipherException;

	/**
	 * Acquires the shared read lock.
	 */
	protected static void acquireReadLock() {
		LOCK.readLock().lock();
	}

	/**
	 * Releases the shared read lock.
	 */
	protected static void releaseReadLock() {
		// Call only after acquireReadLock in the same thread, normally in finally; unlocking a
		// read lock not held throws IllegalMonitorStateException.
		LOCK.readLock().unlock();
	}
}
