package com.pelrolin.mine;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrolin.AppHost;
import com.pelrolin.MainScreenHost;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.selbemex.registration.VCRegistrationUtil;

import stubserver.HomeState;

/**
 * The mine tests' common start: the app launched against the stand-in (consent given, platform probe,
 * main screen), then a signed-in user as the login screen leaves it, then the mine tab.
 */
class MineHost extends MainScreenHost {
    static final String ACCOUNT = "alice";
    static final String PASSWORD = "Abc12345";

    /** The session the platform gave the user at login. */
    String sessionId;

    MineHost() throws Exception {
    }

    /** Launches the app to its main screen; the launcher's platform check ends any earlier session. */
    MineHost start() {
        main = host.startConsented();
        host.runUntil(() -> false, 1500);
        return this;
    }

    /**
     * The user signed in as the login screen does it: the login service logs in on the platform, then the screen
     * saves the user with the session it got (UserSession.saveLogin) and the platform type: "enterprise_cloud" on
     * this platform, "virtual_mcu" for a cloud account.
     */
    MineHost signIn(String appModel) {
        sessionId = host.logIn(ACCOUNT, PASSWORD, "Alice");
        AppHost.signIn(1001, ACCOUNT, "Alice", sessionId, PASSWORD);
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

    /** Logs the login service out (its state outlives the test), then stops the stand-in. */
    void stop() {
        VCRegistrationUtil.logout(host.app());
        host.runUntil(() -> false, 300);
        host.stop();
    }
}
