package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a handler answers: status, content type, body bytes and extra headers. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** HTTP 200 with the value as JSON (JsonElement, Map, List, bean...). */
    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        return text(status, "application/json; charset=utf-8", Json.GSON.toJson(Json.tree(value)));
    }

    public static Response text(int status, String text) {
        return text(status, "text/plain; charset=utf-8", text);
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(int status, String contentType, byte[] body) {
        return new Response(status, contentType, body);
    }

    public static Response notFound(Request request) {
        return json(404, Json.obj("code", 404, "result", "Not Found", "msg", request.method + " " + request.path));
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
