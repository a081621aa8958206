/*
 * Holds a request body as UTF-8 bytes together with a name and a content type. HttpRequestBuilder
 * sends the bytes as a ByteArrayEntity labelled with this content type; the name only shows up in
 * toString. All fields are final and set once in a constructor.
 */
package com.solvanor.commons.lang.http.entity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.ContentType;
import org.apache.http.util.Args;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataNameValuePair implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(DataNameValuePair.class);

    private final String name;
    private final byte[] value;
    private final ContentType contentType;

    public DataNameValuePair(final String value) {
        super();
        this.name = "data";
        // The bytes are UTF-8, as toString() decodes them and the content type declares. A null
        // value throws here.
        this.value = value.getBytes(StandardCharsets.UTF_8);
        this.contentType = ContentType.DEFAULT_TEXT.withCharset(StandardCharsets.UTF_8);
    }

    /**
     * Args.notNull throws IllegalArgumentException for a null name, and a null value throws
     * NullPointerException at getBytes.
     */
    public DataNameValuePair(final String name, final String value) {
        super();
        this.name = Args.notNull(name, "data");
        this.value = value.getBytes(StandardCharsets.UTF_8);
        this.contentType = ContentType.DEFAULT_TEXT.withCharset(StandardCharsets.UTF_8);
    }

    /**
     * contentType may be null here, but sending it as a body then fails on the null content type.
     */
    public DataNameValuePair(final String name, final String value, ContentType contentType) {
        super();
        this.name = Args.notNull(name, "data");
        this.value = value.getBytes(StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the internal array itself, so a caller that changes it alters the stored body.
     */
    public byte[] getValue() {
        return value;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Produces name=text; for example name "q" with value "hi" gives "q=hi". The catch cannot
     * normally trigger, because every Java platform must support UTF-8.
     */
    @Override
    public String toString() {

        if (this.value == null) {
            return this.name;
        }

        String str;
        try {
            str = new String(this.value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            log.warn("Unsupported Encoding Exception", ex);
            return this.name;
        }

        final int len = this.name.length() + 1 + str.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(str);
        return buffer.toString();
    }
}
