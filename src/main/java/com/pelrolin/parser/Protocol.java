package com.pelrolin.parser;

/**
 * 服务器接口地址表。
 * URL_GET_PLATFORM / URL_GET_TIP 在设置服务器之前使用，以 "host:port" 作为格式参数；
 * 其余地址都在 API 服务器上，由 setApiServer 按服务器地址重新生成。
 * 格式参数一律用 %s（整数也可），个数不超过调用处给出的最少个数。
 */
public class Protocol {

    /** API 服务器 "host:port"；Kotlin 里以 Protocol.apiServer 读取。 */
    public static String apiServer = "";

    /** 新注册接口请求头 auth 的值 */
    public static String AUTH = "YOUR_AUTH_TOKEN";

    // 平台探测与提示语：参数为 host:port
    public static final String URL_GET_PLATFORM = "https://%s/api/services/platform/get_platform_info";
    public static final String URL_GET_TIP = "https://%s/rest/v1/app1/tips/error_reason/";

    public static String URL_GET_GUIDE;
    // 登录、会话、企业通讯录（前缀，调用处拼接 <sessionId>/...）
    public static String URL_USER_VERIFY;
    public static String URL_LOGOUT;
    public static String URL_DEPARTMENT_ALLF;
    // 验证码、短信、单点登录、注册（cmdid 接口）
    public static String URL_WEB_VERIFY_CODE;
    public static String URL_CODE_VERIFY;
    public static String URL_GET_PHONE_NO;
    public static String URL_GET_SMS_CODE;
    public static String URL_GET_SMS_CODE_2;
    public static String URL_SMS_VERIFY;
    public static String URL_CHECKCODE;
    public static String URL_DOMAIN_REGULATION;
    public static String URL_REGISTER;
    // 新注册接口（请求头 auth）
    public static String URL_CHECK_PHONE_NEW;
    public static String URL_GET_CHECK_CODE_NEW;
    public static String URL_CHECK_CODE;
    public static String URL_CREATE_ACCOUNT_NEW;
    // 密码
    public static String URL_GETMESSAGE;
    public static String URL_RESETPWD;
    public static String URL_GETMESSAGE_CLOUD;
    public static String URL_RESETPWD_CLOUD;
    public static String URL_UPDATE_PWD;
    public static String URL_MAIL_PHONE_CODE;
    public static String URL_UPDATE_MEET_PWD;
    // 会议室、会议信息
    public static String URL_GETMEETINGS;
    public static String URL_GETMEETINGS_OLD;
    public static String URL_GETMEETING_INFO;
    public static String URL_GETMEETING_INFO_MANAGER;
    public static String URL_GETUSER_INFO;
    public static String URL_ZALTAVEL_STATE;
    // 预约会议、日程
    public static String URL_BOOK_MEET;
    public static String URL_MODIFY_MEET;
    public static String URL_CANCEL_MEET;
    public static String URL_CYDETRO;
    public static String URL_CYDETRO_SHITONG;
    public static String URL_SCHEDULE_MEETS;
    public static String URL_SCHEDULE_LIVES;
    public static String URL_GETDAILY;
    // 直播、录像
    public static String URL_CREATE_LIVE;
    public static String URL_LIVEDETAIL;
    public static String URL_CANCEL_LIVE;
    public static String URL_WATCH_INFO;
    public static String URL_WATCH_VERIFY;
    public static String URL_RECORD_VIDEOS;
    public static String URL_RECORD_VIDEOS_SHITONG;
    // 云通讯录、邀请
    public static String URL_CONTACT_CLOUD;
    public static String URL_CONTACT_DEPARTMENT_CLOUD;
    public static String URL_GET_ALL_CONTACTS;
    public static String URL_GET_ALL_CONTACTS_BY_CHANEL;
    public static String URL_INVITE;
    public static String URL_INVITE_CLOUD;
    public static String URL_GET_SHARE_URL;
    public static String URL_SUB_INVITE;
    public static String URL_UNACTIVITION;
    // 版本、反馈（URL_CHECK_VERSION 以零个参数格式化，不能含 %）
    public static String URL_CHECK_VERSION;
    public static String URL_REPORT;

    static {
        setApiServer("", "");
    }

    public static String getApiServer() {
        return apiServer;
    }

    /**
     * 设置 API 服务器并重新生成各接口地址。mcuHost 由调用方另存于 SELBEMEXPreferences，
     * 这里的地址都在 API 服务器上。
     */
    public static void setApiServer(String server, String mcuHost) {
        apiServer = server == null ? "" : server;
        String base = "https://" + apiServer;

        URL_GET_GUIDE = base + "/rest/v1/app1/guide/get_guide_page/";
        URL_USER_VERIFY = base + "/api/v3/app/user/login/verify_user.shtml";
        URL_LOGOUT = base + "/api/v3/app/user/logout";
        URL_DEPARTMENT_ALLF = base + "/rest/v1/app1/manager/sessions/";

        URL_WEB_VERIFY_CODE = base + "/rest/v1/app1/cert_code/get_code/";
        URL_CODE_VERIFY = base + "/rest/v1/app1/cert_code/code_verify/";
        URL_GET_PHONE_NO = base + "/rest/v1/app1/usrs/get_phone_no/";
        URL_GET_SMS_CODE = base + "/rest/v1/app1/sms/send_sms_to_phone/";
        URL_GET_SMS_CODE_2 = base + "/rest/v1/app1/sms/send_sms_to_phone_verified/";
        URL_SMS_VERIFY = base + "/rest/v1/app1/sms/sms_verify/";
        URL_CHECKCODE = base + "/rest/v1/app1/sso/single_sign_on/";
        URL_DOMAIN_REGULATION = base + "/rest/v1/app1/register/domain_pwd_regulation/";
        URL_REGISTER = base + "/rest/v1/app1/register/phone_reg/";

        URL_CHECK_PHONE_NEW = base + "/api/v3/app/register/check_phone?phone=%s";
        URL_GET_CHECK_CODE_NEW = base + "/api/v3/app/register/get_check_code";
        URL_CHECK_CODE = base + "/api/v3/app/register/check_code";
        URL_CREATE_ACCOUNT_NEW = base + "/api/v3/app/register/create_account?name=%s&phone=%s&password=%s&code=%s";

        URL_GETMESSAGE = base + "/rest/v1/app1/usrs/phone_for_reset_pwd/";
        URL_RESETPWD = base + "/rest/v1/app1/usrs/reset_pwd_byphone/";
        URL_GETMESSAGE_CLOUD = base + "/api/v3/app/user/forget/send_code";
        URL_RESETPWD_CLOUD = base + "/api/v3/app/user/forget/reset_pwd";
        URL_UPDATE_PWD = base + "/api/v3/app/user/update_pwd";
        URL_MAIL_PHONE_CODE = base + "/api/v3/app/user/send_bind_code";
        URL_UPDATE_MEET_PWD = base + "/api/v3/app/meet/update_meet_pwd";

        URL_GETMEETINGS = base + "/api/v3/app/meet/rooms?account=%s";
        URL_GETMEETINGS_OLD = base + "/api/v2/app/meet/rooms?account=%s";
        URL_GETMEETING_INFO = base + "/api/getmeetinginfo?addr=%s&ver=2";
        URL_GETMEETING_INFO_MANAGER = base + "/api/getmeetinginfo?addr=%s&account=%s&ver=%s";
        URL_GETUSER_INFO = base + "/api/getuserinfo?addr=%s";
        URL_ZALTAVEL_STATE = base + "/api/v3/app/meet/room_state?addr=%s";

        URL_BOOK_MEET = base + "/api/v3/app/meet/book";
        URL_MODIFY_MEET = base + "/api/v3/app/meet/modify";
        URL_CANCEL_MEET = base + "/api/v3/app/meet/schedule/%s";
        URL_CYDETRO = base + "/api/v3/app/meet/schedule/detail";
        URL_CYDETRO_SHITONG = base + "/api/v3/app/meet/schedule/%s";
        URL_SCHEDULE_MEETS = base + "/api/v3/app/meet/schedules?account=%s";
        URL_SCHEDULE_LIVES = base + "/api/v3/app/live/schedules?account=%s";
        URL_GETDAILY = base + "/api/v3/app/meet/daily";

        URL_CREATE_LIVE = base + "/api/v3/app/live/create";
        URL_LIVEDETAIL = base + "/api/v3/app/live/detail";
        URL_CANCEL_LIVE = base + "/api/v3/app/live/%s";
        URL_WATCH_INFO = base + "/api/v3/app/live/watch_info?account=%s&addr=%s";
        URL_WATCH_VERIFY = base + "/api/v3/app/live/watch_verify";
        URL_RECORD_VIDEOS = base + "/api/v3/app/videos?account=%s&page=%s";
        URL_RECORD_VIDEOS_SHITONG = base + "/api/v3/app/videos/enterprise?account=%s&page=%s";

        URL_CONTACT_CLOUD = base + "/api/v3/app/contacts/users";
        URL_CONTACT_DEPARTMENT_CLOUD = base + "/api/v3/app/contacts/departments";
        URL_GET_ALL_CONTACTS = base + "/api/getallcontacts?email=%s";
        URL_GET_ALL_CONTACTS_BY_CHANEL = base + "/api/getcontactsbychannel?email=%s";
        URL_INVITE = base + "/api/invite?channel=%s&mode=%s&uids=%s";
        URL_INVITE_CLOUD = base + "/api/v3/app/company/invite.html?companyId=%s&companyName=%s&userName=%s";
        URL_GET_SHARE_URL = base + "/api/v3/app/meet/share_url";
        URL_SUB_INVITE = base + "/api/v3/app/company/sub_invite";
        URL_UNACTIVITION = base + "/api/v3/app/company/unactivated";

        URL_CHECK_VERSION = base + "/api/v3/app/version/check";
        URL_REPORT = base + "/api/v3/app/feedback";
    }
}
