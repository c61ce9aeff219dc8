package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.SdkHandlers.broadcast;
import static stubserver.SdkHandlers.send;

/**
 * The conference host beyond joining (SdkHandlers keeps who is in which meeting, the media calls and the
 * event socket): the meeting's status as its host sets it, chat with its permissions, moderation (lock,
 * mute guests, host role by PIN, speaker, stick, waiting room, hands), presentation start/stop, the
 * two-way whiteboard, live and record, extending a timed meeting; every change goes out as events to all
 * participants. Also what the platform pushes to a logged-in phone: incoming calls and forced logout.
 * Registered before SdkHandlers, whose catch-all conference routes would otherwise answer these paths.
 */
public final class MeetingHandlers {

    private MeetingHandlers() {
    }

    static void register(StubServer s) {
        String b = "/api/services/{alias}/";
        s.route("GET", b + "service_status", MeetingHandlers::serviceStatus);
        s.route("POST", b + "new_session", MeetingHandlers::newSession);
        for (String action : new String[]{"lock", "unlock", "muteguests", "unmuteguests", "message", "apply_host",
                "extend", "chat_permission", "set_presentation_policy", "override_layout", "allow_come_in",
                "allow_guest_call", "clearallhand", "live", "unlive", "record", "unrecord", "update_whiteboard",
                "start_whiteboard", "new_whiteboard_background", "stop_whiteboard"}) {
            s.route("POST", b + action, MeetingHandlers::conferenceAction);
        }
        s.route("GET", b + "join_whiteboard", MeetingHandlers::joinWhiteboard);
        s.route("GET", b + "whiteboard.jpeg", MeetingHandlers::whiteboardImage);
        s.route("POST", b + "participants/{uuid}/calls", MeetingHandlers::presentationCall);
        s.route("POST", b + "participants/{uuid}/calls/{call}/disconnect", MeetingHandlers::presentationEnd);
        for (String action : new String[]{"set_chair", "set_speaker", "stick", "unstick", "changeLocalStatus",
                "unlock", "raisehand", "clearhand"}) {
            s.route("POST", b + "participants/{uuid}/" + action, MeetingHandlers::participantAction);
        }
    }

    // ---------------------------------------------------------------- for tests

    /** How many are in the meeting (waiting room included). */
    public static int participants(StubServer s, String alias) {
        return SdkHandlers.conference(s, alias).participants.size();
    }

    /** The uuid of the participant of this display name, or null. */
    public static String uuidOf(StubServer s, String alias, String displayName) {
        JsonObject p = byName(SdkHandlers.conference(s, alias), displayName);
        return p == null ? null : str(p, "uuid");
    }

    /** A field of the participant of this display name ("role", "is_muted", "hand_time", ...), or null. */
    public static String fieldOf(StubServer s, String alias, String displayName, String field) {
        JsonObject p = byName(SdkHandlers.conference(s, alias), displayName);
        return p == null ? null : str(p, field);
    }

    /** Sends an event (private_talk, unmute_pls, Decline, ...) to one participant, or to all when uuid is null. */
    public static void event(StubServer s, String alias, String uuid, String name, JsonObject data) {
        SdkHandlers.Conference c = SdkHandlers.conference(s, alias);
        if (uuid == null) {
            broadcast(c, name, data, null);
        } else {
            WebSocket ws = c.sockets.get(uuid);
            if (ws != null) {
                send(ws, name, data);
            }
        }
    }

    /**
     * The platform rings a logged-in account: a webrtc_terminal_incoming push for its next get_changes,
     * inviting it into the meeting of this alias (whose dot_out_call then accepts the push's key).
     */
    public static void callIn(StubServer s, String account, String alias, String fromAlias, String fromName) {
        long time = System.currentTimeMillis() / 1000;
        JsonObject results = Json.obj("conference_alias", alias, "remote_alias", fromAlias,
                "remote_display_name", fromName, "service_type", "conference", "owner", fromAlias,
                "token", UUID.randomUUID().toString(), "time", String.valueOf(time),
                "bsskey", UUID.randomUUID().toString().replace("-", ""), "platform", "shitong");
        Registrations.rings(s, account, results);
        SdkHandlers.push(s, account, Json.obj("cmdid", "webrtc_terminal_incoming", "results", results.toString()));
    }

    /**
     * The reason of the account's last refusal, or null when it refused none: reject_listen's ("1" refused, "0"
     * unanswered), or, on the cloud platform, end_session's with its call's token ("refuse", "busy").
     */
    public static String rejectReason(StubServer s, String account) {
        String reason = null;
        for (JsonObject reject : SdkHandlers.sdk(s).rejected) {
            if (account.equals(str(reject, "account"))) {
                reason = str(reject, "reason");
            }
        }
        return reason;
    }

    /** The platform logs the account out (it logged in elsewhere): a logout_now push. */
    public static void forceLogout(StubServer s, String account) {
        SdkHandlers.push(s, account, Json.obj("cmdid", "logout_now"));
    }

    // ---------------------------------------------------------------- status

    private static MeetingState.Meeting meeting(Request r) {
        return r.state.meeting.meeting(r.param("alias"));
    }

    private static JsonObject status(StubServer s, MeetingState.Meeting m) {
        SdkHandlers.Conference c = SdkHandlers.conference(s, m.alias);
        return Json.obj("allow_unmuteself", m.allowUnmuteSelf, "locked", c.locked, "started", true,
                "guests_muted", c.guestsMuted, "create_dtm", m.createDtm, "current_dtm", System.currentTimeMillis() / 1000,
                "duration", m.duration, "sipkey", m.alias, "guest_pwd", "", "enable_guest", m.enableGuest,
                "presentation_policy", m.presentationPolicy, "live_status", m.live, "record_status", m.record,
                "force_mcu_layout", false, "auto_recorgnition", 0, "whiteboard", m.whiteboard,
                "uuid", m.whiteboard ? m.whiteboardOwner : m.alias, "wbshared", m.whiteboardShared,
                "wb_url", "", "wb_role", "", "ismark", m.whiteboardMark, "chat_permission", m.chatPermission);
    }

    static Response serviceStatus(Request r) {
        return success(status(r.server, meeting(r)));
    }

    private static void statusChanged(Request r, MeetingState.Meeting m) {
        broadcast(SdkHandlers.conference(r.server, m.alias), "service_update", status(r.server, m), null);
    }

    /** Joining: as SdkHandlers, then into the waiting room when the host keeps newcomers out. */
    static Response newSession(Request r) {
        Response joined = SdkHandlers.newSession(r);
        MeetingState.Meeting m = meeting(r);
        SdkHandlers.Conference c = SdkHandlers.conference(r.server, m.alias);
        if (joined.status == 200 && !m.allowComeIn) {
            JsonObject result = Json.GSON.fromJson(new String(joined.body, StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonObject("result");
            JsonObject p = c.participants.get(str(result, "participant_uuid"));
            if (p != null && !"chair".equals(str(p, "role"))) {
                p.addProperty("service_type", "waiting_room");
                broadcast(c, "participant_update", p, null);
            }
        }
        return joined;
    }

    // ---------------------------------------------------------------- the meeting

    static Response conferenceAction(Request r) {
        MeetingState.Meeting m = meeting(r);
        SdkHandlers.Conference c = SdkHandlers.conference(r.server, m.alias);
        String from = caller(r, c);
        JsonObject me = from == null ? null : c.participants.get(from);
        boolean host = me != null && "chair".equals(str(me, "role"));
        String action = r.param("action") != null ? r.param("action") : r.path.substring(r.path.lastIndexOf('/') + 1);
        m.requests.add(action);
        switch (action) {
            case "message":
                return message(r, m, c, from, me, host);
            case "apply_host":
                String pin = str(r.json(), "pin");
                if (me == null || m.hostPin.isEmpty() || !m.hostPin.equals(pin)) {
                    return failed(403, "Invalid PIN");
                }
                me.addProperty("role", "chair");
                me.addProperty("is_chair", "YES");
                broadcast(c, "participant_update", me, null);
                return success("ok");
            case "update_whiteboard":
                return updateWhiteboard(r, m, c, from);
            case "start_whiteboard":
            case "new_whiteboard_background":
                return whiteboardUpload(r, m, c, from, "start_whiteboard".equals(action));
            case "stop_whiteboard":
                m.whiteboard = false;
                m.whiteboardPayloads.clear();
                statusChanged(r, m);
                return success("ok");
            default:
                break;
        }
        if (!host) {
            return failed(403, "only the host may do this");
        }
        JsonObject body = r.json();
        switch (action) {
            case "lock": c.locked = true; break;
            case "unlock": c.locked = false; break;
            case "muteguests":
            case "unmuteguests":
                c.guestsMuted = "muteguests".equals(action);
                synchronized (c.participants) {
                    for (JsonObject p : c.participants.values()) {
                        if (!"chair".equals(str(p, "role"))) {
                            p.addProperty("is_muted", c.guestsMuted ? "YES" : "NO");
                            broadcast(c, "participant_update", p, null);
                        }
                    }
                }
                break;
            case "extend":
                long seconds = body.has("extend_time") ? body.get("extend_time").getAsLong() : 0;
                if (seconds <= 0) {
                    return failed(400, "extend_time");
                }
                m.duration += seconds;
                m.requests.add("extend:" + seconds);
                break;
            case "chat_permission": m.chatPermission = body.get("chat_permission").getAsInt(); break;
            case "set_presentation_policy": m.presentationPolicy = body.get("policy").getAsInt(); break;
            case "override_layout":
                m.layout = body;
                c.views = layout(body);
                SdkHandlers.layouts(c);
                return success("ok");
            case "allow_come_in": m.allowComeIn = intOf(body, "value") == 1; break;
            case "allow_guest_call": m.enableGuest = intOf(body, "allow") == 1; break;
            case "clearallhand":
                synchronized (c.participants) {
                    for (JsonObject p : c.participants.values()) {
                        if (p.has("hand_time") && p.get("hand_time").getAsDouble() > 0) {
                            p.addProperty("hand_time", 0);
                            broadcast(c, "participant_update", p, null);
                        }
                    }
                }
                return success("ok");
            case "live": m.live = true; break;
            case "unlive": m.live = false; break;
            case "record": m.record = true; break;
            case "unrecord": m.record = false; break;
            default: break;
        }
        statusChanged(r, m);
        return success("ok");
    }

    /**
     * The views of an override_layout {layouts:[{audience ("hosts" or "" for everyone), layout}]} that the layout
     * events carry: the hosts' and the others' layouts, the others' as the view.
     */
    private static JsonObject layout(JsonObject body) {
        String hosts = "";
        String guests = "";
        if (body.has("layouts") && body.get("layouts").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("layouts")) {
                JsonObject l = e.getAsJsonObject();
                if ("hosts".equals(str(l, "audience"))) {
                    hosts = str(l, "layout");
                } else {
                    guests = str(l, "layout");
                }
            }
        }
        return Json.obj("view", guests, "host_view", hosts, "guest_view", guests);
    }

    /**
     * Chat: to everyone, or privately to the uuids in "to"; never echoed to the sender (the app shows
     * its own message). The meeting's chat permission is enforced for guests.
     */
    private static Response message(Request r, MeetingState.Meeting m, SdkHandlers.Conference c, String from,
                                     JsonObject me, boolean host) {
        JsonObject body = r.json();
        String text = str(body, "payload");
        if (me == null) {
            return failed(403, "Invalid token");
        }
        if (text.trim().isEmpty()) {
            return failed(400, "empty message");
        }
        List<String> to = new ArrayList<>();
        if (body.has("to") && body.get("to").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("to")) {
                to.add(e.getAsString());
            }
        }
        int mode = m.chatPermission % 4;
        if (!host && (mode == 0 || (mode == 2 && !to.isEmpty()) || (mode == 3 && to.isEmpty()))) {
            return failed(403, "chat not allowed");
        }
        m.chats.add(new MeetingState.Chat(from, str(me, "display_name"), to, text));
        JsonObject data = Json.obj("origin", str(me, "display_name"), "uuid", from, "type", str(body, "type"),
                "payload", text, "is_private", !to.isEmpty());
        if (to.isEmpty()) {
            broadcast(c, "message_received", data, from);
        } else {
            for (String uuid : to) {
                WebSocket ws = c.sockets.get(uuid);
                if (ws != null && !uuid.equals(from)) {
                    send(ws, "message_received", data);
                }
            }
        }
        return success("ok");
    }

    // ---------------------------------------------------------------- participants

    static Response participantAction(Request r) {
        MeetingState.Meeting m = meeting(r);
        SdkHandlers.Conference c = SdkHandlers.conference(r.server, m.alias);
        JsonObject p = c.participants.get(r.param("uuid"));
        if (p == null) {
            return failed(404, "participant not found");
        }
        String action = r.path.substring(r.path.lastIndexOf('/') + 1);
        m.requests.add(action + ":" + r.param("uuid"));
        JsonObject body = r.json();
        switch (action) {
            case "set_chair":
                boolean chair = intOf(body, "value") == 1;
                p.addProperty("role", chair ? "chair" : "guest");
                p.addProperty("is_chair", chair ? "YES" : "NO");
                break;
            case "set_speaker": p.addProperty("is_speaker", intOf(body, "value") == 1 ? "YES" : "NO"); break;
            case "stick": p.addProperty("current_stick", 1); break;
            case "unstick": p.addProperty("current_stick", 0); break;
            case "changeLocalStatus":
                for (String k : new String[]{"local_audio", "local_camera", "ismute", "rotation"}) {
                    if (body.has(k)) {
                        p.add(k, body.get(k));
                    }
                }
                break;
            case "unlock": p.addProperty("service_type", "conference"); break;
            case "raisehand": p.addProperty("hand_time", System.currentTimeMillis() / 1000); break;
            case "clearhand": p.addProperty("hand_time", 0); break;
            default: break;
        }
        broadcast(c, "participant_update", p, null);
        return success("ok");
    }

    // ---------------------------------------------------------------- presentation

    /**
     * A media call; one that sends a presentation tells everyone it started. The still pictures' presentation
     * (call_type "presentation", a whiteboard's or a picture's) has no SDP: its pictures come as posts.
     */
    static Response presentationCall(Request r) {
        SdkHandlers.Conference c = SdkHandlers.conference(r.server, r.param("alias"));
        boolean pictures = "presentation".equals(str(r.json(), "call_type")) && r.param("uuid").equals(caller(r, c));
        Response answered = pictures ? success(Json.obj("call_uuid", UUID.randomUUID().toString()).toString())
                : SdkHandlers.calls(r);
        if (answered.status == 200 && (pictures || "send".equals(str(r.json(), "present")))) {
            JsonObject p = c.participants.get(r.param("uuid"));
            JsonObject result = Json.GSON.fromJson(new String(answered.body, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject call = Json.GSON.fromJson(str(result, "result"), JsonObject.class);
            PRESENTATIONS.put(str(call, "call_uuid"), r.param("uuid"));
            if (p != null) {
                p.addProperty("is_presenting", "YES");
                broadcast(c, "participant_update", p, null);
            }
            broadcast(c, "presentation_start", Json.obj("presenter_uuid", r.param("uuid")), r.param("uuid"));
        }
        return answered;
    }

    /** A media call hung up; a presentation's end is told to everyone. */
    static Response presentationEnd(Request r) {
        String presenter = PRESENTATIONS.remove(r.param("call"));
        if (presenter == null) {
            return SdkHandlers.callDisconnect(r);
        }
        SdkHandlers.Conference c = SdkHandlers.conference(r.server, r.param("alias"));
        c.calls.remove(r.param("call"));
        JsonObject p = c.participants.get(presenter);
        if (p != null) {
            p.addProperty("is_presenting", "NO");
            broadcast(c, "participant_update", p, null);
        }
        broadcast(c, "presentation_stop", Json.obj("presenter_uuid", presenter), presenter);
        return success("ok");
    }

    /** Presentation call uuid -> presenter (call uuids are random, so one map serves every server). */
    private static final Map<String, String> PRESENTATIONS = Collections.synchronizedMap(new HashMap<>());

    // ---------------------------------------------------------------- whiteboard

    private static Response whiteboardUpload(Request r, MeetingState.Meeting m, SdkHandlers.Conference c, String from,
                                             boolean start) {
        Map<String, Request.Part> parts = r.multipart();
        byte[] frame = parts.containsKey("frame") ? parts.get("frame").data : null;
        if (from == null || frame == null) {
            return failed(400, "no frame");
        }
        m.whiteboardImage = frame;
        if (start) {
            m.whiteboard = true;
            m.whiteboardOwner = from;
            m.whiteboardMark = "1".equals(text(parts.get("ismark")));
            m.whiteboardShared = "1".equals(text(parts.get("allowshare")));
            m.whiteboardPayloads.clear();
            broadcast(c, "service_update", status(r.server, m), null);
        } else {
            broadcast(c, "whiteboard_update", Json.obj("op", "reload_background"), from);
        }
        return success("ok");
    }

    private static Response updateWhiteboard(Request r, MeetingState.Meeting m, SdkHandlers.Conference c, String from) {
        JsonObject body = r.json();
        String op = str(body, "op");
        int cmdid = intOf(body, "cmdid");
        JsonObject event = Json.obj("op", op);
        switch (op) {
            case "add":
                synchronized (m.whiteboardPayloads) {
                    cmdid = m.whiteboardPayloads.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                    m.whiteboardPayloads.put(cmdid, body.getAsJsonObject("payload"));
                }
                event.addProperty("cmdid", cmdid);
                event.add("payload", body.get("payload"));
                break;
            case "delete":
                m.whiteboardPayloads.remove(cmdid);
                event.addProperty("cmdid", cmdid);
                break;
            case "clear":
                m.whiteboardPayloads.clear();
                break;
            case "allowshare":
            case "denyshare":
                m.whiteboardShared = "allowshare".equals(op);
                broadcast(c, "service_update", status(r.server, m), null);
                return success(Json.obj("cmdid", 0));
            default:
                break;
        }
        broadcast(c, "whiteboard_update", event, from);
        return success(Json.obj("cmdid", cmdid));
    }

    static Response joinWhiteboard(Request r) {
        MeetingState.Meeting m = meeting(r);
        JsonArray list = new JsonArray();
        synchronized (m.whiteboardPayloads) {
            for (Map.Entry<Integer, JsonObject> e : m.whiteboardPayloads.entrySet()) {
                list.add(Json.obj("cmdid", e.getKey(), "payload", e.getValue()));
            }
        }
        return success(list);
    }

    static Response whiteboardImage(Request r) {
        return Response.bytes(200, "image/jpeg", meeting(r).whiteboardImage);
    }

    // ---------------------------------------------------------------- plumbing

    private static Response success(Object result) {
        return Response.json(Json.obj("status", "success", "result", result));
    }

    private static Response failed(int status, String reason) {
        return Response.json(status, Json.obj("status", "failed", "result", reason));
    }

    private static String caller(Request r, SdkHandlers.Conference c) {
        String token = r.header("token") != null ? r.header("token") : r.query("token");
        return token == null ? null : c.tokens.get(token);
    }

    private static JsonObject byName(SdkHandlers.Conference c, String displayName) {
        synchronized (c.participants) {
            for (JsonObject p : c.participants.values()) {
                if (displayName.equals(str(p, "display_name"))) {
                    return p;
                }
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return "true".equals(e.getAsString()) ? 1 : 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String text(Request.Part p) {
        return p == null ? "" : new String(p.data, StandardCharsets.UTF_8).trim();
    }
}
