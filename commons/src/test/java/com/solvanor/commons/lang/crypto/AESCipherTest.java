package com.solvanor.commons.lang.crypto;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;

import org.junit.jupiter.api.Test;

class AESCipherTest {

	private static final String TEXT = "jdbc:h2:mem:test 한글";

	private static void roundTrips(AESCipher cipher) throws CipherException {
		// Decryption must return TEXT exactly, including its non-ASCII characters.
		assertThat(cipher.decrypt(cipher.encrypt(TEXT))).isEqualTo(TEXT);
	}

	@Test
	void eachFactoryEncryptsAndDecrypts() throws CipherException {
		byte[] secret = "secret".getBytes(StandardCharsets.UTF_8);
		roundTrips(AESCipher.instance("secret"));
		roundTrips(AESCipher.instance("secret", "init vector"));
		roundTrips(AESCipher.instance(secret));
		// The IV given here is 16 bytes, the AES block size.
		roundTrips(AESCipher.instance(secret, new IvParameterSpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8))));
		roundTrips(AESCipher.instance(Algorithm.MD5, "secret"));
	}

	@Test
	void sameSecretAndIvGiveTheSameCiphertext() throws CipherException {
		String encrypted = AESCipher.instance("secret", "iv").encrypt(TEXT);
		// For a fixed secret and IV, encryption is deterministic, so nothing random enters the
		// ciphertext.
		assertThat(AESCipher.instance("secret", "iv").encrypt(TEXT)).isEqualTo(encrypted);
		assertThat(AESCipher.instance("secret", "other iv").encrypt(TEXT)).isNotEqualTo(encrypted);
		// IV texts that differ only in their final non-ASCII character must still give different
		// ciphertexts.
		assertThat(AESCipher.instance("secret", "초기벡터가").encrypt(TEXT))
				.isNotEqualTo(AESCipher.instance("secret", "초기벡터나").encrypt(TEXT));
	}

	@Test
	void aWrongSecretOrAPlainTextFailsToDecrypt() throws CipherException {
		String encrypted = AESCipher.instance("secret").encrypt(TEXT);
		// A wrong secret must surface as CipherException rather than as garbled text.
		assertThatThrownBy(() -> AESCipher.instance("wrong").decrypt(encrypted)).isInstanceOf(CipherException.class);
		assertThatThrownBy(() -> AESCipher.instance("secret").decrypt("not a ciphertext"))
				.isInstanceOf(CipherException.class);
	}
}
