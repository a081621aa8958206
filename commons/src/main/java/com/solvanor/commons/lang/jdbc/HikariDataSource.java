/*
 * Extends the Hikari connection pool data source so that the JDBC URL, username and password may
 * be supplied as AES ciphertext. The key and IV setters each derive 16 bytes from an MD5 digest of
 * trimmed text and keep them in instance fields. The three credential setters trim their input,
 * then decrypt it only when both fields are already set, and otherwise pass it through unchanged.
 * The key and IV must therefore be set before the credential setters, since values set earlier are
 * never decrypted later.
 */
package com.solvanor.commons.lang.jdbc;

import com.solvanor.commons.lang.StringUtils;
import com.solvanor.commons.lang.crypto.AESCipher;
import com.solvanor.commons.lang.crypto.CipherException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.IvParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HikariDataSource extends com.zaxxer.hikari.HikariDataSource {

    /**
     * Constant <code>log</code>
     */
    private static final Logger log = LoggerFactory.getLogger(HikariDataSource.class);

    /**
     * Stays null until setEncryptKey runs, and while it is null credentials are used as given.
     */
    private byte[] encryptKey = null;
    private byte[] getEncryptKey() {
        return encryptKey;
    }
    /**
     * The MD5 digest of the trimmed UTF-8 text is always 16 bytes, the length of an AES-128 key.
     * Digest and encoding failures are wrapped in CipherException.
     */
    public void setEncryptKey(String key) throws CipherException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            encryptKey = messageDigest.digest(StringUtils.trim(key).getBytes("UTF-8"));
        } catch(NoSuchAlgorithmException e) {
            throw new CipherException("NoSuchAlgorithmException", e);
        } catch(UnsupportedEncodingException e) {
            throw new CipherException("UnsupportedEncodingException", e);
        }
    }

    private IvParameterSpec ivSpec = null;
    /**
     * Getter for the field <code>ivSpec</code>.
     *
     * @return a {@link javax.crypto.spec.IvParameterSpec} object.
     */
    public IvParameterSpec getIvSpec() {
        return ivSpec;
    }
    /**
     * Setter for the field <code>ivSpec</code>.
     *
     * @param iv a {@link java.lang.String} object.
     * @throws com.solvanor.commons.lang.crypto.CipherException if any.
     */
    public void setIvSpec(String iv) throws CipherException {
        try {
            String ivText = StringUtils.trim(iv);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(ivText.getBytes("UTF-8"));
            // The digest is read as a positive number and printed in hexadecimal without leading
            // zeros, so a first byte of 0x0a contributes only "a". The first 16 hex characters,
            // each one byte in UTF-8, form the 16-byte IV that AES needs.
            ivText = new BigInteger(1, messageDigest.digest()).toString(16).substring(0, 16);

            this.ivSpec = new IvParameterSpec(ivText.getBytes("UTF-8"));
        } catch(NoSuchAlgorithmException e) {
            throw new CipherException("No Such Algorithm Exception", e);
        } catch(UnsupportedEncodingException e) {
            throw new CipherException("Unsupported Encoding Exception", e);
        }
    }

    /**
     * Only logs the trimmed text, and no pool setting is changed.
     */
    public void setComment(String comment) {
        log.info("DB Comment:: {}", StringUtils.trim(comment));
    }

    /**
     * <p>setJdbcUrl.</p>
     *
     * @param orgUrl a {@link java.lang.String} object.
     */
    @Override
    public void setJdbcUrl(String orgUrl) {
        // Locks on the class object, so URL updates across every instance of this class run one at
        // a time.
        synchronized (HikariDataSource.class) {
            String url = StringUtils.trim(orgUrl);
            try {
                // If decryption fails, the error is logged and the superclass setter is skipped,
                // which leaves any earlier URL in place.
                if(encryptKey != null && ivSpec != null) {
                    AESCipher cipher = AESCipher.instance(getEncryptKey(), getIvSpec());
                    String decryptUrl = cipher.decrypt(url);

                    log.debug("URL - Encrypt: {}, Decrypt:: {}", url, decryptUrl);
                    super.setJdbcUrl(decryptUrl);
                } else {
                    log.debug("URL - {}", url);
                    super.setJdbcUrl(url);
                }
            } catch(CipherException e) {
                log.error("Cipher Exception", e);
            }
        }
    }

    @Override
    public void setUsername(String username) {
        // Follows the same decrypt-or-pass-through rule as the URL setter, but without the
        // class-wide lock.
        String name = StringUtils.trim(username);
        try {
            if(encryptKey != null && ivSpec != null) {
                AESCipher cipher = AESCipher.instance(getEncryptKey(), getIvSpec());
                String decryptUsername = cipher.decrypt(name);

                log.debug("USERNAME - Encrypt: {}, Decrypt:: {}", name, decryptUsername);
                super.setUsername(decryptUsername);
            } else {
                log.debug("USERNAME - {}", name);
                super.setUsername(name);
            }
        } catch(CipherException e) {
            log.error("Cipher Exception", e);
        }
    }

    @Override
    public void setPassword(String passwd) {
        String pwd = StringUtils.trim(passwd);
        try {
            if(encryptKey != null && ivSpec != null) {
                AESCipher cipher = AESCipher.instance(getEncryptKey(), getIvSpec());
                // The decrypted password goes straight to the pool and, unlike the URL and
                // username, is never logged.
                super.setPassword(cipher.decrypt(pwd));
            } else {
                super.setPassword(pwd);
            }
        } catch(CipherException e) {
            log.error("Cipher Exception", e);
        }
    }

}
