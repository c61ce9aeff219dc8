package stubserver;

import org.java_websocket.WebSocket;

/** One WebSocket route of the stand-in server (same host:port as HTTP, upgrade on the route's path). */
public interface WsHandler {
    /** handshake: path, query, headers and path parameters of the upgrade request. */
    void onOpen(WebSocket conn, Request handshake);

    default void onMessage(WebSocket conn, String message) {
    }

    default void onClose(WebSocket conn, int code, String reason) {
    }
}
