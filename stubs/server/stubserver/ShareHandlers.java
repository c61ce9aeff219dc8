package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Casting to a room terminal: the platform's share-code look-up (which terminal shows this code,
 * and where its signalling is) and the terminal's signalling itself, for the terminals in
 * State.terminals. Signalling messages are {"_command":"event","_eventName":TYPE,"data":...}:
 * the terminal sends QUALITY {width,height,framerate,bitrate} when a phone connects, answers a
 * CALLS {offersdp} with ANSWER {answersdp} (an answer SDP made from the offer) and records
 * DISCONNECT.
 */
final class ShareHandlers {
    static final String SIGNAL_PATH = "/cast/terminal/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShareHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/v3/app/cast/share_code", ShareHandlers::shareCode);
        s.websocket(SIGNAL_PATH + "{code}", new Signalling());
    }

    /** ?code=<share code>: {code:200, data:{signal_url}} for a known terminal, else 404. */
    static Response shareCode(Request r) {
        String code = r.query("code") == null ? "" : r.query("code").toUpperCase(Locale.ROOT);
        if (!r.state.terminals.containsKey(code)) {
            return Response.json(404, Json.obj("code", 404, "result", "share code not found"));
        }
        String scheme = "https".equals(r.scheme) ? "wss" : "ws";
        return Response.json(Json.obj("code", 200, "data",
                Json.obj("signal_url", scheme + "://" + r.host() + SIGNAL_PATH + code)));
    }

    static final class Signalling implements WsHandler {
        @Override
        public void onOpen(WebSocket conn, Request handshake) {
            CastTerminal t = handshake.state.terminals.get(handshake.param("code"));
            if (t == null) {
                conn.close(1003, "unknown share code");
                return;
            }
            t.connections.add(conn);
            conn.send(event("QUALITY", Json.obj("width", t.width, "height", t.height,
                    "framerate", t.framerate, "bitrate", t.bitrate)).toString());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            CastTerminal t = terminalOf(conn);
            if (t == null) {
                return;
            }
            JsonObject m = JsonParser.parseString(message).getAsJsonObject();
            String type = m.has("_eventName") ? m.get("_eventName").getAsString() : "";
            JsonElement data = m.get("data");
            if ("CALLS".equals(type) && data != null && data.isJsonObject()) {
                String offer = data.getAsJsonObject().get("offersdp").getAsString();
                t.offers.add(offer);
                String answer = answerFor(offer);
                t.answers.add(answer);
                conn.send(event("ANSWER", Json.obj("answersdp", answer)).toString());
            } else if ("DISCONNECT".equals(type)) {
                t.disconnects.add(data == null || data.isJsonNull() ? "" : data.getAsString());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason) {
            CastTerminal t = terminalOf(conn);
            if (t != null) {
                t.connections.remove(conn);
            }
        }

        private static CastTerminal terminalOf(WebSocket conn) {
            Request handshake = (Request) ((Object[]) conn.getAttachment())[1];
            return handshake.state.terminals.get(handshake.param("code"));
        }
    }

    static JsonObject event(String type, Object data) {
        return Json.obj("_command", "event", "_eventName", type, "data", data);
    }

    /**
     * The terminal's answer to a sending offer: each media section kept with its codecs, turned to
     * receive-only, with the terminal's own ICE credentials, fingerprint and DTLS role, and none of
     * the sender's stream lines (ssrc, msid, candidates).
     */
    static String answerFor(String offer) {
        String ufrag = token(8);
        String pwd = token(24);
        String fingerprint = fingerprint();
        List<String> out = new ArrayList<>();
        boolean inMedia = false;
        for (String line : offer.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("o=")) {
                out.add("o=- " + Math.abs(RANDOM.nextLong()) + " 2 IN IP4 127.0.0.1");
            } else if (line.startsWith("m=")) {
                inMedia = true;
                out.add(line);
            } else if (line.startsWith("a=ice-ufrag:")) {
                out.add("a=ice-ufrag:" + ufrag);
            } else if (line.startsWith("a=ice-pwd:")) {
                out.add("a=ice-pwd:" + pwd);
            } else if (line.startsWith("a=fingerprint:")) {
                out.add("a=fingerprint:sha-256 " + fingerprint);
            } else if (line.startsWith("a=setup:")) {
                out.add("a=setup:active");
            } else if (line.equals("a=sendonly") || line.equals("a=sendrecv")) {
                out.add("a=recvonly");
            } else if (line.startsWith("a=ssrc") || line.startsWith("a=msid:") || line.startsWith("a=candidate:")
                    || line.equals("a=end-of-candidates") || (inMedia && line.startsWith("a=content:"))) {
                continue;
            } else {
                out.add(line);
            }
        }
        return String.join("\r\n", out) + "\r\n";
    }

    private static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String fingerprint() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
