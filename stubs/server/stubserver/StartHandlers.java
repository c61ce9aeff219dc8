package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's start: platform probe, tips, guide pages, OEM logo files, the package version file. */
final class StartHandlers {

    private StartHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", StubServer.pathOf(Protocol.URL_GET_PLATFORM), StartHandlers::platform);
        s.route("GET", StubServer.pathOf(Protocol.URL_GET_TIP), StartHandlers::tip);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_GUIDE), StartHandlers::guide);
        s.route("GET", "/packages/webrtc/{oemId}/WebRTC.ver", StartHandlers::version);
        s.route("GET", "/data/**", StartHandlers::file);
        s.route("GET", "/packages/**", StartHandlers::file);
    }

    static Response platform(Request r) {
        State st = r.state;
        if (st.refusePlatform) {
            return Response.json(404, Json.obj("code", 404, "result", "Meeting is not found"));
        }
        JsonObject data = Json.obj("platform", st.platform, "available_server", st.availableServer,
                "release_version", st.releaseVersion, "func_enabled", copy(st.funcEnabled));
        if ("yunshi".equals(st.platform)) {
            data.addProperty("mcuHost", st.mcuHost);
            data.addProperty("livePushAddr", st.livePushAddr);
        }
        return Response.json(Json.obj("code", 200, "data", data));
    }

    static Response tip(Request r) {
        return Response.json(Json.obj("devid_header", r.state.devidHeader, "error_reason", copy(r.state.errorReasons)));
    }

    /** download_urls: the files under /data/self_oem/<oem_id>/guide/<guide_type>/, by name. */
    static Response guide(Request r) {
        JsonObject body = r.json();
        String prefix = "/data/self_oem/" + str(body, "oem_id") + "/guide/" + str(body, "guide_type") + "/";
        List<String> paths = new ArrayList<>();
        for (String path : r.state.files.keySet()) {
            if (path.startsWith(prefix)) {
                paths.add(path);
            }
        }
        paths.sort(null);
        JsonArray urls = new JsonArray();
        for (String path : paths) {
            urls.add(r.baseUrl() + path);
        }
        if (r.state.guideWithoutList) {
            return Response.json(Json.obj("cmdid", str(body, "cmdid"), "result", "0/success"));
        }
        return Response.json(Json.obj("cmdid", str(body, "cmdid"), "result", "0/success", "download_urls", urls));
    }

    /** Lines: md5/<apk>, versionCode, packageName — for the release set for this OEM, whose apk is served. */
    static Response version(Request r) throws Exception {
        String oemId = r.param("oemId");
        State.Release release = r.state.releases.get(oemId);
        byte[] apk = release == null ? null : r.state.files.get("/packages/webrtc/" + oemId + "/" + release.fileName);
        if (apk == null) {
            return Response.notFound(r);
        }
        return Response.text(200, md5(apk) + "/" + release.fileName + "\n" + release.versionCode + "\n"
                + release.packageName + "\n");
    }

    /** A file from State.files; "<file>.md5" is the MD5 of <file>. */
    static Response file(Request r) throws Exception {
        byte[] data = r.state.files.get(r.path);
        if (data != null) {
            String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") ? "image/jpeg"
                    : "application/octet-stream";
            return Response.bytes(200, type, data);
        }
        if (r.path.endsWith(".md5")) {
            byte[] of = r.state.files.get(r.path.substring(0, r.path.length() - 4));
            if (of != null) {
                return Response.text(200, md5(of));
            }
        }
        return Response.notFound(r);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static <K, V> Map<K, V> copy(Map<K, V> map) {
        synchronized (map) {
            return new LinkedHashMap<>(map);
        }
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
