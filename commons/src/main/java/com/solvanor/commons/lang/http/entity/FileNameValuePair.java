/*
 * Describes one file to upload as a multipart part: the part name, a File built from a path, that
 * same path used as the filename, and a content type. HttpRequestBuilder turns each instance into
 * a binary body part. All fields are final and set once in a constructor.
 */
package com.solvanor.commons.lang.http.entity;

import java.io.File;
import java.io.Serializable;

import org.apache.http.entity.ContentType;
import org.apache.http.util.Args;

public class FileNameValuePair implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final File file;
    private final String filename;
    private final ContentType contentType;

    /**
     * The path serves as both the File and the filename, and the type defaults to
     * application/octet-stream; a null path makes new File throw NullPointerException.
     */
    public FileNameValuePair(final String name, final String value) {
        super();
        this.name = Args.notNull(name, "file");
        this.file = new File(value);
        this.contentType = ContentType.DEFAULT_BINARY;
        this.filename = value;
    }

    public FileNameValuePair(final String name, final String value, ContentType contentType) {
        super();
        this.name = Args.notNull(name, "file");
        this.file = new File(value);
        this.contentType = contentType;
        this.filename = value;
    }

    public String getName() {
        return this.name;
    }

    public File getFile() {
        return this.file;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * For ("upload", "/tmp/a.txt") this gives "upload=/tmp/a.txt (application/octet-stream)".
     */
    @Override
    public String toString() {

        if (this.filename == null) {
            return this.name;
        }

        final int len = this.name.length() + 1 + this.filename.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.filename);
        buffer.append(" (");
        buffer.append(this.contentType.toString());
        buffer.append(")");
        return buffer.toString();
    }
}
