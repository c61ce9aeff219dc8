package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** A request as the handlers see it: method, decoded path, query, headers, body, route parameters. */
public final class Request {
    public final StubServer server;
    public final State state;
    /** "https"/"http" for HTTP routes, "wss"/"ws" for WebSocket handshakes. */
    public final String scheme;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    /** Header names are case-insensitive; the first value of each header. */
    public final Map<String, String> headers;
    public final byte[] body;
    /** Values of the route's {name} segments, and "**" for the rest matched by a trailing **. */
    public final Map<String, String> params = new LinkedHashMap<>();

    Request(StubServer server, String scheme, String method, String path, String rawQuery,
            Map<String, String> headers, byte[] body) {
        this.server = server;
        this.state = server.state;
        this.scheme = scheme;
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.headers.putAll(headers);
        this.body = body == null ? new byte[0] : body;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (null for an empty body). */
    public JsonElement jsonElement() {
        String t = text().trim();
        return t.isEmpty() ? null : JsonParser.parseString(t);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    public JsonObject json() {
        JsonElement e = text().trim().startsWith("{") ? jsonElement() : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The body as application/x-www-form-urlencoded fields. */
    public Map<String, String> form() {
        return parseForm(text());
    }

    /** "host:port" the client addressed (Host header), for URLs that point back at this server. */
    public String host() {
        String h = header("Host");
        return h != null ? h : "127.0.0.1:" + ("https".equals(scheme) || "wss".equals(scheme)
                ? server.getHttpsPort() : server.getHttpPort());
    }

    /** scheme://host of this server as the client addressed it. */
    public String baseUrl() {
        return ("wss".equals(scheme) ? "https" : "ws".equals(scheme) ? "http" : scheme) + "://" + host();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** One part of a multipart/form-data body; filename is null for a plain field. */
    public static final class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** The multipart/form-data parts by name (none when the body is not multipart). */
    public Map<String, Part> multipart() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = String.valueOf(header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, crlf2, headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                int f = head.indexOf("filename=\"");
                String filename = f < 0 ? null : head.substring(f + 10, head.indexOf('"', f + 10));
                parts.put(head.substring(n + 6, head.indexOf('"', n + 6)),
                        new Part(filename, Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
