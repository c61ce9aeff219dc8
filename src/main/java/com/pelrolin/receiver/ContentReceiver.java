package com.pelrolin.receiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import java.util.List;

import session.UserSession;

import app.meeting.ContactManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;

import com.selbemex.entities.IncomingCall;
import com.selbemex.registration.VCRegistrationUtil;
import com.pelrolin.CallIncomingActivity;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import app.net.CalendarUtils;
import app.net.LogUtils;

public class ContentReceiver extends BroadcastReceiver {
    static Vibrator vibrator;
    static MediaPlayer mediaPlayer;
    public static boolean notificationShown = false;

    public static boolean isShowInComing = false; //是否有弹出来电
    private Context context;
    IncomingCall incomingCall;
    Handler checkHandler = new Handler(Looper.getMainLooper());
    Handler timeoutHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String msg= intent.getStringExtra("msg");
        LogUtils.debug("vcr----msg-----"+ msg);
        String packageName = intent.getStringExtra("package_name");

        LogUtils.info("ContentReceiver"+ "package" +packageName);
        if (!"com.ixvatix".equals(packageName)) {
            return;
        }
        switch (msg) {
            case "login_success":
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CalendarUtils.INSTANCE.fetchAndScheduleMeets(context.getApplicationContext());
                    }
                }, 1000);
                break;
            case "incoming":
                incomingCall = (IncomingCall) intent.getSerializableExtra("data_broadcast");
                LogUtils.error("vcrinComming-----");
                if (!isConferenceActivityOnTop() && !isShowInComing) {
                    LogUtils.info("ContentReceiver"+  incomingCall.toString());
                    showIncomingView(context,incomingCall);
                    checkHandler.postDelayed(() -> showNotificationIfNeeded(), 2000);
                    timeoutHandler.postDelayed(ContentReceiver::onIncomingTimeout, 45_000);
                } else {
                    notificationShown = false;
                    VCRegistrationUtil.hangup( context, 1);
                    LogUtils.info("ContentReceiverhangup  isInConference: " + isConferenceActivityOnTop() + "  isShowInComing " + isShowInComing);
                }
                break;
            case "incoming_cancelled":
                LogUtils.debug("ContentReceivercancel: ");
                cancelIncoming(context);
                break;
            case "online_status":
                boolean isOnline = intent.getBooleanExtra("data_broadcast", false);
                LogUtils.info("ContentReceiver"+ "在线状态:" + isOnline);
                break;

            case "session_id":
                String sessionId = intent.getStringExtra("data_broadcast");
                UserSession.getInstance().setSessionId(sessionId);
                LogUtils.info("ContentReceiver"+ "sessionID:" + sessionId);
                break;
            case "user_info":
                String userInfo = intent.getStringExtra("data_broadcast");
                LogUtils.info("ContentReceiver"+ "用户信息" + userInfo);
                break;
            case "logout":
                // 账号在别的地方登录 当前用户被踢掉
                LogUtils.info("ContentReceiver"+ "账号在别的端登录");
                if (isConferenceActivityOnTop()){
                    ZJConferenceActivity.getInstance().onCallEnded();
                }
                showLogoutDialog();
                break;
        }
    }

    private void showNotification( String v) {
        Intent incoming = new Intent(context, NotificationBroadcastReceiver.class);
        incoming.setAction("com.xxx.xxx.cancel");
        PendingIntent cancel = PendingIntent.getBroadcast(context, 2, incoming, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent fullScreenIntent = new Intent();
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, 0,
                fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(v+ "邀请您加入会议").setSmallIcon(R.drawable.logo_trans).setDeleteIntent(cancel).setAutoCancel(true).setFullScreenIntent(fullScreenPendingIntent, true).setContentText("请在设置中打开后台弹出画面权限否则影响使用");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "AppTestNotificationId";
            String sName = "AppTestNotificationName";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, sName, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setDescription("悬挂");
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(id);
            builder.setContentIntent(fullScreenPendingIntent);
            builder.setWhen(System.currentTimeMillis());
        }
        if (notificationManager != null){
            notificationManager.notify(100, builder.build()); // 通过通知管理器来发起通知
        }
    }

    public class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.xxx.xxx.click")) {
                System.out.println("click");
            }
            if (action.equals("com.xxx.xxx.cancel")) {
                System.out.println("cancel");
            }
        }
    }



    private void cancelIncoming(Context context) {
        notificationShown = false;
        timeoutHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.setAction("finish_incoming");
        context.sendBroadcast(intent);
    }

    public static boolean isIncomingActivityOnTop() {
        if (ZjMainActivity.isInstantiated()){
            ActivityManager manager = (ActivityManager) ZjMainActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            String currentActivityClassName = runningTasks.get(0).topActivity.getClassName();
            return "com.pelrolin.CallIncomingActivity".equals(currentActivityClassName);
        }else {
            return false;
        }

    }

    private boolean isConferenceActivityOnTop() {
        if (ZjMainActivity.isInstantiated()){
            ActivityManager manager = (ActivityManager) ZjMainActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            String currentActivityClassName = runningTasks.get(0).topActivity.getClassName();
            return "com.pelrolin.JoinMeetModule.ZJConferenceActivity".equals(currentActivityClassName);
        }else {
            return false;
        }

    }

    private void showNotificationIfNeeded() {
        if (!isIncomingActivityOnTop() && !isShowInComing) {
            LogUtils.debug("ContentReceiverisForgen: ");
            if (!ZJConferenceActivity.isActivityAlive() && ZJP2PActivity.isIdle()){
                String incomingNumber = incomingCall.getChannel();
                showNotification(incomingNumber);
                notificationShown = true;
            }
        } else {
            LogUtils.debug("ContentReceiverremove: ");
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private static void onIncomingTimeout() {
        notificationShown = false;
        LogUtils.debug("ContentReceiver45: ");
    }

    private static void onLogoutConfirm(DialogInterface dialog, int which) {
        ContactManager.getInstance().release();
        ScheduleCache.getInstance().release();
        MeetingRecordCache.getInstance().release();
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn() && ZjMainActivity.isInstantiated()){
            userSession.clearLocalSession();
        }

        dialog.dismiss();
        ZjMainActivity.getInstance().showLoginScreen();
    }

    private void showLogoutDialog() {
        if (!ZjMainActivity.isInstantiated()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ZjMainActivity.getInstance());
        builder.setMessage( context.getString(R.string.text_login_other));

        builder.setTitle( context.getString(R.string.tips2));
        builder.setCancelable(false);
        builder.setPositiveButton( context.getString(R.string.alert_accept), (dialog, which) -> onLogoutConfirm(dialog, which));
        builder.show();
    }

    private void showIncomingView(Context context, IncomingCall call) {
        LogUtils.debug("ContentReceivershowInComingView: ");
        Bundle bundle = new Bundle();
        bundle.putSerializable("inComingCall", call);
        Intent intent = new Intent(context, CallIncomingActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void stopRingtone() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * @description 显示来电界面
     */
    public void showIncomingCall() {
        LogUtils.info("ContentReceiver"+ "isShow------" + isShowInComing);
        if (!isShowInComing) {
            showIncomingView(context, incomingCall);
        }
    }


}
