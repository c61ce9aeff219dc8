package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything the stand-in server knows, in one place. Handlers read and change it; tests set it
 * before (or while) the app runs. Each area adds its own fields here, under its own heading.
 */
public final class State {

    // ---- platform probe (URL_GET_PLATFORM) ----
    /** "shitong" (enterprise platform, the one the launcher completes) or "yunshi" (cloud/virtual MCU). */
    public volatile String platform = "shitong";
    /** true: the probe answers HTTP 404 {"result":"Meeting is not found"} (the server refuses). */
    public volatile boolean refusePlatform = false;
    public volatile String releaseVersion = "2.7.7";
    /** Bare host the client should use instead of the probed one ("" = the probed host). */
    public volatile String availableServer = "";
    /** yunshi only: media host and live push address sent with the probe reply. */
    public volatile String mcuHost = "";
    public volatile String livePushAddr = "";
    /** func_enabled flags, in the order sent. */
    public final Map<String, Object> funcEnabled = Collections.synchronizedMap(new LinkedHashMap<>());

    // ---- tips (URL_GET_TIP) ----
    public volatile int devidHeader = 1;
    /** error_reason: language ("zh", "en") -> code -> text. */
    public final Map<String, Map<String, String>> errorReasons = new ConcurrentHashMap<>();

    // ---- files: OEM logos, guide pages, app packages ----
    /**
     * Files served by path, e.g. "/data/self_oem/<oemId>/android_app/logo289.png" (its ".md5" is
     * computed), guide pages "/data/self_oem/<oemId>/guide/<guide_type>/<name>", packages
     * "/packages/webrtc/<oemId>/<apk>".
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** true: the guide page reply leaves out download_urls. */
    public volatile boolean guideWithoutList = false;
    /** oemId -> the package WebRTC.ver announces (none: WebRTC.ver is 404). Its apk is in files. */
    public final Map<String, Release> releases = new ConcurrentHashMap<>();

    public static final class Release {
        public final String fileName;
        public final int versionCode;
        public final String packageName;

        public Release(String fileName, int versionCode, String packageName) {
            this.fileName = fileName;
            this.versionCode = versionCode;
            this.packageName = packageName;
        }
    }

    // ---- home: meeting rooms, booked meetings, live streams (HomeState) ----
    public final HomeState home = new HomeState();

    // ---- contacts: the company directory and the members awaiting activation (ContactsState) ----
    public final ContactsState contacts = new ContactsState();
    // ---- mine: per-user phone/e-mail binding, videos, feedback, log zips, terminal status (MineState) ----
    public final MineState mine = new MineState();
    // ---- login, registration, passwords (LoginHandlers) ----
    /** Accounts, SMS and picture codes, sessions and tokens. */
    public final LoginState login = new LoginState();

    // ---- share: room terminals a phone casts to (ShareHandlers) ----
    /** Share code (upper case) -> the terminal showing it. */
    public final Map<String, CastTerminal> terminals = new ConcurrentHashMap<>();

    // ---- meeting: what the host of each running meeting set, its chat and whiteboard (MeetingState) ----
    public final MeetingState meeting = new MeetingState();

    // ---- sdk: what new_session offers the joiner (SdkHandlers) ----
    /** The STUN servers' URLs, sent as new_session's stun [{url}]; none by default. */
    public final List<String> stunUrls = new CopyOnWriteArrayList<>();

    public State() {
        funcEnabled.put("whiteboard", 1);
        funcEnabled.put("login_pwd_aes", 0);
        funcEnabled.put("apply_host", 1);
        funcEnabled.put("extend_duration", 1);
        funcEnabled.put("accept_sms_login", 0);
        funcEnabled.put("private_talk", 0);
        funcEnabled.put("re_auth", 0);
        funcEnabled.put("domain_name", "");
        errorReasons.put("zh", new ConcurrentHashMap<>());
        errorReasons.put("en", new ConcurrentHashMap<>());
    }
}
