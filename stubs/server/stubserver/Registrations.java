package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud platform's registration WebSocket, wss://<reqisterHost> (verify_user answers that address): a
 * signed-in phone authenticates with {action:"auth", username, hash, password: md5(password + "__" + hash)},
 * is told {_eventName:"authentication", code}, and then hears the calls made to it: "incoming" and, when the
 * caller hangs up before the answer, "incoming_cancelled". Closing the socket (the client's logout) ends it.
 * A call pushed (here or through the login service's poll) rings until declined or called off: its token
 * declines it at end_session, its key (bsskey) lets the answer through dot_out_call.
 */
public final class Registrations implements WsHandler {
    static final String PATH = "/registration";

    private final StubServer server;
    /** account -> the socket it authenticated on. */
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();

    Registrations(StubServer server) {
        this.server = server;
    }

    @Override
    public void onOpen(WebSocket conn, Request handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject auth = JsonParser.parseString(message).getAsJsonObject();
        if (!"auth".equals(str(auth, "action"))) {
            return;
        }
        String account = str(auth, "username");
        LoginState.Account a = server.state.login.find(account);
        boolean ok;
        try {
            ok = a != null && StartHandlers.md5((a.password + "__" + str(auth, "hash"))
                    .getBytes(StandardCharsets.UTF_8)).equals(str(auth, "password"));
        } catch (Exception e) {
            ok = false;
        }
        conn.send(Json.obj("_eventName", "authentication", "code", ok ? 200 : 401).toString());
        if (ok) {
            online.put(account, conn);
        } else {
            conn.close();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason) {
        online.values().remove(conn);
    }


    /** true while the account's phone is registered (authenticated, socket open). */
    public static boolean online(StubServer s, String account) {
        return s.registrations.online.containsKey(account);
    }

    /**
     * The caller (fromAlias, fromName) calls the account into the meeting alias: "incoming" to its phone, the
     * platform named beside the call too (where the registration reads it: its decline then comes here).
     */
    public static void callIn(StubServer s, String account, String alias, String fromAlias, String fromName) {
        JsonObject data = Json.obj("conference_alias", alias, "remote_alias", fromAlias,
                "remote_display_name", fromName, "service_type", "conference", "owner", fromAlias,
                "token", UUID.randomUUID().toString(), "time", String.valueOf(System.currentTimeMillis() / 1000),
                "bsskey", UUID.randomUUID().toString().replace("-", ""), "platform", "zjcloud");
        rings(s, account, data);
        send(s, account, Json.obj("_command", "event", "_eventName", "incoming", "platform", "zjcloud", "data", data));
    }

    /** The caller hangs up before the account answered: "incoming_cancelled" to its phone. */
    public static void callerHungUp(StubServer s, String account) {
        SdkHandlers.sdk(s).rung.values().removeIf(call -> account.equals(str(call, "account")));
        send(s, account, Json.obj("_command", "event", "_eventName", "incoming_cancelled"));
    }

    /** A call pushed to the account's phone rings, under its token, until declined or called off. */
    static void rings(StubServer s, String account, JsonObject call) {
        JsonObject kept = call.deepCopy();
        kept.addProperty("account", account);
        SdkHandlers.sdk(s).rung.put(str(call, "token"), kept);
    }

    private static void send(StubServer s, String account, JsonObject event) {
        WebSocket conn = s.registrations.online.get(account);
        if (conn == null) {
            throw new IllegalStateException(account + " is not registered");
        }
        conn.send(event.toString());
    }

    /** The login reply's fields that point a cloud client here: its registration socket and conference host. */
    static void addTo(Request r, JsonObject user) {
        user.addProperty("mcuHost", r.host());
        user.addProperty("reqisterHost", r.host() + PATH);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
