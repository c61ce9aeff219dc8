package com.pelrolin.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrolin.AppHost;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.UserInfo;
import com.selbemex.registration.VCRegistrationUtil;
import com.selbemex.registration.VCService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.PrefsHelper;
import stubserver.HomeState;

/**
 * The mine tests' common start: the app launched against the stand-in (consent given, platform probe,
 * main screen), then a signed-in user as the login screen leaves it, then the mine tab.
 */
class MineHost {
    static final String ACCOUNT = "alice";
    static final String PASSWORD = "Abc12345";

    final AppHost host;
    ZjMainActivity main;
    /** The session the platform gave the user at login. */
    String sessionId;

    MineHost() throws Exception {
        host = new AppHost();
    }

    /** Launches the app to its main screen; the launcher's platform check ends any earlier session. */
    MineHost start() {
        new PrefsHelper(host.app(), "privacyPolicyMarkup").putInt("privacyPolicyMarkup", 1);
        host.launch();
        main = host.runUntilScreen(ZjMainActivity.class, 20000);
        assertNotNull("the start reaches the main screen", main);
        host.runUntil(() -> false, 1500);
        return this;
    }

    /**
     * The user signed in as the login screen does it: the login service logs in on the platform, then the screen
     * saves the user with the session it got (UserSession.saveLogin) and the platform type: "enterprise_cloud" on
     * this platform, "virtual_mcu" for a cloud account.
     */
    MineHost signIn(String appModel) {
        host.server.state.login.addAccount(ACCOUNT, PASSWORD, "13800000000", "Alice");
        List<Intent> sessions = new CopyOnWriteArrayList<>();
        host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (VCService.MSG_SESSION_ID.equals(intent.getStringExtra(VCService.MSG))) {
                    sessions.add(intent);
                }
            }
        }, new IntentFilter(VCService.VC_ACTION), Context.RECEIVER_NOT_EXPORTED);
        VCRegistrationUtil.login(host.app(), "webrtcand", ACCOUNT, PASSWORD);
        assertTrue("the platform lets the user in", host.runUntil(() -> !sessions.isEmpty(), 10000));
        sessionId = sessions.get(0).getStringExtra(VCService.DATA_BROADCAST);
        UserInfo user = new UserInfo();
        user.setId(1001);
        user.setAccout(ACCOUNT);
        user.setAlias(ACCOUNT);
        user.setName("Alice");
        user.setSipkey(ACCOUNT);
        user.setSessionId(sessionId);
        ZjPreferences.instance().saveAccountInfo(user, PASSWORD);
        ZjPreferences.instance().setDisplayName("Alice");
        ZjPreferences.instance().setAppModel(appModel);
        return this;
    }

    HomeState.Room addRoom(String name, String hostPwd, String guestPwd) {
        return host.server.state.home.addRoom(name, "", hostPwd, guestPwd, ACCOUNT);
    }

    /** Taps the mine tab; its root screen shows. */
    View openMine() {
        main.findViewById(R.id.linear_mine).performClick();
        assertTrue(host.runUntil(() -> main.findViewById(R.id.me_personal) != null, 5000));
        return main.findViewById(R.id.fragmentContainer);
    }

    void click(int id) {
        View v = main.findViewById(id);
        assertNotNull("view " + main.getResources().getResourceEntryName(id) + " is on screen", v);
        v.performClick();
        host.runUntil(() -> false, 300);
    }

    /** Runs until a fragment of the class is the one in the main screen's container. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T waitFor(Class<T> cls) {
        host.runUntil(() -> cls.isInstance(top()), 5000);
        Fragment f = top();
        assertTrue("expected " + cls.getSimpleName() + ", was " + f, cls.isInstance(f));
        return (T) f;
    }

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Logs the login service out (its state outlives the test), then stops the stand-in. */
    void stop() {
        VCRegistrationUtil.logout(host.app());
        host.runUntil(() -> false, 300);
        host.stop();
    }
}
