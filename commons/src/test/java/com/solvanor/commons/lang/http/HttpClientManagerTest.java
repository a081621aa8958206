package com.solvanor.commons.lang.http;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.MDC;

class HttpClientManagerTest {

    /** A server on 127.0.0.1 that records the last request and answers with its method and URI. */
    static class Recorder {
        final HttpServer server;
        /**
         * These fields are volatile because the handler writes them on a pool thread while the
         * test thread reads them after send returns.
         */
        volatile String method;
        volatile String uri;
        volatile Headers headers;
        volatile String body;

        Recorder(ExecutorService executor) throws IOException {
            // Port 0 takes any free port and backlog 0 the system default; url() reads the chosen
            // port back.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(executor);
            // The context "/" matches every path, so one handler serves all requests.
            server.createContext("/", this::handle);
            server.start();
        }

        void handle(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            // ISO-8859-1 maps each byte to one char, so the raw body bytes survive. Tests
            // re-encode the body with ISO-8859-1 and decode it as UTF-8, or compare it with
            // URL-encoded text, to see which charset the client used.
            body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            // Paths ending in /slow answer after 1.5 s, longer than the 300 ms socket timeout in
            // aLateAnswerTimesOut.
            if (uri.endsWith("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The answer echoes the method and the raw URI with its query, e.g. "GET
            // /search?q=a+b&page=2", so a test can check both from the response body.
            byte[] answer = (method + " " + uri).getBytes(StandardCharsets.UTF_8);
            // A known length lets the client read exactly this body.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }
    }

    /**
     * One cached pool serves the Recorders and the raw socket server's threads; shutdownNow after
     * each test interrupts whatever is still running.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Recorder target;

    @TempDir
    File dir;

    @BeforeEach
    void start() throws IOException {
        target = new Recorder(executor);
    }

    @AfterEach
    void stop() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        target.server.stop(0);
        executor.shutdownNow();
    }

    /** Executes, checks the status and returns the body; the response and the manager are closed. */
    private static String send(HttpClientManager manager, String url) throws IOException {
        // Resources close in reverse order, first the response and then the manager, so each
        // manager passed to send is used for one request only.
        try (HttpClientManager closing = manager; CloseableHttpResponse response = closing.execute(url)) {
            assertThat(response.getStatusLine().getStatusCode()).isEqualTo(200);
            return EntityUtils.toString(response.getEntity());
        }
    }

    @Test
    void getSendsParametersInTheQuery() throws Exception {
        HttpClientManager manager = HttpClientManager.get();
        manager.addParameter("q", "a b");
        // addParameter also accepts non-String values. For GET, parameters go into the query in
        // the order added, with spaces as "+".
        manager.addParameter("page", 2);
        assertThat(send(manager, target.url("/search"))).isEqualTo("GET /search?q=a+b&page=2");
    }

    @Test
    void postSendsAFormInTheSetCharset() throws Exception {
        HttpClientManager manager = HttpClientManager.post();
        // The charset both names the Content-Type charset and encodes the form; the expected body
        // is built with URLEncoder in the same charset.
        manager.setCharset(Charset.forName("EUC-KR"));
        manager.addParameter("name", "홍길동");
        send(manager, target.url("/form"));
        assertThat(target.headers.getFirst("Content-Type")).isEqualTo("application/x-www-form-urlencoded; charset=EUC-KR");
        assertThat(target.body).isEqualTo("name=" + URLEncoder.encode("홍길동", "EUC-KR"));
    }

    @Test
    void postWithAFileSendsAMultipartBody() throws Exception {
        File file = new File(dir, "upload.txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        HttpClientManager manager = HttpClientManager.post();
        // This content type is not kept: adding a file makes the body multipart, as the header
        // check expects.
        manager.setContentType("application/json");
        manager.addFile("upload", file.getPath());
        manager.addParameter("title", "report");
        manager.addParameter("memo", "보고서");
        send(manager, target.url("/upload"));
        assertThat(target.headers.getFirst("Content-Type")).startsWith("multipart/form-data; boundary=");
        assertThat(target.body).contains("name=\"upload\"", "file content", "name=\"title\"", "report");
        // Each text part carries its own Content-Type with a UTF-8 charset.
        assertThat(target.body).contains("name=\"memo\"\r\nContent-Type: text/plain; charset=UTF-8\r\n");
        // Turning the ISO-8859-1 text back into bytes and decoding them as UTF-8 must show the
        // text, proving the part was UTF-8.
        assertThat(new String(target.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).contains("보고서");
    }

    @Test
    void putSendsTheDataAsBodyAndParametersInTheQuery() throws Exception {
        HttpClientManager manager = HttpClientManager.put();
        // For PUT, setData becomes a text/plain UTF-8 body, and the parameters go into the query
        // instead.
        manager.setData("plain body 본문");
        manager.addParameter("id", "7");
        assertThat(send(manager, target.url("/item"))).isEqualTo("PUT /item?id=7");
        assertThat(target.headers.getFirst("Content-Type")).isEqualTo("text/plain; charset=UTF-8");
        assertThat(new String(target.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))
                .isEqualTo("plain body 본문");
    }

    @Test
    void deleteAndOptionsReachTheServer() throws Exception {
        // send closes each manager, so every request gets a new one from its factory.
        assertThat(send(HttpClientManager.delete(), target.url("/item"))).isEqualTo("DELETE /item");
        assertThat(send(HttpClientManager.options(), target.url("/item"))).isEqualTo("OPTIONS /item");
    }

    @Test
    void headersCookiesAndTheTransactionIdArrive() throws Exception {
        HttpClientManager manager = HttpClientManager.get();
        manager.addHeader("X-Added", "a");
        manager.setHeader("X-Set", "b");
        manager.setAccept("application/json");
        // A Content-Type set on a GET is sent even though there is no body.
        manager.setContentType("text/csv");
        manager.setUserAgent("solvanor-test");
        manager.addCookie(new BasicClientCookie("session", "abc"));
        // The MDC entry reaches the server as a header of the same name. Removing it in finally
        // keeps it out of later tests on this thread.
        MDC.put("Transaction-ID", "tid-1");
        try {
            send(manager, target.url("/headers"));
        } finally {
            MDC.remove("Transaction-ID");
        }
        Headers headers = target.headers;
        assertThat(headers.getFirst("X-Added")).isEqualTo("a");
        assertThat(headers.getFirst("X-Set")).isEqualTo("b");
        assertThat(headers.getFirst("Accept")).isEqualTo("application/json");
        assertThat(headers.getFirst("Content-Type")).isEqualTo("text/csv");
        assertThat(headers.getFirst("User-Agent")).isEqualTo("solvanor-test");
        assertThat(headers.getFirst("Cookie")).contains("session=abc");
        assertThat(headers.getFirst("Transaction-ID")).isEqualTo("tid-1");
    }

    @Test
    void aProxyGetsTheRequestWithTheTargetUrl() throws Exception {
        // Sent through a proxy, the request line carries the absolute target URL, so the proxy
        // records the full URL and the target never sees the request.
        Recorder proxy = new Recorder(executor);
        try {
            HttpHost host = new HttpHost("127.0.0.1", proxy.server.getAddress().getPort());
            send(HttpClientManager.get(host), target.url("/via-proxy"));
            assertThat(proxy.uri).isEqualTo(target.url("/via-proxy"));
            // target.uri stays null because a new Recorder is made for each test.
            assertThat(target.uri).isNull();
        } finally {
            proxy.server.stop(0);
        }
    }

    @Test
    void aSecondExecuteClosesTheFirstClient() throws Exception {
        // A keep-alive server on 127.0.0.1 that counts the connections the client has not closed.
        AtomicInteger open = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            // The accept loop runs on the pool until the ServerSocket closes at the end of the
            // try, when accept throws.
            executor.submit(() -> {
                while (true) {
                    Socket socket = server.accept();
                    open.incrementAndGet();
                    executor.submit(() -> {
                        try (Socket closing = socket) {
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(closing.getInputStream(), StandardCharsets.US_ASCII));
                            // A blank line ends each request's headers and triggers a fixed
                            // two-byte "ok" answer, so a kept-alive connection can carry more
                            // requests. The loop ends only when the client closes.
                            for (String line = in.readLine(); line != null; line = in.readLine()) {
                                if (line.isEmpty()) {
                                    closing.getOutputStream().write(
                                            "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                                }
                            }
                        } finally {
                            open.decrementAndGet();
                        }
                        return null;
                    });
                }
            });
            HttpClientManager manager = HttpClientManager.get();
            // Two executes on one manager; once close() is called, no connection opened by either
            // execute may remain open.
            for (int i = 0; i < 2; i++) {
                try (CloseableHttpResponse response = manager.execute("http://127.0.0.1:" + server.getLocalPort() + "/")) {
                    assertThat(EntityUtils.toString(response.getEntity())).isEqualTo("ok");
                }
            }
            manager.close();
            // Polls up to 50 × 100 ms, 5 s in all, for the server threads to see the closes.
            for (int wait = 0; wait < 50 && open.get() > 0; wait++) {
                Thread.sleep(100);
            }
            assertThat(open).hasValue(0);
        }
    }

    @Test
    void aLateAnswerTimesOut() throws Exception {
        try (HttpClientManager manager = HttpClientManager.get()) {
            // A 300 ms read timeout against the 1.5 s delay at /slow makes execute throw
            // SocketTimeoutException instead of returning.
            manager.setSocketTimeout(300);
            assertThatThrownBy(() -> manager.execute(target.url("/slow"))).isInstanceOf(SocketTimeoutException.class);
        }
    }
}
