package com.solvanor.commons.lang.jdbc;

import static org.assertj.core.api.Assertions.assertThat;

import com.solvanor.commons.lang.crypto.AESCipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class HikariDataSourceTest {

    @Test
    void encryptedSettingsReachHikariDecrypted() throws Exception {
        HikariDataSource dataSource = new HikariDataSource();
        // The key text is trimmed before use, since the test derives the matching cipher key from
        // "db key" without the spaces.
        dataSource.setEncryptKey(" db key ");
        dataSource.setIvSpec("db iv");
        // The AES key is the MD5 digest of the trimmed key text in UTF-8, 16 bytes. getIvSpec
        // exposes the IV built from "db iv", so this cipher matches the one the data source
        // decrypts with.
        byte[] key = MessageDigest.getInstance("MD5").digest("db key".getBytes(StandardCharsets.UTF_8));
        AESCipher cipher = AESCipher.instance(key, dataSource.getIvSpec());

        dataSource.setJdbcUrl(cipher.encrypt("jdbc:h2:mem:secret"));
        dataSource.setUsername(cipher.encrypt("sa"));
        dataSource.setPassword(cipher.encrypt("pw"));
        assertThat(dataSource.getJdbcUrl()).isEqualTo("jdbc:h2:mem:secret");
        assertThat(dataSource.getUsername()).isEqualTo("sa");
        assertThat(dataSource.getPassword()).isEqualTo("pw");
    }

    @Test
    void withoutAKeyValuesArePlainAndAValueThatDoesNotDecryptStaysUnset() throws Exception {
        HikariDataSource plain = new HikariDataSource();
        // Without an encrypt key, the surrounding spaces are trimmed and the value is kept as
        // plain text.
        plain.setJdbcUrl(" jdbc:h2:mem:plain ");
        plain.setUsername(" sa ");
        assertThat(plain.getJdbcUrl()).isEqualTo("jdbc:h2:mem:plain");
        assertThat(plain.getUsername()).isEqualTo("sa");

        HikariDataSource encrypted = new HikariDataSource();
        encrypted.setEncryptKey("db key");
        encrypted.setIvSpec("db iv");
        // With a key set, plain values fail to decrypt and stay unset, so the getters return null
        // rather than the raw text.
        encrypted.setJdbcUrl("jdbc:h2:mem:plain");
        encrypted.setPassword("plain");
        assertThat(encrypted.getJdbcUrl()).isNull();
        assertThat(encrypted.getPassword()).isNull();
    }

    @Test
    void everyCharacterOfTheIvTextCounts() throws Exception {
        HikariDataSource first = new HikariDataSource();
        first.setIvSpec("초기벡터");
        HikariDataSource second = new HikariDataSource();
        second.setIvSpec("초기벡X");
        // Texts that differ only in their last character must give different IV bytes.
        assertThat(first.getIvSpec().getIV()).isNotEqualTo(second.getIvSpec().getIV());
    }
}
