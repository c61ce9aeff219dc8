package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * The mine tab: binding a new phone / e-mail with a code, a room's host or guest password, recorded
 * videos, feedback, the log zip upload, the terminal status report and the (non-shitong) version check.
 * Rooms are home's (State.home); the rest is in {@link MineState}.
 */
final class MineHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int VIDEOS_PER_PAGE = 20;

    private MineHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", StubServer.pathOf(Protocol.URL_MAIL_PHONE_CODE), MineHandlers::bindCode);
        s.route("POST", StubServer.pathOf(Protocol.URL_UPDATE_MEET_PWD), MineHandlers::roomPassword);
        s.route("GET", StubServer.pathOf(Protocol.URL_RECORD_VIDEOS), MineHandlers::videos);
        s.route("GET", StubServer.pathOf(Protocol.URL_RECORD_VIDEOS_SHITONG), MineHandlers::videos);
        s.route("POST", StubServer.pathOf(Protocol.URL_REPORT), MineHandlers::report);
        s.route("POST", StubServer.pathOf(Protocol.URL_CHECK_VERSION), MineHandlers::checkVersion);
        s.route("POST", "/rest/v1/app1/manager/sessions/{sid}/terminal/uploadInfo", MineHandlers::terminalStatus);
        // the log upload host (upload.example / upload-host.example, reached through the HTTP proxy setting)
        s.route("POST", "/upload", MineHandlers::uploadLogs);
    }

    /**
     * URL_MAIL_PHONE_CODE, type 1 phone / 2 e-mail: without "code" a code is sent to the new number or
     * address (kept in the profile, and logged); with it, a matching code binds the number or address and any
     * other (an empty one too) is refused with its message.
     */
    static Response bindCode(Request r) {
        JsonObject body = r.json();
        boolean phone = "1".equals(str(body, "type"));
        String target = str(body, phone ? "phone" : "email");
        MineState.Profile profile = r.state.mine.profile(str(body, "account"));
        if (target.isEmpty()) {
            return Response.json(Json.obj("code", 400, "msg", phone ? "手机号为空" : "邮箱为空"));
        }
        String code = str(body, "code");
        if (!body.has("code")) {
            String sent = String.valueOf(100000 + RANDOM.nextInt(900000));
            profile.bindCodes.put(target, sent);
            System.out.println("[stubserver] bind code for " + target + ": " + sent);
            return Response.json(Json.obj("code", 200, "msg", "ok"));
        }
        if (!code.equals(profile.bindCodes.get(target))) {
            return Response.json(Json.obj("code", 400, "msg", "验证码错误"));
        }
        profile.bindCodes.remove(target);
        LoginState.Account account = r.state.login.find(str(body, "account"));
        if (phone) {
            profile.phone = target;
            if (account != null) {
                account.phone = target;
            }
        } else {
            profile.email = target;
        }
        return Response.json(Json.obj("code", 200, "msg", "ok"));
    }

    /**
     * URL_UPDATE_MEET_PWD: a room of the user (uid, with the user's password) gets a new host or guest
     * password; status 1 = done.
     */
    static Response roomPassword(Request r) {
        JsonObject body = r.json();
        LoginState.Account account = r.state.login.find(str(body, "uid"));
        if (account != null && !account.password.equals(str(body, "password"))) {
            return Response.json(Json.obj("status", 0, "msg", "密码错误"));
        }
        HomeState.Room room = r.state.home.room(str(body, "addr"));
        if (room == null || !room.owners.contains(str(body, "uid"))) {
            return Response.json(Json.obj("status", 0, "msg", "会议室不存在"));
        }
        if (body.has("hostPassword")) {
            room.hostPwd = str(body, "hostPassword");
        }
        if (body.has("guestPassword")) {
            room.guestPwd = str(body, "guestPassword");
        }
        return Response.json(Json.obj("status", 1, "msg", "ok"));
    }

    /** The account's recorded videos, VIDEOS_PER_PAGE a page (page 1 first). */
    static Response videos(Request r) {
        List<MineState.Video> all = r.state.mine.profile(r.query("account")).videos;
        int page = Math.max(1, parseInt(r.query("page"), 1));
        JsonArray videos = new JsonArray();
        for (int i = (page - 1) * VIDEOS_PER_PAGE; i < Math.min(all.size(), page * VIDEOS_PER_PAGE); i++) {
            MineState.Video v = all.get(i);
            videos.add(Json.obj("name", v.name, "date", v.date, "duration", v.duration, "url", v.url, "isLive", v.live));
        }
        return Response.json(Json.obj("code", 200, "page", page, "total", all.size(), "videos", videos));
    }

    static Response report(Request r) {
        JsonObject body = r.json();
        r.state.mine.feedback.add(new MineState.Feedback(str(body, "account"), str(body, "mobel_os_version"),
                str(body, "model"), str(body, "descript")));
        return Response.json(Json.obj("code", 200, "result", "0/success"));
    }

    /**
     * URL_CHECK_VERSION: the release set for the app (State.releases, by its package name); the lowest
     * version still supported is the latest only where that release's force_upgrade file is served.
     */
    static Response checkVersion(Request r) throws Exception {
        String appId = str(r.json(), "appId");
        for (Map.Entry<String, State.Release> e : r.state.releases.entrySet()) {
            State.Release release = e.getValue();
            String dir = "/packages/webrtc/" + e.getKey() + "/";
            byte[] apk = r.state.files.get(dir + release.fileName);
            if (!appId.equals(release.packageName) || apk == null) {
                continue;
            }
            String version = versionName(release.versionCode);
            boolean force = r.state.files.containsKey(dir + "force_upgrade");
            return Response.json(Json.obj("code", "200", "data", Json.obj("lastVersion", version,
                    "miniSupportVersion", force ? version : "0", "fileMd5", StartHandlers.md5(apk),
                    "upContent", r.state.mine.releaseNotes, "downloadUrl", r.baseUrl() + dir + release.fileName)));
        }
        return Response.json(Json.obj("code", "200", "data", Json.obj("lastVersion", "", "miniSupportVersion", "0",
                "fileMd5", "", "upContent", "", "downloadUrl", "")));
    }

    /** versionCode 57300 -> "5.7.3" (the app's own numbering: 57200 is 5.7.2). */
    static String versionName(int versionCode) {
        String digits = String.valueOf(versionCode / 100);
        return String.join(".", digits.split(""));
    }

    static Response terminalStatus(Request r) {
        r.state.mine.terminalStatus.put(r.param("sid"), r.text());
        return Response.json(Json.obj("code", 200));
    }

    /** multipart/form-data, part "file": kept by its file name. */
    static Response uploadLogs(Request r) {
        if (!String.valueOf(r.header("Content-Type")).contains("boundary=")) {
            return Response.text(400, "not multipart");
        }
        Request.Part file = r.multipart().get("file");
        if (file == null || file.filename == null) {
            return Response.text(400, "no file part");
        }
        r.state.mine.uploadedLogs.put(file.filename, file.data);
        return Response.text(200, "ok");
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
