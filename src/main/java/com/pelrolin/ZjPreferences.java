/*
 * Keeps the app's settings and logged-in account data in one MMKV store with ID "data", opened in
 * multi-process mode and reached through the singleton returned by instance(). Each setter writes
 * one key and each getter reads it back with a fixed default, so an unset key and a key reset to
 * that default read the same. Some methods use the SharedPreferences-style edit()/put/apply calls
 * and others use MMKV's encode/decode calls, and both reach the same store. saveAccountInfo and
 * clearAccountInfo write or reset the login fields as a group, and initPreferences must supply a
 * Context before getVideoSize is called.
 */
package com.pelrolin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.pelrolin.parser.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZjPreferences {
    /**
     * The string values, not the constant names, are the stored keys, so changing a value leaves
     * data saved under the old key unreadable.
     */
    private final String KEY_FIRST_LAUNCH = "first_launch";
    private final String KEY_IS_LOGIN = "is_login";

    private final String KEY_APP_MODEL = "app_model";
    /**
     * getAppModel falls back to VIRTUAL_MCU when no app model has been stored.
     */
    public final static String CLOUD_CONFERENCE = "cloud_conference";
    public final static String ENTERPRISE_CLOUD = "enterprise_cloud";
    public final static String VIRTUAL_MCU = "virtual_mcu";

    private final String KEY_OEM_ID = "oem_id";

    private final String KEY_ID = "id";
    private final String KEY_SESSION_ID = "session_id";
    private final String KEY_NAME = "name";
    private final String KEY_ACCOUNT = "account";
    private final String KEY_ALIAS = "alias";
    private final String KEY_SIPKEY = "sipkey";
    private final String KEY_PWD = "pwd";
    private final String KEY_DISPLAY_NAME = "display_name";
    private final String KEY_RE_AUTH_TOKEN = "re_auth_token";
    private final String KEY_VIDEO_SIZE = "video_size";
    private final String KEY_LOGO_ICON_MD5 = "logo_icon_md5";
    private final String KEY_GUIDE_ICON_MD5 = "guide_icon_md5";
    private final String KEY_LOGO_QRCODE_ICON_MD5 = "logo_qrcode_icon_md5";

    private final String KEY_DEPARTMENTFATHERID = "departmentId";

    private final String KEY_TRUENAME = "trueName";
    private final String KEY_PHONE = "phone";
    private final String KEY_MAIL = "mail";

    private final String KEY_HTTP = "http";
    private final String KEY_HTTPS = "https";
    private final String KEY_DISPLAY_SERVER = "display_server";
    private final String KEY_CONTACT_DEPARTMENRT_IDS = "departmentIds";
    private final String KEY_CONTACT_DEPARTMENRT_NAMES = "departmentNames";

    private final String KEY_GUIDE = "guide";
    private final String KEY_PRIVACY = "privacy";

    private final String KEY_COMPLETION = "completion";

    private final String KEY_INGORE_XIAOMI = "ingore_xiaomi";

    private final String KEY_GUIDE_CONFERENCE = "guide_conference";

    private final String KEY_COMPANY_NAME = "company_name";

    /**
     * The stored key text differs from the constant name, and existing data is kept under this
     * exact string.
     */
    private final String KEY_FEEDBACK = "cuccmeeting_select";

    private final String KEY_GUIDE_LAUNCH = "guide_launch";

    private final String KEY_SERVER_VERSION = "server_version";

    private final String KEY_VIRTUAL_IMG = "virtual_img";

    private final String KEY_MIRROR = "is_mirror";

    private final String FEEDBACK_SIPKEY = "feedBack_sipkey";
    private final String FEEDBACK_UUID = "feedBack_uuid";
    private final String FEEDBACK_ID = "feedBack_id";
    private final String FEEDBACK_SIZE = "feedBack_size";
    private final String FEEDBACK_NAME = "feedBack_name";
    private final String IN_CONFERENCE = "in_conference";
    private final String CAN_CLICK = "can_click";

    /**
     * Log tag used by saveAccountInfo, clearAccountInfo and setLoginType.
     */
    private static final String TAG = "mmkv_log";
    //登录类型
    private final String LOGIN_TYPE = "login_type";
    /**
     * Static store handle shared by every method, and assigned only inside instance(), so getting
     * the singleton there is what opens the store.
     */
    private static MMKV preference;

    /**
     * Used only by getVideoSize to resolve its default string resource.
     */
    private static Context mContext;

    private final String DAILY = "daily";

    private ZjPreferences() {

    }

    private static ZjPreferences instance = null;

    /**
     * Synchronized so that concurrent first calls create one instance and open the store once.
     * Later calls return the same object without reopening the store.
     */
    public final static synchronized ZjPreferences instance() {
        if (instance == null) {
            instance = new ZjPreferences();
            preference = MMKV.mmkvWithID("data", MMKV.MULTI_PROCESS_MODE);
        }
        return instance;
    }

    /**
     * Saves the Context that getVideoSize needs, and should be called before that getter is used.
     */
    public static void initPreferences(Context context) {
        mContext = context;
    }

    /**
     * Marks the user as logged in and stores id, session, name, account, alias and sipkey from the
     * UserInfo, with the password taken from the argument rather than from the user object.
     * Display name, department, token and login type are left unchanged.
     */
    public void saveAccountInfo(UserInfo user, String pwd) {
        SharedPreferences.Editor editor = preference.edit();
        Log.i(TAG, "saveAccountInfo: ");
        editor.putBoolean(KEY_IS_LOGIN, true).putInt(KEY_ID, user.getId())
                .putString(KEY_SESSION_ID, user.getSessionId()).putString(KEY_NAME, user.getName())
                .putString(KEY_ACCOUNT, user.getAccout()).putString(KEY_ALIAS, user.getAlias())
                .putString(KEY_SIPKEY, user.getSipkey()).putString(KEY_PWD, pwd).apply();
    }

    public void clearAccountInfo() {
        Log.i(TAG, "clearAccountInfo: ");
        // Resets the login fields to their getters' defaults. The account key is not reset, so
        // getAccount still returns the last account after logout. The display name is reset to
        // manufacturer plus model, the same value getDisplayName returns when no name is stored.
        preference.edit().putBoolean(KEY_IS_LOGIN, false).putInt(KEY_ID, 0)
                .putString(KEY_SESSION_ID, "").putString(KEY_NAME, "").putString(KEY_ALIAS, "")
                .putString(KEY_SIPKEY, "").putString(KEY_PWD, "").putString(KEY_DEPARTMENTFATHERID, "")
                .putString(KEY_CONTACT_DEPARTMENRT_IDS, "")
                .putString(KEY_CONTACT_DEPARTMENRT_NAMES, "")
                .putString(KEY_DISPLAY_NAME, android.os.Build.MANUFACTURER + " " + Build.MODEL)
                .putString(KEY_RE_AUTH_TOKEN, "")
                .putInt(LOGIN_TYPE,0)
                .apply();
    }

    public boolean isLogined() {
        return preference.getBoolean(KEY_IS_LOGIN, false);
    }

    public String getAccount() {
        return preference.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        preference.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getAccountAlias() {
        return preference.getString(KEY_ALIAS, "");
    }

    public void setAccountPwd(String pwd) {
        preference.edit().putString(KEY_PWD, pwd).apply();
    }

    public String getAccountPwd() {
        return preference.getString(KEY_PWD, "");
    }

    public int getAccountId() {
        return preference.getInt(KEY_ID, 0);
    }

    public void setSessionId(String sessionId) {
        preference.edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public String getSessionId() {
        return preference.getString(KEY_SESSION_ID, "");
    }

    public void setDisplayName(String displayName) {
        preference.edit().putString(KEY_DISPLAY_NAME, displayName).apply();
    }

    public String getDisplayName() {
        // The default is built from the device, for example manufacturer "Acme" and model "X1"
        // give "Acme X1".
        return preference.getString(KEY_DISPLAY_NAME, android.os.Build.MANUFACTURER + " " + Build.MODEL);
    }

    public void setReAuthToken(String reAuthToken) {
        preference.edit().putString(KEY_RE_AUTH_TOKEN, reAuthToken).apply();
    }

    public String getReAuthToken() {
        return preference.getString(KEY_RE_AUTH_TOKEN, "");
    }

    public void setVideoSize(String size) {
        preference.edit().putString(KEY_VIDEO_SIZE, size).apply();
    }

    public String getVideoSize() {
        // The default argument is evaluated on every call, even when a value is stored, so
        // mContext must already be set or this call fails.
        return preference.getString(KEY_VIDEO_SIZE, mContext.getString(R.string.setting_video_size_gaoqing));
    }

    public void firstLaunchSuccess() {
        preference.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
    }

    public boolean isFirstLaunch() {
        // Reads true until firstLaunchSuccess has stored false.
        return preference.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setAppModel(String appModel) {
        preference.edit().putString(KEY_APP_MODEL, appModel).apply();
    }

    public String getAppModel() {
        return preference.getString(KEY_APP_MODEL, VIRTUAL_MCU);
    }

    public void setLogoIconMd5(String md5) {
        preference.edit().putString(KEY_LOGO_ICON_MD5, md5).apply();
    }

    public String getLogoIconMd5() {
        return preference.getString(KEY_LOGO_ICON_MD5, "");
    }

    public void setGuideIconMd5(String md5) {
        preference.edit().putString(KEY_GUIDE_ICON_MD5, md5).apply();
    }

    public String getGuideIconMd5() {
        return preference.getString(KEY_GUIDE_ICON_MD5, "");
    }

    public void setLogoQrcodeIconMd5(String md5) {
        preference.edit().putString(KEY_LOGO_QRCODE_ICON_MD5, md5).apply();
    }

    public String getLogoQrcodeIconMd5() {
        return preference.getString(KEY_LOGO_QRCODE_ICON_MD5, "");
    }

    public void setDepartmentID(String departmentID) {
        preference.edit().putString(KEY_DEPARTMENTFATHERID, departmentID).apply();
    }

    public String getDepartmentID() {
        return preference.getString(KEY_DEPARTMENTFATHERID, "");
    }

    public void setCompanyId(int id) {
        preference.edit().putInt("companyId", id).apply();
    }

    public int getCompanyId() {
        // Returns -1 when no company id has been stored, so 0 is a valid stored id that can be
        // told apart from unset.
        return preference.getInt("companyId", -1);
    }

    public void setTrueName(String trueName) {
        preference.edit().putString(KEY_TRUENAME, trueName).apply();
    }

    public String getTureName() {
        return preference.getString(KEY_TRUENAME, "");
    }

    public void setPhone(String phone) {
        preference.edit().putString(KEY_PHONE, phone).apply();
    }

    public String getPhone() {
        return preference.getString(KEY_PHONE, "");
    }

    public void setMail(String mail) {
        preference.edit().putString(KEY_MAIL, mail).apply();
    }

    public String getMail() {
        return preference.getString(KEY_MAIL, "");
    }

    public void setOemId(String oemId) {
        preference.edit().putString(KEY_OEM_ID, oemId).apply();
    }

    public String getOemId() {
        // Returns the literal "default" when no OEM id has been stored.
        return preference.getString(KEY_OEM_ID, "default");
    }

    public void setHttpPoint(String http) {
        preference.edit().putString(KEY_HTTP, http).apply();
    }

    public String getHttpPoint() {
        // Returns "8180" when no HTTP value has been stored.
        return preference.getString(KEY_HTTP, "8180");
    }

    public void setHttpPoints(String https) {
        preference.edit().putString(KEY_HTTPS, https).apply();
    }

    public String getHttpPoints() {
        // Returns "8143" when no HTTPS value has been stored.
        return preference.getString(KEY_HTTPS, "8143");
    }

    public void setDisplayServer(String displayServer) {
        preference.edit().putString(KEY_DISPLAY_SERVER, displayServer).apply();
    }

    public String getDisplayServer() {
        return preference.getString(KEY_DISPLAY_SERVER, "");
    }

    public void setGuide(boolean guide) {
        preference.edit().putBoolean(KEY_GUIDE, guide).apply();
    }

    public boolean getGuide() {
        return preference.getBoolean(KEY_GUIDE, true);
    }

    public void setPrivacy(boolean privacy) {
        preference.edit().putBoolean(KEY_PRIVACY, privacy).apply();
    }

    public boolean getPrivacy() {
        return preference.getBoolean(KEY_PRIVACY, false);
    }

    /**
     * Joins the ids with a "-" after each one, for example ["3","7"] becomes "3-7-". An empty list
     * stores "". Ids must not contain "-", because the reader splits on that character.
     */
    public void setKEY_CONTACT_DEPARTMENRT_IDS(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i)).append("-");
        }
        preference.edit().putString(KEY_CONTACT_DEPARTMENRT_IDS, sb.toString()).apply();
    }

    public List<String> getKEY_CONTACT_DEPARTMENT_IDS() {
        String idTo = preference.getString(KEY_CONTACT_DEPARTMENRT_IDS, "");
        if ("".equals(idTo)) {
            return new ArrayList<>();
        }
        // String.split drops trailing empty strings, so "3-7-" becomes ["3","7"] without an empty
        // final entry. Returns a new ArrayList, so callers may change it without touching the
        // store.
        String[] split = idTo.split("-");
        return new ArrayList<>(Arrays.asList(split));
    }

    /**
     * Uses the same "-"-terminated format as the id setter. The empty-list branch stores "", which
     * is also what the loop would produce.
     */
    public void setKEY_CONTACT_DEPARTMENRT_NAMES(List<String> names) {
        if (names.size() == 0) {
            preference.edit().putString(KEY_CONTACT_DEPARTMENRT_NAMES, "").apply();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append("-");
        }
        preference.edit().putString(KEY_CONTACT_DEPARTMENRT_NAMES, sb.toString()).apply();
    }

    public List<String> getKEY_CONTACT_DEPARTMENT_NAMES() {
        String idTo = preference.getString(KEY_CONTACT_DEPARTMENRT_NAMES, "");
        if ("".equals(idTo)) {
            return new ArrayList<>();
        }
        // "Sales-Support-" reads back as ["Sales","Support"]. A stored name that contained "-"
        // comes back as several entries.
        String[] split = idTo.split("-");
        return new ArrayList<>(Arrays.asList(split));
    }

    public void setCompletion(String completion) {
        preference.edit().putString(KEY_COMPLETION, completion).apply();
    }

    public String getCompletion() {
        return preference.getString(KEY_COMPLETION, "");
    }

    public void setXiaoMi(boolean isIgnore) {
        preference.edit().putBoolean(KEY_INGORE_XIAOMI, isIgnore).apply();
    }

    public boolean getXiaoMi() {
        return preference.getBoolean(KEY_INGORE_XIAOMI, false);
    }

    public void setGuideConference(boolean guideConference) {
        preference.edit().putBoolean(KEY_GUIDE_CONFERENCE, guideConference).apply();
    }

    public boolean getGuideConference() {
        return preference.getBoolean(KEY_GUIDE_CONFERENCE, true);
    }

    public void setCompanyName(String companyName) {
        preference.edit().putString(KEY_COMPANY_NAME, companyName).apply();
    }

    public String getCompanyName() {
        return preference.getString(KEY_COMPANY_NAME, "");
    }

    public void setFeedbackSelect(boolean feedbackSelect) {
        preference.edit().putBoolean(KEY_FEEDBACK, feedbackSelect).apply();
    }

    public boolean getFeedbackSelect() {
        return preference.getBoolean(KEY_FEEDBACK, false);
    }

    public void setGuideLaunch(boolean guideLaunch) {
        preference.edit().putBoolean(KEY_GUIDE_LAUNCH, guideLaunch).apply();
    }

    public boolean getGuideLaunch() {
        return preference.getBoolean(KEY_GUIDE_LAUNCH, true);
    }

    public void setServerVersion(String serverVersion) {
        preference.edit().putString(KEY_SERVER_VERSION, serverVersion).apply();
    }

    public String getServerVersion() {
        return preference.getString(KEY_SERVER_VERSION, "");
    }

    public void setVirtualImg(String virtualImg) {
        preference.edit().putString(KEY_VIRTUAL_IMG, virtualImg).apply();
    }

    public String getVirtualImg() {
        return preference.getString(KEY_VIRTUAL_IMG, "");
    }

    public void setMirrorStatus(boolean mirror) {
        preference.edit().putBoolean(KEY_MIRROR, mirror).apply();
    }

    public boolean getMirrorStatus() {
        // Mirroring reads as on until false has been stored.
        return preference.getBoolean(KEY_MIRROR, true);
    }

    public void setFeedBackSipKey(String sipKey) {
        // The feedback, conference, click, daily and login-type fields use MMKV's encode/decode
        // calls directly, but they share the store and key space with the edit()-based fields.
        preference.encode(FEEDBACK_SIPKEY, sipKey);
    }

    public String getFeedBackSipKey() {
        return preference.decodeString(FEEDBACK_SIPKEY, "");
    }

    public void setFeeBackUUID(String uuid) {
        preference.encode(FEEDBACK_UUID, uuid);
    }

    public String getFeedBackUUID() {
        return preference.decodeString(FEEDBACK_UUID, "");
    }

    public void setFeeBackID(String ID) {
        preference.encode(FEEDBACK_ID, ID);
    }

    public String getFeedBackID() {
        return preference.decodeString(FEEDBACK_ID, "");
    }

    public void setFeeBackName(String name) {
        preference.encode(FEEDBACK_NAME, name);
    }

    public String getFeedBackName() {
        return preference.decodeString(FEEDBACK_NAME, "");
    }

    public void setFeeBackSize(int size) {
        preference.encode(FEEDBACK_SIZE, size);
    }

    public int getFeedBackSize() {
        return preference.decodeInt(FEEDBACK_SIZE, 0);
    }

    public void setInConference(boolean inConference) {
        preference.encode(IN_CONFERENCE, inConference);
    }

    public void setCanClick(boolean canClick) {
        preference.encode(CAN_CLICK, canClick);
    }

    public boolean canClick() {
        // Reads true until false has been stored with setCanClick.
        return preference.decodeBool(CAN_CLICK, true);
    }

    public boolean getInConference() {
        return preference.decodeBool(IN_CONFERENCE, false);
    }

    public void setDAILY(boolean daily) {
        preference.encode(DAILY, daily);
    }

    public boolean getDaily() {
        return preference.decodeBool(DAILY, false);
    }

    /**
     * 获取  登录类型
     * @return 登录类型
     */
    public int getLoginType(){
        // clearAccountInfo writes this same key to 0 through the editor interface, so after logout
        // this method returns 0.
        return preference.decodeInt(LOGIN_TYPE,0);
    }
    public void setLoginType(int loginType){
        Log.i(TAG, "setLoginType: "+loginType);
        preference.encode(LOGIN_TYPE,loginType);
    }


    /**
     * Writes empty strings and zero instead of removing the keys. The feedback getters then return
     * the same values as when nothing was ever stored.
     */
    public void clearFeedBackData() {
        preference.encode(FEEDBACK_SIPKEY, "");
        preference.encode(FEEDBACK_SIZE, 0);
        preference.encode(FEEDBACK_NAME, "");
        preference.encode(FEEDBACK_ID, "");
        preference.encode(FEEDBACK_UUID, "");

    }

}
