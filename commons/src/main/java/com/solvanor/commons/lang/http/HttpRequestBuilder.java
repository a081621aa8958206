/*
 * Collects the parts of an HTTP request through chained setters and turns them into an Apache
 * HttpClient request in build(). Headers, cookies, parameters, files and a data body are held in
 * containers created on first use. build() picks one body strategy: multipart files for POST
 * first, then the data body for POST or PUT, then parameters as a form body or query string.
 * Cookies are formatted into Cookie headers in the builder's own header group before those headers
 * are copied onto the request. A fresh HttpClientContext carrying the cookie store is left for the
 * caller to read afterwards.
 */
package com.solvanor.commons.lang.http;

import com.solvanor.commons.lang.http.entity.DataNameValuePair;
import com.solvanor.commons.lang.http.entity.FileNameValuePair;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import org.apache.http.util.Args;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each setter mutates this instance and returns it, so calls can be chained; build() reads every
 * field and also changes some of them, and nothing here is synchronized.
 */
class HttpRequestBuilder {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestBuilder.class);

    private String method;
    private ProtocolVersion version;
    private HttpClientContext httpClientContext;

    private URI uri;
    /**
     * Used for the form-encoded body and for the text parts of a multipart body; the data body is
     * UTF-8 whatever this value is.
     */
    private Charset charset = Consts.UTF_8;

    /**
     * Stays null until a header is added, set or removed; until then the header getters return
     * null rather than an empty result.
     */
    private HeaderGroup headergroup;
    private CookieStore cookiestore;
    private HttpEntity entity;
    /**
     * Parameters keep insertion order and duplicates; whether they end up in the body, the
     * multipart parts or the query depends on the branch build() takes.
     */
    private LinkedList<NameValuePair> parameters;
    private LinkedList<FileNameValuePair> files;
    /**
     * Only the last setData call is kept; it is sent only for POST or PUT, and only when no files
     * take precedence.
     */
    private DataNameValuePair data;

    private RequestConfig config;

    /**
     * Unlike create, this constructor does no blank check, and the no-arg constructor leaves the
     * method null.
     */
    HttpRequestBuilder(final String method) {
        this.method = method;
    }

    HttpRequestBuilder() {
        this(null);
    }

    /**
     * Rejects a null or blank method with IllegalArgumentException before any instance exists.
     */
    static HttpRequestBuilder create(final String method) {
        Args.notBlank(method, "HTTP method");
        return new HttpRequestBuilder(method);
    }

    String getMethod() {
        return this.method;
    }

    ProtocolVersion getVersion() {
        return this.version;
    }

    HttpRequestBuilder setVersion(ProtocolVersion version) {
        this.version = version;
        return this;
    }

    HttpClientContext getHttpClientContext() {
        return this.httpClientContext;
    }

    URI getUri() {
        return this.uri;
    }

    HttpRequestBuilder setUri(final URI uri) {
        this.uri = uri;
        return this;
    }

    /**
     * URI.create throws IllegalArgumentException on malformed text; null clears the URI, so
     * build() falls back to "/".
     */
    HttpRequestBuilder setUri(final String uri) {
        this.uri = uri != null ? URI.create(uri) : null;
        return this;
    }

    HttpRequestBuilder setCharset(final Charset charset) {
        this.charset = charset;
        return this;
    }

    Header getFirstHeader(String name) {
        return this.headergroup != null ? this.headergroup.getFirstHeader(name) : null;
    }

    Header getLastHeader(String name) {
        return this.headergroup != null ? this.headergroup.getLastHeader(name) : null;
    }

    /**
     * Returns null, not an empty array, when no header container exists yet.
     */
    Header[] getHeaders(String name) {
        return this.headergroup != null ? this.headergroup.getHeaders(name) : null;
    }

    HttpRequestBuilder addHeader(final Header header) {
        if (this.headergroup == null) {
            this.headergroup = new HeaderGroup();
        }
        this.headergroup.addHeader(header);
        return this;
    }

    HttpRequestBuilder addHeader(final String name, final String value) {
        if (this.headergroup == null) {
            this.headergroup = new HeaderGroup();
        }
        this.headergroup.addHeader(new BasicHeader(name, value));
        return this;
    }

    /**
     * Creates an empty group when none exists, so getHeaders afterwards returns an empty array
     * instead of null.
     */
    HttpRequestBuilder removeHeader(final Header header) {
        if (this.headergroup == null) {
            this.headergroup = new HeaderGroup();
        }
        this.headergroup.removeHeader(header);
        return this;
    }

    /**
     * Matches names case-insensitively and removes every match through the iterator; a null name
     * or an absent group leaves everything unchanged.
     */
    HttpRequestBuilder removeHeaders(final String name) {
        if (name == null || this.headergroup == null) {
            return this;
        }
        for (HeaderIterator i = this.headergroup.iterator(); i.hasNext(); ) {
            Header header = i.nextHeader();
            if (name.equalsIgnoreCase(header.getName())) {
                i.remove();
            }
        }
        return this;
    }

    /**
     * updateHeader replaces the first header with the same name, matched case-insensitively, or
     * appends one when there is none; further headers of that name stay.
     */
    HttpRequestBuilder setHeader(final Header header) {
        if (this.headergroup == null) {
            this.headergroup = new HeaderGroup();
        }
        this.headergroup.updateHeader(header);
        return this;
    }

    HttpRequestBuilder setHeader(final String name, final String value) {
        if (this.headergroup == null) {
            this.headergroup = new HeaderGroup();
        }
        this.headergroup.updateHeader(new BasicHeader(name, value));
        return this;
    }

    /**
     * Returns null when no cookie was ever added.
     */
    List<Cookie> getCookies() {
        return this.cookiestore != null ? this.cookiestore.getCookies() : null;
    }

    /**
     * The store is created on first use; build() later formats its cookies into Cookie headers.
     */
    HttpRequestBuilder addCookie(final BasicClientCookie cookie) {

        if (this.cookiestore == null) {
            this.cookiestore = new BasicCookieStore();
        }

        this.cookiestore.addCookie(cookie);
        return this;
    }

    HttpRequestBuilder setCookie(final BasicClientCookie cookie) {

        if (this.cookiestore == null) {
            this.cookiestore = new BasicCookieStore();
        }

        this.cookiestore.addCookie(cookie);
        return this;
    }

    HttpEntity getEntity() {
        return this.entity;
    }

    HttpRequestBuilder setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * Returns a copy, empty when nothing was added, so changes to the returned list do not reach
     * the builder.
     */
    List<NameValuePair> getParameters() {
        List<NameValuePair> list = new ArrayList<>();

        if (this.parameters != null) {
            list = new ArrayList<>(this.parameters);
        }
        return list;
    }

    HttpRequestBuilder addParameter(final NameValuePair nvp) {

        Args.notNull(nvp, "Name value pair");

        if (this.parameters == null) {
            this.parameters = new LinkedList<>();
        }
        this.parameters.add(nvp);
        return this;
    }

    HttpRequestBuilder addParameter(final String name, final String value) {
        return addParameter(new BasicNameValuePair(name, value));
    }

    HttpRequestBuilder addParameters(NameValuePair... nvps) {
        for (NameValuePair nvp : nvps) {
            addParameter(nvp);
        }
        return this;
    }

    List<FileNameValuePair> getFiles() {
        List<FileNameValuePair> list = new ArrayList<>();

        if (this.files != null) {
            list = new ArrayList<>(this.files);
        }
        return list;
    }

    HttpRequestBuilder addFile(final FileNameValuePair fnv) {

        Args.notNull(fnv, "Name value pair");

        if (this.files == null) {
            this.files = new LinkedList<>();
        }
        this.files.add(fnv);
        return this;
    }

    /**
     * Unlike addFile, this variant has no null check of its own; the name is checked inside
     * FileNameValuePair, and the value is read as a file path.
     */
    HttpRequestBuilder addFiles(final String name, final String value) {

        if (this.files == null) {
            this.files = new LinkedList<>();
        }

        this.files.add(new FileNameValuePair(name, value));
        return this;
    }

    HttpRequestBuilder addFiles(final String name, final String value, ContentType contentType) {

        if (this.files == null) {
            this.files = new LinkedList<>();
        }

        this.files.add(new FileNameValuePair(name, value, contentType));
        return this;
    }

    /**
     * Sets a body named "data"; a null value throws NullPointerException inside DataNameValuePair.
     */
    HttpRequestBuilder setData(final String value) {

        this.data = new DataNameValuePair(value);
        return this;
    }

    HttpRequestBuilder setData(final String name, final String value) {

        this.data = new DataNameValuePair(name, value);
        return this;
    }

    RequestConfig getConfig() {
        return this.config;
    }

    HttpRequestBuilder setConfig(RequestConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Also mutates the builder: setFileEntity and setByteArrayEntity overwrite the entity field,
     * setFileEntity removes Content-Type headers, and setCookie replaces the Cookie headers and
     * the context. For example, GET with uri "/x" and parameter a=1 yields "/x?a=1", while POST
     * with the same values and no entity yields a form body a=1 sent to "/x".
     */
    HttpUriRequest build() {

        // The relative "/" keeps URIBuilder and setURI working when no URI was set.
        URI urlPath = this.uri != null ? this.uri : URI.create("/");

        HttpEntity entity = this.entity;

        // Files count only for POST; for other methods they are ignored and the next branches
        // decide. In this branch any data body is ignored and parameters become text parts.
        if (this.files != null && !this.files.isEmpty() && "POST".equalsIgnoreCase(this.method)) {

            /***
             * POST Method {@link HttpRequestBuilder#setFileEntity()}에서만 사용
             */
            setFileEntity();
            entity = this.entity;

        } else if (this.data != null && ("POST".equalsIgnoreCase(this.method) || "PUT".equalsIgnoreCase(this.method))) {

            /***
             * POST / PUT Method 통신 시 Body에 data 정보를 전달한다.
             * {@link HttpRequestBuilder#setByteArrayEntity(URI)}
             */
            log.debug("HTTP POST / PUT Method 통신 시 Body에 정보를 전달한다.");
            // Parameters go into the query here because the data bytes occupy the body.
            urlPath = setByteArrayEntity(urlPath);
            entity = this.entity;

        } else if (this.parameters != null && !this.parameters.isEmpty()) {

            // An entity set through setEntity wins over a form body. In that case parameters fall
            // back to the query string, just as they do for every method other than POST and PUT.
            if (entity == null && ("POST".equalsIgnoreCase(this.method) || "PUT".equalsIgnoreCase(this.method))) {
                entity = new UrlEncodedFormEntity(this.parameters, this.charset);
            } else {
                try {
                    urlPath = new URIBuilder(urlPath).addParameters(this.parameters).build();
                } catch (URISyntaxException ex) {
                    throw new IllegalStateException("URI Syntax Exception", ex);
                }
            }
        }

        // Must come after the branches above, because the request class depends on whether a body
        // entity was chosen.
        HttpRequestBase result = getHttpRequest(urlPath, entity);

        /** Cookie Setting */
        setCookie();

        /** HttpRequest Header Setting */
        setHeader(result);

        /** HttpClient Config Setting */
        result.setConfig(this.config);

        return result;
    }

    /**
     * A null entity gives a request without a body, otherwise a body-enclosing request; both
     * report the builder's method string exactly as given.
     */
    private HttpRequestBase getHttpRequest(URI urlPath, HttpEntity httpEntity) {

        HttpRequestBase httpRequest;

        if (httpEntity == null) {
            httpRequest = new InternalRequest(this.method);
        } else {
            httpRequest = new InternalEntityEnclosingRequest(this.method);
            ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(httpEntity);
        }

        httpRequest.setProtocolVersion(this.version);
        httpRequest.setURI(urlPath);

        return httpRequest;
    }

    /**
     * setHeaders replaces any headers already on the request with the builder's full list, so it
     * must run after setCookie and setFileEntity have edited that list.
     */
    private void setHeader(HttpRequestBase result) {

        if (this.headergroup != null) {
            result.setHeaders(this.headergroup.getAllHeaders());
        }
    }

    /**
     * The context is created only here, so getHttpClientContext() stays null until build() runs
     * with cookies. A new context is created on each build, and the Cookie headers of an earlier
     * build are replaced.
     */
    private void setCookie() {

        if (this.cookiestore != null) {
            this.httpClientContext = HttpClientContext.create();
            this.httpClientContext.setCookieStore(this.cookiestore);

            List<Cookie> list = this.cookiestore.getCookies();
            CookieSpec cookieSpec = new DefaultCookieSpec();
            List<Header> cookieHeader = cookieSpec.formatCookies(list);

            removeHeaders("Cookie");
            for (Header header : cookieHeader) {
                addHeader(header);
            }
        }
    }

    /**
     * Returns the extended URI instead of storing it in this.uri, so the builder's own URI does
     * not pick up these parameters across repeated builds.
     */
    private URI setByteArrayEntity(URI uri) {

        URI urlPath = uri;

        /** Parameter가 있는 경우 URL의 Query로 추가 */
        if (this.parameters != null && !this.parameters.isEmpty()) {
            try {
                urlPath = new URIBuilder(urlPath).addParameters(this.parameters).build();
            } catch (URISyntaxException e) {
                throw new IllegalStateException("URI Syntax Exception", e);
            }
        }

        // The bytes are as produced by DataNameValuePair, in UTF-8. The content type is sent with
        // its charset, e.g. "text/plain; charset=UTF-8". A null content type throws here.
        ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data.getValue());
        byteArrayEntity.setContentType(this.data.getContentType().toString());
        this.entity = byteArrayEntity;

        return urlPath;
    }

    /**
     * Dropping preset Content-Type headers keeps them from overriding the multipart entity's own
     * type, which carries the boundary.
     */
    private void setFileEntity() {

        /** setFileEntity() Method 사용시에는 Content-Type를 사용하지 않는다. */
        removeHeaders("Content-Type");

        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

        // Each file becomes a binary part whose filename is the path string given to
        // FileNameValuePair.
        for (FileNameValuePair nvp : this.files) {
            multipartEntity.addBinaryBody(nvp.getName(), nvp.getFile(), nvp.getContentType(), nvp.getFilename());
        }

        if (this.parameters != null && !this.parameters.isEmpty()) {
            for (NameValuePair nvp : this.parameters) {
                // Parameters become text/plain parts in the builder's charset, placed after all
                // file parts.
                multipartEntity.addTextBody(nvp.getName(), nvp.getValue(), ContentType.TEXT_PLAIN.withCharset(this.charset));
            }
        }

        // Overwrites any entity set through setEntity.
        this.entity = multipartEntity.build();
    }

    /**
     * HttpRequestBase leaves getMethod abstract; these two nested classes return whatever method
     * string the builder holds, so any verb can be sent, with or without a body.
     */
    static class InternalRequest extends HttpRequestBase {

        private final String method;

        InternalRequest(final String method) {
            super();
            this.method = method;
        }

        @Override
        public String getMethod() {
            return this.method;
        }
    }

    static class InternalEntityEnclosingRequest extends HttpEntityEnclosingRequestBase {

        private final String method;

        InternalEntityEnclosingRequest(final String method) {
            super();
            this.method = method;
        }

        @Override
        public String getMethod() {
            return this.method;
        }
    }
}
