package com.solvanor.commons.lang.crypto;

import static org.assertj.core.api.Assertions.assertThat;

import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class KeyGeneratorTest {

	@Test
	void keysHaveTheirSizeAndDifferEachCall() throws Exception {
		assertThat(KeyGenerator.sha1()).matches("[0-9a-f]{32}").isNotEqualTo(KeyGenerator.sha1());
		assertThat(KeyGenerator.sha256()).matches("[0-9a-f]{64}").isNotEqualTo(KeyGenerator.sha256());
	}

	@Test
	void aGeneratedKeyAndIvEncryptAndDecrypt() throws Exception {
		// 64 hex characters decode to 32 bytes, an AES-256 key.
		byte[] key = Hex.decodeHex(KeyGenerator.sha256());
		IvParameterSpec iv = KeyGenerator.ivSpec();
		AESCipher cipher = AESCipher.instance(key, iv);
		assertThat(cipher.decrypt(cipher.encrypt("password"))).isEqualTo("password");
	}
}
