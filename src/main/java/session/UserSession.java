package session;

import android.text.TextUtils;

import com.pelrolin.ZjPreferences;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * The signed-in user and the configured server, one instance for the whole app. Values that the older
 * ZjPreferences already keeps are read and written through it, so both generations of screens see one store.
 */
public class UserSession {
    private static final String KEY_SERVER_HOST = "session_server_host";
    private static final String KEY_HTTPS_PORT = "session_https_port";
    private static final String KEY_HTTP_PORT = "session_http_port";
    private static final String KEY_DOMAIN = "session_domain";
    private static final String KEY_GUIDE_PENDING = "session_guide_pending";
    private static final String KEY_VIDEO_QUALITY = "session_video_quality";
    private static final String KEY_VIDEO_QUALITY_LABEL = "session_video_quality_label";
    private static final String KEY_RELEASE_VERSION = "session_release_version";
    private static final String KEY_PRODUCT_TYPE = "session_product_type";
    private static final String KEY_ACCESS_TOKEN = "session_access_token";
    private static final String KEY_SERVICE_ID = "session_service_id";
    private static final String KEY_DEPARTMENTS = "session_departments";

    private static UserSession instance;
    private final MMKV store;

    private UserSession() {
        store = MMKV.mmkvWithID("data", MMKV.MULTI_PROCESS_MODE);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static UserSession instance() {
        return getInstance();
    }

    private ZjPreferences prefs() {
        return ZjPreferences.instance();
    }

    public boolean isLoggedIn() {
        return prefs().isLogined();
    }

    /** Forgets the signed-in user (the server settings stay). */
    public void clearLocalSession() {
        prefs().clearAccountInfo();
    }

    public String getSessionId() {
        return prefs().getSessionId();
    }

    public void setSessionId(String sessionId) {
        prefs().setSessionId(sessionId);
    }

    public int getUserId() {
        return prefs().getAccountId();
    }

    public String getAccount() {
        return prefs().getAccount();
    }

    public void setAccount(String account) {
        prefs().setAccount(account);
    }

    public String getPassword() {
        return prefs().getAccountPwd();
    }

    public void setPassword(String password) {
        prefs().setAccountPwd(password);
    }

    public int getCompanyId() {
        return prefs().getCompanyId();
    }

    public void setCompanyId(int companyId) {
        prefs().setCompanyId(companyId);
    }

    public String getOemId() {
        return prefs().getOemId();
    }

    public void setOemId(String oemId) {
        prefs().setOemId(oemId);
    }

    public String getDisplayName() {
        return prefs().getDisplayName();
    }

    /** The API server (host:port) the user signed in to. */
    public String getApiServer() {
        return prefs().getDisplayServer();
    }

    public String getServerHost() {
        return store.decodeString(KEY_SERVER_HOST, "");
    }

    public void setServerHost(String host) {
        store.encode(KEY_SERVER_HOST, host == null ? "" : host);
    }

    public String getHttpsPort() {
        return store.decodeString(KEY_HTTPS_PORT, "8143");
    }

    public void setHttpsPort(String port) {
        store.encode(KEY_HTTPS_PORT, TextUtils.isEmpty(port) ? "8143" : port);
        prefs().setHttpPoints(getHttpsPort());
    }

    public String getHttpPort() {
        return store.decodeString(KEY_HTTP_PORT, "8180");
    }

    public void setHttpPort(String port) {
        store.encode(KEY_HTTP_PORT, TextUtils.isEmpty(port) ? "8180" : port);
        prefs().setHttpPoint(getHttpPort());
    }

    public String getDomain() {
        return store.decodeString(KEY_DOMAIN, "");
    }

    public void setDomain(String domain) {
        store.encode(KEY_DOMAIN, domain == null ? "" : domain);
    }

    /** True until the guide pages have been shown once: the launcher then fetches and opens them. */
    public boolean isConfigured() {
        return store.decodeBool(KEY_GUIDE_PENDING, true);
    }

    public void setConfigured(boolean guidePending) {
        store.encode(KEY_GUIDE_PENDING, guidePending);
    }

    public String getVideoQuality() {
        return store.decodeString(KEY_VIDEO_QUALITY, "");
    }

    public void setVideoQuality(String quality) {
        store.encode(KEY_VIDEO_QUALITY, quality);
    }

    public String getVideoQualityLabel() {
        return store.decodeString(KEY_VIDEO_QUALITY_LABEL, "");
    }

    public void setVideoQualityLabel(String label) {
        store.encode(KEY_VIDEO_QUALITY_LABEL, label);
    }

    public String getReleaseVersion() {
        return store.decodeString(KEY_RELEASE_VERSION, "");
    }

    public void setReleaseVersion(String releaseVersion) {
        store.encode(KEY_RELEASE_VERSION, releaseVersion == null ? "" : releaseVersion);
    }

    public String getProductType() {
        return store.decodeString(KEY_PRODUCT_TYPE, "");
    }

    public void setProductType(String productType) {
        store.encode(KEY_PRODUCT_TYPE, productType);
    }

    public String getAccessToken() {
        return store.decodeString(KEY_ACCESS_TOKEN, "");
    }

    public String getServiceId() {
        return store.decodeString(KEY_SERVICE_ID, "");
    }

    public void setServiceId(String serviceId) {
        store.encode(KEY_SERVICE_ID, serviceId);
    }

    public String getLogoMd5() {
        return prefs().getLogoIconMd5();
    }

    public void setLogoMd5(String md5) {
        prefs().setLogoIconMd5(md5);
    }

    public String getGuideMd5() {
        return prefs().getGuideIconMd5();
    }

    public void setGuideMd5(String md5) {
        prefs().setGuideIconMd5(md5);
    }

    public String getQrcodeLogoMd5() {
        return prefs().getLogoQrcodeIconMd5();
    }

    public void setQrcodeLogoMd5(String md5) {
        prefs().setLogoQrcodeIconMd5(md5);
    }

    /** Keeps the company's department list (the directory reply's JSON) for the contact screens. */
    public void saveDepartments(String departments) {
        store.encode(KEY_DEPARTMENTS, departments);
    }

    // ---- contacts ----
    /** The platform model the login chose: "enterprise_cloud", "cloud_conference", ... */
    public String getAppModel() {
        return prefs().getAppModel();
    }

    /** The company's top department, found by the first directory search. */
    public String getRootDepartmentId() {
        return prefs().getDepartmentID();
    }

    public void setRootDepartmentId(String departmentId) {
        prefs().setDepartmentID(departmentId);
    }

    /** The signed-in user's department path from the top (ids and names at the same indexes). */
    public List<String> getDepartmentIds() {
        return prefs().getKEY_CONTACT_DEPARTMENT_IDS();
    }

    public List<String> getDepartmentNames() {
        return prefs().getKEY_CONTACT_DEPARTMENT_NAMES();
    }

    // ---- mine ----
    /** The calendar permission as the privacy settings found it: the daily meeting reminder follows it. */
    public void setCalendarEnabled(boolean enabled) {
        prefs().setDAILY(enabled);
    }

    // ---- login ----
    private static final String KEY_SINGLE_SIGN_ON = "session_single_sign_on";

    /** Keeps the user the login service verified, with the password typed for it. */
    public void saveLogin(com.pelrolin.parser.UserInfo user, String pwd) {
        prefs().saveAccountInfo(user, pwd);
    }

    /** The account of the last login (kept when the session is cleared). */
    public String getLastLoginId() {
        return prefs().getAccount();
    }

    public void setUserName(String name) {
        prefs().setTrueName(name);
    }

    public void setDisplayName(String displayName) {
        prefs().setDisplayName(displayName);
    }

    public void setCompanyName(String companyName) {
        prefs().setCompanyName(companyName);
    }

    /** "enterprise_cloud", "cloud_conference" or "virtual_mcu". */
    public void setPlatformType(String platformType) {
        prefs().setAppModel(platformType);
    }

    /** 0: password (or second-factor) login, 1: SMS login. */
    public void setLoginMode(int loginMode) {
        prefs().setLoginType(loginMode);
    }

    public void setSeniorDepIds(java.util.List<String> ids) {
        prefs().setKEY_CONTACT_DEPARTMENRT_IDS(ids);
    }

    public void setSeniorDepNames(java.util.List<String> names) {
        prefs().setKEY_CONTACT_DEPARTMENRT_NAMES(names);
    }

    public String getReAuthToken() {
        return prefs().getReAuthToken();
    }

    public void setReAuthToken(String token) {
        prefs().setReAuthToken(token);
    }

    /** The enterprise domain appended to login ids as "@domain" ("" = none). */
    public String getCompletion() {
        return prefs().getCompletion();
    }

    public void setCompletion(String completion) {
        prefs().setCompletion(completion);
    }

    public boolean isXiaomiPermissionPrompted() {
        return prefs().getXiaoMi();
    }

    public void setXiaomiPermissionPrompted(boolean prompted) {
        prefs().setXiaoMi(prompted);
    }

    /** True while a single sign-on started from the launch parameters is in progress. */
    public boolean isSingleSignOn() {
        return store.decodeBool(KEY_SINGLE_SIGN_ON, false);
    }

    public void setSingleSignOn(boolean singleSignOn) {
        store.encode(KEY_SINGLE_SIGN_ON, singleSignOn);
    }

    public void resetSingleSignOn() {
        setSingleSignOn(false);
    }

    public void setAccessToken(String token) {
        store.encode(KEY_ACCESS_TOKEN, token == null ? "" : token);
    }

    // ---- meeting ----
    /** The own video is shown mirrored (the older settings' "is_mirror"). */
    public boolean isMirrorEnabled() {
        return prefs().getMirrorStatus();
    }

    /** The conference guide overlay is still to be shown. */
    public void setGuideShown(boolean shown) {
        prefs().setGuideConference(shown);
    }

    /** After-meeting feedback asked for on leaving, and the meeting it concerns. */
    public void setRejoinEnabled(boolean enabled) {
        prefs().setFeedbackSelect(enabled);
    }

    public void setChannel(String channel) {
        prefs().setFeedBackSipKey(channel);
    }

    public void setParticipantCount(int count) {
        prefs().setFeeBackSize(count);
    }

    public void setParticipantUuid(String uuid) {
        prefs().setFeeBackUUID(uuid);
    }

    public void setServiceUuid(String uuid) {
        prefs().setFeeBackID(uuid);
    }

    // ---- home ----
    /** Whether the host panel offers inviting from the directory: the contact pickers need a signed-in account. */
    public boolean canInvite() {
        return isLoggedIn();
    }

    // ---- home (call log, link join) ----
    private static final String KEY_DEVICE_NAME = "session_device_name";
    private static final String KEY_INPUT = "session_input";

    /** The device ("maker model") a saved join input belongs to; empty when none is kept. */
    public String getDeviceName() {
        return store.decodeString(KEY_DEVICE_NAME, "");
    }

    /** Keeps what was typed to join (the meeting password). */
    public void saveInput(String input) {
        store.encode(KEY_INPUT, input);
    }

    /** A visitor who joins without a signed-in account. */
    public boolean isGuest() {
        return !isLoggedIn();
    }

    // ---- second family ----
    /** An update is being installed: the next start shows the launch guide again. */
    public void setInstallingUpdate(boolean installing) {
        prefs().setGuideLaunch(installing);
    }
}
