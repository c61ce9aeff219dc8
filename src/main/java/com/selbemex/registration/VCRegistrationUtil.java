/*
 * Static helpers that turn login, logout, verify-reply and hangup requests into Intents for
 * VCService and start that service to do the work. Each Intent names its action in the cmd extra,
 * and an empty or null platform type defaults to webrtcand.
 */
package com.selbemex.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public class VCRegistrationUtil {

    //平台类型、电话号码、密码
    public static void login(Context context, String platType, String number, String pwd) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "login");
        intent.putExtra("data_plat_type", TextUtils.isEmpty(platType) ? "webrtcand" : platType);
        intent.putExtra("data_account", number);
        intent.putExtra("data_password", pwd);
        startService(context, intent);
    }

    //平台类型、电话号码、密码
    public static void loginByAuth(Context context, String platType, String number, String pwd, String token) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "login");
        intent.putExtra("data_plat_type", TextUtils.isEmpty(platType) ? "webrtcand" : platType);
        intent.putExtra("data_account", number);
        intent.putExtra("data_password", pwd);
        intent.putExtra("data_auth_token", token);
        startService(context, intent);
    }

    public static void loginBySms(Context context, String platType, String account, String smsCode) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "login");
        intent.putExtra("data_plat_type", TextUtils.isEmpty(platType) ? "webrtcand" : platType);
        intent.putExtra("data_account", account);
        // The password extra is set to an empty string rather than left out, so the service always
        // finds the key.
        intent.putExtra("data_password", "");
        intent.putExtra("data_sms_code", smsCode);
        startService(context, intent);
    }

    //平台类型、电话号码、token
    public static void loginByToken(Context context, String platType, String number, String token, String certMode) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "login");
        intent.putExtra("data_plat_type", TextUtils.isEmpty(platType) ? "webrtcand" : platType);
        intent.putExtra("data_account", number);
        intent.putExtra("data_password", "");
        intent.putExtra("data_access_token", token);
        intent.putExtra("data_cert_mode", certMode);
        startService(context, intent);
    }

    public static void logout(Context context) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "logout");
        startService(context, intent);
    }

    /**
     * The raw reply JSON goes in verify_user_json; it is the only argument here that does not use
     * a data_ key.
     */
    public static void handleVerifyUserResponse(Context context, String result) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "handle_verify_user");
        intent.putExtra("verify_user_json", result);
        startService(context, intent);
    }

    /**
     * Only the reason travels with this command; no call id or token is put in the Intent.
     */
    public static void hangup(Context context, int reason) {
        Intent intent = new Intent(context, VCService.class);
        intent.putExtra("cmd", "hangup");
        intent.putExtra("data_hangup_reason", reason);
        startService(context, intent);
    }

    /**
     * From API 26 (Android O) on, the service must be started as a foreground service, and the
     * platform then expects it to call startForeground soon after starting. Older versions use the
     * plain startService call.
     */
    private static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
