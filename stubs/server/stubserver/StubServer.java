package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the conferencing platform server the app talks to (plain Java: JDK HttpServer,
 * Java-WebSocket, Gson, BouncyCastle for the certificate). Listens on 127.0.0.1 only.
 *
 * <pre>
 * StubServer server = new StubServer().start(0, 0);   // 0 = any free port; main() uses 8143/8180
 * server.state.platform = "shitong"; server.state.refusePlatform = true; ...   // see State
 * int https = server.getHttpsPort(), http = server.getHttpPort();
 * ... point the app at 127.0.0.1 with those ports (launch intent ?host=127.0.0.1&https_port=..&http_port=..)
 * server.stop();
 * </pre>
 *
 * TLS: start() makes a self-signed certificate (SAN IP 127.0.0.1, localhost) once per JVM and sets
 * javax.net.ssl.trustStore / trustStorePassword / trustStoreType to a trust store holding it, so
 * start the server before the first TLS use in the JVM.
 *
 * Both ports serve the same routes (https on one, http on the other); a request carrying
 * "Upgrade: websocket" goes to the WebSocket routes instead, on the same host:port, so
 * (ws|wss)://host:port/<path> reaches the WebSocket route registered for that path. The app is told
 * that host:port as checkJoin's mcuHost (the SDK builds .../wapi/services/<alias>/wsevents from it):
 * answer Request.host(), which matches the scheme the client used.
 *
 * Routes: each area's handler class has {@code static void register(StubServer s)} calling
 * {@link #route} / {@link #websocket}, and is listed in {@link #registerAll}. Patterns are paths
 * whose {name} segments match one segment (Request.param("name")) and whose trailing ** matches
 * the rest (param "**"); trailing slashes do not matter; the first registered match wins.
 * Run standalone: main [httpsPort [httpPort [yunshi]]] (defaults 8143 8180; yunshi: cloudPlatform()).
 */
public final class StubServer {
    public final State state = new State();
    final Registrations registrations = new Registrations(this);

    private final List<Route<Handler>> routes = new CopyOnWriteArrayList<>();
    private final List<Route<WsHandler>> wsRoutes = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final List<ServerSocket> fronts = new ArrayList<>();
    private javax.net.ssl.SSLContext tls;
    private HttpServer httpsBackend;
    private HttpServer httpBackend;
    private WebSocketServer wsBackend;
    private int httpsPort;
    private int httpPort;
    private volatile boolean stopped;

    public StubServer() {
        registerAll();
    }

    /** Every area's routes. */
    private void registerAll() {
        StartHandlers.register(this);
        LoginHandlers.register(this);   // verify_user: the platform login of the SDK's login service too
        MeetingHandlers.register(this);   // before SdkHandlers: the conference host's routes beyond joining
        SdkHandlers.register(this);
        HomeHandlers.register(this);
        ScheduleHandlers.register(this);
        ContactsHandlers.register(this);
        MineHandlers.register(this);
        ShareHandlers.register(this);
        websocket(Registrations.PATH, registrations);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route<>(method.toUpperCase(Locale.ROOT), pattern, handler));
    }

    public void websocket(String pattern, WsHandler handler) {
        wsRoutes.add(new Route<>("GET", pattern, handler));
    }

    /**
     * The route pattern of a Protocol URL: its path without scheme, host and query, each %s in the
     * path becoming {p1}, {p2}... (e.g. pathOf(Protocol.URL_CANCEL_MEET) = /api/v3/app/meet/schedule/{p1}).
     */
    public static String pathOf(String url) {
        int start = url.indexOf('/', url.indexOf("://") + 3);
        int q = url.indexOf('?', start);
        String path = q < 0 ? url.substring(start) : url.substring(start, q);
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String part : path.split("%s", -1)) {
            if (n > 0) {
                sb.append("{p").append(n).append('}');
            }
            sb.append(part);
            n++;
        }
        return sb.toString();
    }

    public StubServer start(int httpsPort, int httpPort) throws Exception {
        tls = Certs.serverContext();
        httpsBackend = backend("https");
        httpBackend = backend("http");
        startWebSockets();
        SSLServerSocket secure = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        this.httpsPort = listen(secure, httpsPort, httpsBackend.getAddress().getPort(), "wss");
        this.httpPort = listen(new ServerSocket(), httpPort, httpBackend.getAddress().getPort(), "ws");
        return this;
    }

    /**
     * Plays the cloud platform ("yunshi"): the probe says so (with a media host and live address), and the
     * HTTPS routes are served on port 443 of 127.0.0.1 too, where the app puts the cloud's API (the bare host).
     * Needs the right to bind 443 (root); a busy port fails at once. stop() closes it.
     */
    public StubServer cloudPlatform() throws IOException {
        state.platform = "yunshi";
        state.mcuHost = "127.0.0.1:" + httpsPort;
        state.livePushAddr = "rtmp://127.0.0.1/live";
        listen(tls.getServerSocketFactory().createServerSocket(), 443, httpsBackend.getAddress().getPort(), "wss");
        return this;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void stop() {
        stopped = true;
        for (ServerSocket s : fronts) {
            closeQuietly(s);
        }
        for (Socket s : sockets) {
            closeQuietly(s);
        }
        httpsBackend.stop(0);
        httpBackend.stop(0);
        try {
            wsBackend.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int https = args.length > 0 ? Integer.parseInt(args[0]) : 8143;
        int http = args.length > 1 ? Integer.parseInt(args[1]) : 8180;
        StubServer server = new StubServer().start(https, http);
        if (args.length > 2 && "yunshi".equals(args[2])) {
            server.cloudPlatform();
        }
        System.out.println("stubserver: https://127.0.0.1:" + server.getHttpsPort()
                + " http://127.0.0.1:" + server.getHttpPort()
                + " trust store " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private HttpServer backend(String scheme) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> dispatch(scheme, exchange));
        server.setExecutor(pool);
        server.start();
        return server;
    }

    private void dispatch(String scheme, HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            boolean head = method.equals("HEAD");
            Request request = new Request(this, scheme, head ? "GET" : method, uri.getPath(), uri.getRawQuery(),
                    headers, body);
            Response response;
            try {
                Handler handler = match(routes, request);
                response = handler == null ? Response.notFound(request) : handler.handle(request);
            } catch (Exception e) {
                response = Response.json(500, Json.obj("code", 500, "result", String.valueOf(e)));
            }
            if (response == null) {
                response = Response.notFound(request);
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            if (head || response.body.length == 0) {
                exchange.sendResponseHeaders(response.status, -1);
            } else {
                exchange.sendResponseHeaders(response.status, response.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static <H> H match(List<Route<H>> list, Request request) {
        for (Route<H> r : list) {
            if ((r.method.equals("*") || r.method.equals(request.method)) && r.matches(request.path, request.params)) {
                return r.handler;
            }
        }
        return null;
    }

    private static final class Route<H> {
        final String method;
        final String[] segments;
        final H handler;

        Route(String method, String pattern, H handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        boolean matches(String path, Map<String, String> params) {
            String[] p = split(path);
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.equals("**") && i == segments.length - 1) {
                    found.put("**", String.join("/", java.util.Arrays.copyOfRange(p, Math.min(i, p.length), p.length)));
                    params.putAll(found);
                    return true;
                }
                if (i >= p.length) {
                    return false;
                }
                if (s.startsWith("{") && s.endsWith("}")) {
                    found.put(s.substring(1, s.length() - 1), p[i]);
                } else if (!s.equals(p[i])) {
                    return false;
                }
            }
            if (p.length != segments.length) {
                return false;
            }
            params.putAll(found);
            return true;
        }

        static String[] split(String path) {
            List<String> out = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
            return out.toArray(new String[0]);
        }
    }

    // ---- WebSocket ----

    private void startWebSockets() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        wsBackend = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                    ClientHandshake handshake) throws InvalidDataException {
                Request request = handshakeRequest(handshake);
                WsHandler handler = match(wsRoutes, request);
                if (handler == null) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no route " + request.path);
                }
                conn.setAttachment(new Object[]{handler, request});
                return super.onWebsocketHandshakeReceivedAsServer(conn, draft, handshake);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Object[] a = conn.getAttachment();
                ((WsHandler) a[0]).onOpen(conn, (Request) a[1]);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                Object[] a = conn.getAttachment();
                ((WsHandler) a[0]).onMessage(conn, message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Object[] a = conn.getAttachment();
                if (a != null) {
                    ((WsHandler) a[0]).onClose(conn, code, reason);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (!stopped) {
                    System.err.println("stubserver websocket: " + ex);
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        wsBackend.setReuseAddr(true);
        wsBackend.start();
        started.await(10, TimeUnit.SECONDS);
    }

    private Request handshakeRequest(ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> headers = new HashMap<>();
        for (Iterator<String> it = handshake.iterateHttpFields(); it.hasNext(); ) {
            String name = it.next();
            headers.put(name, handshake.getFieldValue(name));
        }
        String scheme = headers.getOrDefault(SCHEME_HEADER, "ws");
        return new Request(this, scheme, "GET", uri.getPath(), uri.getRawQuery(), headers, null);
    }

    // ---- front ports: TLS (or plain) in, then piped to the HTTP back end or, for an upgrade, to the WebSocket one ----

    private static final String SCHEME_HEADER = "X-Stub-Scheme";

    private int listen(ServerSocket front, int port, int httpTarget, String wsScheme) throws IOException {
        front.setReuseAddress(true);
        try {
            front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException busy) {
            front.close();
            throw busy;
        }
        fronts.add(front);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    sockets.add(client);
                    pool.execute(() -> forward(client, httpTarget, wsScheme));
                } catch (IOException e) {
                    if (!stopped) {
                        System.err.println("stubserver accept: " + e);
                    }
                }
            }
        });
        return front.getLocalPort();
    }

    private void forward(Socket client, int httpTarget, String wsScheme) {
        Socket target = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream headBytes = new ByteArrayOutputStream();
            int c;
            int last4 = 0;
            while (last4 != 0x0D0A0D0A && (c = in.read()) != -1) {
                headBytes.write(c);
                last4 = (last4 << 8) | c;
            }
            String head = headBytes.toString(StandardCharsets.ISO_8859_1);
            boolean upgrade = head.toLowerCase(Locale.ROOT).matches("(?s).*\r\nupgrade:\\s*websocket\\s*\r\n.*");
            target = new Socket(InetAddress.getLoopbackAddress(), upgrade ? wsBackend.getPort() : httpTarget);
            sockets.add(target);
            OutputStream out = target.getOutputStream();
            if (upgrade && head.endsWith("\r\n\r\n")) {
                head = head.substring(0, head.length() - 2) + SCHEME_HEADER + ": " + wsScheme + "\r\n\r\n";
            }
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Socket t = target;
            pool.execute(() -> pipe(in, out, client, t));
            pipe(target.getInputStream(), client.getOutputStream(), client, target);
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(target);
        }
    }

    private void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // either side went away
        } finally {
            closeQuietly(a);
            closeQuietly(b);
        }
    }

    private void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        if (c instanceof Socket) {
            sockets.remove(c);
        }
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
