package com.pelrolin;

import android.app.Application;
import android.content.Context;

import com.qw.soul.permission.SoulPermission;
import com.tencent.mmkv.MMKV;

/** The application: holds the app context and initialises the stores nothing else initialises. */
public class ZjApplication extends Application {
    private static ZjApplication application;

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static ZjApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        MMKV.initialize(this);
        ZjPreferences.initPreferences(this);
        SoulPermission.init(this);
    }
}
