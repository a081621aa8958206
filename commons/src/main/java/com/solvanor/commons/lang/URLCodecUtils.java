package com.solvanor.commons.lang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Consts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL 인코딩/디코딩 관련 유틸리티
 */
public class URLCodecUtils {
    
    // **************************************************
    // Creating an instance
    // **************************************************
    private static final Logger log = LoggerFactory.getLogger(URLCodecUtils.class); 

    // **************************************************
    // Constructor
    // **************************************************
    private URLCodecUtils() throws IllegalAccessException{
        // Throwing blocks instantiation even through reflection.
        throw new IllegalAccessException("access to class not allowed.");
    }

    // **************************************************
    // Method
    // **************************************************
    /**
     * URL 문자열 decode - UTF-8 설정으로 디코딩한다.
     * @param value 디코딩할 문자열
     * @return 디코딩된 문자열
     */
    public static String decode(String value) {
        return decode( value, Consts.UTF_8.name() );
    }

    /**
     * URL 문자열 decode
     * @param value 디코딩할 문자열
     * @param encoding 문자셋
     * @return 디코딩된 문자열
     */
    public static String decode(String value, String encoding) {
        try {
            // A null encoding falls back to UTF-8; '+' decodes to a space, so "a+b" becomes "a b".
            return URLDecoder.decode( value, encoding != null ? encoding : Consts.UTF_8.name() );
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding is logged and the input returned unchanged, so callers never
            // see the checked exception.
            log.warn("Unsupported Encoding Exception - " + StringUtils.defaultString( value, "value is null" ), e);
        } 
        return value;
    }

    /**
     * URL 문자열 encode - UTF-8 설정으로 인코딩한다.
     * @param value 인코딩할 문자열
     * @return 인코딩된 문자열
     */
    public static String encode(String value) {
        return encode( value, Consts.UTF_8.name() );
    }

    /**
     * URL 문자열 encode
     * @param value 인코딩할 문자열
     * @param encoding 문자셋
     * @return 인코딩된 문자열
     */
    public static String encode(String value, String encoding) {
        try {
            // Form encoding: a space becomes '+', so "a b" becomes "a+b"; a null encoding falls
            // back to UTF-8.
            return URLEncoder.encode( value, encoding != null ? encoding : Consts.UTF_8.name() );
        } catch (UnsupportedEncodingException e) {
            // As in decode, an unsupported encoding is logged and the unencoded input is returned.
            log.warn("Unsupported Encoding Exception - " + StringUtils.defaultString( value, "value is null" ), e);
        } 
        return value;
    }
}
