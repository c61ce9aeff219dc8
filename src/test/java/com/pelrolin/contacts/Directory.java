package com.pelrolin.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.pelrolin.AppHost;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.UserInfo;

import java.util.function.BooleanSupplier;

import stubserver.ContactsState;

/**
 * The contact tests' world: the app started by AppHost against a stand-in holding a small company directory,
 * with a signed-in user (what the login leaves behind: ZjPreferences' account, session and platform model).
 */
final class Directory {
    static final int ME = 7;
    static final int ZHANG = 8;
    static final int LI = 9;
    static final int WANG = 10;

    final AppHost host;
    final ContactsState dir;
    final ContactsState.Department root;
    final ContactsState.Department sales;
    private final String appModel;

    Directory(String appModel) throws Exception {
        this.appModel = appModel;
        host = new AppHost();
        dir = host.server.state.contacts;
        root = dir.addDepartment("总部", -1);
        sales = dir.addDepartment("销售部", root.id);
        dir.addUser(ME, "我自己", "0", root.id);
        dir.addUser(ZHANG, "张三", "0", root.id).duties = "经理";
        dir.addUser(LI, "会议室终端", "1", root.id);
        dir.addUser(WANG, "王五", "0", sales.id);
    }

    /**
     * The app's first start up to the main screen (consent agreed, the server set up; that signs out whoever
     * was signed in), then the user signed in: what the login leaves behind.
     */
    ZjMainActivity launch() {
        host.launch();
        host.runUntil(() -> shadowOf(host.app()).getLatestPopupWindow() != null, 5000);
        View consent = shadowOf(host.app()).getLatestPopupWindow().getContentView();
        ((CheckBox) consent.findViewById(R.id.cbHasRead)).setChecked(true);
        consent.findViewById(R.id.tv_agree).performClick();
        ZjMainActivity main = host.runUntilScreen(ZjMainActivity.class, 20000);
        assertNotNull("the start reaches the main screen", main);
        host.runUntil(() -> false, 300);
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
        prefs.setDepartmentID("");
        return main;
    }

    void runUntil(BooleanSupplier cond, long ms) {
        assertTrue("timed out", host.runUntil(cond, ms));
    }

    void stop() {
        host.stop();
    }
}
