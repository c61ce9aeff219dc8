package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The schedule: a user's booked meetings and lives, the day/month list the calendar asks for,
 * meeting and live details, changing a meeting, cancelling either. Computed from State.meetings
 * and State.lives (the booking handlers add to them).
 */
final class ScheduleHandlers {

    private ScheduleHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", StubServer.pathOf(Protocol.URL_SCHEDULE_MEETS), ScheduleHandlers::meets);
        s.route("GET", StubServer.pathOf(Protocol.URL_SCHEDULE_LIVES), ScheduleHandlers::lives);
        s.route("POST", StubServer.pathOf(Protocol.URL_GETDAILY), ScheduleHandlers::daily);
        s.route("POST", StubServer.pathOf(Protocol.URL_CYDETRO), ScheduleHandlers::meetDetail);
        s.route("GET", StubServer.pathOf(Protocol.URL_CYDETRO_SHITONG), ScheduleHandlers::meetDetailShitong);
        s.route("DELETE", StubServer.pathOf(Protocol.URL_CANCEL_MEET), ScheduleHandlers::cancelMeet);
        s.route("POST", StubServer.pathOf(Protocol.URL_MODIFY_MEET), ScheduleHandlers::modifyMeet);
        s.route("POST", StubServer.pathOf(Protocol.URL_LIVEDETAIL), ScheduleHandlers::liveDetail);
        s.route("DELETE", StubServer.pathOf(Protocol.URL_CANCEL_LIVE), ScheduleHandlers::cancelLive);
    }

    /** The account's meetings (booked or invited to) that have not ended, by start. */
    static Response meets(Request r) {
        String account = r.query("account");
        long now = System.currentTimeMillis() / 1000;
        JsonArray results = new JsonArray();
        for (State.Meeting m : sorted(r.state.meetings.values(), Comparator.comparingLong(x -> x.startDtm))) {
            if (sees(m, account) && m.endDtm > now) {
                results.add(meetJson(m));
            }
        }
        return Response.json(Json.obj("code", 200, "results", results));
    }

    static Response lives(Request r) {
        String account = r.query("account");
        long now = System.currentTimeMillis() / 1000;
        JsonArray results = new JsonArray();
        for (State.Live l : sorted(r.state.lives.values(), Comparator.comparingLong(x -> x.startDtm))) {
            if ((account == null || account.equals(l.account)) && l.endDtm > now) {
                results.add(liveJson(l));
            }
        }
        return Response.json(Json.obj("code", 200, "results", results));
    }

    /** Meetings and lives of the account overlapping [startTime, endTime] (ms), first page of limit. */
    static Response daily(Request r) {
        JsonObject body = r.json();
        String account = str(body, "account");
        long from = num(body, "startTime") / 1000;
        long to = num(body, "endTime") / 1000;
        int page = Math.max(1, (int) num(body, "page"));
        int limit = body.has("limit") ? (int) num(body, "limit") : 200;
        List<JsonObject> items = new ArrayList<>();
        for (State.Meeting m : sorted(r.state.meetings.values(), Comparator.comparingLong(x -> x.startDtm))) {
            if (sees(m, account) && m.startDtm <= to && m.endDtm >= from) {
                items.add(dailyItem(m.id, m.theme, m.startDtm, m.endDtm, m.createrId, m.createrName, "meet"));
            }
        }
        for (State.Live l : sorted(r.state.lives.values(), Comparator.comparingLong(x -> x.startDtm))) {
            if ((account.isEmpty() || account.equals(l.account)) && l.startDtm <= to && l.endDtm >= from) {
                items.add(dailyItem(l.id, l.theme, l.startDtm, l.endDtm, l.createrId, l.createrName, "live"));
            }
        }
        items.sort(Comparator.comparingLong(o -> o.get("startTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
            list.add(items.get(i));
        }
        return Response.json(Json.obj("code", 200, "data", Json.obj("list", list, "total", items.size(),
                "page", page, "limit", limit)));
    }

    /** Cloud detail: dates and times as text, invitees as visitorList. */
    static Response meetDetail(Request r) {
        State.Meeting m = r.state.meetings.get((int) num(r.json(), "meetingId"));
        if (m == null) {
            return Response.json(404, Json.obj("code", 404, "msg", "会议不存在"));
        }
        JsonObject data = meetJson(m);
        JsonArray visitors = new JsonArray();
        for (String name : names(m.inviteNickNames)) {
            visitors.add(Json.obj("name", name));
        }
        data.add("visitorList", visitors);
        return Response.json(Json.obj("code", 200, "data", data));
    }

    /** Enterprise detail: startDtm/endDtm in seconds, inviteUsrIds. */
    static Response meetDetailShitong(Request r) {
        State.Meeting m = r.state.meetings.get(id(r));
        if (m == null) {
            return Response.json(Json.obj("code", "404", "results", "会议不存在"));
        }
        JsonObject results = meetJson(m);
        results.addProperty("inviteUsrIds", m.visitorIds);
        return Response.json(Json.obj("code", "200", "results", results));
    }

    static Response cancelMeet(Request r) {
        if (r.state.meetings.remove(id(r)) == null) {
            return Response.json(Json.obj("code", 404, "msg", "会议不存在"));
        }
        return Response.json(Json.obj("code", 200, "msg", "success"));
    }

    /** Changes the meeting's theme, times, passwords, invitees and switches; answers its id and theme. */
    static Response modifyMeet(Request r) {
        JsonObject body = r.json();
        State.Meeting m = r.state.meetings.get((int) num(body, "id"));
        if (m == null) {
            return Response.json(404, Json.obj("code", 404, "result", "会议不存在"));
        }
        synchronized (m) {
            if (body.has("theme")) {
                m.theme = str(body, "theme");
            }
            if (body.has("introduction")) {
                m.introduction = str(body, "introduction");
            }
            if (body.has("startDtm")) {
                m.startDtm = num(body, "startDtm");
            }
            if (body.has("endDtm")) {
                m.endDtm = num(body, "endDtm");
            }
            if (body.has("HostPwd")) {
                m.hostPwd = str(body, "HostPwd");
            }
            if (body.has("VisitorPwd")) {
                m.visitorPwd = str(body, "VisitorPwd");
            }
            if (body.has("visitor_ids")) {
                m.visitorIds = str(body, "visitor_ids");
            }
            if (body.has("isLiveSchema")) {
                m.isLiveSchema = (int) num(body, "isLiveSchema");
            }
            if (body.has("autoInvite")) {
                m.isAutoOpen = num(body, "autoInvite") == 1 ? "yes" : "no";
            }
        }
        return Response.json(Json.obj("code", 200, "id", m.id, "theme", m.theme));
    }

    /** Live detail; watchLimit is sent as text. */
    static Response liveDetail(Request r) {
        State.Live l = r.state.lives.get((int) num(r.json(), "meetingId"));
        if (l == null) {
            return Response.json(404, Json.obj("code", 404, "msg", "直播不存在"));
        }
        JsonObject data = liveJson(l);
        data.addProperty("watchLimit", String.valueOf(l.watchLimit));
        data.addProperty("meetName", l.meetName);
        return Response.json(Json.obj("code", 200, "data", data));
    }

    static Response cancelLive(Request r) {
        if (r.state.lives.remove(id(r)) == null) {
            return Response.json(Json.obj("code", 404, "msg", "直播不存在"));
        }
        return Response.json(Json.obj("code", 200, "msg", "success"));
    }

    /** A meeting as ScheduleMeet reads it. */
    static JsonObject meetJson(State.Meeting m) {
        return Json.obj("id", m.id, "theme", m.theme, "meetName", m.meetName, "alias", m.sipkey,
                "introduction", m.introduction, "randomHostPwd", m.hostPwd, "randomVisitorPwd", m.visitorPwd,
                "sipkey", m.sipkey, "isAutoOpen", m.isAutoOpen,
                "startDate", date(m.startDtm), "startTime", time(m.startDtm),
                "endDate", date(m.endDtm), "endTime", time(m.endDtm),
                "startDtm", m.startDtm, "endDtm", m.endDtm, "shortAddress", m.shortAddress,
                "inviteNickNames", m.inviteNickNames, "isLiveSchema", m.isLiveSchema, "roomId", m.roomId,
                "createSubscriber", Json.obj("id", m.createrId, "name", m.createrName));
    }

    /** A live as ScheduleLive reads it. */
    static JsonObject liveJson(State.Live l) {
        return Json.obj("id", l.id, "name", l.meetName, "theme", l.theme, "introduction", l.introduction,
                "startDate", date(l.startDtm), "startTime", time(l.startDtm),
                "endDate", date(l.endDtm), "endTime", time(l.endDtm),
                "shortAddress", l.shortAddress, "sipkey", l.sipkey, "watchLimit", l.watchLimit,
                "watchLimitContent", l.watchLimitContent, "randomHostPwd", l.hostPwd,
                "randomVisitorPwd", l.visitorPwd, "createrId", l.createrId, "pid", l.roomId);
    }

    private static JsonObject dailyItem(int id, String title, long start, long end, int createrId,
                                        String createrName, String type) {
        return Json.obj("meetingId", id, "meetingTitle", title, "startTime", start * 1000, "endTime", end * 1000,
                "createSubscriberId", createrId, "createSubscribername", createrName,
                "state", end * 1000 < System.currentTimeMillis() ? "end" : "wait", "meetingType", type);
    }

    private static boolean sees(State.Meeting m, String account) {
        return account == null || account.isEmpty() || account.equals(m.account) || m.visitorAccounts.contains(account);
    }

    private static List<String> names(String joined) {
        List<String> out = new ArrayList<>();
        for (String n : joined.split(",")) {
            if (!n.isEmpty()) {
                out.add(n);
            }
        }
        return out;
    }

    private static <T> List<T> sorted(java.util.Collection<T> values, Comparator<T> order) {
        List<T> list = new ArrayList<>(values);
        list.sort(order);
        return list;
    }

    private static int id(Request r) {
        try {
            return Integer.parseInt(r.param("p1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return (long) Double.parseDouble(e.getAsString());
        }
    }
}
