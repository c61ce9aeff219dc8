package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the conferencing SDK (com.selbemex) talks to: the sessions of its registration service (the
 * get_changes long poll, logout, reject_listen; verify_user is LoginHandlers') and the conference host (new_session
 * and the rest of /api/services/<alias>/..., calls with an SDP answer computed from the offer, and the
 * wsevents WebSocket with participant events of who has joined which conference). No media is mixed.
 */
final class SdkHandlers {

    /** The SDK side of one server: accounts, login sessions and their pushes, conferences. */
    static final class Sdk {
        final Map<String, String> sessions = new ConcurrentHashMap<>();          // session_id -> account
        final Map<String, LinkedBlockingQueue<JsonObject>> pushes = new ConcurrentHashMap<>();
        final List<JsonObject> rejected = new CopyOnWriteArrayList<>();
        final Map<String, JsonObject> rung = new ConcurrentHashMap<>();          // push token -> call pushed to a phone
        final Map<String, Conference> conferences = new ConcurrentHashMap<>();
    }

    static final class Conference {
        final String alias;
        final Map<String, JsonObject> participants = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        final Map<String, String> tokens = new ConcurrentHashMap<>();            // token -> participant uuid
        final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();        // participant uuid -> socket
        final Map<String, String> calls = new ConcurrentHashMap<>();             // call uuid -> participant uuid
        final java.util.Set<String> connected = ConcurrentHashMap.newKeySet();   // uuids whose media call is up (acked)
        /** The views the host chose (override_layout), at first four equal ones: view, host_view, guest_view. */
        volatile JsonObject views = Json.obj("view", "4:0", "host_view", "4:0", "guest_view", "4:0");
        /** Whom a participant chose to see (override_clayout: its gallery page), by its uuid: their uuids, in order. */
        final Map<String, List<String>> chosen = new ConcurrentHashMap<>();
        volatile boolean locked;
        volatile boolean guestsMuted;

        Conference(String alias) {
            this.alias = alias;
        }
    }

    private static final Map<StubServer, Sdk> SDK = Collections.synchronizedMap(new WeakHashMap<>());

    private SdkHandlers() {
    }

    static Sdk sdk(StubServer s) {
        return SDK.computeIfAbsent(s, k -> new Sdk());
    }

    /** An account the login (LoginHandlers' verify_user) accepts. */
    static void addUser(StubServer s, String account, String password, String trueName) {
        s.state.login.addAccount(account, password, "", trueName);
    }

    /** Queues a command (logout_now, webrtc_terminal_incoming, ...) for the account's next get_changes. */
    static void push(StubServer s, String account, JsonObject command) {
        for (Map.Entry<String, String> e : sdk(s).sessions.entrySet()) {
            if (e.getValue().equals(account)) {
                sdk(s).pushes.get(e.getKey()).add(command);
            }
        }
    }

    static Conference conference(StubServer s, String alias) {
        return sdk(s).conferences.computeIfAbsent(alias, Conference::new);
    }

    static void register(StubServer s) {
        s.route("POST", "/rest/v1/app1/manager/sessions/{sid}/data", SdkHandlers::getChanges);
        s.route("GET", "/api/v3/app/user/logout", SdkHandlers::logout);
        s.route("POST", "/api/v3/app/registrations/reject_listen", SdkHandlers::rejectListen);
        s.route("POST", "/api/services/{alias}/new_session", SdkHandlers::newSession);
        s.route("POST", "/api/services/{alias}/refresh_session", SdkHandlers::refreshSession);
        s.route("GET", "/api/services/{alias}/service_status", SdkHandlers::serviceStatus);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls", SdkHandlers::calls);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls/{call}/update", SdkHandlers::calls);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls/{call}/disconnect", SdkHandlers::callDisconnect);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls/{call}/ack", SdkHandlers::ack);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls/{call}/override_clayout", SdkHandlers::overrideClayout);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/calls/{call}/{action}", SdkHandlers::ok);
        s.route("POST", "/api/services/{alias}/participants/{uuid}/{action}", SdkHandlers::participantAction);
        s.route("POST", "/api/services/{alias}/end_session", SdkHandlers::endSession);
        s.route("POST", "/api/services/{alias}/{action}", SdkHandlers::conferenceAction);
        s.websocket("/wapi/services/{alias}/wsevents", new Events());
    }

    // ---------------------------------------------------------------- platform login

    /** Holds the poll up to block_secs for a pushed command; answers {} when none came. */
    static Response getChanges(Request r) throws InterruptedException {
        LinkedBlockingQueue<JsonObject> queue = sdk(r.server).pushes.get(r.param("sid"));
        if (queue == null) {
            return Response.json(401, Json.obj("result", "session not found"));
        }
        JsonElement block = r.json().get("block_secs");
        JsonObject first = queue.poll(block == null ? 10 : block.getAsInt(), TimeUnit.SECONDS);
        if (first == null) {
            return Response.json(new JsonObject());
        }
        JsonArray all = Json.arr(first);
        JsonObject next;
        while ((next = queue.poll()) != null) {
            all.add(next);
        }
        return Response.json(all.size() == 1 ? first : all);
    }

    static Response logout(Request r) {
        String sessionId = r.header("sessionId");
        if (sessionId == null || sdk(r.server).sessions.remove(sessionId) == null) {
            return Response.json(Json.obj("code", 401, "results", "session not found"));
        }
        sdk(r.server).pushes.remove(sessionId);
        return Response.json(Json.obj("code", 200, "results", "success"));
    }

    static Response rejectListen(Request r) {
        String account = sdk(r.server).sessions.get(String.valueOf(r.header("sessionId")));
        if (account == null) {
            return Response.json(Json.obj("result", "1009/unregistered"));
        }
        JsonObject body = r.json();
        body.addProperty("account", account);
        sdk(r.server).rejected.add(body);
        return Response.json(Json.obj("result", "0/success"));
    }

    // ---------------------------------------------------------------- conference host

    private static Response success(Object result) {
        return Response.json(Json.obj("status", "success", "result", result));
    }

    private static Response failed(int status, String reason) {
        return Response.json(status, Json.obj("status", "failed", "result", reason));
    }

    /** The participant whose token the request carries (header or query), or null. */
    private static String caller(Request r, Conference c) {
        String token = r.header("token") != null ? r.header("token") : r.query("token");
        return token == null ? null : c.tokens.get(token);
    }

    static Response newSession(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        JsonObject body = r.json();
        if (c.locked) {
            return failed(403, "conference is locked");
        }
        String uuid = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        boolean host = chair(r.state.home, c.alias, r.header("pin"));
        String name = body.has("display_name") ? str(body, "display_name") : "participant";
        JsonObject p = Json.obj("uuid", uuid, "display_name", name, "overlay_text", name,
                "role", host ? "chair" : "guest", "is_muted", c.guestsMuted && !host ? "YES" : "NO",
                "is_vmuted", "NO", "is_presenting", "NO", "is_speaking", "NO", "is_chair", host ? "YES" : "NO",
                "spotlight", 0, "start_time", System.currentTimeMillis() / 1000, "protocol", "webrtc",
                "call_direction", "in", "service_type", "conference", "has_media", false,
                "hideme", "yes".equals(str(body, "hideme")));
        c.participants.put(uuid, p);
        c.tokens.put(token, uuid);
        broadcast(c, "participant_create", p, uuid);
        layouts(c);
        JsonArray stun = new JsonArray();
        for (String url : r.state.stunUrls) {
            stun.add(Json.obj("url", url));
        }
        return success(Json.obj("token", token, "participant_uuid", uuid, "role", host ? "HOST" : "GUEST",
                "owner", "", "service_type", "conference", "guests_can_present", true, "chat_enabled", true,
                "fecc_enabled", false, "rtmp_enabled", false, "rtsp_enabled", false, "analytics_enabled", false,
                "allow_1080p", false, "service_uuid", UUID.nameUUIDFromBytes(c.alias.getBytes()).toString(),
                "call_type", "video", "enable_h265", false, "stun", stun,
                "bandwidth_in", 1024, "bandwidth_out", 1024, "expires", 120));
    }

    /**
     * Whether a joiner with this PIN chairs the meeting: the host password of its room or booked meeting makes
     * the chair; where there is none (a meeting without one, a point-to-point call) everyone joins as chair.
     */
    private static boolean chair(HomeState home, String alias, String pin) {
        HomeState.Room room = home.room(alias);
        HomeState.Meet meet = room == null ? home.meetByNumber(alias) : null;
        String hostPwd = room != null ? room.hostPwd : meet != null ? meet.hostPwd : "";
        return hostPwd.isEmpty() || hostPwd.equals(pin);
    }

    static Response refreshSession(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        String uuid = caller(r, c);
        if (uuid == null) {
            return failed(403, "Invalid token");
        }
        JsonObject p = c.participants.get(uuid);
        String token = UUID.randomUUID().toString();
        c.tokens.put(token, uuid);
        return success(Json.obj("token", token, "role", p != null && "chair".equals(str(p, "role")) ? "HOST" : "GUEST"));
    }

    static Response serviceStatus(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        long now = System.currentTimeMillis() / 1000;
        return success(Json.obj("allow_unmuteself", true, "locked", c.locked, "started", true,
                "guests_muted", c.guestsMuted, "create_dtm", now, "current_dtm", now, "duration", 0,
                "sipkey", c.alias, "guest_pwd", "", "enable_guest", true, "presentation_policy", 0,
                "live_status", false, "record_status", false, "force_mcu_layout", false,
                "auto_recorgnition", 0, "whiteboard", false, "uuid", c.alias, "wbshared", false,
                "wb_url", "", "wb_role", "", "ismark", false, "chat_permission", 0));
    }

    /** The offer's media call: answers it and marks the participant as having media. */
    static Response calls(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        String uuid = r.param("uuid");
        if (!uuid.equals(caller(r, c)) || !c.participants.containsKey(uuid)) {
            return failed(403, "Invalid token");
        }
        String offer = str(r.json(), "sdp");
        if (!offer.startsWith("v=0")) {
            return failed(400, "no sdp offer");
        }
        String callUuid = r.param("call") != null ? r.param("call") : UUID.randomUUID().toString();
        c.calls.put(callUuid, uuid);
        JsonObject p = c.participants.get(uuid);
        p.addProperty("has_media", true);
        broadcast(c, "participant_update", p, null);
        return success(Json.obj("call_uuid", callUuid, "sdp", answer(offer, r.host())).toString());
    }

    static Response callDisconnect(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        c.calls.remove(r.param("call"));
        c.connected.remove(r.param("uuid"));
        JsonObject p = c.participants.get(r.param("uuid"));
        if (p != null) {
            p.addProperty("has_media", false);
            broadcast(c, "participant_update", p, null);
        }
        return success("ok");
    }

    static Response ok(Request r) {
        return success("ok");
    }

    /** The media call is up: its participant now gets its layout. */
    static Response ack(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        if (c.participants.containsKey(r.param("uuid"))) {
            c.connected.add(r.param("uuid"));
            layouts(c);
        }
        return success("ok");
    }

    /** override_clayout {ec, layout, uuids}: with ec its participant's layout is of those alone, without it of everyone. */
    static Response overrideClayout(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        String uuid = r.param("uuid");
        if (!uuid.equals(caller(r, c))) {
            return failed(403, "Invalid token");
        }
        JsonObject body = r.json();
        if (body.has("ec") && body.get("ec").getAsBoolean()) {
            List<String> uuids = new ArrayList<>();
            body.getAsJsonArray("uuids").forEach(e -> uuids.add(e.getAsString()));
            c.chosen.put(uuid, uuids);
        } else {
            c.chosen.remove(uuid);
        }
        layouts(c);
        return success("ok");
    }

    /** mute, unmute, role, overlaytext, raisehand, disconnect, ... on one participant. */
    static Response participantAction(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        JsonObject p = c.participants.get(r.param("uuid"));
        if (p == null) {
            return failed(404, "participant not found");
        }
        JsonObject body = r.json();
        switch (r.param("action")) {
            case "mute": p.addProperty("is_muted", "YES"); break;
            case "unmute": p.addProperty("is_muted", "NO"); break;
            case "hard_vmute": p.addProperty("is_vmuted", "YES"); break;
            case "hard_uvmute": p.addProperty("is_vmuted", "NO"); break;
            case "spotlighton": p.addProperty("spotlight", System.currentTimeMillis() / 1000); break;
            case "spotlightoff": p.addProperty("spotlight", 0); break;
            case "raisehand": p.addProperty("hand_time", System.currentTimeMillis() / 1000); break;
            case "clearhand": p.addProperty("hand_time", 0); break;
            case "role": p.addProperty("role", str(body, "role")); break;
            case "overlaytext": p.addProperty("overlay_text", str(body, "text")); break;
            case "disconnect": leave(c, r.param("uuid"), "您已被主持人移出会议"); return success("ok");
            default: break;
        }
        broadcast(c, "participant_update", p, null);
        return success("ok");
    }

    /**
     * The participant of the token leaves; or the phone rung with the token (its push's) declines: the refusal
     * is kept with its reason and the meeting it rang into hears "Decline" (the caller stops ringing).
     */
    static Response endSession(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        String uuid = caller(r, c);
        if (uuid != null) {
            leave(c, uuid, null);
            return success("ok");
        }
        JsonObject call = sdk(r.server).rung.get(String.valueOf(r.query("token")));
        if (call == null || !c.alias.equals(str(call, "conference_alias"))) {
            return failed(403, "Invalid token");
        }
        sdk(r.server).rung.remove(r.query("token"));
        sdk(r.server).rejected.add(Json.obj("account", str(call, "account"), "reason", str(r.json(), "reason")));
        LoginState.Account a = r.state.login.find(str(call, "account"));
        String name = a == null ? str(call, "account") : a.name;
        c.sockets.values().stream().filter(WebSocket::isOpen).forEach(ws ->
                ws.send(Json.obj("_command", "event", "_eventName", "Decline", "data", name).toString()));
        return success("ok");
    }

    /** lock/unlock, muteguests/unmuteguests, disconnect (everyone), message, and the other posts. */
    static Response conferenceAction(Request r) {
        Conference c = conference(r.server, r.param("alias"));
        String from = caller(r, c);
        switch (r.param("action")) {
            case "lock": c.locked = true; break;
            case "unlock": c.locked = false; break;
            case "muteguests": c.guestsMuted = true; break;
            case "unmuteguests": c.guestsMuted = false; break;
            case "disconnect":
                for (String uuid : new ArrayList<>(c.participants.keySet())) {
                    leave(c, uuid, "Conference has been ended");
                }
                return success("ok");
            case "message":
                JsonObject body = r.json();
                JsonObject p = from == null ? null : c.participants.get(from);
                broadcast(c, "message_received", Json.obj("origin", p == null ? "" : str(p, "display_name"),
                        "uuid", from, "type", str(body, "type"), "payload", str(body, "payload"),
                        "is_private", body.has("to")), null);
                return success("ok");
            case "dial":
                return dial(r, c, from);
            default:
                return success("ok");
        }
        broadcast(c, "service_update", serviceStatusJson(r), null);
        return success("ok");
    }

    /**
     * dial {destination (one, or a JSON array of them), protocol, remote_display_name, role}, as JSON or a form:
     * each destination is rung and joins at once, named by remote_display_name, else by the directory's user of
     * that number (or account, as the cloud contacts dial), else by the number itself; the new participants' uuids
     * are answered.
     */
    private static Response dial(Request r, Conference c, String from) {
        if (from == null) {
            return failed(403, "Invalid token");
        }
        JsonObject body = r.json().size() > 0 ? r.json() : Json.GSON.toJsonTree(r.form()).getAsJsonObject();
        JsonElement to = body.get("destination");
        JsonArray destinations = to == null ? new JsonArray() : to.isJsonArray() ? to.getAsJsonArray() : Json.arr(to);
        String role = str(body, "role").isEmpty() ? "guest" : str(body, "role");
        JsonArray joined = new JsonArray();
        for (JsonElement d : destinations) {
            String number = d.isJsonNull() ? "" : d.getAsString();
            if (number.isEmpty()) {
                continue;
            }
            String name = str(body, "remote_display_name");
            for (ContactsState.User u : r.state.contacts.users.values()) {
                if (name.isEmpty() && (number.equals(u.cuid) || number.equals(u.loginId))) {
                    name = u.nickName;
                }
            }
            name = name.isEmpty() ? number : name;
            String uuid = UUID.randomUUID().toString();
            JsonObject p = Json.obj("uuid", uuid, "display_name", name, "overlay_text", name, "role", role,
                    "is_muted", "NO", "is_vmuted", "NO", "is_presenting", "NO", "is_speaking", "NO",
                    "is_chair", "chair".equals(role) ? "YES" : "NO", "spotlight", 0,
                    "start_time", System.currentTimeMillis() / 1000, "protocol", str(body, "protocol"), "uri", number,
                    "call_direction", "out", "service_type", "conference", "has_media", true);
            c.participants.put(uuid, p);
            broadcast(c, "participant_create", p, null);
            joined.add(uuid);
        }
        layouts(c);
        return joined.size() == 0 ? failed(400, "no destination") : success(joined);
    }

    private static JsonElement serviceStatusJson(Request r) {
        return Json.GSON.fromJson(new String(serviceStatus(r).body, java.nio.charset.StandardCharsets.UTF_8),
                JsonObject.class).get("result");
    }

    private static void leave(Conference c, String uuid, String reason) {
        c.participants.remove(uuid);
        c.tokens.values().removeIf(uuid::equals);
        c.calls.values().removeIf(uuid::equals);
        c.connected.remove(uuid);
        WebSocket ws = c.sockets.remove(uuid);
        if (ws != null && reason != null) {
            send(ws, "disconnect", Json.obj("reason", reason));
        }
        broadcast(c, "participant_delete", Json.obj("uuid", uuid), uuid);
        layouts(c);
    }

    /**
     * The layout event of each participant, as its screen shows the meeting: everyone else in it (not those
     * joined hidden) in the order they came, or those it chose that are still in it, in its order; the views the
     * host chose, and, once its media call is up, each one's video stream (ssrc and its rtx). Sent whenever that
     * changes: a join, a leave, a dial, a call up, a layout chosen.
     */
    static void layouts(Conference c) {
        for (Map.Entry<String, WebSocket> e : c.sockets.entrySet()) {
            String viewer = e.getKey();
            JsonObject layout = c.views.deepCopy();
            JsonArray uuids = new JsonArray();
            JsonArray ssrcs = new JsonArray();
            JsonObject rtx = new JsonObject();
            synchronized (c.participants) {
                List<JsonObject> shown = new ArrayList<>(c.participants.values());
                if (c.chosen.containsKey(viewer)) {
                    shown.clear();
                    c.chosen.get(viewer).stream().filter(c.participants::containsKey).forEach(u -> shown.add(c.participants.get(u)));
                }
                for (JsonObject p : shown) {
                    String uuid = str(p, "uuid");
                    if (!uuid.equals(viewer) && !"true".equals(str(p, "hideme"))) {
                        long ssrc = (uuid.hashCode() & 0xfffffffL) * 2 + 2;
                        uuids.add(uuid);
                        if (c.connected.contains(viewer)) {
                            ssrcs.add(ssrc);
                            rtx.addProperty(String.valueOf(ssrc), ssrc + 1);
                        }
                    }
                }
            }
            layout.add("participants", uuids);
            layout.add("ssrcs", ssrcs);
            layout.add("rtx_ssrcs_map", rtx);
            layout.addProperty("time", System.currentTimeMillis() / 1000);
            send(e.getValue(), "layout", layout);
        }
    }

    // ---------------------------------------------------------------- events

    static final class Events implements WsHandler {
        @Override
        public void onOpen(WebSocket conn, Request handshake) {
            Conference c = conference(handshake.server, handshake.param("alias"));
            String uuid = caller(handshake, c);
            if (uuid == null) {
                conn.close(1008, "Invalid token");
                return;
            }
            c.sockets.put(uuid, conn);
            JsonArray list = new JsonArray();
            synchronized (c.participants) {
                for (JsonObject p : c.participants.values()) {
                    list.add(p);
                }
            }
            send(conn, "participant_list", list);
            layouts(c);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason) {
            for (Conference c : SDK.values().stream().flatMap(s -> s.conferences.values().stream()).toArray(Conference[]::new)) {
                c.sockets.values().remove(conn);
            }
        }
    }

    static void broadcast(Conference c, String event, JsonElement data, String except) {
        for (Map.Entry<String, WebSocket> e : c.sockets.entrySet()) {
            if (!e.getKey().equals(except)) {
                send(e.getValue(), event, data);
            }
        }
    }

    static void send(WebSocket ws, String event, JsonElement data) {
        if (ws.isOpen()) {
            ws.send(Json.obj("_command", "event", "_eventName", event, "data", data.toString()).toString());
        }
    }

    // ---------------------------------------------------------------- SDP answer

    /**
     * An answer to the offer: each m-section kept with its mid, its first codec (and that codec's
     * rtx), the mirrored direction, this side's ICE credentials, fingerprint and host candidate, and
     * one mixed stream sent back where the answer sends.
     */
    static String answer(String offer, String host) {
        String address = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
        StringBuilder out = new StringBuilder("v=0\r\no=- 1 1 IN IP4 " + address + "\r\ns=-\r\nt=0 0\r\n");
        List<List<String>> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!sections.isEmpty()) {
                sections.get(sections.size() - 1).add(line.trim());
            } else if (line.startsWith("a=group:")) {
                out.append(line.trim()).append("\r\n");
            }
        }
        out.append("a=msid-semantic: WMS mixed\r\n");
        long ssrc = 1000000;
        for (List<String> m : sections) {
            String[] mline = m.get(0).split(" ");
            String kind = mline[0].substring(2);
            String pt = mline.length > 3 ? mline[3] : "0";
            String rtx = null;
            for (String l : m) {
                if (l.startsWith("a=fmtp:") && l.endsWith("apt=" + pt)) {
                    rtx = l.substring(7, l.indexOf(' '));
                }
            }
            String direction = "sendrecv";
            for (String l : m) {
                if (l.equals("a=sendonly")) direction = "recvonly";
                if (l.equals("a=recvonly")) direction = "sendonly";
                if (l.equals("a=inactive")) direction = "inactive";
            }
            out.append("m=").append(kind).append(" 9 ").append(mline[2]).append(' ').append(pt)
                    .append(rtx != null ? " " + rtx : "").append("\r\n");
            out.append("c=IN IP4 ").append(address).append("\r\n");
            out.append("a=candidate:1 1 udp 2122260223 ").append(address).append(" 9 typ host\r\n");
            out.append("a=ice-ufrag:mcu").append(kind).append("\r\na=ice-pwd:mcupasswordmcupassword0000\r\n");
            out.append("a=fingerprint:sha-256 ");
            for (int i = 0; i < 32; i++) {
                out.append(i == 0 ? "" : ":").append(String.format("%02X", (kind.hashCode() + i) & 0xff));
            }
            out.append("\r\na=setup:active\r\n");
            for (String l : m) {
                if (l.startsWith("a=mid:") || l.equals("a=rtcp-mux") || l.startsWith("a=rtpmap:" + pt + " ")
                        || l.startsWith("a=fmtp:" + pt + " ") || l.startsWith("a=rtcp-fb:" + pt + " ")
                        || (rtx != null && (l.startsWith("a=rtpmap:" + rtx + " ") || l.startsWith("a=fmtp:" + rtx + " ")))) {
                    out.append(l).append("\r\n");
                }
            }
            out.append("a=").append(direction).append("\r\n");
            if (direction.startsWith("send")) {
                long s = ssrc++;
                out.append("a=ssrc:").append(s).append(" cname:mcu\r\n");
                out.append("a=ssrc:").append(s).append(" msid:mixed mixed").append(kind).append("\r\n");
            }
        }
        return out.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
