package com.pelrolin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pelrolin.R;

import app.net.LogUtils;

public class MediaProjectionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug( "开启共享屏幕服务");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "media_projection_channel";
            String channelName = "Media Projection Channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        Notification notification = new Notification.Builder(this, "media_projection_channel")
                .setContentTitle("Media Projection Service")
                .setContentText("Media projection is active")
                .setSmallIcon(R.mipmap.logo)
                .build();
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
