/*
 * Maps error strings from the meeting server to user-facing text. getMessage compares the whole
 * message against the constants below in a string switch and returns a string resource from the
 * given context, fixed Chinese text, or "" when nothing matches. The result is kept in the shared
 * static field messageMatch, which each non-null call clears first, so the class carries state
 * from one call to the next.
 */
package com.pelrolin.util;

import android.content.Context;

import com.pelrolin.R;

public class MessageMatchUtil {
    /**
     * Package-private and static, so other classes in the package, and any thread, see whatever
     * the most recent non-null getMessage call left here.
     */
    static String messageMatch = "";

    /**
     * Each constant must equal the server text exactly, because a String switch compares with
     * equals; case and spacing matter, so "Request timeout" would not match.
     */
    static final String REQUEST_TIMEOUT = "request timeout";
    static final String CALL_TIMEOUT = "Calls not sent within 20 seconds after new_session";
    /**
     * Most codes are a number, a slash and text, and the whole string is compared, so "room id not
     * found" without its "1401/" prefix falls through to "".
     */
    static final String ROOM_ID_NOTFOUND = "1401/room id not found";//房间不存在
    static final String MAX_CALL_OF_MR = "1402/up to max meeting count";//会议数达到上限
    static final String MR_NOT_FOUND = "1403/meeting not found";//会议不存在
    static final String MR_FAILED_ENTER = "1404/failed to enter meeting";//无法进入该会议
    static final String MR_AUDIO_CAPS_FAILED = "1405/audio caps not match";//会议音频能力与终端能力不匹配
    static final String MR_VIDEO_CAPS_FAILED = "1406/video caps not match";//会议视频能力与终端能力不匹配
    /**
     * Differs from MR_VIDEO_CAPS_FAILED only in its number, which keeps the two case labels
     * distinct; both map to the same resource below.
     */
    static final String MR_CONTENT_CAPS_FAILED = "1407/video caps not match";//会议content能力与终端能力不匹配
    static final String MR_MOD_EPS = "1408/failed to modify participants";//添加与会者失败
    static final String MR_EP_NOT_FOUND = "1409/failed to find participants in meeting";//未发现与会者
    static final String ROOM_ID_CONFLECT = "1410/room id conflect";//房间号冲突
    static final String ROOM_ADD_FAILED = "1411/add room failed";//添加房间失败
    static final String ROOM_CTRL_FAILED = "1412/control room failed";//会议控制失败
    static final String UID_ALREADY_IN_ROOM = "1413/user already in meeting";//用户已经在会议中
    static final String MR_ALREADY_ONGOING = "1414/room already actived";//会议已经启动
    static final String NOT_IN_MR = "1415/you are not in meeting";//用户不在会议中
    static final String MR_JOIN_PWD_ERR = "1416/password for join room not right";//密码错误
    static final String MR_LOCKED = "1417/meeting is locked";//会议被锁定
    static final String ADHOC_DISABLED = "1418/adhoc disabled";//临时会议被禁用
    static final String ROOM_RESERVED = "1419/room already reserved";//会议室已被预约
    static final String NO_SFU_SERVICE = "1420/sfu service not found";//没有SFU服务
    static final String CPU_CAPACITY_EXCEED = "1421/cpu capacity exceed";//cpu容量探测不满足
    static final String MEM_CAPACITY_EXCEED = "1422/mem capacity exceed";//mem容量探测不满足
    static final String CS_IS_EXITING = "1423/cs is exiting";//CS正在退出
    static final String ROOM_MOD_FAILED = "1424/modify room failed";//房间修改失败
    static final String CREATE_EP_FAILED = "1425/failed to create endpoint";//创建与会者失败
    static final String MAX_CALL_LIC  ="1426/up to max call of license";//达到CS激活LIC最大呼叫限制数
    static final String MAX_CALL_TENANT ="1427/up to max call of tenant";//达到租户最大呼叫数限制值
    static final String MAX_CALL_PORT ="1428/up to max call of media port";//达到CS最大呼叫数限制值
    static final String MAX_RPC_PORT = "1429/up to max service port";//达到RPC最大端口限制值
    static final String UID_ACCESS_BY_OTHER_TERMINAL ="1430/new terminal access with same account";//相同账号在异地登录，已被踢出
    static final String SIGNAL_TIMEOUT ="1431/signal timeout";//信令超时
    static final String MP_RESOURCE_NOT_ENOUGH ="1432/MP resource not enough";//MP资源不足
    /**
     * This one, REQUEST_TIMEOUT, CALL_TIMEOUT and ADMIN_CLOSED carry no numeric prefix and are
     * matched on their plain text.
     */
    static final String PASSWORD_ERROR = "Invalid PIN";
    static final String GUEST_NOT_ALLOW = "1434/guest not allowed";
    static final String PRIVATE ="1435/Private meeting room is not available";
    static final String UP_TO_MAX ="1436/Up to max traditional call";
    static final String CONFERENCE_SERVICE_TIMEOUT = "3003/Conference service connection timeout";
    static final String CONFERENCE_NODE_TIMEOUT = "3004/Conference node connection timeout";
    static final String TRIAL_LICENSE_EXPIRED = "3005/Trial license expired";
    static final String SERVER_ERROR = "3006/Server error";
    static final String INSUFFICIENT_SERVER = "3007/Insufficient server resource for meeting locked region";
    static final String ADMIN_CLOSED = "admin closed";

    /**
     * Null gives "" and leaves the stored text alone. A message with no case, or one whose case
     * only breaks, gives "". Cases that read string resources need a non-null context.
     */
    public static String getMessage(Context context, String message) {
        if (message==null){
            return "";
        }
        // Clearing first keeps an earlier result from leaking: after a call with MR_LOCKED, a call
        // with "foo" returns "" rather than the locked text.
        messageMatch = "";
        // A String switch on null would throw NullPointerException, which is why the null check
        // above must come first.
        switch (message){

            // Literal texts need no context, so this case and the other literal ones work even
            // when context is null.
            case SERVER_ERROR:
                messageMatch = "服务内部错误";
                break;
            case INSUFFICIENT_SERVER:
                messageMatch = "会议锁定的数据中心资源不足";
                break;
            // With a null context getString throws, and nothing here catches it, so the exception
            // reaches the caller.
            case PASSWORD_ERROR:
                messageMatch = context.getString(R.string.invalid_pin);
                break;
            // Fall-through groups share one result: both timeout strings give calls_timeout.
            case REQUEST_TIMEOUT:
            case CALL_TIMEOUT:
                messageMatch = context.getString(R.string.calls_timeout);
                break;
            case ROOM_ID_NOTFOUND:
                messageMatch = context.getString(R.string.room_id_not_found);
                break;
            case MAX_CALL_OF_MR:
                messageMatch = context.getString(R.string.up_to_max_meeting_count);
                break;
            // Gives "", as do the other cases that only break.
            case MR_ALREADY_ONGOING:
                break;
            case MR_LOCKED:
                messageMatch = context.getString(R.string.meeting_is_locked);
                break;
            case ROOM_RESERVED:
                messageMatch = context.getString(R.string.room_already_reserved);
                break;
            // All four limit codes show the same license text.
            case MAX_CALL_LIC:
            case MAX_CALL_PORT:
            case MAX_RPC_PORT:
            case MAX_CALL_TENANT:
                messageMatch = context.getString(R.string.up_to_max_call_of_license);
                break;
            case ROOM_ADD_FAILED:
                break;
            case MR_NOT_FOUND:
                messageMatch = context.getString(R.string.meeting_not_found);
                break;
            case MR_FAILED_ENTER:
                messageMatch = context.getString(R.string.failed_to_enter_meeting);
                break;
            // Two different codes share one resource here.
            case UID_ALREADY_IN_ROOM:
            case NOT_IN_MR:
                messageMatch = context.getString(R.string.user_already_in_meeting);
                break;
            case MR_JOIN_PWD_ERR:
                messageMatch = context.getString(R.string.password_for_join_room_not_right);
                break;
            case MR_AUDIO_CAPS_FAILED:
                messageMatch = context.getString(R.string.audio_caps_not_match);
                break;
            case MR_VIDEO_CAPS_FAILED:
            case MR_CONTENT_CAPS_FAILED:
                messageMatch = context.getString(R.string.video_caps_not_match);
                break;
            case MR_EP_NOT_FOUND:
                messageMatch = context.getString(R.string.failed_to_find_participants_in_meeting);
                break;
            case MR_MOD_EPS:
                messageMatch = context.getString(R.string.failed_to_modify_participants);
                break;
            case ROOM_ID_CONFLECT:
                break;
                case ROOM_CTRL_FAILED:
                    messageMatch = context.getString(R.string.control_room_failed);
                break;
            case ROOM_MOD_FAILED:
                messageMatch = context.getString(R.string.modify_room_failed);
                break;
            // Shares its resource with CPU_CAPACITY_EXCEED below.
            case MP_RESOURCE_NOT_ENOUGH:
                messageMatch = context.getString(R.string.cpu_capacity_exceed);
                break;

            case CPU_CAPACITY_EXCEED:
                messageMatch = context.getString(R.string.cpu_capacity_exceed);
                break;
            // Answered with fixed text rather than a resource lookup.
            case ADMIN_CLOSED:
                messageMatch = "不允许观众共享";
                break;
            case GUEST_NOT_ALLOW:
                messageMatch = "不允许访客入会";
                break;

            case MEM_CAPACITY_EXCEED:
                messageMatch = context.getString(R.string.mem_capacity_exceed);
                break;
            case CREATE_EP_FAILED:
                messageMatch = context.getString(R.string.failed_to_create_endpoint);
                break;
            case ADHOC_DISABLED:
                messageMatch = context.getString(R.string.adhoc_disabled);
                break;
            case CS_IS_EXITING:
                messageMatch = context.getString(R.string.cs_is_exiting);
                break;

            case NO_SFU_SERVICE:
                messageMatch = context.getString(R.string.sfu_service_not_found);
                break;
            case UID_ACCESS_BY_OTHER_TERMINAL:
                messageMatch = context.getString(R.string.new_terminal_access_with_same_account);
                break;
            case SIGNAL_TIMEOUT:
                messageMatch = context.getString(R.string.signal_timeout);
                break;
            // Fixed text here and in every case down to TRIAL_LICENSE_EXPIRED, so no resource
            // lookup happens.
            case PRIVATE:
                messageMatch="私有会议室不可用";
                break;
            case UP_TO_MAX:
                messageMatch="超过传统端呼叫数限制";
                break;

            case CONFERENCE_NODE_TIMEOUT:
                messageMatch = "会议节点连接超时";
                break;


            case CONFERENCE_SERVICE_TIMEOUT:
                messageMatch = "会议服务连接超时";
                break;

            case TRIAL_LICENSE_EXPIRED:
                messageMatch = "试用授权过期";
                break;





        }

        // Returns the current field value, which stays stored until the next non-null call clears
        // it.
        return messageMatch ;
    }
}
