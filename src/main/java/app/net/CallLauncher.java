/*
 * Turns a ZjCall into the SDK Call object and an Intent for the point-to-point or conference
 * screen, then starts that screen. startCall fills both from the session and preferences.
 * Point-to-point calls and isTurnOnTime calls go through checkPermission, which first asks for
 * microphone and camera; other calls go straight to checkJoinThenLaunch. checkJoinThenLaunch posts
 * to the server and, only on code 200, adds platform flags and invited contacts to the intent and
 * calls launchCall, which starts the screen and saves history on an IO thread. The static
 * permissionDialog is shared so either permission outcome can dismiss it.
 */
package app.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.pelrolin.ZjSQLiteOpenHelper;
import session.UserSession;

import app.meeting.FuncManager;
import androidx.core.content.PermissionChecker;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import com.qw.soul.permission.SoulPermission;
import com.selbemex.R;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.entities.Call;
import com.selbemex.utils.SystemUtil;
import com.selbemex.utils.VCUtil;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.ZjApplication;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.ZjUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class CallLauncher {

    /**
     * Set by checkPermission whenever permissions are missing and dismissed by either permission
     * callback; null until that first happens, after which it holds the most recent rationale
     * dialog.
     */
    private static Dialog permissionDialog;
    /**
     * Works on the ZjCall in place (display name, account and sipkey may change), and the same
     * object travels in the intent as newCall and is later written to history.
     */
    public static void startCall(final Activity activity, ZjCall call) {
        LogUtils.info("MyWXEntryActivity----------: 0");
        final SELBEMEXPreferences preference = new SELBEMEXPreferences(activity);
        // Points Protocol at the servers from preferences before anything else, because
        // checkJoinThenLaunch falls back to Protocol.getApiServer() when the call names no server
        // of its own.
        Protocol.setApiServer(preference.getApiServer(),preference.getMcuHost());
        LogUtils.info("ZjRtcCallUtil" + "newOutgoingCall: " + call.toString());
        LogUtils.info("MyWXEntryActivity----------: 1");
        // 点对点呼叫自己需要提示，拨出电话暂且通过inCome==1判断
        if (!"".equals(call.getAddress()) && call.getAddress().equals(UserSession.getInstance().getAccount())
                && call.inCome()!= 1 ) {
            // Returning here builds no intent, contacts no server and saves no history; incoming
            // calls (inCome 1) skip this check.
            ZjMainActivity.getInstance().showToastRes(R.string.phone_can_not_dial_yourself);
            return;
        }
        // An empty or missing display name falls back to the session's, so neither the nickname
        // nor the checkDup hash is built from a blank name.
        if ("".equals(call.getDisplayName()) || call.getDisplayName() == null) {
            call.setDisplayName(UserSession.getInstance().getDisplayName());
        }
        // The session account is used only when logged in and the call names no API server or the
        // same one as preferences; a call aimed at another server keeps the account it came with.
        if (UserSession.getInstance().isLoggedIn()) {
            if (call.getApiServer() == null || "".equals(call.getApiServer())) {
                call.setAccount(UserSession.getInstance().getAccount());
            } else {
                if (preference.getApiServer().equals(call.getApiServer())) {
                    call.setAccount(UserSession.getInstance().getAccount());
                }
            }
        }
        // 创建Call对象
        final Call sdkCall =  new Call();
        final Intent intent;
        // isDot() == 1 selects the point-to-point screen; every other value selects the conference
        // screen.
        if (call.isDot() == 1) {
            // Sipkey is preferred over the conference number when it is not empty, but the channel
            // chosen here is replaced further down by call.getChannel().
            if (!"".equals(call.getSipkey())) {
                sdkCall.setChannel(call.getSipkey());
            } else {
                sdkCall.setChannel(call.getConference());
            }
            sdkCall.setCallName( call.getName());
            sdkCall.setAccount(call.getAccount());
            sdkCall.setNickname(call.getDisplayName());
            // outCome P2P里面判断是拨出还是拨入使用
            sdkCall.setCallOut(!(call.inCome() == 1));
            sdkCall.setMsgJson(call.getMsgJson());
            sdkCall.setChannel(call.getChannel());
            intent = new Intent(activity, ZJP2PActivity.class);
        } else {
            if (!"".equals(call.getSipkey())) {
                sdkCall.setChannel(call.getSipkey());
            } else {
                sdkCall.setChannel(call.getConference());
            }
            sdkCall.setPassword(call.getPwd());
            sdkCall.setAccount(call.getAccount());
            sdkCall.setNickname(call.getDisplayName());
            LogUtils.debug("入会androidid" + new PrefsHelper(ZjApplication.getAppContext(), "android_id").getString("androidID", ""));
            // checkDup is an MD5 of the device MAC followed by the display name, so the same
            // device joining under the same name always produces the same value.
            sdkCall.setCheckDup(VCUtil.MD5(SystemUtil.getMac(activity) + call.getDisplayName()));
            sdkCall.setHideMe(false);
            // Only isChair() == 1 joins as host; any other value joins as an ordinary participant.
            sdkCall.setHost(call.isChair() == 1);
            sdkCall.setMsgJson(call.getMsgJson());
            LogUtils.info("MyWXEntryActivity----------: 2");
            intent = new Intent(activity, ZJConferenceActivity.class);
            // A meeting joined by number has no theme; its name from the meeting info stands for it.
            intent.putExtra("theme", TextUtils.isEmpty(call.getTheme()) ? call.getName() : call.getTheme());
        }
        // A non-null server on the call overrides the SDK call's server; with null it stays unset
        // and checkJoinThenLaunch then uses Protocol's server.
        if (call.getApiServer() != null) {
            sdkCall.setApiServer(call.getApiServer());
        }
        // The ZjCall's sipkey is swapped for the conference number after sdkCall's channel was
        // already chosen, so this changes what the intent's newCall and saveCallHistory carry, not
        // the channel sent to the server.
        if (call.getSipkeyServer() != null) {
            sdkCall.setShitongPlatform(call.isShitongPlatform());
            sdkCall.setApiServer(call.getApiServer());
            call.setSipkey( call.getConference());
            LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + call.getSipkey());
        }
        // The re-auth token is attached only when FuncManager reports re-auth mode 1; the same
        // test decides whether it goes into the server request body.
        if (FuncManager.instance.getReAuth() == 1) {
            sdkCall.setReAuthToken(UserSession.getInstance().getReAuthToken());
        }
        // These extras are added before the branch because both paths start this same intent;
        // checkJoinThenLaunch adds the platform flags and contact bundle later.
        intent.putExtra("call", sdkCall);
        //是否静音
        intent.putExtra("muteAudio", call.isJoinMuteAudio());
        intent.putExtra("bean", call.getBean());
        intent.putExtra("isOpen", call.isTurnOnTime());
        intent.putExtra("muteVideo", call.isJoinMuteVideo());
        intent.putExtra("newCall", call);
        // Example: isDot 0 with isTurnOnTime false goes straight to the server check; isDot 1, or
        // isTurnOnTime true, checks microphone and camera permission first.
        if (!(call.isDot() == 1 || call.isTurnOnTime())) {
            checkJoinThenLaunch(activity, intent, call, sdkCall, preference);
        } else {
            checkPermission(activity, intent, call, sdkCall, preference);

        }
    }

    // 检查是否能呼叫
    private static void checkJoinThenLaunch(final Context context, final Intent intent, final ZjCall call, final Call sdkCall, final SELBEMEXPreferences preference) {
        // The request depends on direction: any call not marked inCome 1 goes to checkJoin with
        // the SDK call's channel, password and nickname, while an incoming call goes to
        // dot_out_call with the ZjCall's channel, time and key.
        String url;
        JSONObject bodyObject;
        if (call.inCome() != 1) {
            LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "checkjoin");
            // The SDK call's own server wins; when it is null or empty the server set from
            // preferences in startCall is used.
            if (TextUtils.isEmpty(sdkCall.getApiServer())) {
                url = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
            } else {
                url = "https://" + sdkCall.getApiServer() + "/api/v3/meet/checkJoin.shtml";
            }
            bodyObject = new JSONObject();
            try {
                bodyObject.put("joinAccount", sdkCall.getChannel());
                bodyObject.put("joinPwd", sdkCall.getPassword());
                bodyObject.put("participantName", sdkCall.getNickname());
                if (FuncManager.instance.getReAuth() == 1) {
                    bodyObject.put("re_auth_token", UserSession.getInstance().getReAuthToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "dot_out_call");
            // The path segment follows the preferences' platform flag, while the host is always
            // Protocol's server even if the call names another one.
            if (preference.isShiTongPlatform()) {
                url = "https://" + Protocol.getApiServer() + "/api/v3/meet/conference/meet/dot_out_call.shtml";
            } else {
                url = "https://" + Protocol.getApiServer() + "/api/v3/app/conference/meet/dot_out_call.shtml";
            }
            bodyObject = new JSONObject();
            try {
                bodyObject.put("joinAccount", call.getChannel());
                bodyObject.put("timestamp", call.getTime());
                bodyObject.put("secret_key", call.getBssKey());
                if (FuncManager.instance.getReAuth() == 1) {
                    bodyObject.put("re_auth_token", UserSession.getInstance().getReAuthToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");
        LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "body " + bodyObject.toString());
        LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "url " + url);
        // On a network failure or an HTTP error the call is not launched: the loading stops and the
        // failure is said.
        LocalHttpClient.getInstance().postWithoutParams(url, bodyObject.toString(), headers.toString(), new LocalHttpClient.ResponseCallback() {

            // LocalHttpClient posts this to the main thread, so the activity can be touched here;
            // the isInstantiated check avoids using a main activity that does not exist.
            @Override
            public void onError(String msg) {
                LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "checkjoin " + msg);
                if (ZjMainActivity.isInstantiated()) {
                    ZjMainActivity.getInstance().stopLoading();
                    ZjMainActivity.getInstance().showToastRes(R.string.uc_call_checknettfailed);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall: " + "checkjoin success " + result);

                try {
                    LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall" + " cccccccc");
                    JSONObject obj = new JSONObject(result);
                    // Only code 200 leads to a launch; any other code neither starts the screen
                    // nor stops the loading indicator nor shows a message.
                    if (obj.optInt("code") == 200) {
                        String res = obj.optString("results");
                        JSONObject results = new JSONObject(res);
                        results.optInt("forbidSimulcast");

                        // Example: mcuType public with platForm viazijing gives platform true and
                        // isShitong true; viazijing with another mcuType gives platform false and
                        // isShitong true; any other platForm gives both false.
                        if ("public".equals(results.optString("mcuType")) && "viazijing".equals(results.optString("platForm"))) {
                            intent.putExtra("platform", true);//新平台会议
                        } else {
                            intent.putExtra("platform", false);//旧平台会议
                        }
                        if ("viazijing".equals(results.optString("platForm"))) {
                            intent.putExtra("isShitong", true);
                        } else {
                            intent.putExtra("isShitong", false);
                        }
                        Bundle bundle = new Bundle();
                        // The list is pre-filled with as many nulls as there are invited contacts
                        // because Collections.copy needs a target at least that long; copying
                        // first lets the activity's list be cleared right after, so the next call
                        // starts with no invitees.
                        ArrayList list = new ArrayList<>(Arrays.asList(new String[ZjMainActivity.getInstance().getInvitedContacts().size()]));
                        Collections.copy(list, ZjMainActivity.getInstance().getInvitedContacts());
                        bundle.putSerializable("contact_list", list);
                        intent.putExtra("bundle", bundle);
                       ZjMainActivity.getInstance().getInvitedContacts().clear();
                        LogUtils.debug("ZjRtcCallUtil===newOutgoingCall: checkjoin start");
                        launchCall(context, intent, call);
                        LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall" + "bbbbbbbbbbb");
                    }
                } catch (JSONException e) {
                    // A missing or malformed results object ends here with no launch and no
                    // message to the user.
                    LogUtils.debug("ZjRtcCallUtil===" + "newOutgoingCall" + " ddddddddddddd" + e.getMessage());
                    LogUtils.debug("ZjRtcCallUtil===newOutgoingCall: checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The date is stamped before starting so history keeps the dial time. History is saved later
     * on an IO thread, and only if the main activity exists.
     */
    private static void launchCall(final Context context, final Intent intent, ZjCall call) {
        // initFromServer gets the call's API server, or the session's when the call names none,
        // before the screen starts.
        FuncManager.instance.initFromServer(ZjMainActivity.getInstance(), TextUtils.isEmpty(call.getApiServer()) ? UserSession.getInstance().getApiServer() : call.getApiServer());
        call.setDate(new Date().getTime());
        context.startActivity(intent);
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().stopLoading();
            ThreadPools.executeIo(new Runnable() {
                @Override
                public void run() {
                    saveCallHistory(context, call, false);
                }
            });
        }
    }

    /**
     * Keeps one row per non-empty address: an older row with the same address is deleted and the
     * new one inserted, so each contact shows once with its latest time. Incoming saves
     * (saveIncome true) stamp the date here; outgoing ones keep the date launchCall set. The
     * ZjCall's sipkey and name may be filled in place.
     */
    public static void saveCallHistory(Context context, ZjCall preview, boolean saveIncome) {
        // 记录时间为拨打或者接听的时间
        if (saveIncome) {
            preview.setDate(new Date().getTime());
        }
        // A null, empty or literal "null" sipkey is replaced by the address so the steps below
        // always have a sipkey to work with.
        if (preview.getSipkey() == null || "".equals(preview.getSipkey())|| "null".equals(preview.getSipkey())) {
            preview.setSipkey(preview.getAddress());
        }

        // add in history
        ZjSQLiteOpenHelper db = new ZjSQLiteOpenHelper(context);
        SQLiteDatabase dataBase = db.getWritableDatabase();
        // Logged-out saves use the plain history table; a logged-in save uses a per-account table
        // named from the part of the account before any @, passed through removeIllegalCharacter.
        // Example: user1@host gives history_user1 when no characters are removed.
        String tableName = "history";

        if (UserSession.getInstance().isLoggedIn()) {
            tableName = "history_" + ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0]);
            // "create table if not exists" lets the first save for an account create its table;
            // the plain history table is not created here.
            dataBase.execSQL("create table if not exists " + tableName
                    + "(id integer primary key autoincrement,"
                    + "name varchar(200),"
                    + "address varchar(200),"
                    + "sipkey varchar(200),"
                    + "date integer,"
                    + "endTime integer,"
                    + "pwd varchar(200),"//输入的密码
                    + "isDot bit,"
                    + "inCome bit,"//判断是拨出还是拨入  0代表拨出，1代表拨入
                    + "isChair bit,"//判断角色
                    + "missed bit"//是否未接
                    + ")");
        }

        // A sipkey without @ gets @ and the API server appended when the server is known. Example:
        // sipkey 1234 with server srv becomes 1234@srv.
        if (!preview.getSipkey().contains("@") && preview.getApiServer() != null) {
            preview.setSipkey(preview.getSipkey() + "@" + preview.getApiServer());
        }
        // An empty name falls back to the sipkey, which may already carry the appended server.
        if (TextUtils.isEmpty(preview.getName())) {
            preview.setName(preview.getSipkey());
        }
        boolean contain = false;
        ContentValues value = new ContentValues();
        value.put("name", preview.getName());
        value.put("address", preview.getAddress());
        value.put("sipkey", preview.getSipkey());
        value.put("date", preview.getDate());
        value.put("endTime", preview.getEndTime());
        value.put("pwd", preview.getPwd());
        value.put("isDot", preview.isDot());
        value.put("inCome", preview.inCome());
        value.put("isChair", preview.isChair());
        value.put("missed", preview.isMissed());

        // Every row is read, ordered by date, only to find out whether one has the same address as
        // the new record.
        Cursor cursor = dataBase.query(false, tableName, null, null,
                null, null, null, "date", null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor
                    .getColumnIndex("name"));
            String address = cursor.getString(cursor
                    .getColumnIndex("address"));
            Long id = cursor
                    .getLong(cursor.getColumnIndex("id"));
            String sipkey = cursor.getString(cursor
                    .getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor
                    .getColumnIndex("date"));
            long endTime = cursor.getLong(cursor
                    .getColumnIndex("endTime"));
            String pwd = cursor.getString(cursor
                    .getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor
                    .getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor
                    .getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor
                    .getColumnIndex("isChair"));
            int missed = cursor
                    .getInt(cursor.getColumnIndex("missed"));
            ZjCall callRecord = new ZjCall(id, name, address, sipkey, date
                    , endTime, pwd, isDot, inCome
                    , isChair, missed);
            // An empty address never counts as a match, so calls without an address are always
            // added as new rows and nothing is deleted for them.
            if (preview
                    .getAddress().equals(callRecord.getAddress())) {
                if (!preview.getAddress().isEmpty()) {
                    contain = true;
                }
            }
        }

        // 如果有同名删除之前的保存最新的, 否则直接保存
        if (contain) {
            // This removes every row with the address, not just one, before the insert, which
            // keeps the one-row-per-address rule.
            dataBase.delete(tableName, "address=?", new String[]{preview.getAddress()});
        }
        dataBase.insert(tableName, null, value);
        Cursor cursor1 = dataBase.query(false, tableName, null, null,
                null, null, null, "date", null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor1
                    .getColumnIndex("name"));
            String address = cursor.getString(cursor1
                    .getColumnIndex("address"));
            Long id = cursor
                    .getLong(cursor1.getColumnIndex("id"));
            String sipkey = cursor.getString(cursor1
                    .getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor1
                    .getColumnIndex("date"));
            long endTime = cursor.getLong(cursor1
                    .getColumnIndex("endTime"));
            String pwd = cursor.getString(cursor1
                    .getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor1
                    .getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor1
                    .getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor1
                    .getColumnIndex("isChair"));
            int missed = cursor
                    .getInt(cursor1.getColumnIndex("missed"));
            ZjCall callRecord = new ZjCall(id, name, address, sipkey, date
                    , endTime, pwd, isDot, inCome
                    , isChair, missed);
        }
        cursor.close();
        cursor1.close();
        dataBase.close();
    }
    /**
     * With RECORD_AUDIO and CAMERA both granted it goes straight to the server check; otherwise it
     * shows a rationale dialog and requests them, and a failure to show that dialog is logged
     * while the request still goes ahead.
     */
    private static void checkPermission(final Activity activity, final Intent intent, final ZjCall call, final Call sdkCall, final SELBEMEXPreferences preference) {
        LogUtils.debug("onDecline----------===" + "newOutgoingCall: ");
            // 检查录音和摄像头权限，未全部授予时先申请
            int audioPermission = PermissionChecker.checkSelfPermission(activity, "android.permission.RECORD_AUDIO");
            int cameraPermission = PermissionChecker.checkSelfPermission(activity, "android.permission.CAMERA");
            if (audioPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                try {
                    permissionDialog = DialogUtils.showTopActivityDialog(activity, "摄像头权限和录音权限", "向您提供视频录制，实时视频流处理，音频录制，音频流实时处理等服务，如果您把它永久拒绝了，请您在使用该功能时在设置中打开该权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestPermissions(activity, intent, call, sdkCall, preference);
            }else {
                checkJoinThenLaunch(activity, intent, call, sdkCall, preference);
            }
    }
    /**
     * Both permissions are asked for together; if any is denied, no call is placed and the request
     * is dropped.
     */
    private static void requestPermissions(final Activity activity, final Intent intent, final ZjCall call, final Call sdkCall, final SELBEMEXPreferences preference) {
        LogUtils.debug("权限申请");
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(

                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA"
        ), new CheckRequestPermissionsListener() {

            @Override
            public void onPermissionDenied(Permission[] resultList) {
                LogUtils.debug("权限关闭");

                // The rationale dialog is closed on both outcomes, so it never stays on top of the
                // system prompt's result.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // A settings dialog appears only for a permission denied with shouldRationale
                // false; if both qualify, two dialogs open one over the other.
                for (int i = 0; i < resultList.length; i++) {
                    if (resultList[i].permissionName.equals("android.permission.RECORD_AUDIO") && !resultList[i].shouldRationale()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.user_capture_deny_dialog_title)
                                .setMessage(String.format(activity.getString(R.string.user_record_permission_deny_dialog_prompt), activity.getString(R.string.app_name)))
                                .setPositiveButton(R.string.dialog_positive_guide, (dialog, which) -> {
                                    SoulPermission.getInstance().goApplicationSettings();
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                    }

                    if (resultList[i].permissionName.equals("android.permission.CAMERA") && !resultList[i].shouldRationale()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.user_capture_deny_dialog_title)
                                .setMessage(String.format(activity.getString(R.string.user_capture_permission_deny_dialog_prompt), activity.getString(R.string.app_name)))
                                .setPositiveButton(R.string.dialog_positive_guide, (dialog, which) -> {
                                    SoulPermission.getInstance().goApplicationSettings();
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                    }
                }
            }
            @Override
            public void onAllPermissionOk(Permission[] resultList) {
                LogUtils.debug("权限开启");
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // finish() runs as soon as the server request is sent, not after its answer; the
                // intent is started later through the same activity reference.
                checkJoinThenLaunch(activity, intent, call, sdkCall, preference);
                activity.finish();
            }
        });
    }

}
