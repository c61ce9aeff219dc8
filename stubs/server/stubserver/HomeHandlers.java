package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Home: meeting rooms and their state, meeting info and the join check (a room, a booked meeting, or a
 * person's number for a point-to-point call), user info, booking (book, modify, cancel, detail, list), live
 * streams (create, detail, cancel, list, watch info and password), invitations into a meeting, share links,
 * and the rooms part of the enterprise directory. All from {@link HomeState} (people and invitees' names from
 * the accounts and the directory).
 */
public final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", StubServer.pathOf(Protocol.URL_GETMEETINGS), HomeHandlers::rooms);
        s.route("GET", StubServer.pathOf(Protocol.URL_GETMEETINGS_OLD), HomeHandlers::rooms);
        s.route("GET", StubServer.pathOf(Protocol.URL_GETMEETING_INFO), HomeHandlers::meetingInfo);
        s.route("GET", StubServer.pathOf(Protocol.URL_GETUSER_INFO), HomeHandlers::userInfo);
        s.route("GET", StubServer.pathOf(Protocol.URL_ZALTAVEL_STATE), HomeHandlers::roomState);
        s.route("POST", "/api/v3/meet/checkJoin.shtml", HomeHandlers::checkJoin);
        s.route("POST", "/api/v3/meet/conference/meet/dot_out_call.shtml", HomeHandlers::checkJoin);
        s.route("POST", "/api/v3/app/conference/meet/dot_out_call.shtml", HomeHandlers::checkJoin);
        s.route("POST", StubServer.pathOf(Protocol.URL_BOOK_MEET), HomeHandlers::book);
        s.route("POST", StubServer.pathOf(Protocol.URL_MODIFY_MEET), HomeHandlers::modify);
        s.route("POST", StubServer.pathOf(Protocol.URL_CYDETRO), HomeHandlers::meetDetailCloud);
        s.route("GET", StubServer.pathOf(Protocol.URL_SCHEDULE_MEETS), HomeHandlers::meets);
        s.route("DELETE", StubServer.pathOf(Protocol.URL_CANCEL_MEET), HomeHandlers::cancelMeet);
        s.route("GET", StubServer.pathOf(Protocol.URL_CYDETRO_SHITONG), HomeHandlers::meetDetail);
        s.route("POST", StubServer.pathOf(Protocol.URL_CREATE_LIVE), HomeHandlers::createLive);
        s.route("POST", StubServer.pathOf(Protocol.URL_LIVEDETAIL), HomeHandlers::liveDetail);
        s.route("GET", StubServer.pathOf(Protocol.URL_SCHEDULE_LIVES), HomeHandlers::lives);
        s.route("GET", StubServer.pathOf(Protocol.URL_WATCH_INFO), HomeHandlers::watchInfo);
        s.route("POST", StubServer.pathOf(Protocol.URL_WATCH_VERIFY), HomeHandlers::watchVerify);
        s.route("DELETE", StubServer.pathOf(Protocol.URL_CANCEL_LIVE), HomeHandlers::cancelLive);
        s.route("GET", StubServer.pathOf(Protocol.URL_INVITE), HomeHandlers::invite);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_SHARE_URL), HomeHandlers::shareUrl);
        s.route("POST", "/rest/v1/app1/manager/sessions/{sid}/rooms/room_ids/search", HomeHandlers::searchRooms);
        s.route("POST", "/rest/v1/app1/manager/sessions/{sid}/rooms/room_ids", HomeHandlers::subscribeRooms);
        s.route("POST", "/rest/v1/app1/manager/sessions/{sid}/rooms", HomeHandlers::modRoom);
    }

    private static HomeState home(Request r) {
        return r.state.home;
    }

    // ---- rooms ----

    /** URL_GETMEETINGS: the rooms of the account (alias or user id) in the query. */
    static Response rooms(Request r) {
        JsonArray results = new JsonArray();
        for (HomeState.Room room : home(r).roomsOf(r.query("account"))) {
            results.add(roomJson(r, room));
        }
        return Response.json(Json.obj("code", 200, "results", results));
    }

    static JsonObject roomJson(Request r, HomeState.Room room) {
        return Json.obj("pid", room.id, "pname", room.name, "pDesc", room.desc, "alias", room.alias,
                "sipkey", room.sipkey, "shortAddress", joinLink(bareHost(r), room.sipkey), "closed", 0,
                "create_time", String.valueOf(room.createTime), "hostPin", room.hostPwd, "guestPin", room.guestPwd,
                "guestPwd", room.guestPwd, "livePwd", room.livePwd, "isDispark", "yes", "isPublicVmr", "no",
                "allowGuests", room.allowGuests ? "yes" : "no", "guestView", "1", "hostView", "1",
                "maxSquare", room.maxSquare, "max_square", String.valueOf(room.maxSquare), "type", room.type);
    }

    /** URL_ZALTAVEL_STATE: whether a meeting or a live stream is going on in the room ("no"/"no" = free). */
    static Response roomState(Request r) {
        HomeState.Room room = home(r).room(r.query("addr"));
        if (room == null) {
            room = roomById(r, r.query("addr"));
        }
        if (room == null) {
            return Response.json(404, Json.obj("code", 404, "results", "room not found"));
        }
        return Response.json(Json.obj("code", 200, "results",
                Json.obj("isLiving", room.living ? "yes" : "no", "isSubLived", room.subLived ? "yes" : "no")));
    }

    private static HomeState.Room roomById(Request r, String id) {
        try {
            return home(r).rooms.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- meeting info, join check ----

    /**
     * getmeetinginfo: a room or a booked meeting by its number; ver 2 hides the passwords as "****", but for a
     * room whose owner is signed in (the request names no user: the signed-in accounts are the sessions'). A
     * person's number is no meeting (code 404 in an answered request: the cloud app then asks for the user's info).
     */
    static Response meetingInfo(Request r) {
        String addr = r.query("addr");
        HomeState.Room room = home(r).room(addr);
        HomeState.Meet meet = room == null ? home(r).meetByNumber(addr) : null;
        if (room == null && meet == null) {
            JsonObject notFound = Json.obj("code", 404, "result", "Meeting is not found", "msg", "Meeting is not found");
            return person(r, addr) != null ? Response.json(notFound) : Response.json(404, notFound);
        }
        boolean hide = "2".equals(r.query("ver"))
                && (room == null || Collections.disjoint(room.owners, SdkHandlers.sdk(r.server).sessions.values()));
        String hostPwd = room != null ? room.hostPwd : meet.hostPwd;
        String guestPwd = room != null ? room.guestPwd : meet.visitorPwd;
        JsonObject o = Json.obj("code", 200, "ver", 2, "type", 1,
                "name", room != null ? room.name : meet.theme,
                "hostpwd", hide && !hostPwd.isEmpty() ? "****" : hostPwd,
                "guestpwd", hide && !guestPwd.isEmpty() ? "****" : guestPwd,
                "sipkey", room != null ? room.sipkey : meet.sipkey,
                "alias", room != null ? room.alias : meet.sipkey,
                "allow_guests", room == null || room.allowGuests ? "yes" : "no",
                "statflag", "",
                "fstartTime", meet != null ? meet.startDate + " " + meet.startTime : "",
                "fendTime", meet != null ? meet.endDate + " " + meet.endTime : "",
                "hostNames", room != null ? String.join(",", room.owners) : meet.account,
                "locked", room != null && room.locked, "enable_cont", "");
        return Response.json(o);
    }

    /**
     * checkJoin / dot_out_call: the meeting must exist and the password must be its host or guest password
     * (none needed where it has none), or dot_out_call's key that of a call pushed into it; answers the media
     * host (this server), the meeting's alias and its media (platform, MCU, simulcast, recording). A person's
     * number is a point-to-point call in the conference of that number, with no password.
     */
    static Response checkJoin(Request r) {
        JsonObject body = r.json();
        String account = str(body, "joinAccount");
        String pwd = str(body, "joinPwd");
        HomeState.Room room = home(r).room(account);
        HomeState.Meet meet = room == null ? home(r).meetByNumber(account) : null;
        if (room == null && meet == null) {
            JsonObject callee = person(r, account);
            if (callee == null) {
                return Response.json(Json.obj("code", 1403, "results", "1403/meeting not found"));
            }
            String number = str(callee, "sipkey");
            home(r).joins.add(new HomeState.Join(number, str(body, "participantName"), false));
            return joined(r, number, number, "", false, new HomeState.Media());
        }
        String hostPwd = room != null ? room.hostPwd : meet.hostPwd;
        String guestPwd = room != null ? room.guestPwd : meet.visitorPwd;
        boolean host = !hostPwd.isEmpty() && hostPwd.equals(pwd);
        boolean guest = guestPwd.isEmpty() ? pwd.isEmpty() || host : guestPwd.equals(pwd);
        boolean pushed = SdkHandlers.sdk(r.server).rung.values().stream().anyMatch(call ->
                account.equals(str(call, "conference_alias")) && str(body, "secret_key").equals(str(call, "bsskey")));
        if (body.has("secret_key") ? !pushed : !host && !guest) {
            return Response.json(Json.obj("code", 1416, "results", "1416/password for join room not right"));
        }
        if (room != null && room.locked && !host) {
            return Response.json(Json.obj("code", 1417, "results", "1417/meeting is locked"));
        }
        String sipkey = room != null ? room.sipkey : meet.sipkey;
        home(r).joins.add(new HomeState.Join(sipkey, str(body, "participantName"), host));
        return joined(r, room != null ? room.alias : meet.sipkey, sipkey, pwd, room != null && room.subLived,
                room != null ? room.media : meet.media);
    }

    private static Response joined(Request r, String alias, String sipkey, String pwd, boolean live, HomeState.Media media) {
        return Response.json(Json.obj("code", 200, "results", Json.obj("mcuHost", r.host(),
                "alias", alias, "sipkey", sipkey, "companyId", 1, "isRecord", media.record, "isLive", live,
                "password", pwd, "platForm", media.platform, "mcuType", media.mcuType,
                "forbidSimulcast", media.forbidSimulcast ? 1 : 0)));
    }

    /** getuserinfo: the person (an account or a directory user) of a number, and whether it can be called now. */
    static Response userInfo(Request r) {
        JsonObject p = person(r, r.query("addr"));
        return Response.json(p != null ? p : Json.obj("code", 404, "msg", "user not found"));
    }

    /**
     * The person whose number (account, login id or directory number) this is: {code, name, alias, sipkey,
     * type ("user"/"terminal"), userStatus, networkStatus ("yes" when logged in / online)}, or null.
     */
    static JsonObject person(Request r, String address) {
        String a = HomeState.bare(address);
        LoginState.Account account = r.state.login.find(a);
        if (account != null) {
            boolean online = SdkHandlers.sdk(r.server).sessions.containsValue(account.account);
            return Json.obj("code", 200, "name", account.name, "alias", account.account, "sipkey", account.account,
                    "type", "user", "userStatus", "yes", "networkStatus", online ? "yes" : "no");
        }
        for (ContactsState.User u : r.state.contacts.users.values()) {
            if (!"2".equals(u.endpoint) && (a.equals(u.cuid) || a.equals(u.loginId))) {
                return Json.obj("code", 200, "name", u.nickName, "alias", u.loginId, "sipkey", u.cuid,
                        "type", "1".equals(u.endpoint) ? "terminal" : "user", "userStatus", "yes",
                        "networkStatus", u.onlineStatus != 0 ? "yes" : "no");
            }
        }
        return null;
    }

    // ---- booked meetings ----

    /**
     * URL_BOOK_MEET: books a meeting in the chosen room (pid) or, without one, under a new number. The start
     * must be at least ten minutes ahead ("7002") and the room free for the time ("7001").
     */
    static Response book(Request r) {
        JsonObject b = r.json();
        HomeState.Meet m = new HomeState.Meet();
        fill(m, b);
        long now = System.currentTimeMillis() / 1000;
        if (m.startDtm > 0 && m.startDtm < now + 600 - 60) {
            return Response.json(Json.obj("code", 500, "results", "7002"));
        }
        if (m.endDtm > 0 && m.endDtm <= m.startDtm) {
            return Response.json(Json.obj("code", 500, "results", "7001"));
        }
        HomeState.Room room = home(r).rooms.get(m.pid);
        for (HomeState.Meet other : home(r).meets.values()) {
            if (room != null && other.pid == m.pid && other.startDtm < m.endDtm && m.startDtm < other.endDtm) {
                return Response.json(Json.obj("code", 500, "results", "7001"));
            }
        }
        m.id = home(r).nextId();
        LoginState.Account booker = r.state.login.find(m.account);
        m.createrId = booker == null ? 0 : booker.id;
        m.sipkey = room != null ? room.sipkey : home(r).nextNumber();
        m.meetName = room != null ? room.name : m.theme;
        home(r).meets.put(m.id, m);
        return Response.json(Json.obj("code", 200, "results", meetJson(r, m)));
    }

    /** URL_MODIFY_MEET: changes the booked meeting with the body's id. */
    static Response modify(Request r) {
        JsonObject b = r.json();
        HomeState.Meet m = home(r).meets.get(integer(b, "id"));
        if (m == null) {
            return Response.json(Json.obj("code", 404, "results", "meeting not found"));
        }
        fill(m, b);
        return Response.json(Json.obj("code", 200, "id", m.id, "theme", m.theme, "results", meetJson(r, m)));
    }

    private static void fill(HomeState.Meet m, JsonObject b) {
        m.account = str(b, "account", m.account);
        m.theme = str(b, "theme", m.theme);
        m.introduction = str(b, "introduction", m.introduction);
        m.visitorIds = str(b, "visitor_ids", m.visitorIds);
        m.startDate = str(b, "startDate", m.startDate);
        m.endDate = str(b, "endDate", m.endDate);
        m.startTime = str(b, "startTime", m.startTime);
        m.endTime = str(b, "endTime", m.endTime);
        m.hostPwd = str(b, "HostPwd", str(b, "shostPwd", m.hostPwd));
        m.visitorPwd = str(b, "VisitorPwd", str(b, "svisitorPwd", m.visitorPwd));
        m.isAutoOpen = str(b, "isAutoOpen", m.isAutoOpen);
        if (b.has("pid")) {
            m.pid = integer(b, "pid");
        }
        if (b.has("isLiveSchema")) {
            m.isLiveSchema = integer(b, "isLiveSchema");
        }
        if (b.has("autoInvite")) {
            m.autoInvite = integer(b, "autoInvite");
        }
        m.startDtm = b.has("startDtm") ? b.get("startDtm").getAsLong() : seconds(m.startDate, m.startTime, m.startDtm);
        m.endDtm = b.has("endDtm") ? b.get("endDtm").getAsLong() : seconds(m.endDate, m.endTime, m.endDtm);
        if (b.has("startDtm") && !b.has("startDate")) {
            // a modify sends the times as seconds only: the date and time strings follow them
            m.startDate = format(m.startDtm, "yyyy-MM-dd");
            m.startTime = format(m.startDtm, "HH:mm");
            m.endDate = format(m.endDtm, "yyyy-MM-dd");
            m.endTime = format(m.endDtm, "HH:mm");
        }
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /** A booked meeting: its invitees named as the directory names them, its join link as the share link. */
    static JsonObject meetJson(Request r, HomeState.Meet m) {
        JsonArray visitors = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String id : m.visitorIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ContactsState.User u = r.state.contacts.users.get(intParam(id.trim()));
                names.add(u != null ? u.nickName : id.trim());
                visitors.add(Json.obj("name", names.get(names.size() - 1)));
            }
        }
        return Json.obj("id", m.id, "theme", m.theme, "meetName", m.meetName, "alias", m.sipkey,
                "introduction", m.introduction, "randomHostPwd", m.hostPwd, "randomVisitorPwd", m.visitorPwd,
                "sipkey", m.sipkey, "isAutoOpen", m.isAutoOpen, "startDate", m.startDate, "endDate", m.endDate,
                "startTime", m.startTime, "endTime", m.endTime, "shortAddress", joinLink(bareHost(r), m.sipkey),
                "inviteNickNames", String.join(",", names), "inviteUsrIds", m.visitorIds, "startDtm", m.startDtm,
                "endDtm", m.endDtm, "visitorList", visitors, "isLiveSchema", m.isLiveSchema, "roomId", m.pid,
                "createSubscriber", Json.obj("id", m.createrId, "name", m.account));
    }

    /** URL_SCHEDULE_MEETS: the meetings the account booked or is invited to (visitorIds: user ids; the account's, or the id sent), by start. */
    static Response meets(Request r) {
        String account = r.query("account");
        LoginState.Account user = r.state.login.find(account);
        String userId = user != null ? String.valueOf(user.id) : account;
        List<HomeState.Meet> list = new ArrayList<>();
        for (HomeState.Meet m : home(r).meets.values()) {
            if (m.account.equals(account) || m.invites(userId)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(a.startDtm, b.startDtm));
        JsonArray results = new JsonArray();
        for (HomeState.Meet m : list) {
            results.add(meetJson(r, m));
        }
        return Response.json(Json.obj("code", 200, "results", results));
    }

    static Response meetDetail(Request r) {
        HomeState.Meet m = home(r).meets.get(intParam(r.param("p1")));
        if (m == null) {
            return Response.json(Json.obj("code", "404", "results", "meeting not found"));
        }
        return Response.json(Json.obj("code", "200", "results", meetJson(r, m)));
    }

    static Response meetDetailCloud(Request r) {
        HomeState.Meet m = home(r).meets.get(integer(r.json(), "meetingId"));
        if (m == null) {
            return Response.json(404, Json.obj("code", 404, "msg", "meeting not found"));
        }
        return Response.json(Json.obj("code", 200, "data", meetJson(r, m)));
    }

    static Response cancelMeet(Request r) {
        HomeState.Meet m = home(r).meets.remove(intParam(r.param("p1")));
        return m == null ? Response.json(Json.obj("code", 404, "results", "meeting not found"))
                : Response.json(Json.obj("code", 200, "results", "success"));
    }

    // ---- live streams ----

    /** URL_CREATE_LIVE: a live stream in the chosen room (or under a new number). */
    static Response createLive(Request r) {
        JsonObject b = r.json();
        HomeState.Live l = new HomeState.Live();
        l.id = home(r).nextId();
        l.account = str(b, "account");
        l.theme = str(b, "theme");
        l.introduction = str(b, "introduction");
        l.startDate = str(b, "startDate");
        l.endDate = str(b, "endDate");
        l.startTime = str(b, "startTime");
        l.endTime = str(b, "endTime");
        l.watchLimit = integer(b, "watchLimit");
        l.watchLimitContent = str(b, "watchLimitContent");
        l.pid = integer(b, "pid");
        HomeState.Room room = home(r).rooms.get(l.pid);
        l.sipkey = room != null ? room.sipkey : home(r).nextNumber();
        l.hostPwd = room != null ? room.hostPwd : "";
        l.visitorPwd = room != null ? room.guestPwd : "";
        LoginState.Account creator = r.state.login.find(l.account);
        l.createrId = creator == null ? 0 : creator.id;
        home(r).lives.put(l.id, l);
        return Response.json(Json.obj("code", 200, "results", liveJson(l)));
    }

    static JsonObject liveJson(HomeState.Live l) {
        return Json.obj("id", l.id, "name", l.account, "createrId", l.createrId, "pid", l.pid, "theme", l.theme,
                "introduction", l.introduction, "startDate", l.startDate, "endDate", l.endDate,
                "startTime", l.startTime, "endTime", l.endTime, "watchLimit", l.watchLimit,
                "watchLimitContent", l.watchLimitContent, "sipkey", l.sipkey, "shortAddress", l.sipkey,
                "randomHostPwd", l.hostPwd, "randomVisitorPwd", l.visitorPwd, "meetName", l.theme);
    }

    static Response lives(Request r) {
        String account = r.query("account");
        JsonArray results = new JsonArray();
        for (HomeState.Live l : home(r).lives.values()) {
            if (l.account.equals(account)) {
                results.add(liveJson(l));
            }
        }
        return Response.json(Json.obj("code", 200, "results", results));
    }

    /** URL_LIVEDETAIL: every field as a string (watchLimit too). */
    static Response liveDetail(Request r) {
        HomeState.Live l = home(r).lives.get(integer(r.json(), "meetingId"));
        if (l == null) {
            return Response.json(404, Json.obj("code", 404, "msg", "live not found"));
        }
        JsonObject data = liveJson(l);
        data.addProperty("watchLimit", String.valueOf(l.watchLimit));
        return Response.json(Json.obj("code", 200, "data", data));
    }

    static Response cancelLive(Request r) {
        HomeState.Live l = home(r).lives.remove(intParam(r.param("p1")));
        return l == null ? Response.json(Json.obj("code", 404, "results", "live not found"))
                : Response.json(Json.obj("code", 200, "results", "success"));
    }

    /** URL_WATCH_INFO: the live stream of a number: whether it is on, its limit and where to play it. */
    static Response watchInfo(Request r) {
        String addr = HomeState.bare(r.query("addr"));
        for (HomeState.Live l : home(r).lives.values()) {
            if (l.sipkey.equals(addr)) {
                HomeState.Room room = home(r).room(addr);
                boolean living = l.living || room != null && room.subLived;
                return Response.json(Json.obj("code", 200, "results", Json.obj("isLiving", living ? "yes" : "no",
                        "isSubLived", living ? "yes" : "no", "watchLimit", l.watchLimit,
                        "hls_url", r.baseUrl() + "/live/" + l.sipkey + ".m3u8",
                        "rtmp_url", "rtmp://" + r.host() + "/live/" + l.sipkey, "p_desc", l.introduction)));
            }
        }
        return Response.json(Json.obj("code", 404, "results", "直播不存在"));
    }

    /** URL_WATCH_VERIFY: the password of a password-limited live stream. */
    static Response watchVerify(Request r) {
        JsonObject b = r.json();
        String addr = HomeState.bare(str(b, "conference"));
        for (HomeState.Live l : home(r).lives.values()) {
            if (l.sipkey.equals(addr)) {
                return l.watchLimit != 1 || l.watchLimitContent.equals(str(b, "pwd"))
                        ? Response.json(Json.obj("code", 200, "results", "success"))
                        : Response.json(Json.obj("code", 403, "results", "密码错误"));
            }
        }
        return Response.json(Json.obj("code", 404, "results", "直播不存在"));
    }

    // ---- in a meeting ----

    /** URL_INVITE: invites the users (comma-separated ids) into the meeting on the channel. */
    static Response invite(Request r) {
        List<String> list = home(r).invited.computeIfAbsent(r.query("channel"), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (String uid : r.query("uids").split(",")) {
            if (!uid.trim().isEmpty()) {
                list.add(uid.trim());
            }
        }
        return Response.json(Json.obj("code", 200, "results", "success"));
    }

    /** URL_GET_SHARE_URL: the join link of the meeting (alias) on the host the app names. */
    static Response shareUrl(Request r) {
        JsonObject b = r.json();
        String alias = str(b, "alias");
        if (home(r).room(alias) == null && home(r).meetByNumber(alias) == null) {
            return Response.json(Json.obj("code", 404, "results", "Meeting is not found"));
        }
        String link = joinLink(str(b, "host"), alias);
        JsonArray sub = new JsonArray();
        sub.add(Json.obj("shareAddress", link + "?pwd=" + str(b, "password")));
        return Response.json(Json.obj("code", 200, "results", Json.obj("defaultShareAddr", link, "subShareAddr", sub)));
    }

    /**
     * The join link of a meeting number on a host (no port): what share_url gives and a meeting's short address.
     * It has no query, since the app adds its own ("?app_name=...").
     */
    public static String joinLink(String host, String alias) {
        return "https://" + host + "/#/join/" + alias;
    }

    /** The host the client addressed, without its port. */
    private static String bareHost(Request r) {
        String host = r.host();
        return host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
    }

    // ---- rooms in the enterprise directory ----

    /** rooms/room_ids/search/: ids of the rooms whose name or number contains the filter value. */
    static Response searchRooms(Request r) {
        JsonObject b = r.json();
        String kw = b.has("filter_value") && b.get("filter_value").isJsonArray() && b.getAsJsonArray("filter_value").size() > 0
                ? b.getAsJsonArray("filter_value").get(0).getAsString() : "";
        JsonArray ids = new JsonArray();
        for (HomeState.Room room : sorted(r)) {
            if (room.name.contains(kw) || room.sipkey.contains(kw)) {
                ids.add(room.id);
            }
        }
        return Response.json(Json.obj("cmdid", str(b, "cmdid"), "result", "0/success", "room_ids", ids));
    }

    /** rooms/room_ids/: the asked rooms as parallel arrays. */
    static Response subscribeRooms(Request r) {
        JsonObject b = r.json();
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        JsonArray joins = new JsonArray();
        JsonArray ctrls = new JsonArray();
        JsonArray cuids = new JsonArray();
        JsonArray types = new JsonArray();
        JsonArray max = new JsonArray();
        JsonArray asked = b.has("room_ids") && b.get("room_ids").isJsonArray() ? b.getAsJsonArray("room_ids") : new JsonArray();
        for (JsonElement e : asked) {
            HomeState.Room room = home(r).rooms.get(e.getAsInt());
            if (room == null) {
                continue;
            }
            ids.add(room.id);
            names.add(room.name);
            joins.add(room.guestPwd);
            ctrls.add(room.hostPwd);
            cuids.add(room.sipkey);
            types.add(room.type);
            max.add(room.maxSquare);
        }
        return Response.json(Json.obj("cmdid", str(b, "cmdid"), "result", "0/success", "room_ids", ids,
                "room_names", names, "join_pwds", joins, "ctrl_pwds", ctrls, "cuids", cuids, "room_types", types,
                "max_calls", max));
    }

    /** rooms/ mod_room: a room's host (ctrl) or guest (join) password. */
    static Response modRoom(Request r) {
        JsonObject b = r.json();
        HomeState.Room room = home(r).rooms.get(integer(b, "room_id"));
        if (room == null) {
            return Response.json(404, Json.obj("cmdid", str(b, "cmdid"), "result", "1401/room id not found"));
        }
        if (b.has("ctrl_pwd")) {
            room.hostPwd = str(b, "ctrl_pwd");
        }
        if (b.has("join_pwd")) {
            room.guestPwd = str(b, "join_pwd");
        }
        return Response.json(Json.obj("cmdid", str(b, "cmdid"), "result", "0/success"));
    }

    private static List<HomeState.Room> sorted(Request r) {
        List<HomeState.Room> list = new ArrayList<>(home(r).rooms.values());
        list.sort((a, b) -> Integer.compare(a.id, b.id));
        return list;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    private static String str(JsonObject o, String key, String otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : otherwise;
    }

    private static int integer(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? Integer.parseInt(o.get(key).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** "yyyy-MM-dd" + "HH:mm" in seconds (the old value when they don't parse). */
    private static long seconds(String date, String time, long otherwise) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + time).getTime() / 1000;
        } catch (ParseException e) {
            return otherwise;
        }
    }

    // ---- what the host panel asked of a conference (tests read it) ----

    public static boolean conferenceLocked(StubServer s, String alias) {
        return SdkHandlers.conference(s, alias).locked;
    }

    public static boolean guestsMuted(StubServer s, String alias) {
        return SdkHandlers.conference(s, alias).guestsMuted;
    }
}
