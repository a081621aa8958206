/*
 * Wraps Apache HttpClient to send requests with one HTTP method fixed at creation. A static
 * factory chooses GET, POST, PUT, DELETE or OPTIONS, with an optional proxy and SSL socket
 * factory. The constructor stores a default RequestConfig in an HttpRequestBuilder, and the
 * setters pass headers, parameters, files, entity, cookies and timeouts on to that builder or to
 * the client builder. Each execute builds the request, closes any earlier client, builds a new
 * CloseableHttpClient and returns the response unclosed. close() releases the last client, and at
 * debug level a StopWatch and a per-request table record timing and request details.
 */
package com.solvanor.commons.lang.http;

import com.solvanor.commons.constants.CommonConstants;
import com.solvanor.commons.lang.CloseableUtils;
import com.solvanor.commons.lang.StopWatch;
import com.solvanor.commons.lang.StringUtils;
import com.solvanor.commons.lang.http.entity.FileNameValuePair;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.Args;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * HttpClient manager
 * 
 */
public class HttpClientManager implements Closeable {
	/**
	 * Debug level gates both the StopWatch timing and the request/response table written by
	 * logging.
	 */
	private final static Logger log    = LoggerFactory.getLogger(HttpClientManager.class);
	
	/**
	 * 10 * 1000 = 10000 ms, used by getRequestConfigBuilder as both the connect and the socket
	 * timeout.
	 */
	private final static int SOCKET_OPERATION_TIMEOUT = 10 * 1000; // 10 Sec

	/**
	 * Shared by the constructor, execute and close, and only started when debug logging is on;
	 * each phase stops a running task before starting its own.
	 */
	private final StopWatch stopWatch = new StopWatch();
	
	/**
	 * Null until the first execute, replaced on every execute, and closed by close() only when
	 * non-null.
	 */
	private CloseableHttpClient httpClient;
	/**
	 * Collects client-level settings (SSL factory, user agent, default cookie store) that take
	 * effect only when execute builds a client from it.
	 */
	private final HttpClientBuilder httpClientBuilder;
	/**
	 * Holds the per-request state: method, RequestConfig, headers, parameters, files, entity and
	 * cookies; most public setters forward here.
	 */
	private final HttpRequestBuilder httpRequestBuilder;
    
	/*
	 * Constructor
	 */
	private HttpClientManager(String method) throws GeneralSecurityException {
		// The three shorter constructors pass null for the proxy, the SSL factory or both, and the
		// full constructor treats null as "not set".
		this(null, method, null);
	}
	
	/*
	 * Constructor
	 */
	private HttpClientManager(HttpHost proxy, String method) throws GeneralSecurityException {
		this(proxy, method, null);
	}
	
	/*
	 * Constructor
	 */
	private HttpClientManager(String method, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		this(null, method, sslConnectionSocketFactory);
	}
	
	/*
	 * Constructor
	 */
	private HttpClientManager(HttpHost proxy, String method, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		// Timing of construction is recorded only at debug level, and the stop below also checks
		// isRunning, so it never stops a task that was not started.
		if(log.isDebugEnabled()) {
			stopWatch.start(this.getClass().getName() + " create...");
		}
		
		// create http request builder.
    	this.httpRequestBuilder = HttpRequestBuilder.create(method);
    	
	    // Without an SSL factory the client builder keeps the library's default socket factory.
	    this.httpClientBuilder = HttpClients.custom();
	    if(sslConnectionSocketFactory != null) {
	    	this.httpClientBuilder.setSSLSocketFactory(sslConnectionSocketFactory);
	    }
	    
	    // The proxy goes into the RequestConfig, not the client builder, so it travels with the
	    // request; the timeout setters later copy this config instead of rebuilding it, which
	    // keeps the proxy.
	    RequestConfig.Builder builder = getRequestConfigBuilder();
	    if(proxy != null) {
	    	builder.setProxy(proxy);
	    }
	    // RequestConfig is immutable, so every later change builds a new one and stores it here
	    // again.
	    this.httpRequestBuilder.setConfig(builder.build());

		if (log.isDebugEnabled() && stopWatch.isRunning()) {
			stopWatch.stop();
		}
	}
	
    /**
     * Protected so a subclass can supply other defaults; the constructor calls it once, before any
     * timeout setter can run.
     */
    protected RequestConfig.Builder getRequestConfigBuilder() {
    	RequestConfig.Builder builder = RequestConfig.custom();
	    builder.setCookieSpec(CookieSpecs.DEFAULT);
	    // With expect-continue on, a request with a body first sends "Expect: 100-continue",
	    // letting the server refuse before the body is sent.
	    builder.setExpectContinueEnabled(true);
	    // List order is the preference order: NTLM is tried before Digest for the target, and only
	    // Basic is listed for the proxy.
	    builder.setTargetPreferredAuthSchemes(Arrays.asList(AuthSchemes.NTLM, AuthSchemes.DIGEST));
	    builder.setProxyPreferredAuthSchemes(Arrays.asList(AuthSchemes.BASIC));
	    builder.setConnectTimeout(SOCKET_OPERATION_TIMEOUT);
	    builder.setSocketTimeout(SOCKET_OPERATION_TIMEOUT);
	    return builder;
    }
    
	/**
	 * Each of the twenty factory methods only fixes the method name and forwards the optional
	 * proxy and SSL factory to a constructor.
	 */
	public static HttpClientManager get() throws GeneralSecurityException {
		return new HttpClientManager(HttpGet.METHOD_NAME);
	}
	
	public static HttpClientManager get(HttpHost proxy) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpGet.METHOD_NAME);
	}
	
	public static HttpClientManager get(SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(HttpGet.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager get(HttpHost proxy, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpGet.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager post() throws GeneralSecurityException {
		return new HttpClientManager(HttpPost.METHOD_NAME);
	}
	
	public static HttpClientManager post(HttpHost proxy) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpPost.METHOD_NAME);
	}
	
	public static HttpClientManager post(SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(HttpPost.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager post(HttpHost proxy, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpPost.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager put() throws GeneralSecurityException {
		return new HttpClientManager(HttpPut.METHOD_NAME);
	}
	
	public static HttpClientManager put(HttpHost proxy) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpPut.METHOD_NAME);
	}
	
	public static HttpClientManager put(SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(HttpPut.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager put(HttpHost proxy, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpPut.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager delete() throws GeneralSecurityException {
		return new HttpClientManager(HttpDelete.METHOD_NAME);
	}
	
	public static HttpClientManager delete(HttpHost proxy) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpDelete.METHOD_NAME);
	}
	
	public static HttpClientManager delete(SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(HttpDelete.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager delete(HttpHost proxy, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpDelete.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager options() throws GeneralSecurityException {
		return new HttpClientManager(HttpOptions.METHOD_NAME);
	}
	
	public static HttpClientManager options(HttpHost proxy) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpOptions.METHOD_NAME);
	}
	
	public static HttpClientManager options(SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(HttpOptions.METHOD_NAME, sslConnectionSocketFactory);
	}
	
	public static HttpClientManager options(HttpHost proxy, SSLConnectionSocketFactory sslConnectionSocketFactory) throws GeneralSecurityException {
		return new HttpClientManager(proxy, HttpOptions.METHOD_NAME, sslConnectionSocketFactory);
	}

	/**
	 * Final so subclasses cannot skip closing the client; the debug summary includes the last
	 * execute task, which stays running until here.
	 */
	@Override
	public final void close() throws IOException {
		if(log.isDebugEnabled()) {
			if(stopWatch.isRunning()) {
				stopWatch.stop();
			}
			log.debug("Close http client manager\n{}", stopWatch.prettyPrint());
		}
		
		if(this.httpClient != null) {
			this.httpClient.close();
		}
	}
	
	public void setCharset(final Charset charset) {
		this.httpRequestBuilder.setCharset(charset);
	}

	public void addHeader(final BasicHeader header) {
		this.httpRequestBuilder.addHeader(header);
	}

	/**
	 * Wraps the pair in a BasicHeader and uses the same builder call as the other addHeader
	 * overload.
	 */
	public void addHeader(final String name, final String value) {
		this.httpRequestBuilder.addHeader(new BasicHeader(name, value));
	}
	
	public void setHeader(final String name, final String value) {
		this.httpRequestBuilder.setHeader(name, value);
	}
	
	/**
	 * Goes to the client builder rather than the request builder, so the value is applied when the
	 * next execute builds its client; a null value makes Args.notNull throw
	 * IllegalArgumentException.
	 */
	public void setUserAgent(final String userAgent) {
        Args.notNull(userAgent, "HTTP User-Agent");
        this.httpClientBuilder.setUserAgent(userAgent);
	}
	
	/**
	 * 요청 Accept 설정.
	 * @param accept
	 */
	public void setAccept(final String accept) {
		// Null is rejected by Args.notNull before the Accept header is set on the request builder.
		Args.notNull(accept, "HTTP Accept");
		this.httpRequestBuilder.setHeader(HttpHeaders.ACCEPT, accept);
	}
	
	/**
	 * ContentType을 변경한다.
	 * @param contentType
	 */
	public void setContentType(final String contentType) {
		Args.notNull(contentType, "HTTP Content-Type");
		this.httpRequestBuilder.setHeader(HttpHeaders.CONTENT_TYPE, contentType);
	}
	
	/**
	 * ContentType을 변경한다.
	 * <pre>
	 *  httpClient.setContentType(ContentType.APPLICATION_OCTET_STREAM);
	 * </pre>
	 * @param contentType
	 */
	public void setContentType(final ContentType contentType) {
		Args.notNull(contentType, "HTTP Content-Type");
		// ContentType.toString gives the header text, for example "application/octet-stream", with
		// "; charset=..." appended when the ContentType carries a charset.
		this.httpRequestBuilder.setHeader(HttpHeaders.CONTENT_TYPE, contentType.toString());
	}
	
	/**
	 * 파일 또는 바이너리 전송을 위해 Entity 추가.
	 * <pre>
	 *  httpClient.setEntity(MultipartEntityBuilder.create()
	 * 		.addPart("file", new ByteArrayBody(bytes, ContentType.TEXT_PLAIN, "test.txt"))
	 * 		.addTextBody("field", "yes", ContentType.TEXT_PLAIN)
	 * 		.build());
	 * </pre>
	 * @param httpEntity
	 */
	public void setEntity(final HttpEntity httpEntity) {
		this.httpRequestBuilder.setEntity(httpEntity);
	}
	
	/**
	 * 쿠키 추가.
	 * <pre>
	 *  httpClient.addCookie(new BasicClientCookie("k", "v"));
	 * </pre>
	 * @param cookie
	 */
	public void addCookie(final BasicClientCookie cookie) {
		this.httpRequestBuilder.addCookie(cookie);
	}
	
	/**
	 * 파라메터 추가.
	 * @param name 이름
	 * @param value 값
	 */
	public void addParameter(final String name, final String value) {
		this.httpRequestBuilder.addParameter(name, value);
	}
	/**
	 * 파라메터 추가.
	 * @param name 이름
	 * @param value 값
	 */
	public void addParameter(final String name, final Object value) {
		// String.valueOf turns the value into text: an Integer 5 becomes "5", and a null value
		// becomes the four-letter string "null".
		this.httpRequestBuilder.addParameter(name, String.valueOf(value));
	}
	
	/**
	 * 업로드할 파일을 추가한다.
	 * <pre>
	 *  httpClient.addFile("file", "d:\\111.txt");
	 *  httpClient.addFile("file", "d:\\222.gif");
	 * </pre>
	 * @param name
	 * @param value - 파일전체경로
	 */
	public void addFile(final String name, final String value) {
		// Files collected here are listed by logging only when the method is POST.
		this.httpRequestBuilder.addFiles(name, value);
	}
	
	/**
	 * 업로드할 파일을 추가한다.
	 * <pre>
	 *  httpClient.addFile("file", "d:\\222.gif", 
	 *  		ContentType.create("image/gif", "UTF-8"));
	 * </pre>
	 * @param name
	 * @param value - 파일전체경로
	 * @param contentType ContentType
	 */
	public void addFile(final String name, final String value, final ContentType contentType) {
		// Same as the two-argument form, but passes a ContentType for this file to the builder.
		this.httpRequestBuilder.addFiles(name, value, contentType);
	}
	
	/**
	 * 전송데이터 설정. POST/PUT
	 * @param value 데이터
	 */
	public void setData(final String value) {
		// Sets the request body data through the builder.
		this.httpRequestBuilder.setData(value);
	}

	/**
	 * 전송데이터 설정. POST/PUT
	 * @param name 전송데이터 Key
	 * @param value 데이터
	 */
	public void setData(final String name, final String value) {
		// Keyed variant of setData, forwarded to the builder with its name.
		this.httpRequestBuilder.setData(name, value);
	}

	/**
	 * 연결하기위한 시간제한을 설정합니다.<br>
	 * 시간 제한 값이 0 이하이면 시간 제한이 설정되지 않습니다.<br>
	 * 
	 * @param timeout 연결 대기시간
	 */
	public void setConnectTimeout(int timeout) {
		// Copying the current config keeps the proxy, cookie spec, auth schemes and socket
		// timeout; a timeout of 0 or below is stored as -1, which RequestConfig treats as
		// undefined, while 3000 is stored as 3000 ms.
		RequestConfig.Builder builder = RequestConfig.copy(this.httpRequestBuilder.getConfig());
		if(timeout <= 0) {
			this.httpRequestBuilder.setConfig(builder.setConnectTimeout(-1).build());
		} else {
			this.httpRequestBuilder.setConfig(builder.setConnectTimeout(timeout).build());
		}
	}
	
	/**
	 * 데이터 읽기위한 시간제한을 설정합니다.<br>
	 * 시간 제한 값이 0 이하이면 시간 제한이 설정되지 않습니다.<br>
	 * 
	 * @param timeout 데이터 수신 대기시간
	 */
	public void setSocketTimeout(int timeout) {
		// Same copy-and-replace as setConnectTimeout, so the connect timeout and proxy stay as
		// they were; for example -5 is stored as -1.
		RequestConfig.Builder builder = RequestConfig.copy(this.httpRequestBuilder.getConfig());
		if(timeout <= 0) {
			this.httpRequestBuilder.setConfig(builder.setSocketTimeout(-1).build());
		} else {
			this.httpRequestBuilder.setConfig(builder.setSocketTimeout(timeout).build());
		}
	}
	
	/**
	 * Execute url
	 * @param url
	 * @return response
	 * @throws IOException 
	 */
	public CloseableHttpResponse execute(final String url) throws IOException {
		// A task left running by the constructor or a previous execute is stopped first, so each
		// execute gets its own timed task.
		if(log.isDebugEnabled()) {
			if(stopWatch.isRunning()) {
				stopWatch.stop();
			}
			stopWatch.start(this.getClass().getName() + " execute...");
		}
		
		// MDC
		String tid = MDC.get("Transaction-ID");
		// The header is set only when the MDC carries a non-blank Transaction-ID, so a request
		// can be matched to the log context of the calling thread. It replaces the one an earlier
		// execute set.
		if(StringUtils.isNotBlank(tid)){
			setHeader("Transaction-ID", tid);
		}	
		
		HttpUriRequest request = null;
		CloseableHttpResponse response = null;
		try {
			// If build throws an IOException, request stays null, so the catch block below skips
			// abort and only rethrows.
			request = httpRequestBuilder.setUri(url).build();
			log.debug("Request : " + request.toString());
			log.debug("Entity  : " + httpRequestBuilder.getEntity());
			
		    // Setting cookie
			HttpClientContext context = httpRequestBuilder.getHttpClientContext();
		    // Cookies from addCookie reach the client only through this context's store, which
		    // must be set on the client builder before build below; when the context is null,
		    // whatever store an earlier execute set remains in the builder.
		    if (context != null) {
			    this.httpClientBuilder.setDefaultCookieStore(context.getCookieStore());
		    }
		    // A new client is built on every execute, so user agent, SSL factory and cookie
		    // settings made since the last call take effect here. The previous client is closed
		    // before it is replaced, so close() leaves no client open.
		    CloseableUtils.closeQuietly(httpClient);
		    httpClient = this.httpClientBuilder.build();
		    // The response is returned open; its entity is not read or closed here.
		    response = httpClient.execute(request);
		} catch (IOException e) {
			// On an I/O failure the built request is aborted before the exception is rethrown;
			// other exception types are not caught and skip the abort.
			if(request != null) {
				request.abort();
			}
			throw e;
		} finally {
			// Runs on both success and failure, so the table is written even when response is
			// still null.
			if (log.isDebugEnabled()) {
				this.logging(request, response);
			}
		}

		return response;
	}
	
	/**
	 * Builds one multi-line table from the request and the builder's state; the response argument
	 * is accepted but not read.
	 */
	private void logging(HttpUriRequest request, CloseableHttpResponse response) {
		if (log.isDebugEnabled()) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("Request & Response...").append("\n");
				sb.append("+").append(CommonConstants.line()).append("\n");
				sb.append("| Request & Response...");
				sb.append("\n");
				sb.append("+").append(CommonConstants.line(18)).append("\n");
				sb.append("| HTTP Method      | ").append(request.getMethod()).append("\n");
				
				// Connect, Socket Timeout settings.
				sb.append("+").append(CommonConstants.line(18)).append("\n");
				// The timeouts shown come from the builder's current config, so changes made by
				// setConnectTimeout or setSocketTimeout appear here, with -1 meaning undefined.
				sb.append("| Connect Timeout  | ").append(this.httpRequestBuilder.getConfig().getConnectTimeout()).append("\n");
				sb.append("| Socket  Timeout  | ").append(this.httpRequestBuilder.getConfig().getSocketTimeout()).append("\n");
				sb.append("| Request Timeout  | ").append(this.httpRequestBuilder.getConfig().getConnectionRequestTimeout()).append("\n");
				sb.append("+").append(CommonConstants.line(18)).append("\n");
				sb.append("| Request URI      | ").append(request.toString()).append("\n");

				// Proxy
				HttpHost proxy = this.httpRequestBuilder.getConfig().getProxy();
				// Only present when a proxy was passed to a factory method.
				if (proxy != null) {
					sb.append("| Proxy Server     | ").append(proxy.toHostString()).append("\n");
				}
				
				// Header - Request
				if (request.getAllHeaders() != null && request.getAllHeaders().length > 0) {
					sb.append("+").append(CommonConstants.line(18)).append("\n");
					for (Header header : request.getAllHeaders()) {
						sb.append("| Request Header   | ").append(header.getName()).append("=").append(header.getValue()).append("\n");
					}
				}

				// With files on a POST, files are listed first, then parameters, and the parameter
				// block is skipped when the list is empty.
				if(this.httpRequestBuilder.getFiles() != null && !this.httpRequestBuilder.getFiles().isEmpty() 
						&& HttpPost.METHOD_NAME.equalsIgnoreCase(this.httpRequestBuilder.getMethod())) {
					// POST - MultipartEntity
					sb.append("+").append(CommonConstants.line(18)).append("\n");
					List<FileNameValuePair> fileList = this.httpRequestBuilder.getFiles();
					for (FileNameValuePair pair : fileList) {
						sb.append("| Request File     | ").append(pair.getName()).append("=").append(pair.getFilename()).append("\n");
					}
					
					if(this.httpRequestBuilder.getParameters() != null && !this.httpRequestBuilder.getParameters().isEmpty()) {
						sb.append("+").append(CommonConstants.line(18)).append("\n");
						List<NameValuePair> paramList = this.httpRequestBuilder.getParameters();
						for(NameValuePair pair : paramList) {
							sb.append("| Request Param    | ").append(pair.getName()).append("=").append(pair.getValue()).append("\n");
						}
					}
				} else if (this.httpRequestBuilder.getParameters() != null 
						&& (HttpPost.METHOD_NAME.equalsIgnoreCase(this.httpRequestBuilder.getMethod()) || HttpPut.METHOD_NAME.equalsIgnoreCase(this.httpRequestBuilder.getMethod()))) {
					// POST/PUT - UrlEncodedFormEntity
					sb.append("+").append(CommonConstants.line(18)).append("\n");
					List<NameValuePair> paramList = this.httpRequestBuilder.getParameters();
					for(NameValuePair pair : paramList) {
						sb.append("| Request Param    | ").append(pair.getName()).append("=").append(pair.getValue()).append("\n");
					}
				}
				
				// Closes the table with the same 18-character separator used between sections.
				sb.append("+").append(CommonConstants.line(18));
				log.debug(sb.toString());
			} catch (Exception e) {
				// execute's finally block calls this, so any exception raised here would replace the
				// IOException being rethrown. Catching everything keeps the original failure visible.
				// If build failed, request is null and only the resulting exception message is logged.
				log.debug(e.getMessage());
			}
		}
	}
}
