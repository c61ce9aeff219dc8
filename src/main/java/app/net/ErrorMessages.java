/*
 * Maps server and call-failure error keys to user-facing text. Most keys resolve to string
 * resources; some return fixed Chinese strings. Keys must match exactly, including the numeric
 * code, slash and English wording, so any other text yields an empty string. Several codes share
 * one message, such as the four license and port limits. The result is also left in the static
 * errorMessage field.
 */
package app.net;

import com.pelrolin.R;
import android.content.Context;

public class ErrorMessages {
    /**
     * Shared across calls. Each non-null key clears it first, so an unknown key gives "".
     */
    static String errorMessage = "";
    /**
     * A null key returns "" at once and leaves the shared field as it was.
     */
    public static String getErrorMessage(Context context,String key){
        if(key == null)
            return "";
        errorMessage = "";
        // A String switch compares with equals, so matching is case-sensitive. "1401/room id not
        // found" finds a message, while "1401/Room id not found" returns "".
        switch (key){
            case "1401/room id not found":
                errorMessage = context.getString(R.string.room_id_not_found);
                break;
            case "1402/up to max meeting count":
                errorMessage = context.getString(R.string.up_to_max_meeting_count);
                break;
            case "1403/meeting not found":
                errorMessage = context.getString(R.string.meeting_not_found);
                break;
            case "1404/failed to enter meeting":
                errorMessage = context.getString(R.string.failed_to_enter_meeting);
                break;
            case "1405/audio caps not match":
                errorMessage = context.getString(R.string.audio_caps_not_match);
                break;
            case "1406/video caps not match":
                errorMessage = context.getString(R.string.video_caps_not_match);
                break;
            // Codes 1406 and 1407 carry the same text and resolve to the same resource.
            case "1407/video caps not match":
                errorMessage = context.getString(R.string.video_caps_not_match);
                break;
            case "1408/failed to modify participants":
                errorMessage = context.getString(R.string.failed_to_modify_participants);
                break;
            case "1409/failed to find participants in meeting":
                errorMessage = context.getString(R.string.failed_to_find_participants_in_meeting);
                break;
            case "1412/control room failed":
                errorMessage = context.getString(R.string.control_room_failed);
                break;
            case "1413/user already in meeting":
                errorMessage = context.getString(R.string.user_already_in_meeting);
                break;
            case "1415/you are not in meeting":
                errorMessage = context.getString(R.string.user_already_in_meeting);
                break;
            case "1416/password for join room not right":
                errorMessage = context.getString(R.string.password_for_join_room_not_right);
                break;
            case "1417/meeting is locked":
                errorMessage = context.getString(R.string.meeting_is_locked);
                break;
            case "1418/adhoc disabled":
                errorMessage = context.getString(R.string.adhoc_disabled);
                break;
            case "1419/room already reserved":
                errorMessage = context.getString(R.string.room_already_reserved);
                break;
            case "1420/sfu service not found":
                errorMessage = context.getString(R.string.sfu_service_not_found);
                break;
            case "1425/failed to create endpoint":
                errorMessage = context.getString(R.string.failed_to_create_endpoint);
                break;
            // Both the CPU and the MP resource errors show the CPU capacity message.
            case "1421/cpu capacity exceed":
            case "1432/MP resource not enough":
                errorMessage = context.getString(R.string.cpu_capacity_exceed);
                break;
            case "1422/mem capacity exceed":
                errorMessage = context.getString(R.string.mem_capacity_exceed);
                break;
            case "1423/cs is exiting":
                errorMessage = context.getString(R.string.cs_is_exiting);
                break;
            case "1424/modify room failed":
                errorMessage = context.getString(R.string.modify_room_failed);
                break;

            // Four separate limit codes collapse into the single license message.
            case "1426/up to max call of license":
            case "1427/up to max call of tenant":
            case "1428/up to max call of media port":
            case "1429/up to max service port":
                errorMessage = context.getString(R.string.up_to_max_call_of_license);
                break;

            case "1430/new terminal access with same account":
                errorMessage = context.getString(R.string.new_terminal_access_with_same_account);
                break;

            case "1431/signal timeout":
                errorMessage = context.getString(R.string.signal_timeout);
                break;

            // The following codes return fixed Chinese text instead of resources, so it does not
            // change with the app language.
            case "3003/Conference service connection timeout":
                errorMessage = "会议服务连接超时";
                break;
            case "3004/Conference node connection timeout":
                errorMessage = "会议节点连接超时";
                break;
            case "3005/Trial license expired":
                errorMessage = "试用授权过期";
                break;
            case "3006/Server error":
                errorMessage = "服务内部错误";
                break;
            case "3007/Insufficient server resource for meeting locked region":
                errorMessage = "会议锁定的数据中心资源不足";
                break;
            case "1434/guest not allowed":
                errorMessage = "不允许访客入会";
                break;
            case "1435/Private meeting room is not available":
                errorMessage = "私有会议室不可用";
                break;
            case "1436/Up to max traditional call":
                errorMessage = "超过传统端呼叫数限制";
                break;
            // Keys without a numeric prefix are still matched as whole strings. These two timeouts
            // share calls_timeout.
            case "request timeout":
            case "Calls not sent within 20 seconds after new_session":
                errorMessage = context.getString(R.string.calls_timeout);
                break;
            case "admin closed":
                errorMessage = "不允许观众共享";
                break;
            case "Invalid PIN":
                errorMessage = context.getString(R.string.invalid_pin);
                break;
            // Unknown keys keep the "" assigned before the switch.
            default:
                break;
        }

        return errorMessage;
    }
}
