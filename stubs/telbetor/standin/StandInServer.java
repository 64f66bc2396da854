/*
 * The HTTP plumbing the stand-in servers of this package share (CcuStandIn, WeatherServer,
 * DiagnosisServer, TreasureReceiver, DriveServer); it stands in for nothing itself. A JDK
 * HttpServer on a loopback port with daemon handler threads (listen / getPort / stop), and the
 * small request and reply helpers: the request body (gzip unpacked), the query string, a reply
 * with a content type, and the main() of a server run as a program.
 */
package telbetor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public abstract class StandInServer {
    private final Object serverLock = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private int port = -1;

    /** Answers one request. */
    protected abstract void handle(HttpExchange ex) throws IOException;

    /** Starts on 127.0.0.1:port (0 = any free port). */
    protected void listen(int port) throws IOException {
        synchronized (serverLock) {
            if (server != null) throw new IllegalStateException("already started");
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String name = getClass().getSimpleName();
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", this::handle);
            s.start();
            server = s;
            this.port = s.getAddress().getPort();
        }
    }

    /** The port it listens on (after stop(), the one it listened on). */
    public int getPort() {
        synchronized (serverLock) {
            if (port < 0) throw new IllegalStateException("not started");
            return port;
        }
    }

    public void stop() {
        synchronized (serverLock) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
                server = null;
                executor = null;
            }
        }
    }

    /** http://127.0.0.1:<port> */
    protected String base() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The request body, unpacked when it comes with "Content-Encoding: gzip". */
    protected static byte[] body(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (enc != null && enc.trim().equalsIgnoreCase("gzip") && raw.length > 0) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return gz.readAllBytes();
            }
        }
        return raw;
    }

    /** The decoded query parameters (a name without "=" has ""). */
    protected static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Replies; the Content-Type is set when type is not null, and a null or empty body sends none. */
    protected static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (empty) {
            ex.close();
            return;
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    protected static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    protected static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json);
    }

    /** main(): exits 2 with the usage line when fewer than count arguments are given. */
    protected static void requireArgs(String[] args, int count, String usage) {
        if (args.length < count) {
            System.err.println(usage);
            System.exit(2);
        }
    }

    /** main(): prints what runs where, then serves until the process is stopped. */
    protected static void serve(StandInServer s, String banner) throws InterruptedException {
        System.out.println(banner);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
