/*
 * Starts a meeting or a point-to-point call from a ZjCall. newOutgoingCall fills a Call with
 * channel, account, nickname and flags, and picks the conference or P2P screen. It then either
 * goes straight to startConference or first asks for microphone and camera through
 * checkPermission. startConference posts a join check to the API server and, on code 200, adds
 * platform flags and the invited contacts to the intent before handing it to
 * startActivityAndInsertData. That method starts the screen and, when the main screen exists,
 * records the call through insertData on an IO thread; ZjPreferences, the ZjMainActivity singleton
 * and FuncManager's re-auth flag are read along the way.
 */
package com.pelrolin.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.entities.Call;
import com.selbemex.utils.SystemUtil;
import com.selbemex.utils.VCUtil;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.ZjSQLiteOpenHelper;
import app.meeting.FuncManager;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LocalHttpClient;
import app.net.ThreadPools;

public class ZjRtcCallUtil {

    private static final String TAG = "ZjRtcCallUtil";

    /**
     * Changes the passed ZjCall as well as building the Call: display name, account and, for other
     * platforms, sipkey. The same ZjCall object is the one later written to history, so it carries
     * those changes.
     */
    public static void newOutgoingCall(final Context context, final ZjCall call) {
        Log.i("MyWXEntryActivity", "----------: 0");

        SELBEMEXPreferences selbeMexPreferences = new SELBEMEXPreferences(context);
        // Sets Protocol's global servers from preferences first, because startConference falls
        // back to Protocol.getApiServer() whenever the call names no server of its own.
        Protocol.setApiServer(selbeMexPreferences.getApiServer(),selbeMexPreferences.getMcuHost());
        Log.i(TAG, "newOutgoingCall: "+call.toString());
        Log.i("MyWXEntryActivity", "----------: 1");
        // Calling your own alias is refused with a toast unless the call is incoming (inCome 1).
        // An empty address skips this check.
        if (!"".equals(call.getAddress()) && call.getAddress().equals(ZjPreferences.instance().getAccountAlias())
                && (call.inCome() != 1)) {
            ZjMainActivity.getInstance().showToastRes(R.string.join_call_yourself);
            return;
        }

        // A call without a display name takes the user's own display name, which also feeds the
        // nickname and the check-dup hash below.
        if ("".equals(call.getDisplayName()) || call.getDisplayName() == null) {
            call.setDisplayName(ZjPreferences.instance().getDisplayName());
        }

        // The account is attached only when logged in and the call either names no API server or
        // names the same one as preferences; a call to a different server goes out with whatever
        // account it already had.
        if (ZjPreferences.instance().isLogined()) {
            if (call.getApiServer() != null && !"".equals(call.getApiServer())) {
                if (selbeMexPreferences.getApiServer().equals(call.getApiServer())) {
                    call.setAccount(ZjPreferences.instance().getAccountAlias());
                }
            } else {
                call.setAccount(ZjPreferences.instance().getAccountAlias());
            }
        }

        Call myCall = new Call();
        Intent intent;
        // isDot other than 1 is the conference path, which sets password, host and check-dup.
        // isDot 1 is the P2P path, which sets a call name and callOut (true unless incoming)
        // instead.
        if (call.isDot() != 1) {
            if(!"".equals(call.getSipkey())){
                myCall.setChannel(call.getSipkey());
            }else{
                myCall.setChannel(call.getConference());
            }
            myCall.setPassword(call.getPwd());
            myCall.setAccount(call.getAccount());
            myCall.setNickname(call.getDisplayName());
            // Same device MAC plus same display name always hash to the same value, so the server
            // can recognise a repeat join from this device under this name.
            myCall.setCheckDup(VCUtil.MD5(SystemUtil.getMac(context) + call.getDisplayName()));
            myCall.setHideMe(false);
            myCall.setHost(call.isChair() == 1);
            myCall.setMsgJson(call.getMsgJson());

            Log.i("MyWXEntryActivity", "----------: 2");
            intent = new Intent(context, ZJConferenceActivity.class);
            // A meeting joined by number has no theme; its name from the meeting info stands for it.
            intent.putExtra("theme", TextUtils.isEmpty(call.getTheme()) ? call.getName() : call.getTheme());
        } else {
            if(!"".equals(call.getSipkey())){
                myCall.setChannel(call.getSipkey());
            }else{
                myCall.setChannel(call.getConference());
            }
            myCall.setCallName(call.getName());
            myCall.setAccount(call.getAccount());
            myCall.setNickname(call.getDisplayName());
            myCall.setCallOut(call.inCome() != 1);
            myCall.setMsgJson(call.getMsgJson());
            myCall.setChannel(call.getChannel());
            intent = new Intent(context, ZJP2PActivity.class);
        }

        if (call.getApiServer() != null) {
            myCall.setApiServer(call.getApiServer());
        }
        // A non-null sipkey server marks a call on another platform. The platform flag is copied
        // and the call's sipkey becomes its conference number, which is what insertData later
        // stores.
        if (call.getSipkeyServer() != null) {
            myCall.setShitongPlatform(call.isShitongPlatform());
            myCall.setApiServer(call.getApiServer());

            call.setSipkey(call.getConference());
            Log.d(TAG, "newOutgoingCall: "+call.getSipkey());
        }

        // The re-auth token rides along only when FuncManager reports re-auth mode 1;
        // startConference checks the same flag for its request body.
        if (FuncManager.INSTANCE.getReAuth() == 1) {
            myCall.setReAuthToken(ZjPreferences.instance().getReAuthToken());
        }

        intent.putExtra("call", myCall);
        intent.putExtra("muteAudio", call.isJoinMuteAudio());

        intent.putExtra("bean", call.getBean());
        intent.putExtra("isOpen", call.isTurnOnTime());
        intent.putExtra("muteVideo", call.isJoinMuteVideo());

        // Example: isDot 0 with turnOnTime false joins at once; isDot 1, or any call with
        // turnOnTime true, must first pass the microphone and camera check.
        if (call.isDot() != 1 && !call.isTurnOnTime()) {
            startConference(context, intent, call, myCall, selbeMexPreferences);

        } else {
            Log.d("onDecline----------", "newOutgoingCall: ");
            checkPermission(context, intent, call, myCall, selbeMexPreferences);
        }
    }

    /**
     * Posts to checkJoin (outgoing) or dot_out_call (incoming). The screen is launched only when
     * the reply has code 200. Other codes are just logged; a failure stops the loading and is said.
     */
    private static void startConference(final Context context, final Intent intent, final ZjCall call, Call myCall, SELBEMEXPreferences selbeMexPreferences) {
        String checkJoinUrl;
        JSONObject jsonObject = new JSONObject();
        // Anything not marked incoming goes to checkJoin, on the call's own server when it has
        // one, else on the global server set in newOutgoingCall.
        if (1 != call.inCome()) {
            Log.d(TAG, "newOutgoingCall: checkjoin");
            if (TextUtils.isEmpty(myCall.getApiServer())) {
                checkJoinUrl = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
            } else {
                checkJoinUrl = "https://" + myCall.getApiServer() + "/api/v3/meet/checkJoin.shtml";
            }
            try {
                jsonObject.put("joinAccount", myCall.getChannel());
                jsonObject.put("joinPwd", myCall.getPassword());
                jsonObject.put("participantName", myCall.getNickname());
                if (FuncManager.INSTANCE.getReAuth() == 1) {
                    jsonObject.put("re_auth_token", ZjPreferences.instance().getReAuthToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "newOutgoingCall: dot_out_call");
            // Incoming calls always use the global server; the path segment depends on the ShiTong
            // platform preference, and the body proves the call with its timestamp and secret key.
            if (selbeMexPreferences.isShiTongPlatform()){
                checkJoinUrl = "https://" + Protocol.getApiServer() + "/api/v3/meet/conference/meet/dot_out_call.shtml";
            }else {
                checkJoinUrl = "https://" + Protocol.getApiServer() + "/api/v3/app/conference/meet/dot_out_call.shtml";
            }
            try {
                jsonObject.put("joinAccount", call.getChannel());
                jsonObject.put("timestamp", call.getTime());
                jsonObject.put("secret_key", call.getBssKey());

                if (FuncManager.INSTANCE.getReAuth() == 1) {
                    jsonObject.put("re_auth_token", ZjPreferences.instance().getReAuthToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Map<String, String> headerValues = new HashMap<>(2);
        headerValues.put("Accept", "application/json");
        headerValues.put("Content-type", "application/json");
        Log.d(TAG, "newOutgoingCall: url " + checkJoinUrl);

        // The request runs asynchronously, so this method returns before any reply; everything
        // after a reply happens in the callbacks below.
        LocalHttpClient.getInstance().postWithoutParams(checkJoinUrl, jsonObject.toString(), headerValues.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "newOutgoingCall: checkjoin success " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        String results = jsonObject.optString("results");
                        JSONObject rootObject = new JSONObject(results);

                        int isForbidSimulcast = rootObject.optInt("forbidSimulcast");

                        // platform is true only when mcuType is public and platForm is viazijing,
                        // while isShitong needs only the platForm match. Example: a private MCU on
                        // viazijing gives platform false, isShitong true.
                        if ("public".equals(rootObject.optString("mcuType")) && "viazijing".equals(rootObject.optString("platForm")))
                            intent.putExtra("platform", true);
                        else
                            intent.putExtra("platform", false);

                        if ("viazijing".equals(rootObject.optString("platForm"))) {
                            intent.putExtra("isShitong", true);
                        } else {
                            intent.putExtra("isShitong", false);
                        }

                        Bundle mbundle = new Bundle();
                        // Collections.copy needs a destination at least as long as the source,
                        // hence a list pre-filled with nulls of the same size. The copy must come
                        // before the clear two lines down, or the bundle would carry an empty
                        // list; clearing leaves the next call with no invitees.
                        ArrayList datas = new ArrayList<>(Arrays.asList(new String[ZjMainActivity.getInstance().getInvitedContacts().size()]));
                        Collections.copy(datas, ZjMainActivity.getInstance().getInvitedContacts());
                        mbundle.putSerializable("contact_list", (Serializable) datas);
                        intent.putExtra("bundle", mbundle);
                        ZjMainActivity.getInstance().getInvitedContacts().clear();

                        Log.d(TAG, "newOutgoingCall: checkjoin start");
                        startActivityAndInsertData(context, intent, call);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "newOutgoingCall: checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "newOutgoingCall: checkjoin " + msg);
                if (ZjMainActivity.isInstantiated()) {
                    ZjMainActivity.getInstance().stopLoading();
                    ZjMainActivity.getInstance().showToastRes(R.string.main_no_network);
                }
            }
        });
    }

    /**
     * FuncManager is set up from the call's API server, or the display server when the call has
     * none, before the screen starts.
     */
    private static void startActivityAndInsertData(final Context context, Intent intent, final ZjCall call) {
        FuncManager.INSTANCE.initFromServer(ZjMainActivity.getInstance(),
                TextUtils.isEmpty(call.getApiServer())?ZjPreferences.instance().getDisplayServer():call.getApiServer());

        context.startActivity(intent);
        // History is written only when the main screen exists, and on an IO thread because
        // insertData opens SQLite.
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().stopLoading();
            ThreadPools.executeIo(new Runnable() {
                @Override
                public void run() {
                    insertData(context, call);
                }
            });
        }
    }

    /**
     * Fills in and stores one history row. An absent sipkey (null, empty or the text "null") falls
     * back to the address.
     */
    public static void insertData(Context context, ZjCall call) {
        if(call.getSipkey() == null || "".equals(call.getSipkey()) || "null".equals(call.getSipkey())){
            call.setSipkey(call.getAddress());
        }
        call.setDate(new Date().getTime());
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName;
        if (ZjPreferences.instance().isLogined()) {
            // Logged-in users get a per-account table named from the alias before '@', reduced to
            // letters, digits and underscores. Example: alias "ab.c@host" gives table history_abc,
            // created on first use.
            String account = ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
            tableName = "history_" + account;
            db.execSQL("create table if not exists " + tableName
                    + "(id integer primary key autoincrement,name varchar(200),address varchar(200),sipkey varchar(200),date integer,pwd varchar(200),isDot bit,inCome bit,isChair bit,missed bit)");
        } else {
            tableName = "history";
        }

        // A bare sipkey is qualified with the call's server. Example: "1234" with server "host"
        // becomes "1234@host"; a key already holding '@' is kept.
        if (!call.getSipkey().contains("@") && (call.getApiServer() != null)){
            call.setSipkey(call.getSipkey()+"@"+call.getApiServer());
        }

        Log.d(TAG, "insertData: "+call.toString());
        // An unnamed call is listed under its sipkey, taken after the qualification above.
        if(TextUtils.isEmpty(call.getName())){
            call.setName(call.getSipkey());
        }
        // Values are bound as parameters, but the table name is joined into the SQL text, which is
        // why it is reduced to safe characters. String.valueOf stores a null field as the text
        // "null".
        db.execSQL("insert into " + tableName
                + " (name,address,sipkey,date,pwd,isDot,inCome,isChair,missed) values (?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(call.getName()), String.valueOf(call.getAddress()), String.valueOf(call.getSipkey()),
                        call.getDate(), String.valueOf(call.getPwd()), call.isDot(),
                        call.inCome(), call.isChair(), call.isMissed()});
        db.close();
    }

    /**
     * Asks for microphone and camera together. Only full approval continues to startConference;
     * any refusal ends the join here.
     */
    private static void checkPermission(final Context context, final Intent intent, final ZjCall call, Call myCall, SELBEMEXPreferences selbeMexPreferences) {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                startConference(context, intent, call, myCall, selbeMexPreferences);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                for (int i = 0; i < refusedPermissions.length; i++) {
                    // A dialog offering app settings appears only when a permission was refused
                    // with no rationale to show. If both are refused that way, two dialogs open.
                    if (refusedPermissions[i].permissionName.equals(Manifest.permission.RECORD_AUDIO) && !refusedPermissions[i].shouldRationale()) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.permission_tips)
                                .setMessage(String.format(context.getString(R.string.permission_message_no_record_audio), context.getString(R.string.app_name)))
                                .setPositiveButton(R.string.permission_go, (dialog, which) -> {
                                    SoulPermission.getInstance().goApplicationSettings();
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> dialog.dismiss())
                                .create().show();
                    }
                    if (refusedPermissions[i].permissionName.equals(Manifest.permission.CAMERA) && !refusedPermissions[i].shouldRationale()) {

                        new AlertDialog.Builder(context)
                                .setTitle(R.string.permission_tips)
                                .setMessage(String.format(context.getString(R.string.permission_message_no_camera), context.getString(R.string.app_name)))
                                .setPositiveButton(R.string.permission_go, (dialog, which) -> {
                                    SoulPermission.getInstance().goApplicationSettings();
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> dialog.dismiss())
                                .create().show();
                    }
                }
            }

        });
    }

}
