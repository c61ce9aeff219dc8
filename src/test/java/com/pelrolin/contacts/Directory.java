package com.pelrolin.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.UserInfo;

import java.util.function.BooleanSupplier;

import stubserver.ContactsState;
import stubserver.StubServer;

/**
 * The contact tests' world: a stand-in server holding a small company directory, the app pointed at it, and a
 * signed-in user (what the login leaves behind: ZjPreferences' account, session and platform model).
 */
final class Directory {
    static final int ME = 7;
    static final int ZHANG = 8;
    static final int LI = 9;
    static final int WANG = 10;

    final StubServer server;
    final ContactsState dir;
    final ContactsState.Department root;
    final ContactsState.Department sales;

    Directory(String appModel) throws Exception {
        server = new StubServer().start(0, 0);
        Protocol.setApiServer("127.0.0.1:" + server.getHttpsPort(), "");
        dir = server.state.contacts;
        root = dir.addDepartment("总部", -1);
        sales = dir.addDepartment("销售部", root.id);
        dir.addUser(ME, "我自己", "0", root.id);
        dir.addUser(ZHANG, "张三", "0", root.id).duties = "经理";
        dir.addUser(LI, "会议室终端", "1", root.id);
        dir.addUser(WANG, "王五", "0", sales.id);

        UserInfo me = new UserInfo();
        me.setId(ME);
        me.setAccout("me@example");
        me.setAlias("me");
        me.setName("我自己");
        me.setSessionId("sid-" + ME);
        ZjPreferences prefs = ZjPreferences.instance();
        prefs.saveAccountInfo(me, "pwd");
        prefs.setDisplayName("我自己");
        prefs.setAppModel(appModel);
        prefs.setCompanyId(1);
    }

    void stop() {
        server.stop();
    }

    /** Runs the main looper (the app's HTTP replies are posted to it) until cond holds. */
    static void runUntil(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
